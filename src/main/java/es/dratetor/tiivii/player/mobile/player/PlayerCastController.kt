/*
 * Connects an ExoPlayerFragment to a Google Cast session through a lazily built CastPlayer.
 * prepareCastVideo wires the route button and a session listener that calls back into the fragment
 * whenever a session starts or ends. setCastInterface then swaps the local player view for the
 * cast view and loads a MediaItem into the CastPlayer. That item is built from the fragment's
 * player model and cached in castMediaItem. handleCastButtonVisibility shows or hides the route
 * button and keeps it in step with device availability through a single CastStateListener until
 * the fragment is destroyed.
 */
package es.dratetor.tiivii.player.mobile.player

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.content.pm.ActivityInfo
import android.net.Uri
import android.view.View
import android.webkit.MimeTypeMap

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

class PlayerCastController(val fragment: ExoPlayerFragment) {

    /**
     * Built on first access with whatever castContext the activity holds at that moment; inside
     * prepareCastVideo that is the shared instance assigned just before, unless castPlayer was
     * read earlier.
     */
    val castPlayer: CastPlayer by lazy {
        CastPlayer(fragment.mainActivity.castContext)
    }

    /**
     * When set, setCastInterface reuses it rather than rebuilding from the player model.
     */
    var castMediaItem: MediaItem? = null

    fun prepareCastVideo() {
        // The !! throws if the binding has no mediaRouteButton.
        CastButtonFactory.setUpMediaRouteButton(fragment.requireContext(), fragment.binding.mediaRouteButton!!)
        fragment.mainActivity.castContext = CastContext.getSharedInstance(fragment.requireContext())
        fragment.binding.imgCastBackground.setOnClickListener{
            fragment.handlePlayerController()
        }
        // Session start and session end both call the same fragment handler, so any difference
        // between the two cases has to be worked out there.
        castPlayer.setSessionAvailabilityListener( object: SessionAvailabilityListener{
            override fun onCastSessionAvailable() {
                fragment.playerInterfaceHandler()
            }

            override fun onCastSessionUnavailable() {
                fragment.playerInterfaceHandler()
            }
        })
    }

    /**
     * Pauses local playback before giving the cast view the CastPlayer, then forces portrait and
     * hides the local view and the player actions.
     */
    fun setCastInterface() {
        fragment.binding.playerView.player?.pause()
        fragment.binding.playerCastView.player = castPlayer
        fragment.changeFragmentOrientationTo(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        fragment.binding.playerView.visibility = View.GONE
        fragment.binding.playerCastView.visibility = View.VISIBLE
        fragment.binding.imgCastBackground.visibility = View.VISIBLE
        fragment.handlePlayerActionsVisibility(false)
        fixPlayerCastUI()
        // Uses the cached item if there is one; otherwise it builds one from the current player
        // model, which also fills the cache.
        if (castMediaItem == null) {
            castPlayer.setMediaItem(buildCastMediaItem())
        } else {
            castPlayer.setMediaItem(castMediaItem!!)
        }
        // Sets an app-wide flag and then triggers a back press on the host activity, after the
        // media item is already set.
        fragment.mainActivity.app.appEvents.castMustOpen = true
        fragment.lifecycleActivity?.onBackPressed()
    }

    /**
     * Stops a second CastStateListener from being added; buttonWanted keeps the latest canSee for
     * that listener to read.
     */
    private var castStateListened = false
    private var buttonWanted = false

    fun handleCastButtonVisibility(canSee: Boolean) {
        if (canSee) {
            // If canSee is true and castState is 1, the visibility is left as it was.
            if (fragment.mainActivity.castContext.castState != 1) {
                fragment.binding.mediaRouteButton?.visibility = View.VISIBLE
            }
        } else {
            fragment.binding.mediaRouteButton?.visibility = View.GONE
        }

        // Hides the button when no devices are available. It is shown again only if the latest
        // call's canSee was true. The listener is added once, on the first call, and removed when
        // the fragment is destroyed.
        buttonWanted = canSee
        if (castStateListened) return
        castStateListened = true
        val castContext = fragment.mainActivity.castContext
        val listener = CastStateListener { state ->
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                fragment.binding.mediaRouteButton?.visibility = View.GONE
            } else {
                // Restores only a button that is GONE and still wanted, so returning devices do
                // not override a later canSee of false.
                if (fragment.binding.mediaRouteButton?.visibility == View.GONE &&  buttonWanted) {
                    fragment.binding.mediaRouteButton?.visibility = View.VISIBLE
                }
            }
        }
        castContext.addCastStateListener(listener)
        // Removing the listener and clearing the guard on ON_DESTROY lets a later call register a
        // fresh listener.
        fragment.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                castContext.removeCastStateListener(listener)
                castStateListened = false
            }
        })
    }

    private fun buildCastMediaItem(): MediaItem {
        val movieMetadata = MediaMetadata.Builder()
        // The title is set only when the model has one, and it passes through getFormattedName and
        // then getReformattedName.
        fragment.getPlayerModel()?.contentTitle?.let { movieMetadata.setTitle(fragment.getReformattedName(fragment.getFormattedName(it))) }
        fragment.getPlayerModel()?.content?.videoUrl?.let { movieMetadata.setMediaUri(Uri.parse(it)) }
        val metadata: MediaMetadata = movieMetadata.build()
        val videoUrl = fragment.getPlayerModel()?.content?.videoUrl ?: ""
        // The MIME type comes from the URL's extension; for example, a URL ending in .mp4 maps
        // through MimeTypeMap to video/mp4, and an unmapped extension falls back to
        // APPLICATION_MPD.
        val mediaItem = MediaItem.Builder()
            .setMediaMetadata(metadata)
            .setUri(videoUrl)
            .setMimeType(getMimeType(videoUrl) ?: MimeTypes.APPLICATION_MPD)
            .build()
        castMediaItem = mediaItem
        return mediaItem
    }

    /**
     * Returns null when no extension is found or MimeTypeMap has no mapping for it.
     */
    private fun getMimeType(url: String): String? {
        var type: String? = null
        val extension = MimeTypeMap.getFileExtensionFromUrl(url)
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension)
        }
        return type
    }

    /**
     * Leaves the cast view's controller shown and the local view's controller hidden after the
     * views swap visibility.
     */
    private fun fixPlayerCastUI() {
        fragment.binding.playerCastView.hide()
        fragment.binding.playerCastView.show()
        fragment.binding.playerView.showController()
        fragment.binding.playerView.hideController()
    }
}
