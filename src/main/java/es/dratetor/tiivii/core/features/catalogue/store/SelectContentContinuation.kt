/*
 * Holds the resume point, saved values and last result for a suspending selectContent call, and
 * re-enters that call with itself as continuation when resumed.
 */
package es.dratetor.tiivii.core.features.catalogue.store

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation state kept across suspension points of
 * [CatalogueStoreFactory.DefaultExecutor.selectContent].
 * */
@Suppress("EXPERIMENTAL_API_USAGE")
private class SelectContentContinuation constructor(
  private val executor: CatalogueStoreFactory.DefaultExecutor,
  completion: Continuation<Any>?
) : ContinuationImpl(completion) {
  var label: Int = 0
  var l0: Any? = null
  var l1: Any? = null
  var l2: Any? = null
  var l3: Any? = null
  var result: Any? = null

  override fun invokeSuspend(result: Any?): Any? {
    this.result = result
    // ORs in the sign bit while keeping the low bits of label; selectContent is then re-entered
    // with null for its other three arguments.
    this.label = this.label or Integer.MIN_VALUE
    return executor.selectContent(null, null, null, this)
  }
}
