/*
 * Use case that logs one analytics action for the stored user, with an optional content id and
 * key-value pair, taking its services from the DI container.
 */
package es.dratetor.tiivii.core.modules.analytics

import es.dratetor.tiivii.core.modules.analytics.model.AnalyticsModel
import es.dratetor.tiivii.core.modules.auth.AuthService
import es.dratetor.tiivii.core.util.UseCase
import es.dratetor.tiivii.di.AndroidDi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.instance

/**
 * With logIfAnonymous false, nothing is logged when no user is stored.
 */
internal class LogEvent(
    private val action: AnalyticsModel.Action,
    private val contentId: Int? = null,
    private val keyValue: Pair<String, String>? = null,
    private val logIfAnonymous: Boolean = true
    ): UseCase<Unit> {

    private val analyticsService: AnalyticsService by AndroidDi.getDiContainer().instance()
    private val authService: AuthService by AndroidDi.getDiContainer().instance()

    override suspend operator fun invoke() {
        val username = authService.getStoredAuth()?.username
        // For example, with no stored auth and logIfAnonymous false, invoke returns before
        // launching anything; with the default true, the event is sent with a null username.
        if (username == null && !logIfAnonymous) return

        // Runs as fire-and-forget: invoke does not wait for logEvent, and its Outcome is
        // discarded.
        CoroutineScope(Dispatchers.Main).launch {
            analyticsService.logEvent(
                username,
                contentId,
                action,
                keyValue
            )
        }
    }
}
