package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.sorting.SortModel
import es.dratetor.tiivii.core.user.model.Model
import es.dratetor.tiivii.core.util.Outcome

/**
 * Public contract returning Model types instead of the ApiResponse shapes of ContentApi. Default
 * values declared here apply to every implementation, since Kotlin does not let an override
 * redeclare them. Several methods put a required parameter after defaulted ones: page in
 * getWidgetContents, getSerialContents and getComments, and username and language in getContent
 * and getHomeWidgetContents. A caller that skips a default must therefore pass the following
 * arguments by name. getContent defaults hitCache to true, so a plain call asks for the view
 * count.
 */
interface ContentService {

    /**
     * Pide un contenido.
     * @param id Identificador del contenido
     * @param payload Expand de "fields". null si no queremos expands
     * @param hitCache Se pide el numero de vistas, solo en autenticación. Solo para el profile del usuario, no si es para historial o para favoritos
     */
    suspend fun getContent(
        id: Int,
        payload: String? = null,
        hitCache: Boolean = true,
        language: String,
        username: String?
    ):Outcome<es.dratetor.tiivii.core.content.model.Model.Content, NetworkError>

    /**
     * Verifica el estado del caché de un contenido.
     */
    suspend fun getCachedContentStatus(id: Int):es.dratetor.tiivii.core.content.model.Model.CachedContentStatus

    /**
     * Obtiene la lista de contenido *Widget* (Limit default en [DEFAULT_CONTENT_LIMIT])
     */
    suspend fun getWidgetContents(
        id: Int,
        query: String? = null,
        filters: Map<String, String>? = null,
        limit: Int = DEFAULT_CONTENT_LIMIT,
        page: Int,
        sort: String = defaultContentSort.param,
        username: String?,
        language: String
    ):Outcome<WidgetModel.Model.WidgetContentApiLoad, NetworkError>

    /**
     * Obtiene la lista paginada de contenidos de una colección.
     */
    suspend fun getSerialContents(
        id: Int,
        filters: Map<String, String>? = null,
        limit: Int = DEFAULT_CONTENT_LIMIT,
        page: Int,
        sort: String? = defaultContentSort.param
    ): Outcome<SerialContentModel.Model.SerialContentLoad, NetworkError>

    /**
     * Obtiene el contenido siguiente y anterior de una lista del contenido.
     */
    suspend fun getNextContent(
        id: Int,
        hitCache: Boolean = true,
        filters: Map<String, String>? = null,
        ignoreList: Set<Int>? = null
    ):Outcome<NextContentModel.Model.NextContent, NetworkError>

    /**
     * Every argument is required here, including filters, which cannot be null, unlike the other
     * list calls. shuffleContent has no counterpart in ContentApi.getRelatedContents.
     */
    suspend fun getRelatedContents(
        contentId: Int,
        categoryId: Int,
        tags: List<String>,
        filters: Map<String, String>,
        shuffleContent: Boolean
    ):Outcome<List<RelatedContentModel.Model.RelatedContent>, NetworkError>

    /**
     * Usado para la *HOME* tanto para el 'WaterFall' como para las zonas. Trae los contenidos de estos widgets.
     */
    suspend fun getHomeWidgetContents(
        id: Int,
        filters: Map<String, String>? = null,
        username: String?,
        language: String
    ):Outcome<WidgetModel.Model.WidgetContentApiLoad, NetworkError>

    /**
     * Usado para la *HOME* tanto para el 'WaterFall' como para las zonas. Trae los contenidos de estos widgets.
     */
    suspend fun getHomeWidgetContents(
        ids: List<Int>,
        filters: Map<String, String>? = null,
        username: String?,
        language: String
    ):Outcome<List<WidgetModel.Model.WidgetContentApiLoad>, NetworkError>

    //------------------------------------------------------------------------------------------------
    // --- USUARIO INTERACCION --

    /**
     * Asigna un rating a un contenido.
     */
    suspend fun rateContent(
        contentId: Int,
        rating: Int
    ):Outcome<List<Model.User.Rating>, NetworkError>

    /**
     * Publica un contenido y devuelve si se ha publicado.
     */
    suspend fun publishContent(payload: String): Outcome<Boolean, NetworkError>

    /**
     * Elimina el rating anterior del usuario en un contenido.
     */
    suspend fun deleteRating(contentId: Int):Outcome<List<Model.User.Rating>, NetworkError>

    // --- COMENTARIO -----------------------------------------------------------------------------------
    /**
     * Añade un comentario
     */
    suspend fun addComment(
        contentId: Int,
        text: String
        ):Outcome<CommentModel.Model.Comment, NetworkError>

    /**
     * Carga lista paginada de comentarios
     */
    suspend fun getComments(
        contentId: Int,
        limit: Int = DEFAULT_COMMENT_LIMIT,
        page: Int,
        sort: String = DEFAULT_COMMENT_SORT,
        ):Outcome<CommentModel.Model.Comments, NetworkError>

    /**
     * Borra un comentario
     */
    suspend fun removeComment(
        id: Int
    ):Outcome<Unit, NetworkError>

    /**
     * Actualiza un comentario
     */
    suspend fun updateComment(
        id: Int,
        text: String
    ):Outcome<CommentModel.Model.Comment, NetworkError>

    // --- Reportar Contenido -------------------------------------------------------------------
    /**
     * Reportar contenido
     */
    suspend fun reportContent(
        id: Int,
        reportId: Int,
        userMessage: String? = null
    ):Outcome<Unit, NetworkError>

    /**
     * Obtener la lista de reportes disponibles que el usuario puede elegir para enviar uno.
     */
    suspend fun getContentReports(
        language: String
    ):Outcome<List<ContentReportModel.Model.ContentReport>, NetworkError>

    /**
     * These values feed the default arguments above, so changing one changes every call that
     * leaves that argument out.
     */
    companion object {
        // Page size used when getWidgetContents or getSerialContents is called without a limit.
        const val DEFAULT_CONTENT_LIMIT = 25
        // Page size used when getComments is called without a limit.
        const val DEFAULT_COMMENT_LIMIT = 5
        // Passed verbatim as the sort string of getComments when no sort is given.
        const val DEFAULT_COMMENT_SORT = "-date"
        // This cannot be const because it is an object. The defaults read its param string for
        // getWidgetContents and getSerialContents.
        val defaultContentSort = SortModel.Model.Sort.mostRecentFirst
    }
}
