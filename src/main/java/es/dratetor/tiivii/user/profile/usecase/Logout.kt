/*
 * Ends the user's session as a UseCase with no result, with the auth and user services resolved
 * from the Kodein container when first used.
 */
package es.dratetor.tiivii.user.profile.usecase

import es.dratetor.tiivii.core.modules.analytics.LogEvent
import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.user.UserService
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class Logout : UseCase<Unit> {
    private val authService by AndroidDi.diContainer.instance<AuthService>()
    private val userService by AndroidDi.diContainer.instance<UserService>()
    /**
     * Logout is requested and local user data cleared before the event is logged, with
     * logIfAnonymous = false.
     */
    override suspend fun invoke() {
        authService.requestLogout()
        userService.clearUserData()
        // LogEvent is built and invoked in place rather than kept, using the Logout action from
        // AnalyticsModel.
        LogEvent(AnalyticsModel.Action.Logout, logIfAnonymous = false).invoke()
    }
}
