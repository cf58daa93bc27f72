/*
 * Use case that stops location tracking through a location service built for the given activity,
 * then returns a success outcome once stop returns.
 */
package es.dratetor.tiivii.core.features.playback.usecase

import androidx.fragment.app.FragmentActivity

import es.dratetor.tiivii.core.modules.geolocation.LocationService
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import java.lang.ref.WeakReference

import org.kodein.di.instance

/**
 * Stops feature location tracking
 *
 * @see Error All possible errors from running the use case
 */
class StopLocationTracking(
	activity: WeakReference<FragmentActivity>
) :
	OutcomeUseCase<Unit,
			StopLocationTracking.Error>() {

	/**
	 * The weak activity reference is the argument the container uses to build the service, and
	 * resolution is lazy, so the service is created on first use inside work.
	 */
	private val locationService by AndroidDi.diContainer.instance<WeakReference<FragmentActivity>, LocationService>(arg = activity)

	override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Unit, Error> = {
		locationService.stop()
		success()
	}

	sealed class Error
}
