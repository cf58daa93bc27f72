/*
 * Defines sort options as pairs of an id and a param string, with lookups in both directions and a
 * few ready-made presets. fromParam and fromId cover the same eleven pairs, so a Sort built from
 * either side holds the same two fields. Both throw SerializationException on anything unknown.
 * defaultSorts reads its list from configuration through the DI container, and toViewModel drops
 * the param so that only the id reaches the view layer.
 */
package es.dratetor.tiivii.core.sorting

import es.dratetor.tiivii.core.modules.config.ConfigModule
import es.dratetor.tiivii.di.AndroidDi

import kotlinx.serialization.SerializationException

import org.kodein.di.instance

sealed class SortModel {
    sealed class Model {
        /**
         * Equality compares both fields, so a Sort returned by fromId equals the matching preset
         * below.
         */
        data class Sort(
            val id: String,
            val param: String,
        ) {
            fun toViewModel(): SortModel.ViewModel.Sort = SortModel.ViewModel.Sort(id)

            companion object {
                // The ConfigModule is resolved from AndroidDi when this is called, so the
                // container must already hold one. The list returned is whatever the core config
                // contains, not the constants here.
                fun defaultSorts(): List<Sort> {
                    val configModule: ConfigModule by AndroidDi.diContainer.instance()
                    return configModule.coreConfig.content.orders
                }

                // For example, "-votes" gives Sort("most_popular", "-votes"). Matching is exact,
                // so "VOTES" or " votes" throws.
                fun fromParam(param: String) =
                    when (param) {
                        OLDEST_FIRST_PARAM -> Sort(OLDEST_FIRST_ID, param)
                        MOST_RECENT_FIRST_PARAM -> Sort(MOST_RECENT_FIRST_ID, param)
                        TITLE_ALPHABETICAL_REVERSED_PARAM -> Sort(TITLE_ALPHABETICAL_REVERSED_ID, param)
                        TITLE_ALPHABETICAL_PARAM -> Sort(TITLE_ALPHABETICAL_ID, param)
                        MOST_POPULAR_PARAM -> Sort(MOST_POPULAR_ID, param)
                        LEAST_POPULAR_PARAM -> Sort(LEAST_POPULAR_ID, param)
                        BY_EPISODE_PARAM -> Sort(BY_EPISODE_ID, param)
                        NAME_ALPHABETICAL_PARAM -> Sort(NAME_ALPHABETICAL_ID, param)
                        NAME_ALPHABETICAL_REVERSED_PARAM -> Sort(NAME_ALPHABETICAL_REVERSED_ID, param)
                        HIGHEST_SCORE_PARAM -> Sort(HIGHEST_SCORE_ID, param)
                        LOWEST_SCORE_PARAM -> Sort(LOWEST_SCORE_ID, param)
                        else -> throw SerializationException("Unrecognized sorting: $param")
                    }

                // This mirrors fromParam, so adding a sort means adding a branch to both;
                // otherwise one direction throws for it.
                fun fromId(id: String) =
                    when (id) {
                        MOST_RECENT_FIRST_ID -> Sort(id, MOST_RECENT_FIRST_PARAM)
                        OLDEST_FIRST_ID -> Sort(id, OLDEST_FIRST_PARAM)
                        TITLE_ALPHABETICAL_ID -> Sort(id, TITLE_ALPHABETICAL_PARAM)
                        TITLE_ALPHABETICAL_REVERSED_ID -> Sort(id, TITLE_ALPHABETICAL_REVERSED_PARAM)
                        LEAST_POPULAR_ID -> Sort(id, LEAST_POPULAR_PARAM)
                        MOST_POPULAR_ID -> Sort(id, MOST_POPULAR_PARAM)
                        BY_EPISODE_ID -> Sort(id, BY_EPISODE_PARAM)
                        NAME_ALPHABETICAL_ID -> Sort(id, NAME_ALPHABETICAL_PARAM)
                        NAME_ALPHABETICAL_REVERSED_ID -> Sort(id, NAME_ALPHABETICAL_REVERSED_PARAM)
                        HIGHEST_SCORE_ID -> Sort(id, HIGHEST_SCORE_PARAM)
                        LOWEST_SCORE_ID -> Sort(id, LOWEST_SCORE_PARAM)
                        else -> throw SerializationException("Unrecognized sorting: $id")
                    }

                // Paired ids use the same field name in their params, one with a leading "-" and
                // one without. For example, oldest_first uses "created_on" and most_recent_first
                // uses "-created_on". by_episode has no partner.
                private const val MOST_RECENT_FIRST_ID = "most_recent_first"
                private const val MOST_RECENT_FIRST_PARAM = "-created_on"

                private const val OLDEST_FIRST_ID = "oldest_first"
                private const val OLDEST_FIRST_PARAM = "created_on"

                private const val TITLE_ALPHABETICAL_ID = "title_alphabetical"
                private const val TITLE_ALPHABETICAL_PARAM = "title"

                private const val TITLE_ALPHABETICAL_REVERSED_ID = "title_alphabetical_reversed"
                private const val TITLE_ALPHABETICAL_REVERSED_PARAM = "-title"

                private const val MOST_POPULAR_ID = "most_popular"
                private const val MOST_POPULAR_PARAM = "-votes"

                private const val LEAST_POPULAR_ID = "least_popular"
                private const val LEAST_POPULAR_PARAM = "votes"

                private const val BY_EPISODE_ID = "by_episode"
                private const val BY_EPISODE_PARAM = "episode"

                private const val NAME_ALPHABETICAL_ID = "name_alphabetical"
                private const val NAME_ALPHABETICAL_PARAM = "name"

                private const val NAME_ALPHABETICAL_REVERSED_ID = "name_alphabetical_reversed"
                private const val NAME_ALPHABETICAL_REVERSED_PARAM = "-name"

                private const val HIGHEST_SCORE_ID = "highest_score"
                private const val HIGHEST_SCORE_PARAM = "-valoration"

                private const val LOWEST_SCORE_ID = "lowest_score"
                private const val LOWEST_SCORE_PARAM = "valoration"

                // The presets are built from the same constants, so they equal the fromId results
                // for those ids; only five of the eleven sorts have a preset.
                val mostRecentFirst = Sort(MOST_RECENT_FIRST_ID, MOST_RECENT_FIRST_PARAM)
                val titleAlphabetical = Sort(TITLE_ALPHABETICAL_ID, TITLE_ALPHABETICAL_PARAM)
                val mostPopular = Sort(MOST_POPULAR_ID, MOST_POPULAR_PARAM)
                val lowestScore = Sort(LOWEST_SCORE_ID, LOWEST_SCORE_PARAM)
                val byEpisode = Sort(BY_EPISODE_ID, BY_EPISODE_PARAM)
            }
        }
    }

    sealed class ViewModel {
        /**
         * Holds only the id, which is the one field that toViewModel carries over.
         */
        data class Sort(
            val id: String,
        )
    }
}
