/*
 * Connects a PlayerInteractiveFragment to an MVI view. Models coming from the view are rendered
 * into fragment calls that toggle loading and load the video, and outputs are turned into fragment
 * actions such as permission prompts, GPS requests, error screens or a login redirect. Events from
 * the fragment reach the view through dispatch.
 */
package es.dratetor.tiivii.player.mobile.webview

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import androidx.fragment.app.FragmentActivity

import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView.Event
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView.Model
import es.dratetor.tiivii.core.features.playback.web.view.PlaybackView.Output
import es.dratetor.tiivii.core.util.View

class PlayerInteractiveController(
    private val fragment: PlayerInteractiveFragment
) {

    /**
     * The renderer is built once, at construction, so each binder keeps its last-seen value for as
     * long as this controller lives.
     */
    val view: View<Event, Model, Output> = View<Event, Model, Output>(
        updateModel(),
        ::handleOutput
    )

    /**
     * Needs the fragment's binding, so it can only run once the fragment's view has been inflated.
     */
    fun initWebView() {
        fragment.binding.webview.settings?.javaScriptEnabled = true
        fragment.binding.webview.settings?.loadWithOverviewMode = true
        fragment.binding.webview.settings?.useWideViewPort = true
    }

    /**
     * Does nothing while the fragment is detached. The value is one of the Activity
     * screen-orientation constants.
     */
    fun changeFragmentOrientationTo(orientation: Int) {
        fragment.context?.let {
            val activity: FragmentActivity? = fragment.lifecycleActivity
            activity?.requestedOrientation = orientation
        }
    }

    /**
     * VideoUrlUnavailable and UnexpectedError lead to the same error screen. Outputs that match no
     * branch are ignored.
     */
    private fun handleOutput(output: Output) {
        if (output is Output.TrackingPermissionRequired) {
            if (output.explainToUser) {
                fragment.showLocationPermissionRationale()
            } else {
                fragment.requestLocationPermission()
            }
        } else if (output is Output.GpsDisabled) {
            fragment.requestGpsActivation(output.error)
        } else if (output == Output.VideoUrlUnavailable) {
            fragment.showVideoUnavailableError()
        } else if (output == Output.UserSessionExpired) {
            fragment.routeToLogin()
        } else if (output is Output.PlaybackLocked) {
            fragment.handlePlaybackLock(output.reason)
        } else if (output is Output.UnexpectedError) {
            fragment.showVideoUnavailableError( )
        }
    }

    fun dispatch(event: Event) {
        view.dispatch(event)
    }

    /**
     * A composite renderer that passes each model to its binders in the order they were added.
     * Each binder calls the fragment only when its own field changes.
     */
    private fun updateModel(): ViewRenderer<PlaybackView.Model> =
        object : ViewRenderer<PlaybackView.Model> {
            val binders = mutableListOf<ViewRenderer<PlaybackView.Model>>()
            override fun render(model: PlaybackView.Model) = binders.forEach { it.render(model) }
        }.apply {
            // Only reacts when the value changed since the last render
            binders += object : ViewRenderer<PlaybackView.Model> {
                private var oldValue: Boolean? = null

                override fun render(model: PlaybackView.Model) {
                    val retrievingUrl = model.retrievingUrl
                    val oldValue = this.oldValue
                    this.oldValue = retrievingUrl
                    // The first model always triggers a call. After that, retrievingUrl values of
                    // true, true, false give loadingVideo(true), then nothing, then
                    // loadingVideo(false).
                    if (oldValue == null || retrievingUrl != oldValue) {
                        fragment.loadingVideo(retrievingUrl)
                    }
                }
            }

            binders += object : ViewRenderer<PlaybackView.Model> {
                private var oldValue: String? = null

                override fun render(model: PlaybackView.Model) {
                    val videoUrl = model.videoUrl
                    val oldValue = this.oldValue
                    this.oldValue = videoUrl
                    // A null URL is remembered but never loaded. The sequence "a", null, "a"
                    // therefore calls loadVideo("a") twice.
                    if ((oldValue == null || videoUrl != oldValue) && videoUrl != null) {
                        fragment.loadVideo(videoUrl)
                    }
                }
            }
        }
}
