/*
 * Shows the detail screen of a news item and reacts to the IDetail callbacks that DetailController
 * sends back. onCreate registers back handling and builds the controller and the DetailBinder.
 * onViewCreated binds them to the view lifecycle and attaches the tabs adapter. onResume then
 * either redraws the data the controller already holds or asks it to load args.contentId. Content,
 * comments and share links arrive through the callbacks and fill the layout, adding tabs to the
 * adapter of the shared TabsHandler. Likes and comments go back as DetailView events dispatched on
 * controller.view.
 */
package es.dratetor.tiivii.detail.mobile.news

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import coil.load
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import com.linecorp.apng.ApngDrawable
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.MainActivity
import es.dratetor.tiivii.app.mobile.utils.Delegates
import es.dratetor.tiivii.app.mobile.utils.adapters.WizardPagerAdapter
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeDrawable
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.shareText
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarInfo
import es.dratetor.tiivii.app.mobile.utils.toDp
import es.dratetor.tiivii.core.content.model.CommentModel
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.features.detail.binder.DetailBinder
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.detail.databinding.LayoutDetailNewsBinding
import es.dratetor.tiivii.detail.mobile.DetailController
import es.dratetor.tiivii.detail.mobile.IDetail
import es.dratetor.tiivii.detail.mobile.TabsHandler
import es.dratetor.tiivii.detail.mobile.news.tabs.additionalinfo.TabAdditionalInfoFragment
import es.dratetor.tiivii.detail.mobile.news.tabs.comments.TabCommentsNewsFragment
import java.util.Locale

class DetailNewsFragment : Fragment(), IDetail {
    private lateinit var binding: LayoutDetailNewsBinding
    private lateinit var binder: DetailBinder

    /**
     * The cast throws if the fragment is detached or hosted by another activity type, so it must
     * only be read while attached to a MainActivity.
     */
    internal val mainActivity: MainActivity by lazy { activity as MainActivity }
    private val args: DetailNewsFragmentArgs by navArgs()


    /**
     * Built on first access with an empty fragment list, the child fragment manager and the view
     * lifecycle; viewLifecycleOwner throws before a view exists, so first use must come after
     * onCreateView.
     */
    private val tabsHandler: TabsHandler by Delegates.lazyAware(lifecycle) {
        TabsHandler(
            adapter = WizardPagerAdapter(
                fragments = mutableListOf(),
                fragmentManager = childFragmentManager,
                lifecycle = viewLifecycleOwner.lifecycle
            ),
            context = requireContext()
        )
    }
    /**
     * Created in onCreate; model, controllerView and every event dispatch throw if read before
     * that.
     */
    private lateinit var controller: DetailController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = LayoutDetailNewsBinding.inflate(inflater, container, false)

        // Replaces the default spinner with an APNG decoded from a raw resource, which animates as
        // the indeterminate drawable.
        binding.progressBar.indeterminateDrawable =
            ApngDrawable.decode(resources, R.raw.loading) as Drawable?

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered with the fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        setOnBackPressed()

        controller = DetailController(this)
        // The binder is tied to the activity lifecycle here, while onViewCreated passes the view
        // lifecycle for the binding itself.
        binder = DetailBinder(requireActivity().lifecycle.asMviLifecycle())

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Needs the controller from onCreate; binding to the view lifecycle lets the view be
        // unbound when the view is destroyed and bound again if it is recreated.
        binder.onBindReady(controller.view, viewLifecycleOwner.lifecycle.asMviLifecycle())

        binding.viewPagerDetailSections.isUserInputEnabled = true
        binding.viewPagerDetailSections.adapter = tabsHandler.adapter
        initToolbar()

        binding.run {
            tabsHandler.handleTabsTitles(
                tabLayout = tabLayout,
                viewPager = viewPagerDetailSections
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // A pause frees the tabs handler, so a new adapter is built: the pager must show that one
        if (binding.viewPagerDetailSections.adapter !== tabsHandler.adapter) {
            binding.viewPagerDetailSections.adapter = tabsHandler.adapter
            tabsHandler.handleTabsTitles(binding.tabLayout, binding.viewPagerDetailSections)
        }
        mainActivity.run {
            showPlaceholderView(false)
            handleUserModel()
            showBottomNavigation()
            hideToolbar()
            handleUserToolbarVisibility()
        }

        // Returning to a screen whose content is already loaded reuses it instead of issuing a new
        // request for the same id.
        if (controller.isContentInitialized()) {
            loadCacheData()
        } else {
            controller.onContentIdLoaded(args.contentId)
        }
    }

    private fun loadCacheData() {
        // No request is made on this path, so the loader is hidden straight away.
        changeLoadingVisibility(false)

        fillData(controller.content)

        // The comments tab is rebuilt only when cached comments exist; with none, it is left to
        // later callbacks.
        if (!controller.contentComments.isNullOrEmpty()) {
            commentsLoaded(controller.contentComments)
        }
    }

    private fun fillData(content: ViewModel.Content) {
        loadImage(content.background)
        binding.textViewContentTitle.text = content.title
        // Capitalises only the first character with the default locale: "deportes" becomes
        // "Deportes", and an empty category stays empty.
        binding.textViewContentCategory.text = content.category.replaceFirstChar {
            if (it.isLowerCase()) it.titlecase(
                Locale.getDefault()
            ) else it.toString()
        }
        binding.textViewContentPublishDate.text = content.publishDate
        binding.textViewScore.text = content.rating
        binding.contentTagView.fillTag(
            contentTag = content.type,
            textColor = mainActivity.app.styleConfig?.tagTextColor,
            backgroundColor = mainActivity.app.styleConfig?.tagBackgroundColor,
            textVisibility = true
        )

        // Listeners are set again on every fillData call; each one replaces the previous one, so a
        // click never fires twice.
        binding.buttonLikeNew.setOnClickListener {
            showSnackbarInfo(
                requireView(),
                requireContext().getString(es.dratetor.tiivii.detail.R.string.new_like),
                true
            )
            // true.compareTo(false) is 1, so a like sends Rate(1.0f); the dislike below sends
            // false.compareTo(false), which is 0, so Rate(0.0f).
            controller.view.dispatch(DetailView.Event.Rate(true.compareTo(false).toFloat()))
        }

        binding.buttonDislikeNew.setOnClickListener {
            showSnackbarInfo(
                requireView(),
                requireContext().getString(es.dratetor.tiivii.detail.R.string.new_like),
                true
            )
            controller.view.dispatch(DetailView.Event.Rate(false.compareTo(false).toFloat()))
        }

        // A null or blank additional info adds no tab; each render (a rating, a return) adds it once.
        if (!content.additionalInfo.isNullOrBlank()) {
            content.additionalInfo?.let {
                tabsHandler.adapter.addUnique(
                    TabAdditionalInfoFragment(
                        additionalInfo = it
                    )
                )
            }
        }

    }

    /**
     * handleNewTab gets whether the comments tab exists, a new tab to add and a block that fills
     * the tab's list with these comments.
     */
    override fun commentsLoaded(comments: List<CommentModel.ViewModel.Comment>) {

        tabsHandler.handleNewTab(
            existTab = tabsHandler.containsTabCommentsNews(),
            tabToAdd = TabCommentsNewsFragment(),
        ) {
            tabsHandler.getTabCommentsNews()?.refreshCommentsRecycler(comments)
        }
        // For guests an empty list removes the comments tab again, so guests only see it when
        // there are comments to read.
        if (mainActivity.app.appEvents.userLoggedIn.not()) {
            if (comments.isNullOrEmpty() && tabsHandler.containsTabCommentsNews()) {
                tabsHandler.adapter.deleteUnique(TabCommentsNewsFragment::class.java)
            }
        }
    }


    override fun infoLoaded() {
    }

    override fun userGameActionSent(output: GameModel.ViewModel.ActionResult) {
        // Navigates only for a successful action with at least one reward. The route uses the
        // first reward's type and value, and a null value leaves the last segment empty. The user
        // view is reloaded in every case.
        if (output.hasFailed.not() && output.rewards.isNotEmpty()) {
            val rewardValue = output.rewards.first().value ?: ""
            navigateWithFade("newReward/${output.rewards.first().type}/$rewardValue")
        }
        mainActivity.reloadUserView()
    }

    override fun parentId(id: Int) {
    }

    fun isLoggedIn() = mainActivity.app.appEvents.userLoggedIn

    /**
     * Empty or whitespace-only text is dropped without dispatching anything.
     */
    fun sendComment(comment: String) {
        if (comment.isBlank().not()) {
            controller.view.dispatch(DetailView.Event.AddComment(comment))
        }
    }

    override fun serialContentLoaded(serialContent: List<SerialContentModel.ViewModel.SerialContent>) {

    }

    override fun relatedContentLoaded(relatedContent: List<RelatedContentModel.ViewModel.RelatedContent>) {

    }

    override fun emptyComments() {
        fillEmptyComments()
    }

    private fun fillEmptyComments(){
        // Only logged-in users get an empty comments tab, where they can write; guests get none,
        // matching the removal in commentsLoaded.
        if (mainActivity.app.appEvents.userLoggedIn) {
            tabsHandler.handleNewTab(
                existTab = tabsHandler.containsTabCommentsNews(),
                tabToAdd = TabCommentsNewsFragment(),
            ) { tabsHandler.getTabCommentsNews()?.refreshCommentsRecycler(emptyList()) }
        }
    }

    override fun changePlayVisibility(playable: ViewModel.Playable) {

    }

    override fun changeFavVisibility(canFav: Boolean) {

    }

    /**
     * Read through on each access rather than stored, so it always reflects the controller's
     * current view.
     */
    val controllerView
        get() = controller.view

    override fun changeRatingBarVisibility(canRate: Boolean) {

    }

    // Loads the background once the view has been measured
    private fun loadImage(image: es.dratetor.tiivii.core.image.ViewModel.Image?) {

        binding.imageViewContentBackground.viewTreeObserver?.addOnPreDrawListener(object :
            ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                binding.imageViewContentBackground.viewTreeObserver
                    ?.removeOnPreDrawListener(this)

                if (!image?.url.isNullOrBlank()) {

                    binding.imageViewContentBackground.height.toDp
                    binding.imageViewContentBackground.width.toDp

                    image?.url?.let { url ->
                        binding.imageViewContentBackground.load(url)
                    }
                } else {
                    loadImageDefault()
                }
                return false
            }
        })
    }

    /**
     * Resolves the drawable from the placeholderDefault attribute of the current theme.
     */
    private fun loadImageDefault() {
        binding.imageViewContentBackground.setImageDrawable(
            requireContext().getAttributeDrawable(
                R.attr.placeholderDefault
            )
        )
    }

    private fun changeLoadingVisibility(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden loader takes no space in the layout.
        binding.loaderIndicator.visibility =
            if (loading) View.VISIBLE else View.GONE
    }

    override fun isLoading(loading: Boolean) {
        changeLoadingVisibility(loading)
    }

    private fun setOnBackPressed() {
        val callback = object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // When the screen was opened from a dynamic link, back goes to home and clears the
                // flag, so later back presses behave normally.
                if (mainActivity.app.appEvents.fromDynamicLink) {
                    navigateWithFade("home")
                    mainActivity.app.appEvents.fromDynamicLink = false
                } else {
                    // Disabling first stops the dispatcher from sending the re-dispatched back
                    // press to this same callback again, which would loop; it stays disabled
                    // afterwards.
                    isEnabled = false
                    activity?.onBackPressed()
                }

            }
        }

        requireActivity().onBackPressedDispatcher.addCallback(this, callback)
    }

    private fun initToolbar() {
        // The model may not exist yet, so the title can be null here; setToolbarContent sets it
        // again whenever visibility changes.
        binding.toolbarTitle.text = model?.content?.title
        // Collapsed means scrolled through the whole range: with totalScrollRange 300, an offset
        // of -300 shows the title and -299 hides it.
        binding.appBar.addOnOffsetChangedListener { appBarLayout, verticalOffset ->
            setToolbarContent((kotlin.math.abs(verticalOffset) >= appBarLayout.totalScrollRange))
        }
        binding.toolbarBackButton.setOnClickListener {
            mainActivity.onBackPressed()
        }
    }

    private fun setToolbarContent(isCollapsed: Boolean = false) {
        if (isCollapsed) {
            // Views change only when the visibility really flips, and the title is refreshed then,
            // since content may have loaded after initToolbar.
            if (binding.toolbarTitle.visibility != View.VISIBLE) {
                binding.toolbarTitle.text = model?.content?.title
                binding.toolbarTitle.visibility = View.VISIBLE
            }
        } else {
            if (binding.toolbarTitle.visibility != View.GONE) {
                binding.toolbarTitle.text = model?.content?.title
                binding.toolbarTitle.visibility = View.GONE
            }
        }
    }

    override fun userSessionExpired() {
        mainActivity.logoutDialog()
    }


    override fun configureShareUrl(url: String) {
        // The button stays hidden until a URL arrives; the listener captures this URL, so a later
        // call replaces both.
        binding.buttonActionShare.setOnClickListener {
            shareText(url)
        }
        binding.buttonActionShare.visibility = View.VISIBLE
    }

    override fun contentReported() {
        showSnackbarInfo(
            requireView(),
            requireContext().getString(es.dratetor.tiivii.detail.R.string.report_content),
            true
        )
    }

    override fun unavailableContent(outputCode: String) {
        showSnackbarError(
            requireView(),
            requireContext().getString(es.dratetor.tiivii.detail.R.string.unavailable_content),
            true
        )
    }


    override fun requestTimeOut() {
        // Reached when the request times out; only a snackbar is shown, and no retry starts from
        // here.
        showSnackbarError(requireView(), getString(R.string.connection_error))
    }

    /**
     * Multiplies by 100 and truncates toward zero: 0.756 gives 75, and a negative rating gives a
     * negative percent.
     */
    private fun getRatingPercent(rating: Float): Int =
        (rating * 100).toInt()


    /**
     * The current model of the controller's view; null until a model has been produced.
     */
    val model: DetailView.Model?
        get() = controller.view.currentModel



    override fun contentLockByRating() {

            // The only exit from this dialog leaves the screen through onBackPressed, so locked
            // content is never shown.
            DialogSimpleMessageOk(requireContext())
                .showDialog(
                    title = getString(es.dratetor.tiivii.detail.R.string.content_locked),
                    subtitle = getString(es.dratetor.tiivii.detail.R.string.error_rating_locked),
                    imgResource = R.drawable.ic_lock_closed_outline,
                    onClickExitButton = {
                        onBackPressed()
                    }
                )

    }

    override fun contentLockForGuests() {
        DialogSimpleMessageOk(requireContext())
            .showDialog(
                title = getString(es.dratetor.tiivii.detail.R.string.content_locked),
                subtitle = getString(es.dratetor.tiivii.detail.R.string.error_guest_locked),
                imgResource = R.drawable.ic_lock_closed_outline,
                optionalButtonTitle = getString(R.string.go_to_login),
                optionalButton = true,
                optionalOnClickButton = {
                    mainActivity.logout()
                },
                onClickExitButton = {
                    onBackPressed()
                }
            )
    }


    /**
     * Shares fillData with the cache path, so each render binds the listeners again and offers the
     * additional info tab again through addUnique.
     */
    override fun renderContent(content: ViewModel.Content) {
        fillData(content)
    }



}
