/*
 * Wraps an ExoPlayer instance with IMA ad support and publishes playback status as a flow of
 * Playback snapshots. prepare builds the player, the ads loader and a fresh conflated channel,
 * then starts a repeating one-second timer. play hands back the channel's flow and records where
 * playback should begin once the player is first ready. While playing, the timer and the error
 * listener push snapshots into the channel on the main dispatcher, and resume, pause and stop
 * return the newest one. prepare must run before play, resume, pause or the step methods, since
 * they read lateinit state it sets.
 */
package es.dratetor.tiivii.core.features.playback.native_.model

import android.net.Uri
import android.os.CountDownTimer
import androidx.annotation.AnyThread
import androidx.annotation.MainThread
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import es.dratetor.tiivii.user.splash.usecase.PLATFORM_CLIENT_ID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.ConflatedBroadcastChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.asFlow
import com.google.android.exoplayer2.Player as ExoPlayer

class Player {

    private val eventListener = buildEventListener()

    private val playbackNotifier = buildPlaybackStatusNotifier()

    /**
     * Cached flow over the current channel; cleared on stop so a later prepare's channel gets its
     * own flow.
     */
    private var playbackFlow: Flow<PlaybackModel.Model.Playback>? = null

    private lateinit var playbackContent: PlaybackModel.Model.PlaybackContent

    /**
     * Makes the listener's start-and-seek happen once per session; stop resets it so the next
     * prepare repeats it.
     */
    private var playbackStarted: Boolean = false

    private var startPositionMs: Long = 0

    private var imaAdsLoader: ImaAdsLoader? = null

    lateinit var player: SimpleExoPlayer

    /**
     * Conflated, so it keeps only the newest snapshot, and valueOrNull is null until something is
     * sent. Each prepare creates a new one because stop cancels the old one.
     */
    private lateinit var playbackChannel: ConflatedBroadcastChannel<PlaybackModel.Model.Playback>

    @AnyThread
    suspend fun prepare(content: PlaybackModel.Model.PlaybackContent, surface: Surface) {
        // Tears down any earlier session first; on the first call stop finds no player and returns
        // null without touching the channel.
        release()

        playbackChannel = ConflatedBroadcastChannel()
        playbackContent = content

        val adsLoader = ImaAdsLoader.Builder(surface.context).build()
        imaAdsLoader = adsLoader

        val userAgent = Util.getUserAgent(surface.context, PLATFORM_CLIENT_ID)
        val mediaSourceFactory = DefaultMediaSourceFactory(DefaultDataSourceFactory(surface.context, userAgent))
                .setAdsLoaderProvider { adsLoader }
                .setAdViewProvider(surface.playerView)

        player = SimpleExoPlayer.Builder(surface.context)
                .setMediaSourceFactory(mediaSourceFactory)
                .build()

        val mediaBuilder = MediaItem.Builder().setUri(Uri.parse(playbackContent.video.url))
        // The ad tag is set only when vastUrl is non-null, so content without it plays without
        // ads.
        playbackContent.video.vastUrl?.let { mediaBuilder.setAdTagUri(it) }
        val mediaItem = mediaBuilder.build()

        player.apply {
            setMediaItem(mediaItem)
            surface.playerEventListener?.let { addListener(it) }
            addListener(eventListener)
        }

        playbackNotifier.start()
        // Keeps the player paused until the listener sees STATE_READY, which then seeks to the
        // start position and starts playback.
        player.playWhenReady = false
        surface.playerView?.player = player
        player.prepare()

        adsLoader.setPlayer(player)
    }

    @MainThread
    suspend fun play(startPercent: Int): Flow<PlaybackModel.Model.Playback> {
        // For example, 30 becomes 30000 ms. The listener reads it on the first STATE_READY, so it
        // only takes effect if set before then.
        startPositionMs = startPercent * 1000L

        return getPlaybackFlow()
    }

    @MainThread
    suspend fun resume(): PlaybackModel.Model.Playback? {
        player.play()
        return playbackChannel.valueOrNull
    }

    @MainThread
    suspend fun pause(): PlaybackModel.Model.Playback? {
        player.pause()
        return playbackChannel.valueOrNull
    }

    @MainThread
    suspend fun stop(): PlaybackModel.Model.Playback? {
        // Returns null when prepare never ran. The last snapshot is read before releaseInternals
        // cancels the channel.
        return if (::player.isInitialized) {
            player.stop()
            val lastPlayback = playbackChannel.valueOrNull
            player.removeListener(eventListener)
            releaseInternals()
            playbackStarted = false

            lastPlayback
        } else null
    }

    @MainThread
    suspend fun stepForward(millis: Long) {
        val contentDuration = player.contentDuration.toInt()
        // For example, position 50000 ms, step 10000 ms and duration 55000 ms seek to 55000 ms
        // rather than past the end.
        val newPosition =
            if (player.currentPosition + millis <= contentDuration) player.currentPosition + millis else contentDuration.toLong()

        player.seekTo(newPosition)
    }

    @MainThread
    suspend fun stepBackwards(millis: Long) {
        // For example, position 3000 ms with a 10000 ms step clamps to 0.
        val newPosition =
            if (player.currentPosition - millis >= 0) player.currentPosition - millis else 0L

        player.seekTo(newPosition)
    }

    @MainThread
    suspend fun release() {
        stop()
        // The ads loader is detached from the player before the player itself is released.
        imaAdsLoader?.setPlayer(null)
        if (::player.isInitialized) player.release()
        imaAdsLoader?.release()
        imaAdsLoader = null
    }

    @AnyThread
    private fun getPlaybackFlow(): Flow<PlaybackModel.Model.Playback> {
        if (playbackFlow == null) playbackFlow = playbackChannel.asFlow()

        return playbackFlow!!
    }

    @AnyThread
    private fun releaseInternals() {
        playbackNotifier.cancel()
        playbackChannel.cancel(CancellationException("Playback has been stopped"))
        playbackFlow = null
    }

    private fun buildEventListener(): ExoPlayer.EventListener {
        return object : ExoPlayer.EventListener {
            override fun onPlayerStateChanged(
                playWhenReady: Boolean,
                playbackState: Int
            ) {
                // Runs only on the first ready state of a session: it turns on playWhenReady and
                // seeks to startPositionMs.
                if (playbackState == ExoPlayer.STATE_READY && !playbackStarted) {
                    player.playWhenReady = true
                    player.seekTo(startPositionMs)
                    playbackStarted = true
                }
            }

            override fun onPlayerError(error: ExoPlaybackException) {
                val playbackError = PlaybackModel.Model.PlaybackError(
                    false,
                    error.toString()
                )
                // If no snapshot was sent yet, it builds one with position 0, null duration, speed
                // 0 and the content id.
                val playback = playbackChannel.valueOrNull?.copy(error = playbackError)
                    ?: PlaybackModel.Model.Playback(
                        0L,
                        null,
                        0f,
                        playbackContent.content.id,
                        playbackError
                    )
                // send suspends, so it is launched on a main-dispatcher coroutine from this
                // callback.
                CoroutineScope(Dispatchers.Main).launch { playbackChannel.send(playback) }
            }
        }
    }

    private fun buildPlaybackStatusNotifier(): CountDownTimer {
        // Counts down 36 s, ticking every second; onFinish restarts it, so ticks continue until
        // releaseInternals cancels it.
        return object : CountDownTimer(36000L, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                emitPlaybackStatus()
            }

            override fun onFinish() {
                start()
            }
        }
    }

    private fun emitPlaybackStatus() {
        if (shouldEmitStatus()) {
            val duration = player.contentDuration
            val position = player.currentPosition
            CoroutineScope(Dispatchers.Main).launch {
                playbackChannel.send(
                    PlaybackModel.Model.Playback(
                        position,
                        duration,
                        player.playbackParameters.speed,
                        playbackContent.content.id
                    )
                )
            }
        }
    }

    /**
     * Paused or idle players publish nothing; only ready, buffering or ended states with
     * playWhenReady set emit.
     */
    private fun shouldEmitStatus(): Boolean =
        player.playWhenReady && (player.playbackState == ExoPlayer.STATE_READY || player.playbackState == ExoPlayer.STATE_ENDED || player.playbackState == ExoPlayer.STATE_BUFFERING)

}
