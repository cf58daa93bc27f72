/*
 * Turns a Player's playing-state callbacks into a Flow of Booleans. It emits each
 * onIsPlayingChanged value and removes the listener when collection ends.
 */
package es.dratetor.tiivii.user.tv

import com.google.android.exoplayer2.Player
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

fun Player.isPlay(): Flow<Boolean> = callbackFlow {
    val listener = object : Player.EventListener {
        override fun onIsPlayingChanged(isPlaying: Boolean) {
            offer(isPlaying)
        }
    }
    addListener(listener)
    awaitClose { removeListener(listener) }
}
