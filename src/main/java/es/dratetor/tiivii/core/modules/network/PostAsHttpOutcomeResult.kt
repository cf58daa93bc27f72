/*
 * Returns the receiving response itself, with no parsing or status check.
 */
package es.dratetor.tiivii.core.modules.network

import io.ktor.client.statement.HttpResponse

suspend fun HttpResponse.postAsHttpOutcomeResult(): HttpResponse = this
