/*
 * Declares a request builder lambda with an empty body that changes nothing.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val putAsOutcomeBlock: HttpRequestBuilder.() -> Unit = {}
