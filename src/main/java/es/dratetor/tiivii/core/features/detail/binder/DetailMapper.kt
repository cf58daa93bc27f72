/*
 * Holds the three translation functions that DetailBinder passes to mapNotNull between the view
 * and DetailStore. STATE_TO_MODEL builds a full view Model from each store State. Each nested
 * value goes through its toViewModel conversion, and each list is converted element by element.
 * EVENT_TO_INTENT and LABEL_TO_OUTPUT map each case one-to-one onto a case of the same name. Their
 * nullable return types match what mapNotNull expects, although every branch shown here returns a
 * value.
 */
package es.dratetor.tiivii.core.features.detail.binder

import es.dratetor.tiivii.core.features.detail.store.DetailStore.Intent
import es.dratetor.tiivii.core.features.detail.store.DetailStore.Label
import es.dratetor.tiivii.core.features.detail.store.DetailStore.State
import es.dratetor.tiivii.core.features.detail.view.DetailView.Event
import es.dratetor.tiivii.core.features.detail.view.DetailView.Model
import es.dratetor.tiivii.core.features.detail.view.DetailView.Output

/**
 * A nullable sub-object such as content maps to a null field rather than a default, and an empty
 * list maps to an empty list. Plain values such as canReport, userRating and the URLs are copied
 * across unchanged. The loading flags are converted with toViewModel.
 */
internal val STATE_TO_MODEL: (State) -> Model = {
    Model(
        content = it.content?.toViewModel(),
        purchaseInfo = it.purchaseInfo?.toViewModel(),
        nextContent = it.nextContent?.toViewModel(),
        canReport = it.canReport,
        playable = it.playable?.toViewModel(),
        playbackSupport = it.playbackSupport?.toViewModel(),
        playableChild = it.playableChild?.toViewModel(),
        canFav = it.canFav,
        isFavorite = it.isFavorite,
        canRate = it.canRate,
        userRating = it.userRating,
        availableReportReasons = it.availableReportReasons.map { reason -> reason.toViewModel() },

        serialContent = it.serialContent.map { content -> content.toViewModel() },
        isSerialContentLoading = it.isSerialContentLoading.toViewModel(),
        relatedContent = it.relatedContent.map { content -> content.toViewModel() },
        isRelatedContentLoading = it.isRelatedContentLoading.toViewModel(),
        comments = it.comments?.toViewModel(),
        areMoreCommentsAvailable = it.areMoreCommentsAvailable,
        areCommentsLoading = it.areCommentsLoading.toViewModel(),

        shareQrBase64 = it.shareQrBase64,
        shareUrl = it.shareUrl,
        editUrl = it.editUrl,
        productsUrl = it.productsUrl,
        serialContentsTitle = it.serialContentsTitle?.toViewModel(),
        isContentLoading = it.isContentLoading.toViewModel()
    )
}

/**
 * The when has no else branch, so it must cover every Event case. A new Event type will not
 * compile until it is mapped here.
 */
internal val EVENT_TO_INTENT: (Event) -> Intent? = {
    when (it) {
        is Event.LoadContent -> Intent.LoadContent(it.id, it.payload)
        // Object cases are matched by equality, without is, because they carry no data to copy.
        Event.AddToFavorites -> Intent.AddToFavorites
        Event.RemoveFromFavorites -> Intent.RemoveFromFavorites
        is Event.Rate -> Intent.Rate(it.rating)
        is Event.AddComment -> Intent.AddComment(it.comment)
        is Event.RemoveComment -> Intent.RemoveComment(it.id)
        is Event.UpdateComment -> Intent.UpdateComment(it.id, it.text)
        Event.LoadMoreComments -> Intent.LoadMoreComments
        Event.DeleteRating -> Intent.DeleteRating
        Event.RefreshComments -> Intent.RefreshComments
        is Event.ReportContent -> Intent.ReportContent(it.reason, it.userMessage)
        Event.LogDetailView -> Intent.LogDetailView
        is Event.LogSelectItem -> Intent.LogSelectItem(it.contentId)
    }
}

/**
 * Like EVENT_TO_INTENT, this when has no else branch, so every Label case must have a matching
 * Output.
 */
internal val LABEL_TO_OUTPUT: (Label) -> Output? = { label ->
    when (label) {
        is Label.UnexpectedError -> Output.UnexpectedError(label.code)
        Label.ContentReported -> Output.ContentReported
        is Label.GameActionSent -> Output.GameActionSent(label.actionResult.toViewModel())
        Label.UserSessionExpired -> Output.UserSessionExpired
        is Label.IllegalOperationError -> Output.IllegalOperationError(label.reason)
        Label.RequestTimedOut -> Output.RequestTimedOut
    }
}
