/*
 * A one-argument suspend function with an empty body, for places that need a handler but should do
 * nothing. Running it only checks its entry state and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package es.dratetor.tiivii.nav.menu.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Handler that does nothing.
internal class UserLanguageEmpty(completion: Continuation<Any?>?) : SuspendLambda(1, completion), Function1<Any?, Any?> {
  var label: Int = 0

  override fun invokeSuspend(result: Result<Any?>): Any? {
    COROUTINE_SUSPENDED
    when(this.label) {
      // A failure passed in as the first result is rethrown rather than swallowed.
      0 -> result.getOrThrow()
      else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
    }
    return Unit
  }

  override fun create(completion: Continuation<*>) = UserLanguageEmpty(completion as Continuation<Any?>)

  /**
   * Builds a copy bound to continuation p and runs it synchronously; the result is Unit unless the
   * entry check throws.
   */
  override fun invoke(p: Any?) = (create(p as Continuation<*>) as UserLanguageEmpty).invokeSuspend(Result.success(Unit))
}
