/*
 * Checks the fine-location permission and the device location settings, then streams GPS fixes
 * from the Android LocationManager to a location API. start suspends until the permission check or
 * the asynchronous settings check decides, and returns an Outcome whose Error tells the caller
 * whether to explain the permission or resolve disabled settings. Once the settings pass, or fail
 * in a way that cannot be resolved, startLocationTracking registers a single listener. Each fix
 * fetches a location hash and then posts the position. The locationTrackingStarted flag is shared
 * by start and stop, so repeated calls register or remove the listener at most once.
 */
package es.dratetor.tiivii.core.modules.geolocation

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.failure
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Data class representing the Location module
 */
data class LocationService(val activity: WeakReference<FragmentActivity>) {

    /**
     * Resolved lazily from the Kodein container, so the lookup happens on first use inside a
     * location callback.
     */
    private val locationApi: LocationApi by AndroidDi.diContainer.instance()

    // Kept to stop location updates when required
    private lateinit var locationManager: LocationManager
    private lateinit var locationListener: LocationListener
    /**
     * Guards both lateinit fields, which are only assigned once this turns true, so stop before
     * any start skips removeUpdates instead of reading uninitialised properties.
     */
    private var locationTrackingStarted = false

    sealed class Error {
        /**
         * Mirrors shouldShowRequestPermissionRationale: true when the user has denied before and
         * an explanation should precede a new request.
         */
        data class MissingPermission(val explainToUser: Boolean) : Error()
        /**
         * Carries the exception so the caller can launch its resolution and let the user enable
         * location settings.
         */
        data class GpsDisabled(val error: ResolvableApiException) : Error()
    }

    /**
     * Start the location service
     */
    suspend fun start(user: String, updateIntervalMs: Long):Outcome<Unit, Error> = suspendCoroutine { continuation ->
        val permission =
            ContextCompat.checkSelfPermission(
                activity.get()!!,
                ACCESS_FINE_LOCATION
            )
        // Only the fine permission counts; holding coarse location alone takes the else branch.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            val builder = LocationSettingsRequest.Builder()
            // This request only feeds the settings check; the GPS updates are requested separately
            // with the caller's updateIntervalMs.
            val mLocationRequest = LocationRequest.create()
            // The interval is how often the apps tells the OS we need a new location
            mLocationRequest.interval = LOCATION_UPDATE_INTERVAL_MS
            mLocationRequest.priority = LocationRequest.PRIORITY_HIGH_ACCURACY
            builder.addLocationRequest(mLocationRequest)
            val settingsClient = LocationServices.getSettingsClient(activity.get()!!)
            // The check completes asynchronously, and exactly one of the two listeners below
            // resumes the continuation.
            val task = settingsClient.checkLocationSettings(builder.build())
            task.addOnSuccessListener {
                //Location settings are satisfied, start tracking
                startLocationTracking(user, updateIntervalMs)
                continuation.resume(success())
            }
            task.addOnFailureListener { exception ->
                if (exception is ResolvableApiException) {
                    // Tracking is not started on this path, so a later start call is needed after
                    // the user resolves the settings.
                    continuation.resume(failure(Error.GpsDisabled(exception)))
                } else {
                    //Other failures are not reported as errors, tracking is started anyway
                    startLocationTracking(user, updateIntervalMs)
                    continuation.resume(success())
                }
            }
        } else {
            // Returns false both before the first request and after the user chose not to be asked
            // again, so explainToUser is false in either case.
            if (ActivityCompat.shouldShowRequestPermissionRationale(
                    activity.get()!!,
                    ACCESS_FINE_LOCATION
                )
            ) {
                continuation.resume(failure(Error.MissingPermission(explainToUser = true)))
            } else {
                //No rationale to show, report the missing permission without explanation
                continuation.resume(failure(Error.MissingPermission(explainToUser = false)))
            }
        }
    }

    /**
     * Does nothing when tracking was never started or is already stopped.
     */
    fun stop(){
        stopLocationRetrieval()
    }

    /**
     * Start tracking location updates from GPS
     */
    @Suppress("MissingPermission")
    private fun startLocationTracking(user:String, updateIntervalMs: Long) {
        // Activate this location listener only once
        if (!locationTrackingStarted) {
            // Set before registering, so a second successful start call finds it true and adds no
            // duplicate listener.
            locationTrackingStarted = true
            locationManager = activity.get()!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationListener = object : LocationListener {
                override fun onLocationChanged(location: Location) {
                    // Each fix launches its own coroutine on the main dispatcher; the post is
                    // chained through map on the hash result.
                    CoroutineScope(Dispatchers.Main).launch {
                        // Get current location hash of the device and post location to API
                        locationApi.getLocationHash(user, location.latitude, location.longitude)
                            .map { locationHash ->
                                locationApi.postLocation(locationHash, user, location.latitude, location.longitude) }
                    }
                }
                // Status changes are ignored.
                override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
            }
            // The distance comes from the shared constant, but the time interval is the caller's;
            // with updateIntervalMs 10000, fixes come at most every 10 s.
            val updateDistanceMeters = LOCATION_UPDATE_DISTANCE_METERS
            // Fixes arrive no faster than updateIntervalMs and only after moving at least 5
            // metres.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, updateIntervalMs, updateDistanceMeters, locationListener)
        }
    }

    /**
     * Stop geolocation updates
     */
    private fun stopLocationRetrieval() {
        if(locationTrackingStarted) {
            // Removes the same listener instance that was registered; clearing the flag lets a
            // later start register a fresh one.
            locationManager.removeUpdates(locationListener)
            locationTrackingStarted = false
        }
    }


}
