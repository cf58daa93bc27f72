/*
 * Defines an empty request builder block that changes no request setting.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.request.HttpRequestBuilder

val getOrErrorBlock: HttpRequestBuilder.() -> Unit = {}
