/*
 * Starts location tracking for the signed-in user once location permission is granted, and maps
 * the location service's failures onto this use case's own errors. If permission is not granted or
 * no username is stored, the work succeeds without starting anything, so every error comes from
 * the start attempt.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ResolvableApiException
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.geolocation.LocationService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import java.lang.ref.WeakReference
import org.kodein.di.instance

class LocationPermission(
    private val granted: Boolean,
    activity: WeakReference<FragmentActivity>,
) : OutcomeUseCase<Unit, LocationPermission.Error>() {
    private val authService: AuthService by AndroidDi
        .getDiContainer()
        .instance()

    /**
     * Built with the activity reference as the injection argument, so the service is tied to the
     * caller's activity.
     */
    private val locationService: LocationService by AndroidDi
        .getDiContainer()
        .instance(arg = activity)

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
        if (!granted) {
            success()
        } else {
            val userId = authService.getStoredAuth()?.username
            if (userId == null) {
                success()
            } else {
                // The when covers both location service errors, so adding a case there requires a
                // mapping here.
                locationService.start(userId, INTERVAL).mapError { error ->
                    when (error) {
                        is LocationService.Error.GpsDisabled ->
                            Error.GpsDisabled(error.error)
                        is LocationService.Error.MissingPermission ->
                            Error.MissingPermission(error.explainToUser)
                    }
                }
            }
        }
    }

    sealed class Error {
        data class MissingPermission(val explainToUser: Boolean) : Error()
        /**
         * Keeps the resolvable exception so the caller can prompt the user to enable location
         * settings.
         */
        data class GpsDisabled(val error: ResolvableApiException) : Error()
    }

    companion object {
        private const val INTERVAL = 5_000L
    }
}
