/*
 * Creator for a Kodein no-argument binding: it ignores the binding context and builds a new
 * DefaultChatService on every call.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.chat.DefaultChatService

import org.kodein.di.bindings.NoArgBindingDI

internal object PlaybackChatServiceCreator: (NoArgBindingDI<Any>) -> DefaultChatService {
    override fun invoke(di: NoArgBindingDI<Any>): DefaultChatService = DefaultChatService()
}
