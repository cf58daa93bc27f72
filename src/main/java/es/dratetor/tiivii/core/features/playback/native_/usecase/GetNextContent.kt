/*
 * Fetches the content that should play after the given content id. It builds a filter map from an
 * optional rating filter plus a comma-separated list of playable content types, then records the
 * current content in the video service's playback playlist. It asks the content service for the
 * next item, excluding every id in that playlist, and maps network failures to
 * NextContentUnavailable. The playlist is written before it is read, so the current content is
 * always among the excluded ids.
 */
package es.dratetor.tiivii.core.features.playback.native_.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.content.model.ContentTypeModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.modules.video.VideoService
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class GetNextContent(
    private val contentId: Int,
) : OutcomeUseCase<NextContentModel.Model.NextContent, GetNextContent.Error>() {

    /**
     * Kodein property delegates resolve these services from the shared container on first access,
     * not at construction.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()
    private val videoService: VideoService by AndroidDi.diContainer.instance()

    sealed class Error(
        errorId: ErrorId,
        networkError: NetworkError? = null
    ) : CodedError(ComponentId.PLAYBACK, UseCaseId.GET_NEXT_CONTENT, errorId, networkError) {
        // Error code 1 carries the class's simple name and keeps the underlying network error as
        // the cause.
        data class NextContentUnavailable(val error: NetworkError) : Error(ErrorId(1, NextContentUnavailable::class.simpleName!!), error)
    }

    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<NextContentModel.Model.NextContent, Error>
        get() = {
            // Rating filter (if any) plus the playable content types
            val filters = GetRatingFilter().invokeWith(ComponentId.PLAYBACK).getOrNull()?.let { mutableMapOf("[rating][in]" to it) }
                .let {
                    // The five type values are joined with single commas and no trailing comma,
                    // giving one value for the "[type][in]" key.
                    val types =
                        ContentTypeModel.Model.ContentType.VOD_FORKED.value +
                                "," + ContentTypeModel.Model.ContentType.VOD.value +
                                "," + ContentTypeModel.Model.ContentType.LIVE.value +
                                "," + ContentTypeModel.Model.ContentType.LIVE_TIIVII.value +
                                "," + ContentTypeModel.Model.ContentType.VOD_360.value

                    // A null here means the rating filter failed or returned nothing, so the map
                    // holds only the type key.
                    if(it == null) {
                        mutableMapOf("[type][in]" to types)
                    } else {
                        // Otherwise the same map gains the type key, so the request carries both
                        // rating and type filters.
                        it.put("[type][in]", types)
                        it
                    }
                }
            // Add the current content to the playback playlist before requesting the next one
            videoService.addContentToPlaybackPlaylist(contentId)
            val playbackIds = videoService.getPlaybackPlaylist()

            contentService.getNextContent(contentId, filters = filters, ignoreList = playbackIds)
                .mapError { Error.NextContentUnavailable(it) }
        }
}
