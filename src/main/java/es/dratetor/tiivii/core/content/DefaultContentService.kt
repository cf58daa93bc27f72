/*
 * Implements ContentService by forwarding each call to a ContentApi taken from the Kodein
 * container and turning API responses into domain models through Outcome.map. Content items,
 * next-content lookups and related-content lists are held in three separate TimedCache instances,
 * and a cache miss triggers the API call that fills the entry. Every other call goes to the API
 * each time. Report reasons are memoized in two mutable fields that pair the list with the
 * language it was built for.
 */
package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.Model.CachedContentStatus
import es.dratetor.tiivii.core.content.model.Model.Content
import es.dratetor.tiivii.core.content.model.NextContentModel.Model.CachedNextContent
import es.dratetor.tiivii.core.content.model.NextContentModel.Model.NextContent
import es.dratetor.tiivii.core.content.model.RelatedContentModel.Model.CachedRelatedContent
import es.dratetor.tiivii.core.content.model.RelatedContentModel.Model.RelatedContent
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.WidgetModel.Model.WidgetContentApiLoad
import es.dratetor.tiivii.core.content.model.report.ContentReportModel.Model.ContentReport
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.model.Model.User
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.TimedCache
import es.dratetor.tiivii.core.util.map
import es.dratetor.tiivii.core.util.success
import es.dratetor.tiivii.di.AndroidDi
import org.kodein.di.instance

class DefaultContentService : ContentService {
    /**
     * Kodein's instance() delegate resolves lazily on first access, so the container must be set
     * up before any method here reaches the API.
     */
    private val contentApi: ContentApi by AndroidDi.diContainer.instance()
    private val contentCache = TimedCache<Int, Content>()
    /**
     * The key bundles the id with the filters and ignore list, so the same id asked with different
     * filters or exclusions is stored as a separate entry.
     */
    private val nextContentCache = TimedCache<CachedNextContent, NextContent>()
    private val relatedContentCache = TimedCache<Pair<Int, CachedRelatedContent>, List<RelatedContent>>()

    override suspend fun getCachedContentStatus(id: Int): CachedContentStatus {
        // Checks run from freshest to weakest: a live entry reports CACHED, an entry that is
        // present but past its lifetime reports EXPIRED, and no entry at all reports MISSING.
        if (contentCache.getIfNotExpired(id) != null) return CachedContentStatus.CACHED

        if (contentCache.exist(id)) return CachedContentStatus.EXPIRED

        return CachedContentStatus.MISSING
    }

    // A cached entry in another language is refetched
    override suspend fun getContent(id: Int, payload: String?, hitCache: Boolean, language: String, username: String?,): Outcome<Content, NetworkError> =
        contentCache.get(id, !hitCache, { it.language != language }) {
            (if (username == null) contentApi.getAnonContent(id, payload, hitCache) else contentApi.getContent(id, payload, hitCache)).map { it.toModel(language) }
        }

    override suspend fun getNextContent(id: Int, hitCache: Boolean, filters: Map<String, String>?, ignoreList: Set<Int>?): Outcome<NextContent, NetworkError>{
            // filters and ignoreList can be null and still form part of the key, so a null set and
            // an empty set may produce different entries.
            val cacheEntry = CachedNextContent(id, filters, ignoreList)
            return nextContentCache.get(
                cacheEntry,
                !hitCache) {
                contentApi.getNextContent(id, filters, ignoreList).map { it.toModel()}
            }
    }

    override suspend fun getRelatedContents(contentId: Int, categoryId: Int, tags: List<String>, filters: Map<String, String>, shuffleContent: Boolean): Outcome<List<RelatedContent>, NetworkError> {
        // The key holds contentId along with category, tags and filters, so each content gets its
        // own cached list.
        val cacheKey = contentId to CachedRelatedContent.from(categoryId, tags, filters)
        // The shuffle runs inside the loader and shuffleContent is not part of the key, so a call
        // that reuses a stored list gets whatever order was stored.
        return relatedContentCache.get(cacheKey) {
            contentApi.getRelatedContents(
                contentId,
                categoryId,
                tags,
                filters
            ).map {
                    inputList -> inputList.map { it.toModel() }
            }.map {
                    // With shuffleContent true, a list [a, b, c] may come back as [c, a, b]. With
                    // false, the API order is kept.
                    if (shuffleContent) it.shuffled() else it
            }
        }
    }

    override suspend fun getSerialContents(id: Int, filters: Map<String, String>?, limit: Int, page: Int, sort: String?): Outcome<SerialContentModel.Model.SerialContentLoad, NetworkError> =
        contentApi.getSerialContents(id, filters, limit, page, sort ?: ContentService.defaultContentSort.param).map { it.toModel(id) }

    override suspend fun getComments(contentId: Int, limit: Int, page: Int, sort: String): Outcome<CommentModel.Model.Comments, NetworkError> =
        contentApi.getComments(contentId, limit, page, sort).map { it.toModel() }

    override suspend fun rateContent(contentId: Int, rating: Int): Outcome<List<User.Rating>, NetworkError> =
        contentApi.rateContent(contentId, rating).map { it.map { r -> r.toModel() }}

    override suspend fun deleteRating(contentId: Int): Outcome<List<User.Rating>, NetworkError> =
        contentApi.deleteRating(contentId).map { it.map { r -> r.toModel() }}

    override suspend fun addComment(contentId: Int, text: String): Outcome<CommentModel.Model.Comment, NetworkError> =
        contentApi.addComment(contentId, text).map { it.toModel() }
    override suspend fun updateComment(id: Int, text: String): Outcome<CommentModel.Model.Comment, NetworkError> =
        contentApi.updateComment(id, text).map { it.toModel() }
    /**
     * The API result is already Outcome<Unit, NetworkError>, so it is returned with no model
     * conversion.
     */
    override suspend fun removeComment(id: Int): Outcome<Unit, NetworkError>  =
        contentApi.removeComment(id)

    override suspend fun reportContent(id: Int, reportId: Int, userMessage: String?): Outcome<Unit, NetworkError>  =
        contentApi.reportContent(id, reportId, userMessage)

    override suspend fun getWidgetContents(id: Int, query: String?, filters: Map<String, String>?, limit: Int, page: Int, sort: String, username: String?, language: String): Outcome<WidgetContentApiLoad, NetworkError> =
        contentApi.getWidgetContents(id, query, filters, limit, page, sort, username).map { it.toModel(language) }

    override suspend fun getHomeWidgetContents(id: Int, filters: Map<String, String>?, username: String?, language: String): Outcome<WidgetContentApiLoad, NetworkError> =
        contentApi.getHomeWidgetContents(id, filters, username).map { it.toModel(language) }

    /**
     * This batch overload makes one API call for all ids and converts each returned load with the
     * same language.
     */
    override suspend fun getHomeWidgetContents(ids: List<Int>, filters: Map<String, String>?, username: String?, language: String): Outcome<List<WidgetContentApiLoad>, NetworkError> =
        contentApi.getHomeWidgetContents(ids, filters, username).map { it.map {r -> r.toModel(language) }}


    /**
     * This stays null until the first fetch completes, so the first call always reaches the API.
     */
    private var reasonsList: List<ContentReport>? = null
    private var reasonsListLanguage: String? = null

    // Report reasons are kept for the last requested language
    override suspend fun getContentReports(language: String): Outcome<List<ContentReport>, NetworkError> {
        val lastReasonlanguage = reasonsListLanguage
        // Example: fetching "es" and then "en" replaces the stored list, so a later "es" request
        // fetches again.
        if (reasonsList!= null && lastReasonlanguage == language) return success(reasonsList!!)
        return contentApi.getContentReports().map { it.map {r -> r.toModel(language) } }.map {
            // The list and its language are assigned together in the same mapping step, which
            // keeps the two fields paired.
            reasonsList = it
            reasonsListLanguage = language
        return@map it
        }
    }
    override suspend fun publishContent(payload: String): Outcome<Boolean, NetworkError> =
        contentApi.publishContent(payload).map{ it.published }
}
