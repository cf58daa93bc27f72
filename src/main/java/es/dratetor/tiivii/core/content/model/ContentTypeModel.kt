/*
 * Maps content type strings from the API onto an enum and then onto a parallel view-layer enum.
 * parse turns a raw string into a Model.ContentType, falling back to UNKNOWN, and toViewModel
 * converts it one to one, so both enums must keep matching entries.
 */
package es.dratetor.tiivii.core.content.model

sealed class ContentTypeModel {
    sealed class ViewModel {
        enum class ContentType {
            VOD,
            LIVE,
            LIVE_TIIVII,
            VOD_360,
            VOD_FORKED,
            CONTAINER,
            AR,
            VR,
            IFRAME,
            NEWS,
            UNKNOWN
        }
    }

    sealed class Model {
        enum class ContentType(val value: String) {
            VOD("basicvideo"),
            LIVE("basiclive"),
            LIVE_TIIVII("tiiviilive"),
            VOD_360("360video"),
            VOD_FORKED("forkedvideo"),
            CONTAINER("container"),
            AR("ar"),
            VR("nlvrscene"),
            IFRAME("iframe"),
            NEWS("news"),
            UNKNOWN("");

            companion object {
                /**
                 * Linear search over entries with exact string comparison, so an unmatched value
                 * such as "video", or a different casing like "BasicVideo", yields UNKNOWN instead
                 * of throwing.
                 */
                fun parse(value: String) =
                    entries.firstOrNull { it.value == value } ?: UNKNOWN
            }

            /**
             * This when has no else branch, so a new Model entry fails to compile until a mapping
             * is added here.
             */
            fun toViewModel() =
                when (this) {
                    VOD -> ViewModel.ContentType.VOD
                    LIVE -> ViewModel.ContentType.LIVE
                    LIVE_TIIVII -> ViewModel.ContentType.LIVE_TIIVII
                    VOD_360 -> ViewModel.ContentType.VOD_360
                    VOD_FORKED -> ViewModel.ContentType.VOD_FORKED
                    CONTAINER -> ViewModel.ContentType.CONTAINER
                    AR -> ViewModel.ContentType.AR
                    VR -> ViewModel.ContentType.VR
                    IFRAME -> ViewModel.ContentType.IFRAME
                    NEWS -> ViewModel.ContentType.NEWS
                    UNKNOWN -> ViewModel.ContentType.UNKNOWN
                }
        }
    }
}
