package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.image.ImageModule
import org.kodein.type.TypeReference

/** Type token for looking up [ImageModule] in Kodein. */
class WidgetToModelImageModuleReference : TypeReference<ImageModule>()
