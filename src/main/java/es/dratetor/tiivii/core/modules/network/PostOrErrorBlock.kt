/*
 * Supplies a no-op request builder block that configures nothing on requests.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val postOrErrorBlock: HttpRequestBuilder.() -> Unit = {}
