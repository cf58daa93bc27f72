/*
 * Keeps the saved state of a suspended executor.getUserLanguage call: the last result, the resume
 * label and one saved local. When resumed, it stores the incoming result and reenters
 * getUserLanguage with itself, so the call can continue from its stored label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.nav.menu.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// State of the suspended getUserLanguage call.
internal class UserLanguageContinuation(
  private val executor: MenuStoreFactory.DefaultExecutor,
  continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
  var result: Result<Any?> = Result.success(null)

  var label: Int = 0

  var `L$0`: Any? = null

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Integer.MIN_VALUE
    return executor.getUserLanguage(this)
  }
}
