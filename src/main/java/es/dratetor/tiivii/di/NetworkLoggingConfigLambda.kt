package es.dratetor.tiivii.di

import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging
import io.ktor.client.features.logging.SIMPLE

// Logs all HTTP traffic through the simple logger.
internal val networkLoggingConfig: (Logging.Config).() -> Unit = {
    logger = Logger.SIMPLE
    level = LogLevel.ALL
}
