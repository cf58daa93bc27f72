/*
 * Creator for a Kodein no-argument binding: it ignores the binding context and builds a new
 * DefaultVideoService on every call.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.DefaultVideoService

import org.kodein.di.bindings.NoArgBindingDI

internal object PlaybackVideoServiceCreator: (NoArgBindingDI<Any>) -> DefaultVideoService {
    override fun invoke(di: NoArgBindingDI<Any>): DefaultVideoService = DefaultVideoService()
}
