/*
 * Connects a menu view, built on the MVIKotlin diff renderer, to the optional top and bottom
 * navigation bars of the main activity. When the model's sections change, they are split into a
 * top list and a bottom list, and each list is pushed to its bar. When the model's selected
 * section changes, the activity navigates and the selection is then reset. View outputs either
 * restore a default bottom menu, log, or show a session-expired dialog that logs out. Both section
 * lists are shared state, changed by the renderer and by reloadForceLoginSection.
 */
package es.dratetor.tiivii.app.mobile.menu

import android.util.Log
import com.arkivanov.mvikotlin.core.utils.diff
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.menu.views.MenuBottomNavigationView
import es.dratetor.tiivii.app.mobile.menu.views.MenuTopNavigationView
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.core.layout.model.section.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.nav.menu.view.MenuView

class MenuController(
    private val activity: MainActivity,
    private val menuTopNavigationView: MenuTopNavigationView?,
    private val menuBottomNavigationView: MenuBottomNavigationView?
) {

    /**
     * Declared before init because visibilityBottomNavigation, called from init, reads
     * view.currentModel.
     */
    val view = View<MenuView.Event, MenuView.Model, MenuView.Output>(
        buildModelMenuRenderer(),
        ::handleMenuOutput
    )
    private val bottomSections: MutableList<ViewModel.Section> = mutableListOf()
    private val topSections: MutableList<ViewModel.Section> = mutableListOf()

    /**
     * Synthetic bottom entry with no screen. This single instance is what gets added, checked with
     * contains and removed, so those calls match it through equals.
     */
    private val forceToLoginSection = ViewModel.Section(
        id = "forceLogin",
        iconId = "config",
        name = "go_to_login",
        screenId = null,
        type = ViewModel.Section.Type.PROFILE
    )

    init {
        visibilityBottomNavigation(false)
    }

    /**
     * Maps the section type to a route. For example, a DYNAMIC section with screenId "42"
     * navigates to "home/?screenId=42".
     */
    private fun selectedMenuNavigationHandler(selectedSection: ViewModel.Section) {
        when (selectedSection.type) {
            ViewModel.Section.Type.DYNAMIC -> {
                activity.navigateWithFade("home/?screenId=${selectedSection.screenId}")
            }
            ViewModel.Section.Type.CATALOGUE -> {
                activity.navigateWithFade("catalogue")
            }
            ViewModel.Section.Type.SEARCH -> {
                activity.navigateWithFade("search")
            }
            ViewModel.Section.Type.RANKING -> {
                activity.navigateWithFade("ranking")
            }
            ViewModel.Section.Type.PROFILE -> {
                activity.navigateWithFade("user")
            }
            // The reset section dispatched below has this type, so if it comes back as the
            // selected section it causes no navigation.
            ViewModel.Section.Type.UNKNOWN -> {
                println("Unselected section")
            }
        }
        // Clear the selected section once navigation has been handled
        view.dispatch(
            MenuView.Event.SelectSection(
                ViewModel.Section(
                    id = "",
                    iconId = "",
                    name = "",
                    screenId = null,
                    type = ViewModel.Section.Type.UNKNOWN
                )
            )
        )
    }

    /**
     * The login entry is removed only when the user is logged in and the list is non-empty.
     * Otherwise addForceToLoginSection decides, using the activity's own login flag rather than
     * this parameter. The bottom bar is rebuilt in every case.
     */
    fun reloadForceLoginSection(userLoggedIn: Boolean) {
        if (userLoggedIn && bottomSections.isNotEmpty())
            bottomSections.remove(forceToLoginSection)
        else addForceToLoginSection()
        buildBottomMenuOptions(bottomSections)
    }

    /**
     * Both lists are cleared first, so every sections update also drops the forced login entry
     * until reloadForceLoginSection adds it again.
     */
    private fun saveMenuSections(sections: List<ViewModel.Section>) {
        topSections.clear()
        bottomSections.clear()
        sections.forEach {
            when (it.type) {
                ViewModel.Section.Type.SEARCH -> {
                    topSections.add(it)
                }
                ViewModel.Section.Type.RANKING -> {
                    topSections.add(it)
                }
                ViewModel.Section.Type.PROFILE -> {
                    // PROFILE goes to the bottom bar only for the Andromeda tenant and to the top
                    // bar otherwise. DYNAMIC, CATALOGUE and UNKNOWN fall to the else branch.
                    if (TenantHandler().isAndromeda())
                        bottomSections.add(it)
                    else
                        topSections.add(it)
                }
                else -> {
                    bottomSections.add(it)
                }
            }
        }
        Log.d(
            getTAG(this),
            "saveMenuSections | topSections = $topSections\nbottomSections = $bottomSections"
        )
    }

    /**
     * The bar is filled before its handlers are attached. The lambda lets the bottom bar open the
     * login screen through the activity.
     */
    private fun buildBottomMenuOptions(sections: List<ViewModel.Section>) {
        menuBottomNavigationView?.fillMenuOptions(sections, view)

        menuBottomNavigationView?.handleMenuOptions(sections, view) {
            activity.goToLogin()
        }
    }

    private fun buildTopMenuOptions(sections: List<ViewModel.Section>) {
        menuTopNavigationView?.fillMenuOptions(sections)

        menuTopNavigationView?.handleMenuOptions(sections, view)
    }

    private fun addForceToLoginSection() {
        // All three conditions must hold: the config starts users as guests, no user is logged in,
        // and the entry is not already present, so it is never added twice.
        if (TenantHandler.CoreConfig(activity).configSignup.startAsGuest && !activity.app.appEvents.userLoggedIn && !bottomSections.contains(forceToLoginSection))
            bottomSections.add(forceToLoginSection)
    }

    /**
     * A timeout is only logged. An unexpected error replaces the bottom bar with its default menu.
     * An expired session shows a dialog whose confirm action logs out.
     */
    private fun handleMenuOutput(output: MenuView.Output) {
        when (output) {
            is MenuView.Output.UnexpectedError -> {
                menuBottomNavigationView?.setDefaultBottomMenu()
            }
            MenuView.Output.RequestTimedOut -> {
                Log.e(getTAG(this), "handleOutput: Unexpected error")
            }
            MenuView.Output.UserSessionExpired -> {
                DialogSimpleMessageOk(activity).showDialog(
                    activity.getString(R.string.go_to_login),
                    activity.getString(R.string.error_session_expired),
                    R.drawable.ic_btn_logout
                ) {
                    activity.logout()
                }
            }
        }
    }

    private fun getOrderedSections() {
        // The reloaded sections arrive later through the renderer's sections diff, not as a return
        // value.
        view.dispatch(MenuView.Event.Reload)
    }

    private fun openRanking() {
        // Andromeda goes to the user screen instead of ranking. Any tenant not listed does
        // nothing.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Andromeda -> {
                activity.navigateWithFade("user")
            }
            is TenantHandler.Tenant.Main -> {
                activity.navigateWithFade("ranking")
            }
            is TenantHandler.Tenant.Tiivii -> {
                activity.navigateWithFade("ranking")
            }
            is TenantHandler.Tenant.Petisgo -> {
                activity.navigateWithFade("ranking")
            }
            else -> {
            }
        }
    }

    fun reloadUserImage(avatar: AvatarModel.ViewModel.Avatar) {
        menuTopNavigationView?.loadAvatarImage(avatar.url)
    }

    /**
     * The background colour is set before visibility.
     */
    fun visibilityBottomNavigation(asset: Boolean) {
        menuBottomNavigationView?.setNavigationBackgroundColor(R.attr.backgroundNavBarColor)
        menuBottomNavigationView?.setVisibility(if (asset) android.view.View.VISIBLE else android.view.View.GONE)

        // An empty sections list forces GONE even when asset is true. A null model or null
        // sections leave the requested visibility unchanged.
        if (view.currentModel?.sections?.isEmpty() == true)
            menuBottomNavigationView?.setVisibility(android.view.View.GONE)
    }

    /**
     * Returns 0 when there is no top bar.
     */
    fun getNotificationsNum() = menuTopNavigationView?.notificationsNum ?: 0

    fun setDefaultBottomMenu() {
        menuBottomNavigationView?.setNavigationBackgroundColor(R.attr.backgroundNavBarColor)
        // Shows the default menu first, then requests a reload so that the real sections replace
        // it.
        menuBottomNavigationView?.setDefaultBottomMenu()
        getOrderedSections()
    }

    fun hideToolbarUserView() {
        menuTopNavigationView?.hideToolbarTopButtons()
    }

    fun showToolbarUserView(showCenterButton: Boolean) {
        menuTopNavigationView?.showToolbarTopButtons(showCenterButton)
    }

    fun applyToolbarTheme() {
        menuTopNavigationView?.applyTheme()
    }

    fun refreshNotificationsCounter() {
        menuTopNavigationView?.refreshNotificationsCounter()
    }

    /**
     * Each diff calls its setter only when its property changes. A null sections or
     * selectedSection value is ignored.
     */
    private fun buildModelMenuRenderer() = diff<MenuView.Model> {
        diff(get = MenuView.Model::sections, set = { sections ->
            sections?.let {
                // Must run before the two builders, which read the lists it fills.
                saveMenuSections(it)
                buildBottomMenuOptions(bottomSections)
                buildTopMenuOptions(topSections)
            }
        })
        diff(get = MenuView.Model::selectedSection, set = { selectedSection ->
            selectedSection?.let {
                selectedMenuNavigationHandler(it)
            }
        })
    }

}
