/*
 * Binds the location API to one shared default implementation on a Kodein builder, applied by
 * invoking this object with that builder.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.geolocation.DefaultLocationApi
import es.dratetor.tiivii.core.modules.geolocation.LocationApi
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

object LocationModule : (DI.Builder) -> Unit {
    override fun invoke(builer: DI.Builder) {
        builer.bind<LocationApi>() with builer.singleton { DefaultLocationApi() }
    }
}
