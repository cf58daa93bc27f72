/*
 * Runs a role-driven signup wizard. A role list is shown first; once getCurrentRole receives a
 * role, the list is hidden and a ViewPager2 is filled with that role's step fragments, while a
 * Slider mirrors the current page. The Next button checks the current step through
 * Passable.canPass against the controller's current model before advancing, dispatches the Signup
 * event on the step before the last one, and leaves to the splash screen from the last page. Step
 * fragments call back into this fragment to register listeners, which are answered at once when
 * the model already holds the data and otherwise stored on SignupController. The binder is created
 * in onCreate but the controller only in onViewCreated, so model, sendEvent and the listener
 * setters need the view to exist first.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.graphics.Paint
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.View

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.slider.Slider

import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.signup_old.adapters.RoleSelectorAdapter
import es.dratetor.tiivii.user.mobile.login.signup_old.common.AvatarSelectorFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.CategorySelectorFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.DataFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.FinishFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.Passable
import es.dratetor.tiivii.user.mobile.login.signup_old.common.SupervisionFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.common.TermsFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.kid.KidUsernameFragment
import es.dratetor.tiivii.user.mobile.login.signup_old.preteen.PreUsernameFragment
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.mobile.login.utils.getColorFromAttr
import es.dratetor.tiivii.user.role.RoleViewModel
import es.dratetor.tiivii.user.signup.binder.SignupBinder
import es.dratetor.tiivii.user.signup.view.SignupView

import java.util.Locale

/**
 * Multi-step signup wizard. The steps are fragments hosted in a ViewPager2,
 * and the set of steps depends on the selected role.
 */

class SignupFragment : Fragment(R.layout.layout_signup) {

    private lateinit var binder: SignupBinder
    /**
     * Assigned in onViewCreated, so reading it earlier (through model, sendEvent or any listener
     * setter) throws UninitializedPropertyAccessException.
     */
    private lateinit var controller: SignupController

    val mainActivity : MainActivity by lazy {
        // The cast throws ClassCastException if the hosting activity is not a MainActivity.
        activity as MainActivity
    }

    /**
     * Null until the controller's view has produced a model; the Next button and the listener
     * setters treat null as "nothing available yet".
     */
    val model: SignupView.Model? get() = controller.view.currentModel

    /**
     * Adapter holding the wizard steps
     */
    private val pagerAdapter: WizardPagerAdapter by Delegates.lazyAware(lifecycle) {
        // Reads viewLifecycleOwner, which throws IllegalStateException when there is no view, so
        // the first access must happen while the view exists, as it does in onViewCreated.
        WizardPagerAdapter(mutableListOf(), childFragmentManager, viewLifecycleOwner.lifecycle)
    }

    /**
     * Adapter for the role selector list
     */
    private val roleAdapter: RoleSelectorAdapter by Delegates.lazyAware(lifecycle) {
        RoleSelectorAdapter(mutableListOf()).apply {
            setOnItemSelectedListener {
                onRoleSelectorListener(it)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bound to the activity lifecycle here, while the controller's view is attached later in
        // onViewCreated with the shorter view lifecycle.
        binder = SignupBinder(requireActivity().lifecycle.asMviLifecycle(), requireActivity())
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the navigation and toolbar stay hidden even after returning
        // from another screen.
        mainActivity.hideBottomNavigation()
        mainActivity.hideToolbar()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val slider = view.findViewById<Slider>(R.id.slider_page_selector_wizard)!!
        setTickSize(slider)

        // The controller is recreated with each view, and its view is handed to the binder
        // together with the view lifecycle so the binding ends when the view is destroyed.
        controller = SignupController(this).also { controller ->
            binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())
        }

        val pager = view.findViewById<ViewPager2>(R.id.pager_wizard_signup)!!
        val roleRecycler = view.findViewById<RecyclerView>(R.id.recyclerview_selector_login)!!
        val btnNext = view.findViewById<MaterialButton>(R.id.btn_layout_wizard_go_next)!!
        val btnBack = view.findViewById<MaterialButton>(R.id.btn_layout_wizard_go_back)!!
        val btnBackRole = view.findViewById<MaterialButton>(R.id.btn_back_role_selector)!!
        // Tied to viewLifecycleOwner and created enabled, so system back is intercepted for as
        // long as the view exists and routed through the same logic as the on-screen back button.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    goBackOrFinish(pager)
                }
            })

        pager.apply {
            this.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
            // Keep the slider in sync with the current page
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                // This sets the value programmatically, so the slider listener below sees fromUser
                // false and does not move the pager again, which avoids a feedback loop.
                override fun onPageSelected(position: Int) {
                    slider.value = position.toFloat()
                }
            })
        }

        // Slider moves the pager when dragged by the user
        slider.addOnChangeListener { s, v, fromUser ->
            if (fromUser) pager.currentItem = v.toInt()
        }

        // Next as finish buttons
        btnNext.setOnClickListener {
            // With N pages, page N-2 is the one before FinishFragment and triggers the signup,
            // page N-1 is the finish page and falls through to the splash navigation, and lower
            // pages are validated. For an Adult (N = 5), page 3 signs up, page 4 leaves, and pages
            // 0 to 2 are validated. With an empty adapter, 0 < -2 is false, so the press also
            // leads to splash.
            if (pager.currentItem == (pager.adapter?.itemCount ?: 0) - 2) { //Only before finish fragment
                sendEvent(SignupView.Event.Signup)
            } else if (pager.currentItem < (pager.adapter?.itemCount?.minus(2) ?: 0)) {
                if (model != null) {
                    // Every step before the last two must implement Passable for this cast to
                    // succeed; the index works because pagerAdapter is the pager's adapter and
                    // keeps the same order.
                    if ((pagerAdapter.fragments[pager.currentItem] as Passable).canPass(model!!)) {
                        unblockNextStep()
                        // Advancing programmatically still works while user input is blocked, and
                        // unblocking first restores swiping for the page being left.
                        pager.setCurrentItem(pager.currentItem + 1, false)
                    } else
                        blockNextStep()
                } else
                    blockNextStep()
            } else {
                mainActivity.navigateWithFade("splash")
            }
        }

        // Back Button.
        btnBack.setOnClickListener {
            goBackOrFinish(pager)
        }

        btnBackRole.setOnClickListener {
            mainActivity.navigateWithFade("splash")
        }

        // Attaching the adapters last means the pager and role list get their content only after
        // all listeners and callbacks are in place.
        pager.adapter = pagerAdapter
        roleRecycler.adapter = roleAdapter
    }

    /**
     * Sets the stroke width of the slider ticks to 50 px through reflection
     */
    private fun setTickSize(slider: Slider) {
        // The Paint fields are private to BaseSlider, so they are reached by name; if a Material
        // version lacks either field, getDeclaredField throws NoSuchFieldException and the view
        // setup fails.
        val cls = Class.forName("com.google.android.material.slider.BaseSlider")
        val fieldA = cls.getDeclaredField("activeTicksPaint")
        fieldA.isAccessible = true
        val pA = fieldA[slider] as Paint
        pA.isAntiAlias = false
        pA.strokeWidth = 50f
        // Accessibility is turned back off after each write so the Field objects are left as they
        // were found.
        fieldA.isAccessible = false
        val fieldB = cls.getDeclaredField("inactiveTicksPaint")
        fieldB.isAccessible = true
        val pB = fieldB[slider] as Paint
        pB.isAntiAlias = false
        pB.strokeWidth = 50f
        fieldB.isAccessible = false
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Forward the configuration change to the pager fragments
        pagerAdapter.fragments.forEach {
            // Each step fragment is notified before the new configuration is stored and before the
            // base class handles it.
            it.onConfigurationChanged(newConfig)
        }
        configuration = newConfig
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Go back on Pager, if is the first screen and there isn't a saved role, go to the splash screen
     */
    private fun goBackOrFinish(pager: ViewPager2) {
        // On the first page, back either leaves the wizard when the model has no role or calls
        // reset; on any other page it moves back one page without animation.
        if (pager.currentItem == 0) {
            if (model?.role == null)
                mainActivity.navigateWithFade("splash")
            else
                reset()
        } else
            pager.setCurrentItem(pager.currentItem - 1, false)
    }

    /**
     * Set on AvatarListener (Observer)
     * Invokes the listener right away if avatars are already available, otherwise registers it on the controller
     */
    fun setOnAvatarsChangedListener(l: ((Set<AvatarModel.ViewModel.Avatar>) -> Unit)?) {
        // When the model already has avatars, the listener gets them immediately and the
        // controller field is left unassigned in that branch.
        if ((model?.availableAvatars?: setOf()).isNotEmpty()) {
            l?.let { it(model?.availableAvatars ?: setOf()) }
        } else {
            controller.setAvatars = l
        }
    }

    /**
     * Set on InterestListener (Observer)
     * Invokes the listener right away if interests are already available, otherwise registers it on the controller
     */
    fun setOnInterestsChangedListener(l: ((Set<ViewModel.Interest>) -> Unit)?) {
        if ((model?.availableInterests?: setOf()).isNotEmpty()) {
            l?.let { it(model?.availableInterests ?: setOf()) }
        } else {
            controller.setInterest = l
        }
    }

    /**
     * Holds the last configuration passed through onConfigurationChanged, including the
     * locale-only ones built by notifyChangeLang.
     */
    var configuration: Configuration? = null

    /**
     * Add roles to recyclerView
     */
    fun setRoles(roles: Set<RoleViewModel>) {
        // Each role is wrapped in a Selector before it reaches the adapter.
        roleAdapter.addAll(roles.map { Selector(it) })
    }

    fun notifyChangeLang(lang: String) {
        // A fresh Configuration carries only the chosen locale, with every other field at its
        // default, and it is routed through onConfigurationChanged so the step fragments receive
        // it too.
        val configuration = Configuration()
        configuration.setLocale(Locale(lang))
        onConfigurationChanged(configuration)
    }

    fun setOnRandomUsernameChangeListener(listener: ((String) -> Unit)?) {
        // Always stored on the controller, with no immediate call, because the model is not
        // checked for a username.
        controller.setRandomUsername = listener
    }

    fun setOnLanguageChangeListener(listener: ((Set<String>) -> Unit)?) {
        if ((model?.availableLanguages?: setOf()).isNotEmpty()) {
            listener?.let { it(model?.availableLanguages ?: setOf()) }
        } else {
            controller.setLanguages = listener
        }
    }

    fun setOnConditionsChangeListener(listener: ((String?) -> Unit)?) {
        // Checks for null rather than emptiness, so any non-null conditions value is delivered
        // immediately.
        if (model?.legalConditions != null) {
            listener?.let { it(model?.legalConditions) }
        } else {
            controller.setConditions = listener
        }
    }

    fun setOnErrorsChangedListener(listener: ((Set<SignupView.Output>?) -> Unit)?) {
        // Always stored on the controller; errors are never delivered from the current model at
        // registration time.
        controller.setErrors = listener
    }

    /**
     * Call [filledStep] method with false, will disable swiping and clicking in SeekBar
     */
    fun blockNextStep() {
        filledStep(false)
    }

    /**
     * Call [filledStep] method with true, will enable swiping and clicking in SeekBar
     */
    fun unblockNextStep() {
        filledStep(true)
    }

    /**
     * Enables or disables swiping on the pager and touch input on the SeekBar
     *
     * @param canPass if true, swiping and SeekBar input are enabled; if false, both are disabled
     */
    private fun filledStep(canPass: Boolean) {
        // Looks the views up again on each call and uses safe calls, so calling this after the
        // view is gone does nothing instead of throwing.
        val pager = view?.findViewById<ViewPager2>(R.id.pager_wizard_signup)
        val slider = view?.findViewById<Slider>(R.id.slider_page_selector_wizard)

        pager?.apply { isUserInputEnabled = canPass }
        slider?.apply {
            //The code below totally disallow scrolling with seeker bar.
            this.setOnTouchListener(
                    if (canPass) null
                    else View.OnTouchListener { _, _ -> true }
            )

        }
    }

    /**
     * Allow to dispatch events anytime, without restrictions. This let to fragments that
     * have a reference to SignupFragment to dispatch the corresponding event.
     */
    fun sendEvent(event: SignupView.Event) {
        // Forwards straight to the controller's view, so the controller must already exist.
        controller.view.dispatch(event)
    }

    /**
     * On role change selector, we need to update our theme to the one selected
     */
    private fun onRoleChanged(isKid: Boolean) {
        if (isKid)
            // Kid roles get the kids theme; Teen, Adult and the no-role case all use the adult
            // theme.
            this.applyTheme(es.dratetor.tiivii.app.R.style.KidsTheme_NoActionBar)
        else
            this.applyTheme(es.dratetor.tiivii.app.R.style.AdultTheme_NoActionBar)
    }

    fun getCurrentRole(role: RoleViewModel) {
        val layoutRole = requireView().findViewById<View>(R.id.layout_role_selector)!!
        val layoutPages = requireView().findViewById<View>(R.id.layout_container_wizard)!!
        val slider = requireView().findViewById<Slider>(R.id.slider_page_selector_wizard)!!
        // Kid and Teen each get seven steps that differ only in the username fragment and theme,
        // while Adult gets five steps starting with DataFragment. In every list, TermsFragment is
        // second to last and FinishFragment is last, which the Next button's N-2 and N-1 checks
        // depend on.
        if (role is RoleViewModel.Kid) {
            onRoleChanged(true)
            layoutRole.visibility = View.GONE
            layoutPages.visibility = View.VISIBLE
            pagerAdapter.addAll(
                    listOf(
                            KidUsernameFragment(),
                            AvatarSelectorFragment(),
                            SupervisionFragment(),
                            DataFragment(),
                            CategorySelectorFragment(),
                            TermsFragment(),
                            FinishFragment()
                    )
            )

            changeThemeSeekbar(slider, es.dratetor.tiivii.app.R.style.KidsTheme_NoActionBar)
        } else if (role is RoleViewModel.Teen) {
            onRoleChanged(false)
            layoutRole.visibility = View.GONE
            layoutPages.visibility = View.VISIBLE
            pagerAdapter.addAll(
                    listOf(
                            PreUsernameFragment(),
                            AvatarSelectorFragment(),
                            SupervisionFragment(),
                            DataFragment(),
                            CategorySelectorFragment(),
                            TermsFragment(),
                            FinishFragment()
                    )
            )

            changeThemeSeekbar(slider, es.dratetor.tiivii.app.R.style.AdultTheme_NoActionBar)
        } else if (role is RoleViewModel.Adult) {
            onRoleChanged(false)
            layoutRole.visibility = View.GONE
            layoutPages.visibility = View.VISIBLE
            pagerAdapter.addAll(
                    listOf(
                            DataFragment(),
                            AvatarSelectorFragment(),
                            CategorySelectorFragment(),
                            TermsFragment(),
                            FinishFragment()
                    )
            )

            changeThemeSeekbar(slider, es.dratetor.tiivii.app.R.style.AdultTheme_NoActionBar)
        } else {
            onRoleChanged(false)
            layoutRole.visibility = View.VISIBLE
            layoutPages.visibility = View.GONE
            // Any other role shows the role selector again and empties the pager.
            pagerAdapter.clear()
        }
        // One slider stop per page, so 7 steps give a range of 0 to 6 and an Adult's 5 steps give
        // 0 to 4; after clear() this becomes -1.
        slider.valueTo = (pagerAdapter.fragments.size - 1).toFloat()
    }

    /**
     * Tints the SeekBar with the colors of the given theme
     */
    private fun changeThemeSeekbar(slider: Slider, theme: Int) {
        // Every tint resolves colorPrimary from a wrapper built on the given theme, except the
        // inactive track, which uses progressBackgroundTint.
        slider.tickTintList =
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        slider.thumbTintList =
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        slider.backgroundTintList =
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        // View.setForegroundTintList exists only from API 23, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            slider.foregroundTintList =
                    ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        }
        slider.trackInactiveTintList =
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.progressBackgroundTint))
        slider.trackActiveTintList =
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        slider.setHaloTintList(
                ColorStateList.valueOf(ContextThemeWrapper(context, theme).getColorFromAttr(android.R.attr.colorPrimary))
        )
    }

    private fun reset() {
    }

    /**
     * Shows a non-cancelable alert dialog with a generic signup error message
     */
    fun showUnexpectedError() {
        // The dialog cannot be dismissed by back or an outside tap, only by its OK button.
        MaterialAlertDialogBuilder(requireContext())
                .setTitle(getString(R.string.str_generic_warning_title))
                .setMessage(getString(R.string.str_signup_general_error))
                .setPositiveButton(getString(R.string.str_general_ok)) { dialog, _ ->
                    dialog.dismiss()
                }
                .setCancelable(false)
                .show()
    }

    /**
     * Called after a successful signup: moves to the next page and hides the back button
     */
    fun showSingUpSuccess() {
        val btnBack = this.requireView().findViewById<MaterialButton>(R.id.btn_layout_wizard_go_back)!!
        val pager = this.requireView().findViewById<ViewPager2>(R.id.pager_wizard_signup)!!
        // Blocking input before moving forward means the finish page cannot be swiped or dragged
        // away from, and hiding the back button removes the other way back into the completed
        // form.
        this.blockNextStep()
        pager.setCurrentItem(pager.currentItem + 1, false)
        btnBack.visibility = View.GONE
    }

    /**
     * ClickListener for Role Selector
     */
    internal fun onRoleSelectorListener(role: RoleViewModel) {
    }
}
