/*
 * Prints a detailed report of a CodedError when the environment config enables logging. It then
 * hands control to exactly one of three caller-supplied callbacks. Store-state problems are logged
 * the same way, and their handler always runs afterwards.
 */
package es.dratetor.tiivii.core.error

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

class DefaultErrorService: ErrorService {

    /**
     * Kodein resolves this lazily on first access, so the DI container must be ready before either
     * handle method is called.
     */
    private val configModule: ConfigModule by AndroidDi.diContainer.instance()

    override suspend fun <E : CodedError> handleError(error: E, sessionExpiredAction: suspend () -> Unit, requestTimeoutAction: suspend () -> Unit, handler: suspend () -> Unit) {
        if (configModule.envConfig.loggingEnabled) {
            var log = "ErrorService | Use case error encountered, code: ${error.code}\n"
            log += "----------------------------------------------------------------------------------------------\n"
            log += "\t- Component: ${error.component.id}, ${error.component.name}\n"
            log += "\t- Use case id: ${error.useCase.id}, ${error.useCase.name}\n"
            log += "\t- Error id: ${error.errorId.id}, ${error.errorId.name}\n"
            log += "\t- Error detail: $error\n"

            if (error.networkError != null) {
                log += "\t- Internal error: ${error.networkError}\n"

                // The sealed class has only these two subclasses. Execution adds the full stack
                // trace, and Http adds status, method and URL.
                when (error.networkError) {
                    is NetworkError.Execution -> {
                        log += "\t\t- Stacktrace: ${error.networkError.throwable.stackTraceToString()}\n"
                    }
                    is NetworkError.Http -> {
                        log += "\t\t- Request: ${error.networkError.statusCode}, ${error.networkError.method}, ${error.networkError.url}\n"
                    }
                }
            }

            println(log)
        }

        when {
            // Session expiry is checked first, so a 401 never reaches the timeout check. The
            // handler runs only when neither case matches.
            error.isSessionExpired -> sessionExpiredAction()
            error.hasTimedOut() -> requestTimeoutAction()
            else -> handler()
        }
    }

    override fun handleStoreStateError(message: String, handler: () -> Unit) {
        if (configModule.envConfig.loggingEnabled) {
            val log = "ErrorService | Illegal store operation detected, reason: $message"
            println(log)
        }

        handler()
    }

}
