/*
 * Creator for a Kodein no-argument binding: it ignores the binding context, and each call returns
 * a new DefaultChatApi.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.DefaultChatApi

import org.kodein.di.bindings.NoArgBindingDI

internal object PlaybackChatApiCreator: (NoArgBindingDI<Any>) -> DefaultChatApi {
    override fun invoke(di: NoArgBindingDI<Any>): DefaultChatApi = DefaultChatApi()
}
