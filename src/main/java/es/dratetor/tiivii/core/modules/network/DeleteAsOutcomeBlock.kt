/*
 * An empty request-builder block, so applying it leaves the request unchanged.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

internal val DeleteAsOutcomeBlock: HttpRequestBuilder.() -> Unit = {}
