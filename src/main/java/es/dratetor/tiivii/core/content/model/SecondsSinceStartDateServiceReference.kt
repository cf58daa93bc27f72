package es.dratetor.tiivii.core.content.model

import es.dratetor.tiivii.core.date.DateService
import org.kodein.type.TypeReference

/** Type token for looking up [DateService] in Kodein. */
class SecondsSinceStartDateServiceReference : TypeReference<DateService>()
