/*
 * Subclasses TypeReference so Kodein keeps the HttpClient type argument despite erasure.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.HttpClient

import org.kodein.type.TypeReference

class HttpClientTypeReference : TypeReference<HttpClient>()
