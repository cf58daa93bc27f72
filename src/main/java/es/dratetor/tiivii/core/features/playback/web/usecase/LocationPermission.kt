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

/**
 * Use case for handling location permission.
 * This use case is used to handle the location permission and start the location service.
 * @param contentId The ID of the content.
 * @param activity The activity that is being used to handle the location permission.
 * @param granted Whether the location permission has been granted.
 */
class LocationPermission(
    private val contentId: Int,
    activity: WeakReference<FragmentActivity>,
    private val granted: Boolean,
) : OutcomeUseCase<String, LocationPermission.Error>() {
    private val authService: AuthService by AndroidDi.diContainer.instance()
    private val locationService: LocationService by AndroidDi.diContainer.instance(arg = activity)
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    sealed class Error {
        data class MissingPermission(val explainToUser: Boolean) : Error()
        // Keeps the resolvable exception so the caller can ask the user to enable GPS.
        data class GpsDisabled(val error: ResolvableApiException) : Error()
    }

    /**
     * The URL is built first because every successful path returns it, e.g. contentId 42 gives
     * backendUrl + "/player/" + apiName + "/42".
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<String, Error> = {
        val url = configModule.envConfig.backendUrl +
                "/player/" +
                configModule.envConfig.apiName +
                "/" +
                contentId

        if (!granted) {
            // A denied permission does not block playback; the URL is returned without starting
            // location.
            success(url)
        } else {
            val username = authService.getStoredAuth()?.username
            if (username == null) {
                success(url)
            } else {
                // Location updates start only when permission is granted and a username is stored.
                // Their errors are mapped to this use case's Error, and success still yields the
                // same URL.
                locationService
                    .start(username, 5000L)
                    .mapError { error ->
                        when (error) {
                            is LocationService.Error.MissingPermission ->
                                Error.MissingPermission(error.explainToUser)
                            is LocationService.Error.GpsDisabled -> Error.GpsDisabled(error.error)
                        }
                    }.map { url }
            }
        }
    }
}
