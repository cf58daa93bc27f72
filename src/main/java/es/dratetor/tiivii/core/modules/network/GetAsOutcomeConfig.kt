/*
 * Shared no-op request configuration, used as the default request-customizing block.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

internal val GetAsOutcomeConfig: HttpRequestBuilder.() -> Unit = {}
