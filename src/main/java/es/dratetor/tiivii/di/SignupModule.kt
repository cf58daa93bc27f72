/*
 * Supplies one lazily built DefaultSignupService to anything in the container that requests a
 * SignupService.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.user.signup.DefaultSignupService
import es.dratetor.tiivii.user.signup.SignupService
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton

val signupModule = DI.Module(name = "SignupModule") {
    bind<SignupService>() with singleton {
        DefaultSignupService()
    }
}
