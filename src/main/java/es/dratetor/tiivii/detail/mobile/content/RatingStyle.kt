package es.dratetor.tiivii.detail.mobile.content

/**
 * Rating styles supported
 */
enum class RatingStyle {
    /**
     * Entry order fixes each ordinal; reordering changes ordinal() and compareTo results.
     */
    DISABLED,
    STARS,
    LIKE
}
