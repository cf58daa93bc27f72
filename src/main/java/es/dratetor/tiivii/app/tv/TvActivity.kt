/*
 * Hosts the TV app's main screen and connects the user feature to it. A user view is built when
 * the activity is constructed, and its outputs decide the app's login flag or a return to the
 * splash route. A child DI container belonging to this activity supplies the UserBinder. That
 * binder is fetched on first access in onCreate, after the layout is set, and is tied to this
 * activity's lifecycle. Public helpers let other screens show errors, set the login flag, bind
 * legal conditions or request a logout.
 */
package es.dratetor.tiivii.app.tv

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.arkivanov.mvikotlin.core.utils.DiffBuilder
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.App
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.dialogs.legal.LegalConditionsController
import es.dratetor.tiivii.app.tv.utils.DpadHandler
import es.dratetor.tiivii.app.tv.utils.base.BaseLeanbackActivity
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.legal.binder.LegalBinder
import es.dratetor.tiivii.user.profile.binder.UserBinder
import es.dratetor.tiivii.user.profile.view.UserView
import org.kodein.di.Copy
import org.kodein.di.DIAware
import org.kodein.di.LazyDI
import org.kodein.di.android.closestDI
import org.kodein.di.android.subDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton

class TvActivity : BaseLeanbackActivity(), DIAware {

    /**
     * Logout events dispatched here reach the user binder, and every output comes back through
     * handleObtainUserInfoOutput.
     */
    private val userView = View<UserView.Event, UserView.Model, UserView.Output>(buildUserInfoModelRenderer(), ::handleObtainUserInfoOutput)
    private val userBinder: UserBinder by instance()
    private val controllerLegalConditions: LegalConditionsController by lazy { LegalConditionsController(this) }
    /**
     * Created with the activity but only attached to a view when bindLegalConditions is called.
     */
    private val binderLegalConditions = LegalBinder(lifecycle.asMviLifecycle())

    /**
     * Copies parent bindings without caching and adds a UserBinder singleton bound to this
     * activity's lifecycle, so each activity instance gets its own binder.
     */
    override val di: LazyDI by subDI(closestDI(), copy = Copy.NonCached) {
        bind<UserBinder>() with singleton {
            UserBinder(lifecycle.asMviLifecycle())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tv)

        userBinder.onBindReady(userView, lifecycle.asMviLifecycle())
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            onBackPressed()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * DpadHandler sees every key press first; the return value still comes from default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        DpadHandler.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    val app : App get() {
        return (application as App)
    }

    fun displayError(title: String, description: String) {
        // Uri.encode escapes "/" and other reserved characters, so a title like "a/b" stays one
        // route segment.
        navigateWithFade("error/${Uri.encode(title)}/${Uri.encode(description)}")
    }

    fun userGuest() {
        this.app.appEvents.userLoggedIn = false
    }

    fun userLoggedIn() {
        this.app.appEvents.userLoggedIn = true
    }

    fun bindLegalConditions() = binderLegalConditions.onBindReady(controllerLegalConditions.view, lifecycle.asMviLifecycle())

    fun logout() {
        userView.dispatch(UserView.Event.Logout)
    }

    private fun goToLogin() {
        setThemeByAge()
        navigateWithFade("splash")
    }

    /**
     * Only NoUserLoggedIn clears the flag and only LoggedOut navigates; any other output is logged
     * as unhandled.
     */
    private fun handleObtainUserInfoOutput(output: UserView.Output) {
        when (output) {
            UserView.Output.NoUserLoggedIn -> app.appEvents.userLoggedIn = false
            UserView.Output.LoggedOut -> goToLogin()
            else -> Log.e(getTAG(this), "handleOutput: Not handled case")
        }
    }

    /**
     * The suppressions allow reading DiffBuilder's internal binders list, and render passes each
     * model to every binder in it.
     */
    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    private fun buildUserInfoModelRenderer() =
        object : DiffBuilder<UserView.Model>(), ViewRenderer<UserView.Model> {
            override fun render(model: UserView.Model) {
                binders.forEach{ it.render(model) }
            }
        }
}
