/*
 * Reads the environment config that DefaultConfigModule builds and checks its values with and
 * without the tiivii.server system property. The property is set only inside a test and cleared
 * after every test, so a value set in one test never reaches the config of the next.
 */
package es.dratetor.tiivii.core.modules.config

import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class ConfigTest {
    @After
    fun clearServer() {
        System.clearProperty("tiivii.server")
    }

    @Test
    fun decodesTheProEnvironment() {
        val env = DefaultConfigModule().envConfig
        assertEquals("pro", env.env)
        assertEquals("andromeda", env.apiName)
        assertEquals("https://streamer-cdn.ott.streamhost.example/v1", env.backendUrl)
        assertFalse(env.loggingEnabled)
        assertEquals("default-web", env.keycloakClientId)
        assertEquals("com.andromeda", env.firebaseDynamicLinkHost)
    }

    @Test
    fun serverSettingMovesBackendAndKeycloak() {
        System.setProperty("tiivii.server", "http://127.0.0.1:8090")
        val env = DefaultConfigModule().envConfig
        // With the property set, the backend URL becomes the server plus /v1 and the token URI the
        // server plus the Keycloak realm path, while apiName stays the same.
        assertEquals("http://127.0.0.1:8090/v1", env.backendUrl)
        assertEquals("http://127.0.0.1:8090/auth/realms/andromeda/protocol/openid-connect/token", env.keycloakTokenUri)
        assertEquals("andromeda", env.apiName)
    }
}
