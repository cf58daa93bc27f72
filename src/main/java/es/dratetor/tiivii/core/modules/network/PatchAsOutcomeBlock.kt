/*
 * Holds a no-op builder block, so requests keep their existing configuration.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val patchAsOutcomeBlock: HttpRequestBuilder.() -> Unit = {}
