/*
 * Binds the user profile screen to an MVI view whose renderer caches model fields in this
 * controller and pushes them into the fragment. The output handler turns one-shot results into
 * error messages, a logout or debug log lines. Button handlers dispatch events and open dialogs
 * built from the cached data. Reward adapter actions travel through an unbounded channel that
 * handleRewardAction drains in the fragment's lifecycle scope. A render must have set userAvatar
 * and userInterests before their edit dialogs open, because reading an unset lateinit property
 * throws.
 */
package es.dratetor.tiivii.user.mobile.profile

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.util.Log

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController

import com.arkivanov.mvikotlin.core.utils.diff
import com.arkivanov.mvikotlin.core.view.ViewRenderer

import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.extensions.filterOutputReason
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialog
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.ViewModel.Avatar
import es.dratetor.tiivii.core.modules.game.model.GameModel.ViewModel.Reward
import es.dratetor.tiivii.core.util.View
import es.dratetor.tiivii.core.interest.model.ViewModel.Interest
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.app.R as appR
import es.dratetor.tiivii.user.mobile.profile.dialogs.EditAvatarDialog
import es.dratetor.tiivii.user.mobile.profile.dialogs.EditInterestsDialog
import es.dratetor.tiivii.user.mobile.profile.dialogs.ShowRewardDialog
import es.dratetor.tiivii.user.profile.view.UserView.Event
import es.dratetor.tiivii.user.profile.view.UserView.Model
import es.dratetor.tiivii.user.profile.view.UserView.Output

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

class UserProfileController(private val fragment: UserProfileFragment) {
    /**
     * Built during construction; both arguments capture this controller, and their lambdas only
     * run once the view renders a model or emits an output.
     */
    private val view: View<Event, Model, Output> = View(buildModelRenderer(), handleOutput())
    fun getView() = view
    /**
     * Set only by the renderer, and only when the model field is non-null.
     */
    lateinit var userNickname: String
    lateinit var userAvatar: Avatar
    var userScore: Int? = null
    lateinit var userInterests: List<Interest>
    /**
     * Replaced as a whole on each change of the model's list, and empty until the first such
     * render.
     */
    private var availableAvatars: List<Avatar> = mutableListOf()
    private var availableInterests:List<Interest> = mutableListOf()
    var userRewards: List<Reward> = mutableListOf()

    //Handler to show modal to change avatar
    fun onButtonEditAvatar() {
        // The dialog below receives the list cached at this moment, so whatever this dispatch
        // loads reaches availableAvatars only through a later render.
        view.dispatch(Event.GetAvailableAvatars)

        EditAvatarDialog(fragment.requireContext())
            .showDialog(
                availableAvatars, userAvatar
            ) { avatarSaved ->
                view.dispatch(Event.UpdateAvatar(avatarSaved))
                // The header image changes before the store answers; on AvatarUpdateFailed the
                // output handler reloads the cached userAvatar to restore it.
                fragment.mainActivity.reloadUserAvatarImage(avatarSaved)
            }
    }

    //Handler to change user personal data
    fun onButtonEditInfo(view: android.view.View) {
        val action =
            UserProfileFragmentDirections.actionFragmentUserProfileToFragmentEditUserData()
        // The navigation controller is looked up from the clicked view, so the click must come
        // from a view inside the navigation host.
        view.findNavController().navigate(action)
    }

    //Handler to logout
    fun onButtonLogout() {
        fragment.showAlertDialog(
            fragment.getString(R.string.dialog_logout_title),
            fragment.getString(appR.string.logout_message)
        ) { dialog, _ ->
            dialog.dismiss()
            // Runs only from the confirm button; the dialog is dismissed before the session ends.
            fragment.mainActivity.logout()
        }
    }

    //Handler to change user interests
    fun onButtonEditInterests() {
        view.dispatch(Event.GetAvailableInterests)

        // The dialog gets the nullable fragment context rather than requireContext, and the
        // interests list cached at this moment.
        EditInterestsDialog(fragment.context)
            .showDialog(
                availableInterests,
                userInterests
            ) { interestsSaved ->
                view.dispatch(Event.UpdateInterest(interestsSaved))
            }
    }

    /**
     * Unlimited capacity means the adapter's sends never suspend; this controller is the channel's
     * only reader.
     */
    val rewardContentAction: Channel<RewardsAdapter.Action> = Channel(Channel.UNLIMITED)

    fun handleRewardAction(){
        // consumeAsFlow can be collected once, so a second call to this method fails on collect;
        // collection lasts until the fragment's lifecycle scope is cancelled.
        fragment.lifecycleScope.launch {
            rewardContentAction.consumeAsFlow().collect{
                when(it){
                    is RewardsAdapter.Action.Detail -> {
                        val dialog = ShowRewardDialog(fragment.requireContext(),it.content)
                        dialog.openDialog()
                    }
                    is RewardsAdapter.Action.OpenUrl ->{
                        // A null value becomes an empty string, which parses to an empty Uri.
                        openUrl(it.content.value ?: "")
                    }
                    is RewardsAdapter.Action.OpenDocument ->{
                        openUrl(it.content.value ?: "")
                    }
                }
            }
        }
    }

    fun openUrl(url: String) {
        val urlIntent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse(url)
        )

        // When no installed app handles the intent, the exception is logged and ignored; other
        // exceptions still propagate.
        try {
            ContextCompat.startActivity(fragment.requireContext(), urlIntent, null)
        } catch (e: ActivityNotFoundException) {
            Log.d(getTAG(this), "openUrl: no activity to open url")
        }
    }

    fun sendGetAvatars() {
        view.dispatch(Event.GetAvailableAvatars)
    }

    fun sendGetInterests() {
        view.dispatch(Event.GetAvailableInterests)
    }

    /**
     * Returns a lambda so it can be passed to the View constructor; each output becomes an error
     * message, a logout or a debug log line.
     */
    private fun handleOutput(): (output:Output) -> Unit = {
        when(it){

            Output.AccountDeleted -> {
                fragment.mainActivity.logout()
            }
            Output.AvatarUpdateFailed -> {
                // A failure can arrive before any avatar was rendered, so the restore is skipped
                // while the property is unset.
                if (::userAvatar.isInitialized)
                    fragment.mainActivity.reloadUserAvatarImage(userAvatar)
                fragment.showError(R.string.error_avatar_update_info)
            }
            Output.CredentialsUpdateFailed -> {
                fragment.showError(R.string.error_credentials_update_info)
            }
            Output.DeleteAccountFailed -> {
                Log.d(getTAG(this), "handleOutput: Delete account failed")
            }
            Output.InsecureCredentials -> {
                fragment.showError(R.string.error_password_not_valid_info)
            }
            Output.InterestsUpdateFailed -> {
                fragment.showError(R.string.error_interests_info)
            }
            Output.InvalidCredentials -> {
                fragment.showError(R.string.error_password_incorrect)
            }
            Output.LanguageUpdateFailed -> {
                fragment.showError(R.string.error_language_update_info)
            }
            Output.FirstNameUpdateFailed -> {
                fragment.showError(R.string.error_name_update_info)
            }
            Output.LastNameUpdateFailed -> {
                fragment.showError(R.string.error_name_update_info)
            }
            is Output.IllegalOperationError -> {
                Log.d(getTAG(this), "handleOutput: Illegal operation")
            }
            Output.LoggedOut -> {
                Log.d(getTAG(this), "handleOutput: Illegal operation")
            }
            Output.NoUserLoggedIn -> {
                Log.d(getTAG(this), "handleOutput: Illegal operation")
            }
            Output.RequestTimedOut -> {
                fragment.showError(appR.string.timeout_error_code)
            }
            is Output.UnexpectedError -> {
                // The output's code is filtered first and then formatted into the unexpected-error
                // text shown in a snackbar.
                fragment.showSnackbarError(
                    fragment.requireView(),
                    fragment.getString(appR.string.unexpected_error_code, it.code.filterOutputReason())
                )
            }
            Output.AvatarsRetrievalFailed -> {
                fragment.showError(R.string.error_avatar_info)
            }
            Output.InterestsRetrievalFailed -> {
                fragment.showError(R.string.error_interests_info)
            }
            Output.UserDataLoadFailed -> {
                Log.d(getTAG(this), "handleOutput: UserDataLoadFailed")
            }
            Output.UserSessionExpired -> {
                Log.d(getTAG(this), "handleOutput: UserSessionExpired")
            }
            is Output.ContentPublication -> {
                Log.d(getTAG(this), "handleOutput: ContentPublication")
            }
            Output.SecureCredentials -> {
                Log.d(getTAG(this), "handleOutput: Secure credentials")
            }
        }
    }

    /**
     * These savers ignore null, so a model field that turns null keeps the last known value in the
     * controller.
     */
    private fun saveUserAvatar(avatar:Avatar?){
        if(avatar != null){
            userAvatar = avatar
        }
    }

    private fun saveUserNickname(nickname:String?){
        if(nickname != null){
            userNickname = nickname
        }
    }

    private fun saveUserScore(score:Int?){
        if(score != null){
            userScore = score
        }
    }

    private fun saveUserInterests(interests:List<Interest>?){
        if(interests != null){
            userInterests = interests
        }
    }

    private fun saveRewards(rewards:List<Reward>?){
        if(rewards != null){
            userRewards = rewards
        }
    }

    /**
     * Re-pushes the cached values into the fragment, for example after its views are recreated;
     * each filler skips values that were never set.
     */
    fun fillData() {
        fillAvatarData()
        fillNicknameData()
        fillScoreData()
        fillRewards()
    }

    private fun fillRewards() {
        fragment.fillRewards()
    }

    private fun fillAvatarData() {
        if(::userAvatar.isInitialized)
            fragment.fillAvatar(userAvatar.url)
    }

    private fun fillNicknameData() {
        if(::userNickname.isInitialized)
            fragment.fillNickName(userNickname)
    }

    private fun fillScoreData() {
        // A null score leaves the score view untouched.
        userScore?.let { fragment.fillScore(it) }
    }


    /**
     * Each diff entry compares one model property with the previous model; set runs on the first
     * render and then only when that property changes.
     */
    private fun buildModelRenderer(): ViewRenderer<Model> = diff {
        // An avatar change also re-initialises the fragment's buttons, so they are set up after an
        // avatar is known.
        diff(get = Model::avatar, set = {
            saveUserAvatar(it)
            fillAvatarData()
            fragment.initButtons()
        })
        diff(get = Model::username, set = {
            saveUserNickname(it)
            fillNicknameData()
        })
        // The ranking may be null, in which case a null score is saved and therefore ignored.
        diff(get = Model::ranking, set = {
            saveUserScore(it?.points)
            fillScoreData()
        })
        // Interests are cached but not drawn here; they are only read when the edit dialog opens.
        diff(get = Model::interests, set = {
            saveUserInterests(it.toMutableList())
        })
        // Stored without filling the fragment; only the avatar dialog reads this list.
        diff(get = Model::availableAvatars, set = { avatars ->
            availableAvatars = avatars.toMutableList();

        })
        diff(get = Model::availableInterests, set = { interests ->
            availableInterests = interests.toMutableList();

        })
        // The fragment reads the rewards itself, so userRewards must be saved before fillRewards
        // is called.
        diff(get = Model::rewards, set = {
            saveRewards(it.toMutableList())
            fillRewards()
        })
    }
}
