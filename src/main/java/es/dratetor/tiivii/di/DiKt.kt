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

fun networkModule(): DI.Module = DI.Module("network", init = networkModuleBindings)

fun authModule() = DI.Module("auth") {
    // A singleton is created on first retrieval, not at container build, and the same instance is
    // then returned for the rest of this container's life.
    bind<AuthService>() with singleton { DefaultAuthService() }
    bind<AuthStorage>() with singleton { DefaultAuthStorage() }
    bind<AuthApi>() with singleton { DefaultAuthApi() }
}

fun settingsModule(): DI.Module = DI.Module("settings", init = settingsModuleBindings)

fun layoutModule(): DI.Module = DI.Module("layout", init = layoutModuleBindings)

fun userModule(): DI.Module = DI.Module("user", init = userModuleBindings)

fun avatarModule() = DI.Module("avatar") {
    bind<AvatarService>() with singleton { DefaultAvatarService() }
    bind<AvatarApi>() with singleton { DefaultAvatarApi() }
}

fun interestModule() : DI.Module = DI.Module("interest", init = interestModuleBindings)

fun analyticsModule() = DI.Module("analytics") {
    bind<AnalyticsService>() with singleton { DefaultAnalyticsService() }
    bind<AnalyticsApi>() with singleton { DefaultAnalyticsApi() }
}

fun searchModule() : DI.Module = DI.Module("search", init = searchModuleBindings)

fun signupModule() : DI.Module = DI.Module("signup", init = signupModuleBindings)

fun notificationsModule(): DI.Module = DI.Module("notifications", init = notificationsModuleBindings)

fun contentModule(): DI.Module = DI.Module("content", init = contentModuleBindings)

fun locationModule(): DI.Module = DI.Module("location", init = locationModuleBindings)

/**
 * The module name need not match the function name; only its uniqueness among imported modules
 * matters.
 */
fun qrModule(): DI.Module = DI.Module("QR", init = qrModuleBindings)

fun shareModule(): DI.Module = DI.Module("Links", init = shareModuleBindings)

fun playbackModule() : DI.Module = DI.Module("playback", init = playbackModuleBindings)

fun gameModule() : DI.Module = DI.Module("game", init = gameModuleBindings)

fun productModule() : DI.Module = DI.Module("product", init = productModuleBindings)

/**
 * Every call builds a new container, so singletons are shared only within one container. Module
 * names must be unique across these imports, and a type may be bound only once unless overriding
 * is allowed; otherwise Kodein throws while building. Bindings are resolved lazily, so import
 * order does not limit which module's types another may use.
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
