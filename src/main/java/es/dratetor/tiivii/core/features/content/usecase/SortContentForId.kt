/*
 * Fetches the first page of a serial's contents in a chosen sort order and turns it into a content
 * tree load. The work block calls the content service, turns any network failure into
 * SortUnavailable and aborts, then maps each returned item into a content model and wraps the tree
 * with the paging fields from the response.
 */
package es.dratetor.tiivii.core.features.content.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.ErrorId
import es.dratetor.tiivii.core.UseCaseId
import es.dratetor.tiivii.core.content.ContentService
import es.dratetor.tiivii.core.error.CodedError
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.features.content.model.Model
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.util.Model.Tree
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.OutcomeUseCase
import es.dratetor.tiivii.core.util.TryOutcomeContext
import es.dratetor.tiivii.core.util.mapError
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi

import org.kodein.di.instance

/**
 * The id names the serial to load, and the sort supplies the param string passed to the service.
 */
class SortContentForId(private val id: Int, private val sort: SortModel.Model.Sort) :
    OutcomeUseCase<Model.ContentTreeLoad, SortContentForId.Error>() {

    /**
     * Resolved lazily from the shared DI container on first access.
     */
    private val contentService: ContentService by AndroidDi.diContainer.instance()

    /**
     * Only page 1 is requested. On failure, getOrAbort ends the block before any tree is built.
     * Each item keeps its fields, but its rating is reduced to its code and the last flag is set
     * to false.
     */
    override val work: suspend TryOutcomeContext<Error>.() -> Outcome<Model.ContentTreeLoad, Error>
        get() = {
        val load = contentService.getSerialContents(
            id,
            page = 1,
            sort = sort.param
        ).mapError { Error.SortUnavailable(it) }
            .getOrAbort()
        val tree =
            Tree(load.contents.map { model ->
                Model.Content(
                    model.id,
                    model.title,
                    model.type,
                    model.score,
                    model.votes,
                    model.rating.code,
                    model.background,
                    model.banner,
                    model.poster,
                    false
                )
            })
        Model.ContentTreeLoad(tree, load.count, load.page, load.limit, load.sort, "Serial").success()
    }

    /**
     * Every error is coded under the CONTENT component and this use case's id.
     */
    sealed class Error(id: ErrorId, networkError: NetworkError? = null) :
        CodedError(
            ComponentId.CONTENT,
            UseCaseId.SORT_CONTENT_FOR_ID,
            id,
            networkError = networkError
        ) {
        /**
         * Uses error code 1 with the class's simple name, and keeps the service's network error.
         */
        data class SortUnavailable(val error: NetworkError) : Error(
            ErrorId(
                1,
                SortUnavailable::class.simpleName!!
            ), error
        )
    }
}
