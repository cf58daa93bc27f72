/*
 * Handles an expired session during section loading. It records the loading failure through the
 * executor's dispatch, then publishes UserSessionExpired. The work runs at once as a one-argument
 * suspend function with no suspension point, and it returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package es.dratetor.tiivii.nav.menu.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Marks the sections as failed to load and reports an expired user session.
internal class OrderedSectionsSessionExpired(
  private val executor: MenuStoreFactory.DefaultExecutor,
  continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Any?, Any?> {
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    COROUTINE_SUSPENDED
    when(this.label) {
      // A failure passed in as the first result is rethrown here, before anything is dispatched.
      0 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    this.executor.dispatch(MenuStoreFactory.Result.ErrorLoadingSections)
    this.executor.publish(MenuStore.Label.UserSessionExpired)
    return Unit
  }

  override fun create(completion: Continuation<*>) = OrderedSectionsSessionExpired(executor, completion as Continuation<Any?>)

  /**
   * Builds a copy bound to continuation p, so each call starts from label 0, then runs it
   * synchronously.
   */
  override fun invoke(p: Any?) = (create(p as Continuation<*>) as OrderedSectionsSessionExpired).invokeSuspend(Result.success(Unit))
}
