/*
 * Binds the game service and API types to singletons in a named Kodein module, so the container
 * builds each implementation lazily and hands the same instance to every caller.
 */
@file:JvmName("DiKt")
@file:JvmMultifileClass

package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.game.DefaultGameApi
import es.dratetor.tiivii.core.modules.game.DefaultGameService
import es.dratetor.tiivii.core.modules.game.GameApi
import es.dratetor.tiivii.core.modules.game.GameService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Bindings for the game module.
 */
fun gameModule() = DI.Module("gameModule") {
    bind<GameService>() with singleton { DefaultGameService() }
    bind<GameApi>() with singleton { DefaultGameApi() }
}
