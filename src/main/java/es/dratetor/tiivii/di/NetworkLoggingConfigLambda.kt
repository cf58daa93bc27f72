package es.dratetor.tiivii.di

import io.ktor.client.features.logging.LogLevel
import io.ktor.client.features.logging.Logger
import io.ktor.client.features.logging.Logging

// Logs all HTTP traffic through the simple logger.
private val NetworkLoggingConfigLambda: (Logging.Config).() -> Unit = {
    logger = Logger.SIMPLE
    level = LogLevel.ALL
}
