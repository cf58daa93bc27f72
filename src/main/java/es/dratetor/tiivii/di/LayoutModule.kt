/*
 * Registers the layout service, storage and API on a Kodein builder; since the object is a
 * function of the builder, it can be applied like any builder lambda.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.layout.DefaultLayoutApi
import es.dratetor.tiivii.core.layout.DefaultLayoutService
import es.dratetor.tiivii.core.layout.DefaultLayoutStorage
import es.dratetor.tiivii.core.layout.LayoutApi
import es.dratetor.tiivii.core.layout.LayoutService
import es.dratetor.tiivii.core.layout.LayoutStorage
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

object LayoutModule : (DI.Builder) -> Unit {
    override fun invoke(builer: DI.Builder) {
        // Each singleton binding yields one shared default instance per container, created on
        // first lookup.
        builer.bind<LayoutService>() with builer.singleton { DefaultLayoutService() }
        builer.bind<LayoutStorage>() with builer.singleton { DefaultLayoutStorage() }
        builer.bind<LayoutApi>() with builer.singleton { DefaultLayoutApi() }
    }
}
