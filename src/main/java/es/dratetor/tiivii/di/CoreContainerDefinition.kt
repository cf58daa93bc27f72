/*
 * Builds the application-wide Kodein container by importing every feature module into one main
 * builder; callers retrieve services from this shared value.
 */
@file:JvmName("DiKt")
@file:JvmMultifileClass

package es.dratetor.tiivii.di

import org.kodein.di.DI

/**
 * Main DI container. All modules are loaded from here.
 */
val coreContainer = DI {
    importNetwork()
}

/**
 * Each module is imported once; Kodein rejects a second import of the same module name and
 * duplicate bindings of one type unless overriding is allowed.
 */
private fun DI.MainBuilder.importNetwork() {
    import(networkModule())

    //Auth
    import(authModule())

    //Local
    import(settingsModule())
    import(layoutModule())

    //Modules
    import(userModule())
    import(interestModule())
    import(avatarModule())
    import(analyticsModule())
    import(searchModule())

    import(signupModule())

    //Content
    import(contentModule())

    //Location
    import(locationModule())

    import(qrModule())
    import(shareModule())
    import(playbackModule())
    import(gameModule())
    import(notificationsModule())
    import(productModule())
}
