/*
 * Creator for a Kodein no-argument binding: it ignores the binding context, and each call returns
 * a new DefaultVideoApi.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.video.DefaultVideoApi

import org.kodein.di.bindings.NoArgBindingDI

internal object PlaybackVideoApiCreator: (NoArgBindingDI<Any>) -> DefaultVideoApi {
    override fun invoke(di: NoArgBindingDI<Any>): DefaultVideoApi = DefaultVideoApi()
}
