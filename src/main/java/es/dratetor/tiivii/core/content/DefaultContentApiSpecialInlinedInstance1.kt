/*
 * Kodein type token that keeps HttpModule's type available at runtime.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.modules.network.HttpModule

import org.kodein.type.TypeReference

class DefaultContentApiSpecialInlinedInstance1 : TypeReference<HttpModule>()
