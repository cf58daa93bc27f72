/*
 * Subclasses Kodein's TypeReference so that the ImageModule type is captured at runtime for
 * type-keyed lookups.
 */
package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import org.kodein.type.TypeReference

class ParticipantImageModuleTypeRef : TypeReference<ImageModule>()
