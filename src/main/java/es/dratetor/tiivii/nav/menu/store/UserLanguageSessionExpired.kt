/*
 * Publishes UserSessionExpired when reading the user language hits an expired session. Unlike the
 * section-loading handler, it dispatches no state change, so the store's state is left as it was.
 * It runs at once and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package es.dratetor.tiivii.nav.menu.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Reports an expired user session while reading the user language.
internal class UserLanguageSessionExpired(
  private val executor: MenuStoreFactory.DefaultExecutor,
  completion: Continuation<Any?>?) : SuspendLambda(1, completion), Function1<Any?, Any?> {
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    COROUTINE_SUSPENDED
    when(this.label) {
      // A failure passed in as the first result is rethrown before the label is published.
      0 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    this.executor.publish(MenuStore.Label.UserSessionExpired)
    return Unit
  }

  override fun create(completion: Continuation<*>) = UserLanguageSessionExpired(executor, completion as Continuation<Any?>)

  /**
   * Builds a copy bound to continuation p and runs the body straight away.
   */
  override fun invoke(p: Any?) = (create(p as Continuation<*>) as UserLanguageSessionExpired).invokeSuspend(Result.success(Unit))
}
