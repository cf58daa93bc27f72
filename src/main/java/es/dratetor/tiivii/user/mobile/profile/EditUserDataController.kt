/*
 * Binds an edit-profile form to an MVI view. A diff-based renderer saves model fields into
 * controller fields and pushes them onto the fragment's widgets, while fragment callbacks read the
 * widgets back and dispatch update events. Store outputs become an error message, a logout or a
 * back navigation. fillData only restores values a model has already delivered, and it can only
 * check a language button once availableLanguages has filled the radio group.
 */
package es.dratetor.tiivii.user.mobile.profile

import android.util.Log
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.children
import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.mobile.utils.TAG
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.utils.LangRadio
import es.dratetor.tiivii.user.mobile.login.utils.toLang
import es.dratetor.tiivii.user.profile.view.UserView

class EditUserDataController(private val fragment: EditUserDataFragment) {

    /**
     * Pairs the diff renderer with handleOutput; events sent through dispatch go to whatever this
     * view is bound to.
     */
    val view: View<UserView.Event, UserView.Model, UserView.Output> =
        View(buildModelRenderer(), ::handleOutput)
    /**
     * Stays null until the model delivers a non-null first name; isDataChanged reports false while
     * this or userLastName is null.
     */
    private var userName: String? = null
    private var userLastName: String? = null
    private var userCredentials = ""
    /**
     * Empty until a language arrives; fillData compares it against radio text through toLang, and
     * onLangChanged compares it against radio tags.
     */
    private var userLang: String = ""

    // flag to force back button through fragment
    var forceBack = false

    fun fillData() {
        // check language
        val rgLang = fragment.getLangSelector()
        val count = rgLang.childCount
        // Picks the first radio whose visible text equals userLang.toLang(); every child is cast
        // to RadioButton, so any other child type throws ClassCastException.
        val langBtn = (0 until count).firstNotNullOfOrNull { idx ->
            val rb = rgLang.getChildAt(idx) as RadioButton
            if (rb.text.toString() == userLang.toLang()) rb else null
        }
        // Passing -1 clears the selection when nothing matches, for example while userLang is
        // still empty.
        rgLang.check(langBtn?.id ?: -1)
        fillUserNameData()
        fillUserLastNameData()
        // The password fields are cleared on every refill, so any typed passwords are discarded.
        fragment.setOldPasswordText("")
        fragment.setNewPasswordText("")
        fragment.setRepeatNewPasswordText("")
        fragment.loaderVisibility(false)
    }

    fun onButtonConfirm(view: android.view.View) {
        fragment.hideKeyboard()
        // Two empty fields are equal, so confirming without a new password takes this branch and
        // sends only the name events.
        if (fragment.getPasswordText() == fragment.getRepeatPasswordText()) {

            with(this.view) {
                // Both name events are dispatched even when the text is unchanged.
                this.dispatch(UserView.Event.UpdateFirstName(fragment.getUserNameText()))
                this.dispatch(UserView.Event.UpdateLastName(fragment.getUserLastNameText()))
                // Credentials are sent only for a non-blank new password, together with the old
                // password typed in its field.
                if (fragment.getPasswordText().isNotBlank()) {
                    this.dispatch(
                        UserView.Event.UpdateCredentials(
                            fragment.getOldPasswordText(),
                            fragment.getPasswordText()
                        )
                    )
                }
            }

            fragment.loaderVisibility(true)
            fragment.loaderVisibility(false)
            // Set before onBackPressed so the fragment's back handling can see it.
            forceBack = true
            fragment.onBackPressed()
        } else {
            // wrong password input
            val snackMsg = fragment.getString(R.string.snackbar_error_passwords)
            fragment.showSnackbarError(view, snackMsg)
        }
    }

    /**
     * Radio tags hold the language codes that addCustomRadio assigns.
     */
    fun onLangChanged(group: RadioGroup, checkedId: Int) {
        // get selected radio button from radioGroup
        val selectedRadio = group
            .children
            .firstOrNull { it.id == checkedId }?.tag

        (selectedRadio as? String)?.let { selectedTag ->
            if (userLang != selectedTag) {
                // The update event goes out only for a new code, but the app language switch below
                // runs on every selection, with reloadTexts in its callback.
                view.dispatch(UserView.Event.UpdateLanguage(selectedTag))
            }
            fragment.mainActivity.changeAppLanguage(selectedTag) {
                fragment.reloadTexts()
            }
        }
    }

    /**
     * Each output maps to a log line, an error message, a logout or a back navigation.
     */
    private fun handleOutput(output: UserView.Output) {
        when (output) {
            is UserView.Output.ContentPublication -> Log.d(TAG, "handleOutput: ContentPublication")
            UserView.Output.SecureCredentials -> Log.d(TAG, "handleOutput: SecureCredentials")
            is UserView.Output.IllegalOperationError -> fragment.showError(R.string.snackbar_error_info_updated)
            is UserView.Output.UnexpectedError -> fragment.showError(es.dratetor.tiivii.app.R.string.unexpected_error)
            UserView.Output.AccountDeleted -> fragment.mainActivity.logout()
            UserView.Output.AvatarsRetrievalFailed -> fragment.showError(R.string.error_avatar_info)
            UserView.Output.DeleteAccountFailed -> fragment.showError(R.string.snackbar_error_info_updated)
            UserView.Output.InsecureCredentials -> fragment.showError(R.string.error_password_not_valid_info)
            UserView.Output.InterestsRetrievalFailed -> fragment.showError(R.string.error_interests_info)
            UserView.Output.InvalidCredentials -> fragment.showError(R.string.error_password_incorrect)
            UserView.Output.LoggedOut -> fragment.mainActivity.logout()
            UserView.Output.AvatarUpdateFailed -> fragment.showError(R.string.error_avatar_update_info)
            UserView.Output.CredentialsUpdateFailed -> fragment.showError(R.string.error_credentials_update_info)
            UserView.Output.FirstNameUpdateFailed -> fragment.showError(R.string.error_name_update_info)
            UserView.Output.InterestsUpdateFailed -> fragment.showError(R.string.error_interests_info)
            UserView.Output.LanguageUpdateFailed -> fragment.showError(R.string.error_language_update_info)
            UserView.Output.LastNameUpdateFailed -> fragment.showError(R.string.error_name_update_info)
            UserView.Output.NoUserLoggedIn -> fragment.showError(es.dratetor.tiivii.app.R.string.error)
            UserView.Output.RequestTimedOut -> fragment.showError(R.string.error_time_out)
            UserView.Output.UserDataLoadFailed -> fragment.showError(es.dratetor.tiivii.app.R.string.unexpected_error)
            // An expired session navigates back instead of showing an error.
            UserView.Output.UserSessionExpired -> {
                fragment.onBackPressed()
            }
        }
    }

    /**
     * True when either name field differs from its last rendered value or a password is typed. For
     * example, stored "Ana" with field "Ana" and an empty password gives false. It is also false
     * while either stored name is null.
     */
    fun isDataChanged(): Boolean =
        userLastName?.let { lastNames ->
            userName?.let { names ->
                fragment.getUserLastNameText() != lastNames ||
                        fragment.getUserNameText() != names ||
                        fragment.getPasswordText().isNotBlank()
            }
        } ?: false

    /**
     * A null group adds nothing.
     */
    private fun addCustomRadio(rgLang: RadioGroup?, item: String, count: Int) {
        rgLang?.let {
            it.addView(LangRadio(fragment.requireContext()).apply {
                text = item.toLang()
                layoutParams =
                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        // Splits the row evenly, so four languages get a weight of 0.25 each.
                        weight = 1f / count
                        setMargins(8, 0, 8, 0)
                    }
                tag = item
                // The code "jp" is relabelled and tagged "ja", so onLangChanged dispatches "ja"
                // for it; the layout params are rebuilt with the same values.
                if (item == "jp") {
                    text = "ja".toLang()
                    layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        weight = 1f / count
                        setMargins(8, 0, 8, 0)
                    }
                    tag = "ja"
                }
            })
        }
    }

    private fun fillUserNameData() = userName?.let { fragment.setUserNameText(it) }

    private fun fillUserLastNameData() = userLastName?.let { fragment.setUserLastNameText(it) }

    private fun saveUserName(name: String?) {
        name?.let { userName = it }
    }

    private fun saveLastName(lastName: String?) {
        lastName?.let { userLastName = it }
    }

    private fun saveUserCredentials(credentials: String?) {
        credentials?.let { userCredentials = it }
    }

    /**
     * The home widget refresh is requested on every language change, even when lang is null and
     * userLang keeps its value.
     */
    private fun saveUserLang(lang: String?) {
        lang?.let { userLang = it }
        fragment.mainActivity.app.appEvents.refreshWidget =
            AppEvents.RefreshWidgets.RefreshHome(true)
    }

    private fun buildModelRenderer(): ViewRenderer<UserView.Model> =
        diff {
            // A credentials change also re-initialises the fragment's buttons.
            diff(get = UserView.Model::credentials, set = {
                saveUserCredentials(it)
                fragment.initButtons()
            })
            diff(get = UserView.Model::firstName, set = {
                saveUserName(it)
                fillUserNameData()
            })
            diff(get = UserView.Model::lastName, set = {
                saveLastName(it)
                fillUserLastNameData()
            })
            diff(get = UserView.Model::language, set = {
                saveUserLang(it)
            })
            // Clears the old radios before adding one per code, each weighted by the list size.
            diff(get = UserView.Model::availableLanguages, set = {
                fragment.getLangSelector().removeAllViewsInLayout()
                it.forEach { item ->
                    addCustomRadio(fragment.getLangSelector(), item, it.size)
                }
            })
        }

}
