package es.dratetor.tiivii.di

import io.ktor.client.features.HttpTimeout

// Request timeout of ten seconds.
internal val httpTimeoutConfig: (HttpTimeout.HttpTimeoutCapabilityConfiguration).() -> Unit = {
    requestTimeoutMillis = 10000L
}
