/*
 * Declares an empty builder lambda that leaves every request field as set.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val patchOrErrorBlock: HttpRequestBuilder.() -> Unit = {}
