/*
 * Runs a multi-step signup wizard inside a ViewPager2 whose pages are added to and removed from
 * controller.pagerAdapter as the user goes, based on age and role. The Next and Back buttons call
 * handleNextStep and handleBackStep. These check which page type is shown, then validate it,
 * append more pages, send a SignupView event or move the pager. The system back press goes through
 * an OnBackPressedCallback that decides by currentStep, which the pager's page callback keeps in
 * sync. Events go through sendEvent to controller.view, and SignupBinder binds that view in
 * onViewCreated. So onCreate must build the controller and binder before the view exists.
 */
package es.dratetor.tiivii.user.mobile.login.register

import android.content.res.ColorStateList
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.extensions.filterOutputReason
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel
import es.dratetor.tiivii.core.profile.ProfileModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.LayoutRegisterBinding
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepAgeFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepAvatarFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepCategoryFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepDataFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepFinalFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepKidUserFragment
import es.dratetor.tiivii.user.mobile.login.register.steps.RegisterStepSupervisorFragment
import es.dratetor.tiivii.user.mobile.login.signin.Language
import es.dratetor.tiivii.user.mobile.login.signin.LanguageAdapter
import es.dratetor.tiivii.user.mobile.login.utils.applyTheme
import es.dratetor.tiivii.user.role.RoleViewModel
import es.dratetor.tiivii.user.signup.binder.SignupBinder
import es.dratetor.tiivii.user.signup.view.SignupView
import java.util.Locale
import es.dratetor.tiivii.app.R as AppR

/**
 * Besides the wizard logic, the class exposes public controls (button enabling, listener setters,
 * theme switching, error dialogs) and read-only views of the signup model.
 */
class RegisterFragment : Fragment(R.layout.layout_register) {
    private lateinit var binder: SignupBinder
    private lateinit var controller: RegisterController
    private lateinit var binding: LayoutRegisterBinding
    /**
     * Mirrors the pager position through saveCurrentStep in onPageSelected; the back-press
     * callback branches on this value rather than reading the pager directly.
     */
    var currentStep: Int = STEP_0
    /**
     * The cast runs on first access only and throws ClassCastException if the host activity is not
     * MainActivity.
     */
    val mainActivity by lazy { activity as MainActivity }

    /**
     * Resolved once from the tenant signup configuration; getCurrentRole returns it when the first
     * page is not the age page or when no available role matches the age.
     */
    val defaultRole: RoleViewModel by lazy {
        when (TenantHandler.CoreConfig(requireContext()).configSignup.defaultProfile) {
            ProfileModel.ViewModel.Profile.KID -> RoleViewModel.Kid(2)
            ProfileModel.ViewModel.Profile.ADULT -> RoleViewModel.Adult(50)
        }
    }

    /**
     * The back callback is registered with this fragment as lifecycle owner, and the theme is
     * applied before any view is inflated. The controller must exist before onViewCreated reads
     * controller.view.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnBackPressed()
        applyTheme(AppR.style.SignUpInTheme)
        controller = RegisterController(this)
        // Bound to the activity's lifecycle, while the view binding in onViewCreated uses the
        // fragment's view lifecycle.
        binder = SignupBinder(
            requireActivity().lifecycle.asMviLifecycle(),
            requireActivity()
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Every other method reads binding, so this assignment must happen before any of them
        // runs.
        binding = LayoutRegisterBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Once bound, events dispatched through sendEvent reach the signup logic behind
        // controller.view.
        binder.onBindReady(
            controller.view,
            viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
        handleLangSpinner()
    }

    /**
     * Click listeners are set again on every resume. The pager is filled only when its adapter is
     * empty, so pages built earlier survive a pause and resume. For the two listed tenants the
     * call-tutor text is hidden.
     */
    override fun onResume() {
        super.onResume()
        handleBottomButtons()
        updateLanguages(controller.availableLanguages)
        if (controller.pagerAdapter.fragments.isEmpty()) fillPagerAdapter()
        TenantHandler().doIfTenantIs(arrayListOf("tiivii", "andromeda")) {
            textCallTutorVisibility(false)
        }
    }

    /**
     * Starts the wizard with the age page alone. If the controller says no age step is needed, it
     * drops that page and appends the adult pages, so the data page becomes index 0.
     */
    private fun fillPagerAdapter() {
        controller.pagerAdapter.clear()
        controller.pagerAdapter.addUnique(RegisterStepAgeFragment())
        binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, DEFAULT_STEPS)
        // Swiping is off, so pages change only through the Next and Back buttons or the back-press
        // callback.
        binding.viewPagerRegisterSections.isUserInputEnabled = false
        binding.viewPagerRegisterSections.offscreenPageLimit = ViewPager2.OFFSCREEN_PAGE_LIMIT_DEFAULT
        binding.viewPagerRegisterSections.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            // The step label shows the zero-based position as it is, so the first page shows 0.
            override fun onPageSelected(position: Int) {
                saveCurrentStep(position)
                binding.layoutRegisterTop.textStepNumber.text = position.toString()
            }
        })
        binding.viewPagerRegisterSections.adapter = controller.pagerAdapter
        if (!needAgeStep) {
            // The new instance only supplies the class that deleteUnique is given to match
            // against.
            controller.pagerAdapter.deleteUnique(RegisterStepAgeFragment()::class.java)
            addAdultSteps()
        }
    }

    /**
     * Chooses the action from the type of the page currently shown. Most branches end in nextStep,
     * which can only move onto a page that is already in the adapter.
     */
    private fun handleNextStep() {
        val shownFragment = controller.pagerAdapter.fragments[binding.viewPagerRegisterSections.currentItem]
        when (shownFragment) {
            is RegisterStepAgeFragment -> {
                // A blank date gives one error and an age under 6 gives another; only when both
                // checks pass is the birthday sent and the role chosen. The date is turned around,
                // e.g. "05/03/2010" splits into 05, 03, 2010, is reversed and joined with dashes
                // as "2010-03-05".
                if (currentSelectedDate.isNotBlank()) {
                    val currentAge = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment).currentSelectedAge
                    if (currentAge >= 6) {
                        // The store needs the birthday (ISO yyyy-MM-dd) for the email check and
                        // the by-age user creation.
                        sendEvent(SignupView.Event.SetBirthday(currentSelectedDate.split("/").reversed().joinToString("-")))
                        // Each role shows the step counter and sets its total. Adult and teen
                        // append the same three pages right away, while kid appends only the
                        // kid-user page; its remaining pages are added when that page is
                        // confirmed.
                        val role = getCurrentRole()
                        when (role) {
                            is RoleViewModel.Adult -> {
                                stepCounterVisibility(true)
                                binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, DEFAULT_STEPS)
                                addAdultSteps()
                            }
                            is RoleViewModel.Kid -> {
                                stepCounterVisibility(true)
                                binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, MAX_STEPS)
                                // This check keeps a second kid-user page out when the user goes
                                // back to the age page and presses Next again.
                                if (controller.pagerAdapter.fragments.firstOrNull { it is RegisterStepKidUserFragment } == null) {
                                    controller.pagerAdapter.addUnique(RegisterStepKidUserFragment())
                                }
                            }
                            is RoleViewModel.Teen -> {
                                stepCounterVisibility(true)
                                binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, DEFAULT_STEPS)
                                addTeenSteps()
                            }
                        }
                        // Shared by all three roles; it moves onto the first page just appended.
                        nextStep()
                    } else {
                        showError(R.string.str_error_not_valid_birthday_selected)
                    }
                } else {
                    showError(R.string.str_error_not_valid_birthday)
                }
            }
            is RegisterStepKidUserFragment -> {
                addKidSteps()
                nextStep()
            }
            is RegisterStepSupervisorFragment -> {
                // The pager moves only from the dialog's positive action; the second callback is
                // empty, so closing the dialog another way leaves the user on the supervisor page.
                DialogSimpleMessageOk(requireContext()).showDialog(
                    getString(R.string.tv_title_supervision),
                    getString(R.string.supervision_subtitle),
                    R.drawable.adult_supervision,
                    getString(R.string.next),
                    true,
                    {
                        nextStep()
                    },
                    {},
                )
            }
            is RegisterStepDataFragment -> {
                // While the store has not yet produced a model, the data page is passed without
                // running canContinueStep.
                val model = controller.model
                if (model != null) {
                    if (shownFragment.canContinueStep(model)) {
                        nextStep()
                    } else {
                        showError(R.string.str_signup_error)
                    }
                } else {
                    nextStep()
                }
            }
            is RegisterStepCategoryFragment -> {
                // Passing adds the final page, relabels Next as confirm and Back as exit, then
                // advances. Failing shows an error that reports MIN_INTERESTS, which is 3.
                if (shownFragment.canContinueStep()) {
                    controller.pagerAdapter.addUnique(RegisterStepFinalFragment())
                    binding.layoutRegisterBottom.buttonNext.text = requireContext().getString(R.string.confirm)
                    setExitButton()
                    nextStep()
                } else {
                    showErrorParameterString(R.string.str_signup_error_category, MIN_INTERESTS.toString())
                }
            }
            is RegisterStepFinalFragment -> {
                // Only dispatches the signup event; the pager does not move here.
                sendEvent(SignupView.Event.Signup)
            }
            else -> nextStep()
        }
    }

    /**
     * Next is relabelled first, which undoes the confirm label set on the category step. On pages
     * 0 and 1 the adapter is rebuilt from scratch, and the age, date or kid name are carried into
     * fresh fragments so that any appended pages are dropped.
     */
    private fun handleBackStep() {
        val currentPage = binding.viewPagerRegisterSections.currentItem
        binding.layoutRegisterBottom.buttonNext.text = requireContext().getString(R.string.next)
        if (currentPage == STEP_0) {
            // Without an age step the list is reset to a lone data page. Otherwise page 0 is cast
            // to the age page, which throws if it is anything else.
            if (controller.pagerAdapter.fragments[0] is RegisterStepDataFragment && !needAgeStep) {
                controller.pagerAdapter.clear()
                controller.pagerAdapter.addUnique(RegisterStepDataFragment())
            } else {
                val currentAge = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment)
                controller.pagerAdapter.clear()
                controller.pagerAdapter.addUnique(
                    RegisterStepAgeFragment(
                        currentAge.currentSelectedAge,
                        currentAge.currentSelectedDate
                    )
                )
            }
        }
        // These are three separate checks, and each later one reads the list as rebuilt by an
        // earlier one. After the kid-user rebuild, index 1 is the kid-user page again, so the data
        // and avatar checks do not match.
        if (currentPage == STEP_1) {
            if (controller.pagerAdapter.fragments[1] is RegisterStepKidUserFragment) {
                val currentAge = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment)
                val currentName = (controller.pagerAdapter.fragments[1] as RegisterStepKidUserFragment)
                controller.pagerAdapter.clear()
                controller.pagerAdapter.addUnique(
                    RegisterStepAgeFragment(
                        currentAge.currentSelectedAge,
                        currentAge.currentSelectedDate
                    )
                )
                controller.pagerAdapter.addUnique(RegisterStepKidUserFragment(currentName.currentSelectedName))
                // Activity back goes through the activity's back dispatcher, so the callback from
                // setOnBackPressed handles it using currentStep.
                requireActivity().onBackPressed()
            }
            if (controller.pagerAdapter.fragments[1] is RegisterStepDataFragment) {
                if (!needAgeStep) {
                    requireActivity().onBackPressed()
                } else {
                    val currentAge = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment)
                    controller.pagerAdapter.clear()
                    controller.pagerAdapter.addUnique(
                        RegisterStepAgeFragment(
                            currentAge.currentSelectedAge,
                            currentAge.currentSelectedDate
                        )
                    )
                }
            }
            // getOrNull is used because an earlier check may have left a list with only one page.
            if (controller.pagerAdapter.fragments.getOrNull(1) is RegisterStepAvatarFragment) {
                requireActivity().onBackPressed()
            }
        } else {
            // Reached for every page other than 1, including page 0 after its reset above.
            requireActivity().onBackPressed()
        }
    }

    /**
     * These four pages follow the age and kid-user pages, making the kid flow the longest, and the
     * total shows MAX_STEPS, which is 5.
     */
    private fun addKidSteps() {
        controller.pagerAdapter.addUnique(RegisterStepSupervisorFragment())
        controller.pagerAdapter.addUnique(RegisterStepDataFragment())
        controller.pagerAdapter.addUnique(RegisterStepAvatarFragment())
        controller.pagerAdapter.addUnique(RegisterStepCategoryFragment())
        binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, MAX_STEPS)
        setBackButton()
    }

    /**
     * Appends data, avatar and category pages with a total of DEFAULT_STEPS, which is 3;
     * addTeenSteps does the same.
     */
    private fun addAdultSteps() {
        controller.pagerAdapter.addUnique(RegisterStepDataFragment())
        controller.pagerAdapter.addUnique(RegisterStepAvatarFragment())
        controller.pagerAdapter.addUnique(RegisterStepCategoryFragment())
        binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, DEFAULT_STEPS)
        setBackButton()
    }

    private fun addTeenSteps() {
        controller.pagerAdapter.addUnique(RegisterStepDataFragment())
        controller.pagerAdapter.addUnique(RegisterStepAvatarFragment())
        controller.pagerAdapter.addUnique(RegisterStepCategoryFragment())
        binding.layoutRegisterTop.textStepTotal.text = context?.getString(R.string.total_steps, DEFAULT_STEPS)
        setBackButton()
    }

    /**
     * The keyboard is hidden before either handler runs, so a dialog or page change does not show
     * up behind the soft keyboard.
     */
    private fun handleBottomButtons() {
        binding.layoutRegisterBottom.buttonNext.setOnClickListener {
            hideKeyboard()
            handleNextStep()
        }
        binding.layoutRegisterBottom.buttonBack.setOnClickListener {
            hideKeyboard()
            handleBackStep()
        }
    }

    /**
     * Uses GONE, which frees the space, while textCallTutorVisibility uses INVISIBLE, which keeps
     * the layout space.
     */
    fun stepCounterVisibility(visibility: Boolean) {
        binding.layoutRegisterTop.textStepNumber.visibility = if (visibility) View.VISIBLE else View.GONE
        binding.layoutRegisterTop.textStepTotal.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * Only backStep turns the button back on within this class.
     */
    fun blockNextStep() {
        binding.layoutRegisterBottom.buttonNext.isEnabled = false
    }

    fun unblockNextStep() {
        binding.layoutRegisterBottom.buttonNext.isEnabled = true
    }

    /**
     * Stored on the controller, which decides when the listener is called.
     */
    fun setOnRandomUsernameChangeListener(listener: ((name: String) -> Unit)?) {
        controller.setRandomUsername = listener
    }

    private fun setBackButton() {
        binding.layoutRegisterBottom.buttonBack.text = requireContext().getString(R.string.back)
    }

    fun setExitButton() {
        binding.layoutRegisterBottom.buttonBack.text = requireContext().getString(R.string.exit)
    }

    /**
     * If avatars are already in the model, the listener is called at once and not stored;
     * otherwise the controller keeps it for later. A null listener with avatars already loaded
     * does nothing.
     */
    fun setOnAvatarsChangedListener(l: ((avatars: Set<AvatarModel.ViewModel.Avatar>) -> Unit)?) {
        if (controller.model?.availableAvatars.orEmpty().isNotEmpty()) {
            l?.invoke(controller.model?.availableAvatars.orEmpty())
        } else {
            controller.setAvatars = l
        }
    }

    /**
     * Same rule as for avatars: call the listener at once when interests are loaded, otherwise
     * store it on the controller.
     */
    fun setOnInterestsChangedListener(l: ((interests: Set<ViewModel.Interest>) -> Unit)?) {
        if (controller.model?.availableInterests.orEmpty().isNotEmpty()) {
            l?.invoke(controller.model?.availableInterests.orEmpty())
        } else {
            controller.setInterest = l
        }
    }

    /**
     * Unlike the avatar and interest setters, this always stores the listener and never calls it
     * right away.
     */
    fun setOnErrorsChangedListener(
        listener: ((outputs: Set<SignupView.Output>?) -> Unit)?,
    ) {
        controller.setErrors = listener
    }

    /**
     * Reads the colour attributes again after applyTheme has changed the theme, and repaints the
     * backgrounds, texts and back-button stroke. It ends by setting the pager to its current item
     * without animation.
     */
    private fun applyThemeToRegisterView() {
        binding.scrollBackground.setBackgroundColor(
            requireContext().getAttributeColor(AppR.attr.appBackgroundColor)
        )
        binding.layoutRegisterBottom.linearBackground.setBackgroundColor(
            requireContext().getAttributeColor(AppR.attr.appBackgroundColor)
        )
        binding.layoutRegisterTop.constraintBackground.setBackgroundColor(
            requireContext().getAttributeColor(AppR.attr.appBackgroundColor)
        )
        binding.layoutRegisterTop.textRegister.setTextColor(
            requireContext().getAttributeColor(AppR.attr.textCommonColor)
        )
        binding.layoutRegisterTop.textCallTutor.setTextColor(
            requireContext().getAttributeColor(AppR.attr.textCommonColor)
        )
        binding.layoutRegisterTop.textStepTotal.setTextColor(
            requireContext().getAttributeColor(AppR.attr.textCommonColor)
        )
        binding.layoutRegisterBottom.buttonBack.strokeColor = ColorStateList.valueOf(
            requireContext().getAttributeColor(AppR.attr.textCommonColor)
        )
        binding.layoutRegisterBottom.buttonBack.setTextColor(
            requireContext().getAttributeColor(AppR.attr.textCommonColor)
        )
        binding.viewPagerRegisterSections.setCurrentItem(binding.viewPagerRegisterSections.currentItem, false)
    }

    /**
     * Read from the view's current model, while currentAvatar and currentNickname read
     * controller.model.
     */
    val model: SignupView.Model? get() = controller.view.currentModel

    /**
     * The selected item is cast to Language, which matches the adapter built in updateLanguages,
     * and its code is sent to the store.
     */
    private fun handleLangSpinner() {
        binding.layoutRegisterTop.languages.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val item = parent?.getItemAtPosition(position)
                setLanguage((item as Language).code)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // NOT USED
            }
        }
    }

    private fun setLanguage(language: String) {
        sendEvent(SignupView.Event.SetPreferredLanguage(language))
    }

    /**
     * A null list leaves the current spinner adapter untouched. "es" and "gl" get localized
     * labels, and any other code is shown as its own label, e.g. "en" appears as "en".
     */
    fun updateLanguages(availableLanguages: List<String>?) {
        availableLanguages?.map { language ->
            when (language) {
                "es" -> Language(language, requireContext().getString(R.string.login_language_es))
                "gl" -> Language(language, requireContext().getString(R.string.login_language_gl))
                else -> Language(language, language)
            }
        }?.let {
            binding.layoutRegisterTop.languages.adapter = LanguageAdapter(
                requireContext(),
                R.layout.cell_register_language,
                it,
            )
        }
    }

    /**
     * Builds a Configuration with only the locale set and passes it to this fragment's
     * onConfigurationChanged, which is not overridden in this class.
     */
    fun notifyChangeLang(lang: String) {
        onConfigurationChanged(Configuration().apply { setLocale(Locale(lang)) })
    }

    /**
     * Walks availableRoles in order and returns the first match, so list order decides overlaps.
     * For example, with Kid up to 7, Teen 8..15 and Adult from 16, age 10 fails Kid and matches
     * Teen. An Adult with minAge 6 listed first would win instead.
     */
    private fun getCurrentRole(): RoleViewModel {
        if (controller.pagerAdapter.fragments.isNotEmpty() && controller.pagerAdapter.fragments[0] is RegisterStepAgeFragment) {
            val currentAge = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment).currentSelectedAge
            controller.availableRoles.forEach { role ->
                when (role) {
                    is RoleViewModel.Kid -> {
                        if (currentAge <= role.maxAge) {
                            return role
                        }
                    }
                    is RoleViewModel.Teen -> {
                        val minAge = role.minAge
                        val maxAge = role.maxAge
                        if (currentAge in minAge..maxAge) {
                            return role
                        }
                    }
                    is RoleViewModel.Adult -> {
                        if (currentAge >= role.minAge) {
                            return role
                        }
                    }
                }
            }
        }
        return defaultRole
    }

    /**
     * Delegated to the controller, which fillPagerAdapter, handleBackStep and the back callback
     * all consult.
     */
    val needAgeStep: Boolean
        get() = controller.needAgeStep

    /**
     * Casts page 0 to the age page and throws if it is any other page, so this is read only while
     * the age page is first.
     */
    val currentSelectedDate: String
        get() = (controller.pagerAdapter.fragments[0] as RegisterStepAgeFragment).currentSelectedDate

    val currentAvatar get() = controller.model?.avatar

    val currentNickname get() = controller.model?.username

    /**
     * Maps the role from the current age to the matching signup theme style.
     */
    val currentRoleRes: Int get() {
        return when (getCurrentRole()) {
            is RoleViewModel.Kid -> AppR.style.SignUpInTheme_Kid
            is RoleViewModel.Teen -> AppR.style.SignUpInTheme_Teen
            is RoleViewModel.Adult -> AppR.style.SignUpInTheme_Adult
        }
    }

    /**
     * The call-tutor text shows for every role except adult. The theme is applied before the
     * repaint, because the repaint reads its colours from that theme.
     */
    fun setTheme(role: RoleViewModel) {
        textCallTutorVisibility(role !is RoleViewModel.Adult)
        when (role) {
            is RoleViewModel.Kid -> applyTheme(AppR.style.SignUpInTheme_Kid)
            is RoleViewModel.Teen -> applyTheme(AppR.style.SignUpInTheme_Teen)
            is RoleViewModel.Adult -> applyTheme(AppR.style.SignUpInTheme_Adult)
        }
        applyThemeToRegisterView()
    }

    fun textCallTutorVisibility(visible: Boolean) {
        binding.layoutRegisterTop.textCallTutor.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Called from onPageSelected, and is the only place in this class that writes currentStep.
     */
    fun saveCurrentStep(position: Int) {
        currentStep = position
    }

    /**
     * There is no bounds check here. ViewPager2 clamps the index to the adapter range, so on the
     * last page this leaves the pager where it is.
     */
    private fun nextStep() {
        binding.viewPagerRegisterSections.setCurrentItem(binding.viewPagerRegisterSections.currentItem + 1, false)
    }

    /**
     * Relabels Next and turns it back on, in case the page being left had blocked it.
     */
    private fun backStep() {
        binding.layoutRegisterBottom.buttonNext.text = requireContext().getString(R.string.next)
        binding.viewPagerRegisterSections.setCurrentItem(binding.viewPagerRegisterSections.currentItem - 1, false)
        unblockNextStep()
    }

    /**
     * Registered in onCreate, so it runs before any other back handling for as long as the
     * fragment lifecycle allows.
     */
    private fun setOnBackPressed() {
        val backPressCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@RegisterFragment.hideKeyboard()
                    when (currentStep) {
                        // The callback turns itself off and asks the activity for back again, so
                        // the default back handling runs. Nothing in this class sets isEnabled
                        // back to true.
                        STEP_0 -> {
                            isEnabled = false
                            activity?.onBackPressed()
                        }
                        // The when branches are tried in order, so STEP_0 wins on a one-page list
                        // and the last-page check wins over STEP_1 on a two-page list. For
                        // example, the kid flow with the final page has seven pages, so the last
                        // index is 6.
                        controller.pagerAdapter.itemCount - 1 -> {
                            if (controller.pagerAdapter.fragments[controller.pagerAdapter.itemCount - 1] is RegisterStepFinalFragment) {
                                isEnabled = false
                                activity?.onBackPressed()
                            } else backStep()
                        }
                        // If page 1 holds anything else, such as the kid-user page or the data
                        // page with an age step, the press is used up and nothing changes.
                        STEP_1 -> {
                            if (controller.pagerAdapter.fragments[1] is RegisterStepDataFragment && !needAgeStep) {
                                isEnabled = false
                                activity?.onBackPressed()
                            } else if (controller.pagerAdapter.fragments[1] is RegisterStepAvatarFragment) {
                                backStep()
                            }
                        }
                        else -> backStep()
                    }
                }
            }
        // Tied to this fragment as lifecycle owner, so the dispatcher removes it when the fragment
        // is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressCallback)
    }

    /**
     * Declared infix, so callers may write sendEvent event without parentheses.
     */
    infix fun sendEvent(event: SignupView.Event) {
        controller.view.dispatch(event)
    }

    /**
     * The code is passed through filterOutputReason before it is formatted into the message. Like
     * the other two error dialogs it cannot be cancelled, so only OK closes it.
     */
    fun showUnexpectedError(errorCode: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.str_generic_warning_title))
            .setMessage(getString(AppR.string.unexpected_error_code, errorCode.filterOutputReason()))
            .setPositiveButton(getString(R.string.str_general_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    fun showError(stringId: Int) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.str_generic_warning_title))
            .setMessage(getString(stringId))
            .setPositiveButton(getString(R.string.str_general_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * The parameter fills the string's format placeholder, e.g. MIN_INTERESTS as "3" for the
     * category error.
     */
    fun showErrorParameterString(stringId: Int, parameter: String) {
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(getString(R.string.str_generic_warning_title))
            .setMessage(getString(stringId, parameter))
            .setPositiveButton(getString(R.string.str_general_ok)) { dialog, _ ->
                dialog.dismiss()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * MAX_STEPS and DEFAULT_STEPS are the totals shown in the step label. STEP_0 and STEP_1 are
     * pager indices used by the back handling.
     */
    companion object {
        const val MAX_STEPS = 5
        const val DEFAULT_STEPS = 3
        const val MIN_STEPS = 3
        const val MIN_INTERESTS = 3
        const val STEP_0 = 0
        const val STEP_1 = 1
    }
}
