/*
 * Holds mutable flags that screens set and read to pass requests to each other, plus a pending
 * widget-refresh request whose two kinds each say whether a refresh is needed.
 */
package es.dratetor.tiivii.app

class AppEvents {
    var userLoggedIn : Boolean = false
    var fromDynamicLink : Boolean = false
    var castMustOpen : Boolean = false
    var refreshWidgets : RefreshWidgets? = null
    /**
     * The same request under the name some screens write it by; setRefreshWidget() sets it too.
     */
    var refreshWidget : RefreshWidgets?
        get() = refreshWidgets
        /**
         * Without the renamed JVM setter, this property's setter and setRefreshWidget() would
         * share one JVM signature and clash.
         */
        @JvmName("assignRefreshWidget") set(value) { refreshWidgets = value }
    var forceOpenLogin : Boolean = false

    fun setRefreshWidget(value: RefreshWidgets) {
        this.refreshWidgets = value
    }

    /**
     * Being sealed, a when over this type is exhaustive with just the two subclasses below.
     */
    sealed class RefreshWidgets() {
        abstract val needRefresh: Boolean

        data class RefreshHome(override val needRefresh: Boolean) : RefreshWidgets()
        data class RefreshNotifications(override val needRefresh: Boolean) : RefreshWidgets()
    }
}
