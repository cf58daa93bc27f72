package es.dratetor.tiivii.core.features.detail.usecase

import es.dratetor.tiivii.core.ComponentId
import es.dratetor.tiivii.core.content.model.ContentTypeModel.Model.ContentType.CONTAINER
import es.dratetor.tiivii.core.content.model.Model
import es.dratetor.tiivii.core.features.detail.model.DetailModel
import es.dratetor.tiivii.core.modules.platform.PLATFORM_ID
import es.dratetor.tiivii.core.modules.platform.PlatformModel
import es.dratetor.tiivii.core.usecase.CheckUserSession
import es.dratetor.tiivii.core.usecase.GetRatingFilter
import es.dratetor.tiivii.core.util.Failure
import es.dratetor.tiivii.core.util.Outcome
import es.dratetor.tiivii.core.util.Success
import es.dratetor.tiivii.core.util.getOrNull
import es.dratetor.tiivii.core.util.mapError
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Crea el trabajo del caso de uso [LoadContent].
 *
 * @return Función suspendida que devuelve el flujo con el resultado del caso de uso.
 */
internal fun ContentLoadWork(useCase: LoadContent): suspend () -> Flow<Outcome<Model.ContentLoad, LoadContent.Error>> = suspend { flow {
    with(useCase) {
        // User and language: a guest reads in the signup default language
        val username = authService.getStoredAuth()?.username
        val userOutcome = username?.let { userService.getUser(it, true).mapError(userErrorMapper) }
        if (userOutcome is Failure) emit(userOutcome)
        val user = userOutcome?.getOrNull()
        val language = user?.preferredLanguage ?: configModule.coreConfig.signup.defaultLanguage
        val contentConfig = configModule.coreConfig.content

        // Content: without it nothing else can load, so its failure ends the flow
        val content = when (val outcome = contentService.getContent(id, payload, language = language, username = username).mapError(contentDetailErrorMapper)) {
            is Failure -> { emit(outcome); return@flow }
            is Success -> outcome.value
        }
        val casOutcome = getCasOutcome(content.id)
        val playbackSupport = getContentPlaybackSupport(
            casOutcome, content.type, content.rating,
            DetailModel.Model.VodCheck(content.smil, content.adminTiiviiUrl, content.nimbleUrls),
            content.iframeUrl, true, CheckUserSession().invokeWith(ComponentId.DETAIL)
        )
        val purchaseInfo = (casOutcome as? Success)?.value?.let { DetailModel.Model.ContentPurchaseInfo(it.isFree, it.products) }
        val link = shareService.getDetailLink(content.id, content.title, content.description, content.banner?.url ?: "").getOrNull()
        var load = Model.ContentLoad(
            content = content,
            contentPurchaseInfo = purchaseInfo,
            nextContent = null,
            canReport = username != null,
            playable = when {
                content.type == CONTAINER && content.isSerial -> Model.Playable.CHILDREN
                isPlayable(playbackSupport) -> Model.Playable.DIRECT
                else -> Model.Playable.DISABLED
            },
            playbackSupport = playbackSupport,
            playableChild = null,
            canFav = username != null,
            isFavorite = user?.favorites?.contains(content.id.toString()) ?: false,
            canRate = username != null,
            contentRating = user?.ratings?.find { it.contentId == content.id }?.rating,
            editUrl = null,
            shareUrl = link,
            shareQrBase64 = link?.let { if (PLATFORM_ID == PlatformModel.Model.Platform.ANDROID_TV) qrService.qrAsBase64(it, 300, 300) else null },
            reportReasons = emptyList(),
            isContentLoading = false,
            productsUrl = null,
            serialContentsTitle = null,
            serialContent = emptyList(),
            isSerialContentLoading = content.isSerial,
            relatedContent = emptyList(),
            isRelatedContentLoading = true,
            comments = null,
            areCommentsLoading = true
        )
        // The content shows first; serial, related, comments and report reasons follow
        emit(Success(load))

        val ratingFilter = GetRatingFilter().invokeWith(ComponentId.DETAIL).mapError(ratingFilterErrorMapper)
        val filters = mutableMapOf<String, String>()
        ratingFilter.getOrNull()?.let { filters["[rating][in]"] = it }
        if (ratingFilter is Failure) emit(ratingFilter)
        when (val serial = getSerialContent(content, filters)) {
            is Failure -> emit(serial)
            is Success -> {
                val first = serial.value.contents.firstOrNull()
                load = load.copy(
                    serialContent = serial.value.contents,
                    playableChild = first?.let { Model.PlayableChild(it.id, it.title, it.subtitle, it.episode) }
                )
            }
            null -> Unit
        }
        val related = contentService.getRelatedContents(content.id, content.category.id, content.tags, filters, contentConfig.shuffleRelatedContent)
            .mapError(relatedContentErrorMapper)
        if (related is Failure) emit(related)
        val comments = contentService.getComments(content.id, page = 1).mapError(commentsErrorMapper)
        if (comments is Failure) emit(comments)
        val reasons = contentService.getContentReports(language).getOrNull()
        emit(Success(load.copy(
            serialContentsTitle = user?.profile?.let { layoutService.getLayoutConfig(it, language).getOrNull()?.subContentsLabel },
            isSerialContentLoading = false,
            relatedContent = related.getOrNull() ?: emptyList(),
            isRelatedContentLoading = false,
            comments = comments.getOrNull(),
            areCommentsLoading = false,
            reportReasons = reasons ?: emptyList()
        )))
    }
} }
