/*
 * Defines an empty builder block; applying it leaves the request unchanged.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val postAsOutcomeBlock: HttpRequestBuilder.() -> Unit = {}
