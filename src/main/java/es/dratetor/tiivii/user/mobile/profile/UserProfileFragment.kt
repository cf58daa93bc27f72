/*
 * Shows the user profile screen: avatar, nickname, score, a rewards grid, action buttons and an
 * onboarding overlay with several steps. Lifecycle callbacks drive it: onCreate registers the back
 * handler and reads tenant config, onViewCreated hands the controller's view to the injected
 * UserBinder, and each onResume reapplies login-dependent visibility, wires the buttons and asks
 * the controller to refill data, avatars and interests. The controller calls back into the public
 * fill and error methods, while the current tenant and CoreConfig flags decide which sections
 * appear. All view access goes through the binding, which is valid only between onCreateView and
 * onDestroyView.
 */
package es.dratetor.tiivii.user.mobile.profile

import es.dratetor.tiivii.app.mobile.utils.extensions.lifecycleActivity
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import coil.Coil
import coil.request.ImageRequest
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.badge.BadgeUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.DialogAvatarBottomSheetActionsBinding
import es.dratetor.tiivii.user.databinding.LayoutUserProfileBinding
import es.dratetor.tiivii.user.profile.binder.UserBinder
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance
import es.dratetor.tiivii.app.R as appR

class UserProfileFragment : Fragment(R.layout.layout_user_profile), DIAware {

    /**
     * Cast on first access, so the hosting activity must be a MainActivity or the first use throws
     * ClassCastException.
     */
    val mainActivity: MainActivity by lazy { lifecycleActivity as MainActivity }

    /**
     * Built lazily with a reference to this fragment, so the controller can call back into the
     * fill and error methods.
     */
    private val controller: UserProfileController by lazy { UserProfileController(this) }

    /**
     * Finds the nearest DI container, which the instance() delegate below reads from.
     */
    override val di: DI by closestDI()
    private val userBinder: UserBinder by instance()

    /**
     * Cleared in onDestroyView, so the binding getter throws NullPointerException if anything
     * touches it while the fragment has no view.
     */
    private var _binding : LayoutUserProfileBinding?=null
    val binding get() = _binding!!

    /**
     * Created on the first rewards fill and reused afterwards through update, so later refills
     * keep the same adapter.
     */
    lateinit var rewardsAdapter : RewardsAdapter
    /**
     * Remembers the last badge attached to the notifications label so a new one replaces it
     * instead of stacking on top.
     */
    private var attachedBadge: BadgeDrawable? = null
    private lateinit var coreConfig: TenantHandler.CoreConfig

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding =  LayoutUserProfileBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setOnBackPressed()
        // Must run before onResume, because the visibility helpers and the onboarding check read
        // coreConfig and would throw on an uninitialized lateinit.
        coreConfig = TenantHandler.CoreConfig(requireContext())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tied to viewLifecycleOwner, so the binder follows the view's lifecycle rather than the
        // fragment's, which can outlive its view.
        userBinder.onBindReady(controller.getView(), viewLifecycleOwner.lifecycle.asMviLifecycle())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not kept alive while the fragment
        // stays on the back stack.
        _binding = null
    }

    /**
     * Runs on every return to the screen, so visibility, listeners and the badge are reapplied
     * each time; the onboarding check comes last so its hideBottomNavigation overrides the
     * showBottomNavigation call above.
     */
    override fun onResume() {
        super.onResume()
        handleIfUserIsLoggedIn()
        mainActivity.showPlaceholderView(false)
        mainActivity.showBottomNavigation()
        mainActivity.enableOnBackActionBar()
        mainActivity.hideToolbarUserView()
        controller.fillData()
        initButtons()
        controller.sendGetAvatars()
        controller.sendGetInterests()

        // Onboarding shows only while the signup config enables it and the stored completion flag
        // is unset; finishing the last step sets that flag, so later resumes skip it.
        if (isOnBoardEnabled()) {
            showOnBoardUser()
            mainActivity.hideBottomNavigation()
        }

    }

    /**
     * setOnClickListener replaces any earlier listener, so calling this on every resume does not
     * pile up handlers.
     */
    fun initButtons(){
        binding.buttonEditUserInfo.setOnClickListener(controller::onButtonEditInfo)
        binding.imageAvatar.setOnClickListener { controller.onButtonEditAvatar() }
        binding.buttonEditUserInterests.setOnClickListener { controller.onButtonEditInterests() }
        binding.buttonRanking.setOnClickListener {
            navigateToRanking()
        }
        binding.buttonNotifications.setOnClickListener {
            navigateToNotifications()
        }
        notificationBadge()
        binding.buttonSubscriptions.setOnClickListener {
            navigateToSubscriptions()
        }
        binding.buttonTutorial.setOnClickListener {
            navigateToTutorial()
        }
        binding.buttonLogout.setOnClickListener { controller.onButtonLogout() }

    }

    private fun notificationBadge() {
        // A badge is built only when the notification count is above zero.
        if(mainActivity.getNotificationsNum() > 0) {
            // Attaching waits for the next global layout so the label has measured bounds to
            // anchor the badge to; the listener removes itself after its first run, so it fires
            // once per call.
            binding.textNotifications.viewTreeObserver.addOnGlobalLayoutListener(
                object : ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        // Detaches the badge from an earlier resume before creating a new one, so
                        // the label never shows two overlapping badges.
                        attachedBadge?.let {
                            BadgeUtils.detachBadgeDrawable(it, binding.textNotifications)
                        }
                        val badge = BadgeDrawable.create(mainActivity)
                        badge.number = mainActivity.getNotificationsNum()
                        attachedBadge = badge
                        BadgeUtils.attachBadgeDrawable(
                            badge, binding.textNotifications, binding.frameNotifications
                        )
                        binding.textNotifications.getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            )
        }
    }

    /**
     * Coil loads the URL asynchronously into the avatar view, showing the default avatar while
     * loading and crossfading in the result; enqueue returns before the image arrives.
     */
    fun fillAvatar(url: String) {
        val imageView = binding.imageAvatar
        val context = imageView.context
        val imageLoader = Coil.imageLoader(context)
        val request = ImageRequest.Builder(context)
            .data(url)
            .target(imageView)
            .crossfade(true)
            .placeholder(appR.drawable.default_avatar)
            .build()
        imageLoader.enqueue(request)
    }

    fun fillScore(points: Int){
        binding.textScore.text = points.toString()
    }

    fun fillNickName(name: String){
        binding.textUserNickName.text = name
    }

    fun fillRewards() {
        // The tenant decides whether rewards appear at all: Main and Petisgo show the grid or the
        // placeholder, while the other three tenants hide both views.
        when (TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> {

                // When rewards exist, the list is shown and filled. The
                // placeholder stays visible only when the list is null or empty.
                if (!isRewardsPlaceholderVisible()) {
                    fillRewardsPetisgoUI()
                }
            }

            is TenantHandler.Tenant.Tiivii, is TenantHandler.Tenant.Andromeda, is TenantHandler.Tenant.Casiopea -> {
                binding.rewardRecyclerView.visibility = View.GONE
                binding.textPlaceholderAchievements.visibility = View.GONE
            }
        }
    }

    /**
     * Reinstalls the layout manager on each call with 24 spans per row, each item taking the list
     * width divided by 64 spans; for a 640 px wide list each item takes 10 spans, so two items fit
     * on a row.
     */
    private fun fillRewardsPetisgoUI(){
        controller.handleRewardAction()
        binding.rewardRecyclerView.layoutManager = GridLayoutManager(requireContext(), 3*8)
        (binding.rewardRecyclerView.layoutManager as GridLayoutManager).spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return binding.rewardRecyclerView.width / 64
                }
            }

        // Both branches hand the adapter a new copy of userRewards made with toMutableList, not
        // the controller's own list.
        if (!::rewardsAdapter.isInitialized) {
            rewardsAdapter =
                RewardsAdapter(requireContext(), controller.userRewards.toMutableList(), controller.rewardContentAction)
        } else {
            rewardsAdapter.update(controller.userRewards.toMutableList())
        }

        binding.rewardRecyclerView.adapter = rewardsAdapter
    }

    private fun handleSubscriptionsButtonVisibility(){
        // Main and Petisgo hide the subscriptions button; Andromeda, Tiivii and Casiopea show it.
        when(TenantHandler().getCurrentTenant()) {
            is TenantHandler.Tenant.Main, is TenantHandler.Tenant.Petisgo -> {
               binding.buttonSubscriptions.visibility = View.GONE
            }
            is TenantHandler.Tenant.Andromeda,
            is TenantHandler.Tenant.Tiivii,
            is TenantHandler.Tenant.Casiopea ->{
               binding.buttonSubscriptions.visibility = View.VISIBLE
            }
        }
    }

    private fun handleAvatarButtonVisibility(){
        // Toggles the whole constraintUserData block by the gamification flag; because it runs
        // after handleIfUserIsLoggedIn sets that block VISIBLE, this flag has the last word for
        // logged-in users.
        val enableGamification = coreConfig.configGamification.enabled
        binding.constraintUserData.visibility = if (enableGamification) View.VISIBLE else View.GONE
    }

    private fun handleTutorialButtonVisibility(){
        binding.buttonTutorial.visibility = if (coreConfig.configSignup.enableOnBoarding) View.VISIBLE else View.GONE
    }

    /**
     * Has side effects as well as returning a result: it sets the placeholder and grid visibility,
     * and a null list and an empty list both count as empty and show the placeholder.
     */
    private fun isRewardsPlaceholderVisible(): Boolean {
        var showPlaceholder = false
        controller.userRewards.let {
            if (it.isNullOrEmpty()) {
                binding.textPlaceholderAchievements.visibility = View.VISIBLE
                binding.rewardRecyclerView.visibility = View.GONE
                showPlaceholder = true
            } else {
                binding.textPlaceholderAchievements.visibility = View.GONE
                binding.rewardRecyclerView.visibility = View.VISIBLE
            }
        }
        return showPlaceholder
    }

    fun showPlaceholderError(value: Boolean) {
        mainActivity.showPlaceholderView(value)
    }
    fun showError(stringId: Int) {
        showSnackbarError(requireView(), requireContext().getString(stringId))
    }

    /**
     * Logged-in users get the edit, ranking, notification and logout buttons plus the tenant- and
     * config-driven ones; guests see only the not-logged layout, and the notifications switch is
     * hidden in both branches.
     */
    private fun handleIfUserIsLoggedIn(){
        if(mainActivity.app.appEvents.userLoggedIn){
            binding.notLoggedLayout.root.visibility = View.GONE
            binding.constraintUserData.visibility = View.VISIBLE
            binding.switchNotifications.visibility = View.GONE
            binding.buttonEditUserInfo.visibility = View.VISIBLE
            binding.buttonEditUserInterests.visibility = View.VISIBLE
            binding.buttonRanking.visibility = View.VISIBLE
            binding.buttonNotifications.visibility = View.VISIBLE
            handleSubscriptionsButtonVisibility()
            handleAvatarButtonVisibility()
            handleTutorialButtonVisibility()
            binding.buttonLogout.visibility = View.VISIBLE
        } else {
            binding.notLoggedLayout.root.visibility = View.VISIBLE
            binding.constraintUserData.visibility = View.GONE
            binding.switchNotifications.visibility = View.GONE
            binding.buttonEditUserInfo.visibility = View.GONE
            binding.buttonEditUserInterests.visibility = View.GONE
            binding.buttonRanking.visibility = View.GONE
            binding.buttonNotifications.visibility = View.GONE
            binding.buttonSubscriptions.visibility = View.GONE
            binding.buttonTutorial.visibility = View.GONE
            binding.buttonLogout.visibility = View.GONE
        }
        binding.notLoggedLayout.buttonLogin.setOnClickListener {
            mainActivity.logout()
        }
    }

    // -------------------------------- ON BOARDING --------------------------------
    private fun isOnBoardEnabled(): Boolean =
        coreConfig.configSignup.enableOnBoarding && !mainActivity.preferences.completedOnBoarding

    /**
     * The local binding shadows the fragment's binding inside this method; each sheet action runs
     * first and then dismisses the sheet.
     */
    private fun openBottomActionsSheet(){
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val binding = DialogAvatarBottomSheetActionsBinding.inflate(LayoutInflater.from(context))
        bottomSheetDialog.setContentView(binding.root)
        binding.buttonEdit.setOnClickListener {
            controller.onButtonEditAvatar()
            bottomSheetDialog.dismiss()
        }
        binding.buttonRanking.setOnClickListener {
           navigateToRanking()
            bottomSheetDialog.dismiss()
        }
        binding.buttonNotifications.setOnClickListener {
            navigateToNotifications()
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()
    }



    /**
     * Ranking and tutorial use Safe Args directions on this fragment's NavController, while
     * notifications and subscriptions go through MainActivity by route string.
     */
    private fun navigateToRanking() {
        val action = UserProfileFragmentDirections.actionFragmentUserProfileToFragmentRanking()
        findNavController().navigate(action)
    }

    private fun navigateToTutorial(){
        val action = UserProfileFragmentDirections.actionFragmentUserProfileToFragmentTutorial()
        findNavController().navigate(action)
    }

    private fun navigateToNotifications() {
        mainActivity.navigateWithSlide("notifications")
    }

    private fun navigateToSubscriptions() {
        mainActivity.navigateWithSlide("user/subscriptions")
    }

    /**
     * First of four chained onboarding steps (user, edit avatar, edit data, edit interests). Each
     * step's continue button opens the next one, switches between the right and left cards and
     * raises the element it describes.
     */
    private fun showOnBoardUser() {
        binding.backgroundOnBoarding.visibility = View.VISIBLE
        binding.cardOnBoardRight.visibility = View.VISIBLE
        binding.cardOnBoardLeft.visibility = View.GONE

        binding.cardOnBoardRight.fillOnBoard(getString(appR.string.on_boarding_user))
        binding.cardOnBoardRight.fillContinueButton(true) { showOnBoardEditAvatar() }
        animElevation(binding.constraintUserData, 0f)
    }

    private fun showOnBoardEditAvatar(){
        binding.backgroundOnBoarding.visibility = View.VISIBLE
        binding.cardOnBoardRight.visibility = View.GONE
        binding.cardOnBoardLeft.visibility = View.VISIBLE

        binding.cardOnBoardLeft.fillOnBoard(getString(appR.string.on_boarding_edit_avatar), 2)
        binding.cardOnBoardLeft.fillContinueButton(true) { showOnBoardEditData() }
        animElevation(binding.constraintUserData, 100f)
    }

    private fun showOnBoardEditData(){
        binding.backgroundOnBoarding.visibility = View.VISIBLE
        binding.cardOnBoardRight.visibility = View.VISIBLE
        binding.cardOnBoardLeft.visibility = View.GONE

        binding.cardOnBoardRight.fillOnBoard(getString(appR.string.on_boarding_edit_data), 0)
        binding.cardOnBoardRight.fillContinueButton(true) { showOnBoardEditInterests() }
        animElevation(binding.constraintUserData, 0f)
        animElevation(binding.buttonEditUserInfo, 100f)
    }

    private fun showOnBoardEditInterests(){
        binding.backgroundOnBoarding.visibility = View.VISIBLE
        binding.cardOnBoardRight.visibility = View.GONE
        binding.cardOnBoardLeft.visibility = View.VISIBLE

        binding.cardOnBoardLeft.fillOnBoard(getString(appR.string.on_boarding_edit_interests), 2)
        // The final step uses a text button whose action stores both completion flags, requests a
        // home widget refresh and hides the overlay and both cards.
        binding.cardOnBoardLeft.fillContinueButtonWithText(true, {
            mainActivity.preferences.completedOnBoardingUser = true
            mainActivity.preferences.completedOnBoarding = true
            mainActivity.app.appEvents.refreshWidget =
                AppEvents.RefreshWidgets.RefreshHome(true)
            binding.backgroundOnBoarding.visibility = View.GONE
            binding.cardOnBoardRight.visibility = View.GONE
            binding.cardOnBoardLeft.visibility = View.GONE
        }, getString(appR.string.end_text))
        animElevation(binding.constraintUserData, 0f)
        animElevation(binding.buttonEditUserInfo, 0f)
        animElevation(binding.buttonEditUserInterests, 100f)
    }

    /**
     * Animates translationZ over 300 ms from the current value to the target, so 100 lifts a view
     * above views with lower Z while a step points at it and 0 lowers it again.
     */
    private fun animElevation(view: View, value: Float) {
        val animation = ObjectAnimator.ofFloat(view, "translationZ", value)
        animation.duration = 300
        animation.start()
    }

    private fun setOnBackPressed() {
        // The callback disables itself before forwarding to the activity, so the dispatcher skips
        // it and moves on to the next handler instead of calling it again in a loop.
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                isEnabled = false
                lifecycleActivity?.onBackPressed()
            }
        }
        // Registering with this fragment as lifecycle owner removes the callback automatically
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }
}
