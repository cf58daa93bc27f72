/*
 * Builds the player URL for the configured backend, API name and content id, and returns it as a
 * success. When the use case is enabled and a stored login has a username, it first starts the
 * location service for that user and returns the URL only if starting succeeds. Location errors
 * are translated into this use case's own Error cases.
 */
package es.dratetor.tiivii.core.features.playback.web.usecase

import androidx.fragment.app.FragmentActivity

import com.google.android.gms.common.api.ResolvableApiException

import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.geolocation.LocationService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import java.lang.ref.WeakReference

import org.kodein.di.instance

class LocationTracking(
    private val enabled: Boolean,
    private val contentId: Int,
    activity: WeakReference<FragmentActivity>
) : OutcomeUseCase<String, LocationTracking.Error>() {
    sealed class Error {
        data class MissingPermission(val explainToUser: Boolean): Error()
        data class GpsDisabled(val error: ResolvableApiException): Error()
    }

    private val authService: AuthService by AndroidDi.getDiContainer().instance()
    /**
     * The activity reference is handed to the DI container as the argument for building the
     * LocationService.
     */
    private val locationService: LocationService by AndroidDi.getDiContainer().instance(arg = activity)
    private val configModule: ConfigModule by AndroidDi.getDiContainer().instance()

    /**
     * The URL is built before any tracking check, e.g. backendUrl B, apiName A and contentId 7
     * give B/player/A/7.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error>
        get() = {
            val resultUrl = "${configModule.envConfig.backendUrl}/player/${configModule.envConfig.apiName}/$contentId"

            // Tracking is only started for an enabled use case with a logged-in user
            val username = if (enabled) {
                authService.getStoredAuth()?.username
            } else {
                null
            }

            if (username != null) {
                // If start fails, the caller receives the mapped error instead of the URL.
                locationService.start(
                    username,
                    5000L,
                ).mapError<Unit, LocationService.Error, Error> {
                    // Keeps explainToUser and the resolvable exception, so the caller can prompt
                    // for permission or ask for GPS to be enabled.
                    when (it) {
                        is LocationService.Error.MissingPermission -> Error.MissingPermission(
                            it.explainToUser
                        )
                        is LocationService.Error.GpsDisabled -> Error.GpsDisabled(
                            it.error
                        )
                    }
                }.map {
                    resultUrl
                }
            } else {
                // When the use case is disabled or there is no stored username, no tracking starts
                // and this path cannot fail.
                resultUrl.success()
            }
        }
}
