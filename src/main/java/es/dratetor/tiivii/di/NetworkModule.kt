/*
 * Registers networking and core-service bindings on a Kodein DI builder, each as a singleton: one
 * shared instance is created on first lookup. The Json binding feeds the untagged HttpClient,
 * which uses it as its JSON serializer. A second HttpClient sits under the CORE tag. Bindings
 * resolve lazily, so their order here does not matter.
 */
package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.date.DateService
import es.dratetor.tiivii.core.error.DefaultErrorService
import es.dratetor.tiivii.core.error.ErrorService
import es.dratetor.tiivii.core.image.DefaultImageModule
import es.dratetor.tiivii.core.image.ImageModule
import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.core.modules.config.DefaultConfigModule
import es.dratetor.tiivii.core.modules.network.HttpModule
import es.dratetor.tiivii.core.modules.pusher.PusherService
import es.dratetor.tiivii.core.util.HttpService
import es.dratetor.tiivii.core.util.buildJson

import io.ktor.client.HttpClient
import io.ktor.client.features.json.JsonFeature
import io.ktor.client.features.json.serializer.KotlinxSerializer

import kotlinx.serialization.json.Json

import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

internal object NetworkModule : (DI.Builder) -> Unit {
    override fun invoke(builder: DI.Builder) {
        with(builder) {
            bind<Json>() with singleton {
                // Built on buildJson(), whose serializers module decodes the polymorphic widget data.
                Json(buildJson()) {
                    // Every other setting is copied from the buildJson() instance; only unknown
                    // keys are relaxed, so payloads with extra fields decode instead of throwing.
                    ignoreUnknownKeys = true
                }
            }
            bind<HttpClient>() with singleton {
                HttpClient {
                    // Looked up from the Json singleton above, so this client shares its
                    // serializers module and lenient key handling.
                    val json: Json = instance()

                    install(JsonFeature) { serializer = KotlinxSerializer(json) }
                }
            }
            // Lookups without a tag get the client above; only lookups passing the CORE tag get
            // the one built here by HttpClientFactory from the binding context.
            bind<HttpClient>(tag = HttpModule.Companion.HttpClients.CORE) with singleton { HttpClientFactory(this) }
            bind<HttpModule>() with singleton {
                HttpModule()
            }
            bind<HttpService>() with singleton {
                // No constructor call here: the binding hands out the existing HttpService object
                // itself.
                HttpService
            }
            bind<DateService>() with singleton {
                DateService()
            }
            bind<PusherService>() with singleton {
                PusherService()
            }
            bind<ErrorService>() with singleton {
                DefaultErrorService()
            }
            bind<ConfigModule>() with singleton {
                DefaultConfigModule()
            }
            bind<ImageModule>() with singleton {
                DefaultImageModule()
            }
        }
    }
}
