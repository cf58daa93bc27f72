/*
 * Groups the endpoint URIs, realm and client id of a login client in one immutable value.
 */
package es.dratetor.tiivii.core.layout.model.loginclient

sealed class Model {
	data class LoginClient(
		val confUri: String,
		val tokenUri: String,
		val userInfoUri: String,
		val logoutUri: String,
		val baseUri: String,
		val realm: String,
		val clientId: String
	)
}
