/*
 * Handles a failed GetOrderedSections outcome as a one-argument suspend function that runs
 * straight through without suspending. For a layout-config or user error it records a loading
 * failure through the executor and then publishes UnexpectedError with the error's code. The
 * executor and outcome are captured when the object is built, and invoke runs a fresh copy.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package es.dratetor.tiivii.nav.menu.store

import es.dratetor.tiivii.core.usecase.GetOrderedSections
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Reports an unexpected error when the failed outcome has no layout config or no user.
internal class OrderedSectionsOutcomeError(
  private val executor: MenuStoreFactory.DefaultExecutor, private val outcome: Outcome,
  continuation: Continuation<Any?>?) : SuspendLambda(1, continuation), Function1<Any?, Any?> {
  /**
   * Zero is the only valid entry state; any other value reaches the throwing branch.
   */
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    COROUTINE_SUSPENDED
    when(this.label) {
      0 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    // Assumes a Failure holding a GetOrderedSections.Error; any other outcome throws
    // ClassCastException here.
    val error = (this.outcome as Failure).error as GetOrderedSections.Error
    // Other error kinds fall through, so nothing is dispatched or published.
    if (error is GetOrderedSections.Error.LayoutConfigUnavailable || error is GetOrderedSections.Error.UserUnavailable) {
      // Dispatch comes before publish, so the failed state is applied before the label goes out.
      this.executor.dispatch(MenuStoreFactory.Result.ErrorLoadingSections)
      this.executor.publish(MenuStore.Label.UnexpectedError(((this.outcome as Failure).error as GetOrderedSections.Error).code))
    }
    return Unit
  }

  override fun create(completion: Continuation<*>) = OrderedSectionsOutcomeError(executor, outcome,
      completion as Continuation<Any?>)

  /**
   * Builds a copy bound to continuation p and runs its body at once.
   */
  override fun invoke(p: Any?) = (create(p as Continuation<*>) as OrderedSectionsOutcomeError).invokeSuspend(Result.success(Unit))
}
