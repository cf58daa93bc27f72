/*
 * A two-argument suspend lambda that the executor runs as its chat job. On the first resume it
 * starts connectChatJob with itself as the completion and returns COROUTINE_SUSPENDED while that
 * collection is suspended. When resumed at label 1, it rethrows any failure or returns Unit.
 * connectChatJob builds the ConnectChat flow for contentId and dispatches ChatConnected before
 * collecting starts. It then dispatches NewChatMessage for each Success and drops each Failure.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package es.dratetor.tiivii.core.features.playback.native_.store

import es.dratetor.tiivii.core.features.playback.native_.usecase.ConnectChat
import es.dratetor.tiivii.core.modules.chat.model.ChatModel
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.onStart

/**
 * Chat job of the playback executor: connects to the chat of [contentId], dispatches
 * [PlaybackStoreFactory.Result.ChatConnected] when the message flow starts and a
 * [PlaybackStoreFactory.Result.NewChatMessage] for every message received. Failures are ignored.
 */
internal class ConnectChatJob(
    private val executor: PlaybackStoreFactory.DefaultExecutor,
    private val contentId: Int?,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<Any?, Any?, Any?> {

    private var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        when (label) {
            0 -> {
                result.throwOnFailure()
                // The chat job resumes this lambda with label 1 once it completes
                label = 1
                // If the collection finishes without suspending, control falls through to the
                // final return Unit.
                val completed = (suspend { connectChatJob() }).startCoroutineUninterceptedOrReturn(this)
                if (completed === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
            }
            // This path runs after the chat collection has ended. An exception thrown from the
            // flow arrives as a failed result and is rethrown here.
            1 -> result.throwOnFailure()
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ConnectChatJob(executor, contentId, completion as Continuation<Any?>)
    }

    override fun invoke(scope: Any?, completion: Any?): Any? {
        // create ignores the scope argument, and each invoke runs a fresh instance from label 0.
        return (create(scope, completion as Continuation<*>) as ConnectChatJob).invokeSuspend(Result.success(Unit))
    }

    @OptIn(InternalCoroutinesApi::class)
    private suspend fun connectChatJob() {
        ConnectChat(contentId).invoke()
            .onStart { executor.dispatch(PlaybackStoreFactory.Result.ChatConnected) }
            .collect(object : FlowCollector<Any?> {
                override suspend fun emit(value: Any?) {
                    // A non-Outcome element, or a Success whose value is not a Message, throws
                    // ClassCastException here and ends the collection.
                    when(val outcome = value as Outcome) {
                        is Success -> executor.dispatch(PlaybackStoreFactory.Result.NewChatMessage(outcome.value as ChatModel.Model.Message))
                        is Failure -> Unit
                    }
                }
            })
    }
}
