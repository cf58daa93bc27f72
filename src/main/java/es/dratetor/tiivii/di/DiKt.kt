/*
 * Assembles the app's Kodein dependency graph from named feature modules. Some modules are built
 * here with singleton bindings, others wrap init blocks or return module values defined elsewhere.
 * coreContainer imports every one into a single container, where each singleton is created lazily
 * on first lookup and reused.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.modules.analytics.AnalyticsApi
import es.dratetor.tiivii.core.modules.analytics.AnalyticsService
import es.dratetor.tiivii.core.modules.analytics.DefaultAnalyticsApi
import es.dratetor.tiivii.core.modules.analytics.DefaultAnalyticsService
import es.dratetor.tiivii.core.modules.auth.AuthApi
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.modules.auth.AuthStorage
import es.dratetor.tiivii.core.modules.auth.DefaultAuthApi
import es.dratetor.tiivii.core.modules.auth.DefaultAuthService
import es.dratetor.tiivii.core.modules.auth.DefaultAuthStorage
import es.dratetor.tiivii.core.modules.avatar.AvatarApi
import es.dratetor.tiivii.core.modules.avatar.AvatarService
import es.dratetor.tiivii.core.modules.avatar.DefaultAvatarApi
import es.dratetor.tiivii.core.modules.avatar.DefaultAvatarService

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

/**
 * Builds a fresh module named "network" each call, using the NetworkModule init block as its
 * bindings.
 */
fun networkModule(): DI.Module = DI.Module("network", init = NetworkModule)

/**
 * Binds each auth interface to a singleton of its default implementation, so all consumers in one
 * container share one instance.
 */
fun authModule() = DI.Module("auth") {
    bind<AuthService>() with singleton { DefaultAuthService() }
    bind<AuthStorage>() with singleton { DefaultAuthStorage() }
    bind<AuthApi>() with singleton { DefaultAuthApi() }
}

/**
 * Returns the same shared module object on every call, unlike the builder functions that create a
 * new module each time.
 */
fun settingsModule(): DI.Module = settingsModule

fun layoutModule(): DI.Module = DI.Module("layout", init = LayoutModule)

fun userModule(): DI.Module = userModule

fun avatarModule() = DI.Module("avatar") {
    bind<AvatarService>() with singleton { DefaultAvatarService() }
    bind<AvatarApi>() with singleton { DefaultAvatarApi() }
}

fun analyticsModule() = DI.Module("analytics") {
    bind<AnalyticsService>() with singleton { DefaultAnalyticsService() }
    bind<AnalyticsApi>() with singleton { DefaultAnalyticsApi() }
}

fun searchModule() : DI.Module = searchModule

fun signupModule() : DI.Module = signupModule

fun notificationsModule(): DI.Module = DI.Module("notifications", init = NotificationsModule)

fun locationModule(): DI.Module = DI.Module("location", init = LocationModule)

fun qrModule(): DI.Module = qrModule

fun shareModule(): DI.Module = shareModule

fun playbackModule() : DI.Module = playbackModule

fun productModule() : DI.Module = productModule

/**
 * Kodein refuses to import two modules with the same name into one container, so each name listed
 * here must be unique.
 */
fun coreContainer() = DI {
    import(networkModule())

    import(authModule())
    import(settingsModule())
    import(layoutModule())
    import(userModule())
    import(avatarModule())
    import(interestModule())
    import(analyticsModule())
    import(searchModule())
    import(signupModule())
    import(notificationsModule())
    import(contentModule())
    import(locationModule())
    import(qrModule())
    import(shareModule())
    import(playbackModule())
    import(gameModule())
    import(productModule())
}
