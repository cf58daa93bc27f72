package es.dratetor.tiivii.core.content

import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.NextContentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.core.content.model.report.ContentReportModel
import es.dratetor.tiivii.core.error.NetworkError
import es.dratetor.tiivii.core.user.model.ApiResponse
import es.dratetor.tiivii.core.util.Outcome

/**
 * Internal transport contract. Every call suspends and reports failure as a NetworkError inside
 * Outcome instead of throwing, so callers branch on the outcome. Results are the raw ApiResponse
 * shapes. The content ones are written with their full package because the ApiResponse imported
 * here is the user model's type of the same simple name, and shortening them would resolve to the
 * wrong class. getContent and getAnonContent both accept a null payload, which asks for no
 * expands. Both rating calls return a whole list of
 * ratings rather than a single rating. getHomeWidgetContents is overloaded: the Int form yields
 * one widget load, and the List form yields a List of loads. No method here takes a language,
 * while several ContentService methods do. reportContent defaults userMessage to null, so a report
 * can be sent with only the content id and the report id.
 */
internal interface ContentApi {
    /**
     * Pide un determinado contenido de manera autenticada [getContent()] o de manera anónima [getAnonContent()]
     * @param id Identificador del contenido
     * @param payload Expand de "fields". null si no queremos expands
     * @param hitCache Se pide el numero de vistas, solo en autenticación. Solo para el profile del usuario, no si es para historial o para favoritos
     */
    suspend fun getContent(
        id: Int,
        payload: String?,
        hitCache: Boolean
    ): Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.Content, NetworkError>

    /**
     * Pide un determinado contenido de manera autenticada [getContent()] o de manera anónima [getAnonContent()]
     * @param id Identificador del contenido
     * @param payload Expand de "fields". null si no queremos expands
     * @param hitCache Se pide el numero de vistas, solo en autenticación. Solo para el profile del usuario, no si es para historial o para favoritos
     */
    suspend fun getAnonContent(
        id: Int,
        payload: String?,
        hitCache: Boolean
    ): Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.Content, NetworkError>

    /**
     * Pide la lista de contenidos de un -ZONE-
     */
    suspend fun getWidgetContents(
        id: Int,
        query: String?,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String,
        username: String?
    ): Outcome<WidgetModel.ApiResponse.WidgetContentApiLoad, NetworkError>

    /**
     * Pide la lista de contenidos de una *COLLECTION*
     */
    suspend fun getSerialContents(
        id: Int,
        filters: Map<String, String>?,
        limit: Int,
        page: Int,
        sort: String
    ): Outcome<SerialContentModel.ApiResponse.SerialContentLoad, NetworkError>

    /**
     * Pide el siguiente y el previo de un contenido concreto
     */
    suspend fun getNextContent(
        id: Int,
        filters: Map<String, String>?,
        ignoreList: Set<Int>?
    ): Outcome<NextContentModel.ApiResponse.NextContent, NetworkError>

    /**
     * Genera una lista de Relacionados con el Content pasado
     */
    suspend fun getRelatedContents(
        contentId: Int,
        categoryId: Int,
        tags: List<String>,
        filters: Map<String, String>
    ): Outcome<List<RelatedContentModel.ApiResponse.RelatedContent>, NetworkError>

    /**
     * Usado para la *HOME* tanto para el 'WaterFall' como para las zonas. Trae los contenidos de estos widgets.
     */
    suspend fun getHomeWidgetContents(
        id: Int,
        filters: Map<String, String>?,
        username: String?
    ): Outcome<WidgetModel.ApiResponse.WidgetContentApiLoad, NetworkError>

    /**
     * Usado para la *HOME* tanto para el 'WaterFall' como para las zonas. Trae los contenidos de estos widgets.
     */
    suspend fun getHomeWidgetContents(
        ids: List<Int>,
        filters: Map<String, String>?,
        username: String?
    ): Outcome<List<WidgetModel.ApiResponse.WidgetContentApiLoad>, NetworkError>

    // ----------------------------------------------------------------------------------------------------
    // --- USUARIO INTERACCION -
    // ----------------------------------------------------------------------------------------------------
    /**
     * Asigna un rating a un contenido.
     */
    suspend fun rateContent(
        contentId: Int,
        rating: Int
    ): Outcome<List<ApiResponse.User.Rating>, NetworkError>

    /**
     * Publica un contenido.
     */
    suspend fun publishContent(payload: String):
            Outcome<es.dratetor.tiivii.core.content.model.ApiResponse.ContentPublish, NetworkError>

    /**
     * Elimina el rating anterior del usuario en un contenido.
     */
    suspend fun deleteRating(
        contentId: Int
    ): Outcome<List<ApiResponse.User.Rating>, NetworkError>

    // --- COMENTARIO -----------------------------------------------------------------------------------
    /**
     * Añade un comentario
     */
    suspend fun addComment(
        contentId: Int,
        text: String
        ): Outcome<CommentModel.ApiResponse.Comment, NetworkError>

    /**
     * Carga lista paginada de comentarios
     */
    suspend fun getComments(
        contentId: Int,
        limit: Int,
        page: Int,
        sort: String,
        ): Outcome<CommentModel.ApiResponse.Comments, NetworkError>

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
    ):Outcome<CommentModel.ApiResponse.Comment, NetworkError>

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
    suspend fun getContentReports():Outcome<List<ContentReportModel.ApiResponse.ContentReport>, NetworkError>
}
