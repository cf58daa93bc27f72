/*
 * Models location tracking states as a sealed hierarchy, so a `when` over them must cover every
 * case.
 */
package es.dratetor.tiivii.core.modules.geolocation

import com.google.android.gms.common.api.ResolvableApiException

class LocationModel {
    sealed class Model {
        sealed class LocationTrackingStatus {
            data class MissingPermission(val explainToUser: Boolean) : LocationTrackingStatus()
            /**
             * Keeps the ResolvableApiException so the caller can start its resolution, which asks
             * the user to turn location on.
             */
            data class GpsDisabled(val exception: ResolvableApiException) :
                LocationTrackingStatus()

            object On : LocationTrackingStatus()
            object Off : LocationTrackingStatus()
        }
    }
}
