/*
 * Keeps the saved state of a suspended executor.reload call: the last result, the resume label and
 * one saved local. When resumed, it stores the incoming result and calls reload again with itself,
 * so reload can pick up where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.nav.menu.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// State of the suspended reload call.
internal class ReloadContinuation(
  private val executor: MenuStoreFactory.DefaultExecutor,
  continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {
  var result: Result<Any?> = Result.success(null)

  var label: Int = 0

  var `L$0`: Any? = null

  override fun invokeSuspend(result: Result<Any?>): Any? {
    this.result = result
    this.label = this.label or Integer.MIN_VALUE
    return executor.reload(this)
  }
}
