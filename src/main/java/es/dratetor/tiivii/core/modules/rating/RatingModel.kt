/*
 * Maps age-rating records decoded from JSON under the "data" key into domain age ratings, parsing
 * each raw code into a minimum age and an adult flag. The ApiResponse types convert through
 * Model.AgeRating.parse, which throws on codes it cannot read, so one bad entry fails the whole
 * list conversion.
 */
package es.dratetor.tiivii.core.modules.rating

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException

sealed class RatingModel {
  // Domain models
  class Model {
    data class AgeRating(val id: Int?, val code: String, val minAge: Int, val isAdultContent: Boolean) {
      companion object {
        fun parse(id: Int?, code: String): AgeRating {
          return when {
            code.equals("TP", ignoreCase = true) || code == "0" -> AgeRating(id, code, 0, false)
            code.equals("X", ignoreCase = false) -> AgeRating(id, code, 18, true)
            else -> {
              // Codes of the form "<prefix>><minAge>"
              val splitList = code.split(">")
              // For example, ">12" splits into two parts and gives minAge 12 without the adult
              // flag, while "a>b>c" splits into three parts and throws here.
              if (splitList.size != 2) throw SerializationException("Unrecognized rating $code")

              // A part after ">" that is not numeric throws NumberFormatException rather than
              // SerializationException.
              AgeRating(id, code,splitList[1].toInt(), false)
            }
          }
        }
      }
    }

    companion object {
      const val RATING_FILTER = "[rating][in]"
    }
  }

  // API Responses and transformation to models
  class ApiResponse {
    @Serializable
    data class AgeRatings(@SerialName(RATINGS_PARAM) val ratings: List<AgeRating>) {
      fun toModel(): List<Model.AgeRating> {
        return ratings.map { Model.AgeRating.parse(it.id, it.code) }
      }

      companion object {
        const val RATINGS_PARAM = "data"
      }
    }

    @Serializable
    data class AgeRating(@SerialName(ID_PARAM) val id: Int? = null, @SerialName(CODE_PARAM) val code: String) {
      fun toModel(): Model.AgeRating = Model.AgeRating.parse(id, code)

      companion object {
        const val CODE_PARAM = "code"
        const val ID_PARAM = "id"
      }
    }
  }
}
