/*
 * Starts location tracking for the signed-in user as a use case. It returns success without doing
 * anything when tracking is disabled or no stored auth exists. Otherwise the location service's
 * errors are translated into this use case's own Error, so callers can ask for permission or offer
 * to turn on GPS.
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

class LocationTracking(private val enabled: Boolean, activity: WeakReference<FragmentActivity>) : OutcomeUseCase<Unit, LocationTracking.Error>() {

	sealed class Error {
		data class MissingPermission(val explainToUser: Boolean) : Error()
		data class GpsDisabled(val error: ResolvableApiException) : Error()
	}

	private val authService: AuthService by AndroidDi.diContainer.instance()
	private val locationService: LocationService by AndroidDi.diContainer.instance(arg = activity)

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error>
		get() = work@{
			if (!enabled) return@work success()
			// A missing stored auth or username counts as nothing to track, not as a failure.
			val username = authService.getStoredAuth()?.username ?: return@work success()
			// Each LocationService error maps to the local Error of the same name, keeping its
			// explainToUser flag or its resolvable exception.
			locationService.start(username, 5000L).mapError { e ->
				when (e) {
					is LocationService.Error.MissingPermission -> Error.MissingPermission(e.explainToUser)
					is LocationService.Error.GpsDisabled -> Error.GpsDisabled(e.error)
				}
			}
		}
}
