/*
 * Groups a nullable ExoPlayer PlayerView, a Context and an optional player event listener into one
 * value.
 */
package es.dratetor.tiivii.core.features.playback.native_.model

import android.content.Context
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.PlayerView

/**
 * All properties are read-only vals; playerEventListener defaults to null when omitted.
 */
class Surface(
    val playerView: PlayerView?,
    val context: Context,
    val playerEventListener: Player.EventListener? = null
)
