/*
 * Use case that records one HTTP request string under the stored user's name, taking the analytics
 * and auth services from the DI container.
 */
package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance

internal class LogApiCall(private val httpRequest: String): UseCase<Unit> {

    private val analyticsService: AnalyticsService by AndroidDi.getDiContainer().instance()
    private val authService: AuthService by AndroidDi.getDiContainer().instance()

    override suspend operator fun invoke() {
        // With no stored auth, the username is null and the call is still logged.
        val username = authService.getStoredAuth()?.username
        // Launches in a fresh Main-dispatcher scope, so invoke returns without waiting, and any
        // failure in logApiCall is not seen by the caller.
        CoroutineScope(Dispatchers.Main).launch {
            analyticsService.logApiCall(
                username,
                httpRequest
            )
        }
    }
}
