/*
 * Runs the phone UI of the app. On a device whose tv resource flag is set, it starts TvActivity
 * and closes itself. Otherwise it inflates the layout, sets up the toolbar, and binds the user and
 * notification views to binders from its own sub-DI. Other screens control the toolbar, bottom
 * menu and login state through its public methods, most of which delegate to MenuController.
 * Changes to the user model come back through a diffing renderer that applies language and avatar.
 * User and notification outputs lead to the login screen, to logout, or to a log line.
 */
package es.dratetor.tiivii.app.mobile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import com.google.android.gms.cast.framework.CastContext
import es.dratetor.tiivii.app.App
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.databinding.ActivityMainBinding
import es.dratetor.tiivii.app.databinding.ViewMenuBottomNavigationBinding
import es.dratetor.tiivii.app.databinding.ViewMenuTopNavigationBinding
import es.dratetor.tiivii.app.mobile.menu.MenuController
import es.dratetor.tiivii.app.mobile.utils.base.BaseAppCompatActivity
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.dialogs.legal.LegalConditionsController
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.core.features.notifications.binder.NotificationsBinder
import es.dratetor.tiivii.core.features.notifications.view.NotificationsView
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.nav.menu.binder.MenuBinder
import es.dratetor.tiivii.user.legal.binder.LegalBinder
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView
import org.kodein.di.DIAware
import org.kodein.di.LazyDI
import org.kodein.di.android.closestDI
import org.kodein.di.android.subDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class MainActivity : BaseAppCompatActivity(), DIAware {
    private lateinit var binding: ActivityMainBinding
    private lateinit var bindingTopMenu: ViewMenuTopNavigationBinding
    private lateinit var bindingBottomMenu: ViewMenuBottomNavigationBinding

    /**
     * Built when the field is initialised. Its renderer and output handler are references to this
     * activity's own methods, so rendered models and outputs return here.
     */
    private val userView = View<UserView.Event, UserView.Model, UserView.Output>(buildUserInfoModelRenderer(), ::handleObtainUserInfoOutput)
    private val notificationsView = View<NotificationsView.Event, NotificationsView.Model, NotificationsView.Output>(buildNotificationsModelRenderer(), ::handleNotificationsOutput)

    lateinit var castContext: CastContext
    /**
     * Resolved lazily from the sub-DI declared below. It is first read in onCreate, after
     * super.onCreate.
     */
    private val userBinder: UserBinder by instance()
    private val notificationsBinder: NotificationsBinder by instance()
    /**
     * Lazy because binding is lateinit and only assigned in onCreate. Reaching menuController
     * before inflation, or on the TV path, throws UninitializedPropertyAccessException.
     */
    private val menuController: MenuController by lazy { MenuController(this, binding.menuTopNavigation, binding.menuBottomNavigation) }
    /**
     * Home screen cache kept here. logout clears the list and sets homeCachedScreenId back to -1.
     */
    val homeOrderedWidgets = mutableListOf<HomeWidget>()
    var homeCachedScreenId = -1

    private val binderMenu = MenuBinder(lifecycle.asMviLifecycle())
    /**
     * Guard read and set by bindBottomMenu.
     */
    private var menuBound = false
    private val controllerLegalConditions by lazy { LegalConditionsController(this) }
    private val binderLegalConditions = LegalBinder(lifecycle.asMviLifecycle())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // On the TV path no binding is inflated and no binder is bound. Methods that touch binding
        // or menuController must not run on that instance.
        if (resources.getBoolean(R.bool.tv)) {
            startActivity(Intent(this, TvActivity::class.java))
            finish()
        } else {
            setThemeByUserType()
            this.castContext = CastContext.getSharedInstance(this)
            binding = ActivityMainBinding.inflate(layoutInflater)
            val root = binding.root
            bindingTopMenu = ViewMenuTopNavigationBinding.bind(root)
            bindingBottomMenu = ViewMenuBottomNavigationBinding.bind(root)
            setContentView(root)
            initActionBar()

            // Both binders are bound to this activity's lifecycle, so they follow its lifecycle
            // events. The counter refresh below needs binding to be set already.
            userBinder.onBindReady(userView, lifecycle.asMviLifecycle())
            notificationsBinder.onBindReady(notificationsView, lifecycle.asMviLifecycle())
            refreshNotificationsCounter()

            // On every creation, the three per-screen onboarding flags are overwritten with the
            // general completedOnBoarding value.
            preferences.completedOnBoardingHome = preferences.completedOnBoarding
            preferences.completedOnBoardingUser = preferences.completedOnBoarding
            preferences.completedOnBoardingRanking = preferences.completedOnBoarding
        }
    }

    // Activity-scoped binders on top of the closest parent DI
    override val di: LazyDI by subDI(closestDI()) {
        // Singleton only within this sub-DI, so each activity instance gets its own UserBinder and
        // NotificationsBinder, built with its own lifecycle.
        bind<UserBinder>() with singleton { UserBinder(lifecycle.asMviLifecycle()) }
        bind<NotificationsBinder>() with singleton { NotificationsBinder(lifecycle.asMviLifecycle()) }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar home/up button acts as back and consumes the event.
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Called from both showActionBar and onCreate. Setting an empty title keeps the toolbar free
     * of text.
     */
    private fun initActionBar() {
        showSystemUI()
        setSupportActionBar(bindingTopMenu.toolbar)
        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.title = ""
        }
    }

    /**
     * true makes the error placeholder VISIBLE; false makes it GONE, so it takes no layout space.
     */
    fun showPlaceholderView(value: Boolean) {
        binding.placeholderError.visibility = when (value) {
            true -> android.view.View.VISIBLE
            false -> android.view.View.GONE
        }
    }

    val toolbar: Toolbar get() {
        return bindingTopMenu.toolbar
    }

    val app: App
        get() = application as App

    fun getNotificationsNum(): Int {
        return menuController.getNotificationsNum()
    }

    fun hideToolbarUserView() {
        menuController.hideToolbarUserView()
    }

    private fun showToolbarUserView() {
        menuController.showToolbarUserView(TenantHandler.CoreConfig(this).configGamification.enabled)
    }

    /**
     * diff calls each setter only when that field differs from the previously rendered model. Null
     * language or avatar values are skipped, so the current ones stay in place.
     */
    private fun buildUserInfoModelRenderer(): ViewRenderer<UserView.Model> {
        return diff {
            diff(get = UserView.Model::language, set = { language ->
                language?.let { changeAppLanguage(it) }
            })

            diff(get = UserView.Model::avatar, set = { avatar ->
                avatar?.let { reloadUserAvatarImage(it) }
            })
        }
    }

    /**
     * NoUserLoggedIn only clears the shared login flag. LoggedOut navigates to login. Any other
     * output is logged as unhandled.
     */
    private fun handleObtainUserInfoOutput(output: UserView.Output) {
        if (output == UserView.Output.NoUserLoggedIn)
            app.appEvents.userLoggedIn = false
        else if (output == UserView.Output.LoggedOut) {
            goToLogin()
        } else {
            Log.e(this.getTAG(), "handleOutput: Not handled case")
        }
    }

    /**
     * UserSessionExpired calls logout(), which dispatches Logout to the user view. Every other
     * output is only logged.
     */
    private fun handleNotificationsOutput(output: NotificationsView.Output) {
        if (output is NotificationsView.Output.UnexpectedError)
            Log.e(this.getTAG(), "handleOutput: Something went wrong")
        else if (output == NotificationsView.Output.UserSessionExpired)
            logout()
        else
            Log.e(this.getTAG(), "handleOutput: Something went wrong")
    }

    /**
     * Does nothing until the user view has a current model.
     */
    fun handleUserModel() {
        getUserModel {
            it.language?.let { language -> changeAppLanguage(language) }
        }
    }

    /**
     * Uses the shared login flag. For a logged-in user, it applies the toolbar theme before
     * showing the user view, using the tenant's gamification flag.
     */
    fun handleUserToolbarVisibility() {
        if (app.appEvents.userLoggedIn) {
            menuController.applyToolbarTheme()
            menuController.showToolbarUserView(TenantHandler.CoreConfig(this).configGamification.enabled)
        } else {
            hideToolbarUserView()
        }
    }

    fun refreshNotificationsCounter() {
        menuController.refreshNotificationsCounter()
    }

    fun reloadUserAvatarImage(avatar: AvatarModel.ViewModel.Avatar) {
        menuController.reloadUserImage(avatar)
    }

    fun fixBottomNavigation() {
        menuController.setDefaultBottomMenu()
    }

    /**
     * Later calls return early, while showBottomNavigation runs it on each call.
     */
    fun bindBottomMenu() {
        // Bound once per activity: every binding would forward each view event to the store again.
        if (menuBound) return
        menuBound = true
        binderMenu.onBindReady(menuController.view, lifecycle.asMviLifecycle())
    }

    /**
     * No guard here, so each call binds the legal conditions view again.
     */
    fun bindLegalConditions() {
        binderLegalConditions.onBindReady(controllerLegalConditions.view, lifecycle.asMviLifecycle())
    }

    /**
     * The menu binder is attached (once) before the bar is shown and the login-gated section is
     * refreshed.
     */
    fun showBottomNavigation() {
        bindBottomMenu()
        menuController.visibilityBottomNavigation(true)
        menuController.reloadForceLoginSection(app.appEvents.userLoggedIn)
    }

    /**
     * Only hides the bar; the menu binder stays bound.
     */
    fun hideBottomNavigation() {
        menuController.visibilityBottomNavigation(false)
    }

    /**
     * Clears the cached home widgets, asks the user view to log out, then sets the shared app
     * events. The login flag goes false, the login screen is forced to open, and a notifications
     * widget refresh with true is queued.
     */
    fun logout() {
        homeOrderedWidgets.clear()
        homeCachedScreenId = -1
        userView.dispatch(UserView.Event.Logout)
        app.appEvents.userLoggedIn = false
        app.appEvents.forceOpenLogin = true
        app.appEvents.refreshWidget = AppEvents.RefreshWidgets.RefreshNotifications(true)
    }

    /**
     * The dialog's OK callback runs logout().
     */
    fun logoutDialog() {
        DialogSimpleMessageOk(this).showDialog(
                getString(R.string.go_to_login),
                getString(R.string.error_session_expired),
                R.drawable.ic_btn_logout
        ) { logout() }
    }

    /**
     * The theme is chosen by age before the fade navigation to the splash route.
     */
    fun goToLogin() {
        setThemeByAge()
        navigateWithFade("splash")
    }

    /**
     * The callback runs only if a model has been rendered. It never receives null.
     */
    fun getUserModel(get: (UserView.Model) -> Unit) {
        userView.currentModel?.let(get)
    }

    fun reloadUserView() {
        userView.dispatch(UserView.Event.ReloadUserData)
    }

    /**
     * The shared flag is set before the reload is requested. userGuest does the same with false.
     */
    fun userLoggedIn() {
        app.appEvents.userLoggedIn = true
        userView.dispatch(UserView.Event.ReloadUserData)
    }

    fun userGuest() {
        app.appEvents.userLoggedIn = false
        userView.dispatch(UserView.Event.ReloadUserData)
    }

    /**
     * Runs initActionBar again, which resets the toolbar as the support action bar and clears its
     * title. It then shows the user view and makes the top menu visible.
     */
    fun showActionBar() {
        initActionBar()
        showToolbarUserView()
        binding.menuTopNavigation.visibility = android.view.View.VISIBLE
        supportActionBar?.show()
    }

    fun hideToolbar() {
        binding.menuTopNavigation.visibility = android.view.View.GONE
        supportActionBar?.hide()
    }

    /**
     * Shows the action bar first, then swaps the home icon for a themed back arrow.
     * disableOnBackActionBar reverses both display flags but keeps the indicator drawable.
     */
    fun enableOnBackActionBar() {
        showActionBar()
        supportActionBar?.let {
            it.setHomeAsUpIndicator(getThemedBackDrawable())
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowHomeEnabled(false)
        }
    }

    fun disableOnBackActionBar() {
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(false)
            it.setDisplayShowHomeEnabled(true)
        }
    }

    private fun buildNotificationsModelRenderer(): ViewRenderer<NotificationsView.Model> {
        return diff {
            diff(get = NotificationsView.Model::newNotificationsCount, set = {
                it.toInt()
            })
        }
    }
}
