/*
 * Subclasses TypeReference so Kodein keeps the HttpService type argument despite erasure.
 */
package es.dratetor.tiivii.core.modules.network

import es.dratetor.tiivii.core.util.HttpService

import org.kodein.type.TypeReference

class HttpServiceTypeReference : TypeReference<HttpService>()
