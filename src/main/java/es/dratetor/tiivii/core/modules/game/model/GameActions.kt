package es.dratetor.tiivii.core.modules.game.model

/**
 * Each value is the literal action string; FAV holds "favorito", so constant names and values do
 * not always match.
 */
object GameActions {
    /**
     * A comment has been added
     */
    const val COMMENT = "comment"

    /**
     * Has started to watch content
     */
    const val CONTENT_START = "on-start"

    /**
     * Has finished to watch content
     */
    const val CONTENT_FINISH = "on-finish"

    /**
     * Has signed in
     */
    const val LOGIN = "login"

    /**
     * Has marked a content has favorite
     */
    const val FAV = "favorito"

    /**
     * Has selected the correct answer
     */
    const val CORRECT_ANSWER = "on-correct-node"
}
