/*
 * Provides a do-nothing request builder block that adds no headers or body.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val postAsHttpOutcomeBlock: HttpRequestBuilder.() -> Unit = {}
