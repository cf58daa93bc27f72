package es.dratetor.tiivii.di

import es.dratetor.tiivii.core.util.buildJson
import kotlinx.serialization.json.Json
import org.kodein.di.bindings.NoArgBindingDI

// Provides the shared Json instance for the network module.
private val NetworkJsonFactory: (NoArgBindingDI<*>).() -> Json = { buildJson() }
