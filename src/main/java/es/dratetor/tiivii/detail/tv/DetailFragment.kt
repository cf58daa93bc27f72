/*
 * Shows the TV detail screen for one content item, whose id comes from the navigation arguments.
 * Each time the fragment resumes, it asks DetailTVController to load that id, and the controller
 * calls back into the render methods to fill in the background, ratings, favourites, QR image, and
 * the related or serial rows. The selected deque is a stack of content ids: it is pushed on resume
 * and on row clicks, popped by the back callback, and saved and restored across instance state.
 * Clicks on row items, on the parent button and on the play button lead to other detail screens or
 * to the player. Playback that is blocked shows a dialog or snackbar instead.
 */
package es.dratetor.tiivii.detail.tv

import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.text.InputFilter
import android.util.Base64
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.BounceInterpolator
import android.widget.RatingBar
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.FocusHighlight
import androidx.leanback.widget.FocusHighlightHelper
import androidx.leanback.widget.ItemBridgeAdapter
import androidx.navigation.fragment.navArgs
import coil.load
import com.arkivanov.mvikotlin.core.lifecycle.asMviLifecycle
import es.dratetor.tiivii.app.AppEvents
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.mobile.utils.getTAG
import es.dratetor.tiivii.app.mobile.utils.dialogs.DialogSimpleMessageOk
import es.dratetor.tiivii.app.mobile.utils.dialogs.products.DialogProducts
import es.dratetor.tiivii.app.mobile.utils.extensions.hideKeyboard
import es.dratetor.tiivii.app.mobile.utils.extensions.navigateWithFade
import es.dratetor.tiivii.app.mobile.utils.extensions.onBackPressed
import es.dratetor.tiivii.app.mobile.utils.extensions.showAlertDialogOk
import es.dratetor.tiivii.app.mobile.utils.extensions.showSnackbarError
import es.dratetor.tiivii.app.tv.TvActivity
import es.dratetor.tiivii.app.tv.utils.DpadHandler
import es.dratetor.tiivii.core.content.model.RelatedContentModel
import es.dratetor.tiivii.core.content.model.SerialContentModel
import es.dratetor.tiivii.core.content.model.ViewModel
import es.dratetor.tiivii.core.features.detail.binder.DetailBinder
import es.dratetor.tiivii.core.features.detail.view.DetailView
import es.dratetor.tiivii.core.modules.game.model.GameModel
import es.dratetor.tiivii.detail.R
import es.dratetor.tiivii.detail.databinding.FragmentDetailBinding
import kotlin.math.ceil
import es.dratetor.tiivii.app.R as appR

class DetailFragment : Fragment(), RenderDetail {
    /**
     * Stack of content ids, newest at index 0. onResume and the row click handlers push ids, and
     * the back callback pops them. The render methods read index 1 to find the row item the user
     * came from.
     */
    private var selected = ArrayDeque<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The controller must exist before onViewCreated, because binder.onBindReady reads
        // controller.view there.
        controller = DetailTVController(this)

        binder = DetailBinder(
            lifecycle = requireActivity().lifecycle.asMviLifecycle()
        )

        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                // With an empty stack this is the last back press this fragment handles, so the
                // callback removes itself. Otherwise it drops the newest id and goes back while
                // staying registered.
                override fun handleOnBackPressed() {
                    if (selected.isEmpty()) {
                        tvActivity().back()
                        remove()
                    } else {
                        selected.removeFirst()
                        tvActivity().back()
                    }

                }
            }
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = with(FragmentDetailBinding.inflate(inflater, container, false)) {
        // Kept in a field because the render methods and lifecycle callbacks all reach the views
        // through it.
        binding = this

        // When focus leaves the container, the page scrolls down to the bottom of the related row
        // so that row becomes visible.
        binding.container.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    binding.scroll.smoothScrollTo(0, related.bottom)
                }
            }

        // When the play button gains focus, the page scrolls back to the scroll view's top.
        video.onFocusChangeListener =
            View.OnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    binding.scroll.smoothScrollTo(0, scroll.top)
                }
            }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The last child of the scroll view is used to tell whether the page has reached its
            // end.
            val view: View = scroll.getChildAt(scroll.childCount - 1)
            scroll.setOnScrollChangeListener { _, _, scrollY, _, oldScrollY ->
                val diff = (view.bottom - (scroll.height + scroll.scrollY))
                // A new one-second bounce animation is started on every scroll change. It moves
                // the side image from the old scroll offset to the position computed for the new
                // one.
                val objectAnimator =
                    ObjectAnimator.ofFloat(
                        binding.sideImage,
                        "translationY",
                        oldScrollY.toFloat(),
                        getNewSideImagePositionY(scrollY.toFloat(), diff == 0)
                    )
                objectAnimator.duration = 1000
                objectAnimator.interpolator = BounceInterpolator()
                objectAnimator.start()
            }
        }

        // Sets the spacing between the items of the related grid.
        related.gridView.setItemSpacing(16)
        root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Connects the controller's view to the binder for the view's lifecycle. This happens
        // after the view exists, so rendering can touch binding.
        binder.onBindReady(
            view = controller.view,
            viewLifecycle = viewLifecycleOwner.lifecycle.asMviLifecycle()
        )
    }

    override fun onResume() {
        super.onResume()
        // Pushes this screen's id on every resume, including when the user returns from a detail
        // screen opened from here. For example, clicking item 7 on screen 5 turns [5] into [7, 5],
        // and returning turns it into [5, 7, 5].
        selected.addFirst(detailId.id)
        // Reloading on each resume refreshes the data shown after the user comes back from the
        // player or another detail screen.
        controller.loadData(detailId.id)
    }

    override fun onStart() {
        super.onStart()
        // While the fragment is started, a D-pad up press moves focus to the play button. The
        // returned id is kept so onStop can unregister this exact listener.
        remoteListenerId = DpadHandler.setListener(
            listOf(KeyEvent.KEYCODE_DPAD_UP),
            work = {
                binding.video.requestFocus()
            }
        )
    }

    override fun onStop() {
        super.onStop()
        DpadHandler.removeListener(remoteListenerId)
    }

    /**
     * Applies the loaded content model to the header views. A null model leaves the texts and
     * images empty.
     */
    override fun renderBackground(model: ViewModel.Content?) {
        // Tenant configuration decides whether the author, publish date and rating views are shown
        // at all.
        val coreConfig = TenantHandler.CoreConfig(requireContext())
        with(binding) {
            background.load(model?.background?.url)
            title.text = model?.title
            category.text = model?.category?.capitalize()
            setDescriptionText(model?.description)
            subtitle.isVisible = true
            subtitle.isVisible = model?.subtitle != null
            author.isVisible = coreConfig.configContent.showAuthor
            date.isVisible = coreConfig.configContent.showPublishDate
            if (coreConfig.configContent.enableRatings) {
                author.text = getString(R.string.created_by, model?.author)
                // ceil turns any positive score into at least 1. For example, 0.2 still shows the
                // text rating "0.2", while a null or zero score shows the no-rating view.
                if (ceil(model?.score ?: 0f) > 0) {
                    noRating.isVisible = false
                    rating.isVisible = true
                    // Formats the score with one decimal place in the default locale.
                    rating.text = String.format("%.1f", model?.score ?: 0.0f)
                } else {
                    rating.isVisible = false
                    noRating.isVisible = true
                }
                // Every change of the rating bar is sent to the controller as the user's rating.
                ratingBar.onRatingBarChangeListener =
                    RatingBar.OnRatingBarChangeListener { _, rating, _ ->
                        controller.sendRating(rating)
                    }
            } else {
                noRating.isVisible = false
                rating.isVisible = false
                ratingBar.isVisible = false
            }
            sideImage.load(model?.poster?.url)
            // Serial content fills the grid with episode items, and anything else fills it with
            // related items. Both adapters are fields, so their contents survive a later rebind.
            related.gridView.adapter =
                ItemBridgeAdapter(
                    if (model?.isSerial == true) {
                        adapterTVSerial
                    } else {
                        adapterTVRelated
                    }
                )

            // Applies a medium zoom to whichever grid item has focus. This is set up again each
            // time a new adapter is installed.
            FocusHighlightHelper.setupBrowseItemFocusHighlight(
                related.gridView.adapter as ItemBridgeAdapter,
                FocusHighlight.ZOOM_FACTOR_MEDIUM,
                false
            )

            // The tag view is shown only when the model has a type.
            model?.type?.let {
                contentTagView.fillTag(it, null, null, false)
                contentTagView.isVisible = true
            } ?: run {
                contentTagView.isVisible = false
            }

            // Focusing the play button first makes it the starting point for D-pad navigation.
            video.requestFocusFromTouch()

            video.setOnClickListener {
                // The id to play depends on how the content is playable. DIRECT plays this
                // screen's id, CHILDREN plays the first serial item, and any other value falls
                // back to the model's content id. A null id plays nothing.
                val contentId: Int? = when ((controller.view.currentModel as DetailView.Model?)?.playable) {
                    ViewModel.Playable.DIRECT -> {
                        detailId.id
                    }
                    ViewModel.Playable.CHILDREN -> {
                        (controller.view.currentModel as DetailView.Model?)?.serialContent?.firstOrNull()?.id
                    }
                    else -> {
                        (controller.view.currentModel as DetailView.Model?)?.content?.id
                    }
                }
                contentId?.let { playContent(it) }
            }

            fillBackToParent()
        }
    }

    /**
     * Descriptions longer than the threshold get a length filter before they are set. A null
     * description leaves the previous text in place.
     */
    private fun setDescriptionText(description: String?) {
        if (description != null) {
            if (description.length > 2003) {
                Log.d(getTAG(), "DESCRIPTION ERROR | description too long (${description.length})")
                binding.description.filters =
                    arrayOf<InputFilter>(InputFilter.LengthFilter(800))
            }
            binding.description.text = description
        }
    }

    /**
     * Replaces the related row's items. It then scrolls to the item whose id is second on the
     * stack, which is the item the user opened before returning here.
     */
    override fun renderRelatedContent(model: List<RelatedContentModel.ViewModel.RelatedContent>) {
        adapterTVRelated.clear()
        adapterTVRelated.addAll(0, model)
        with(binding.related.gridView) {
            // When no item matches, or the stack has fewer than two ids, indexOfFirst yields -1.
            val index = model.indexOfFirst { it.id == selected.getOrNull(1) }
            smoothScrollToPosition(index)
        }
    }

    /**
     * Works like renderRelatedContent for episodes, and also shows the controller's serial section
     * title above the row.
     */
    override fun renderSerialContent(model: List<SerialContentModel.ViewModel.SerialContent>) {
        binding.titleRelated.text = controller.serialContentTitle
        adapterTVSerial.clear()
        adapterTVSerial.addAll(0, model)
        with(binding.related.gridView) {
            val index = model.indexOfFirst { it.id == selected.getOrNull(1) }
            smoothScrollToPosition(index)
        }
    }

    /**
     * Only UnexpectedError produces a message. Confirming the dialog leaves the screen.
     */
    override fun renderError(model: DetailView.Output) {
        if (model is DetailView.Output.UnexpectedError) {
            hideKeyboard()
            this@DetailFragment.showAlertDialogOk(
                message = getString(appR.string.unavailable_content),
                title = "",
                onConfirm = { dialog, _ ->
                    onBackPressed()
                    dialog.cancel()
                }
            )
        }
    }

    /**
     * Treats the decoded Base64 bytes as pixel values for a 300 by 300 bitmap. Each signed byte
     * becomes one int color, written row by row with a stride of 300.
     */
    override fun renderQR(model: String) {
        with(binding) {
            val bytes = Base64.decode(model, Base64.DEFAULT)
            val bmp = Bitmap.createBitmap(300, 300, Bitmap.Config.RGB_565)
            val pixels = bytes.map { it.toInt() }.toIntArray()
            bmp.setPixels(
                pixels,
                0,
                300,
                0, 0,
                bmp.width, bmp.height
            )
            qr.setImageBitmap(bmp)
        }
    }

    /**
     * Each of the three listed playable states shows the play button.
     */
    override fun renderVideoButton(playable: ViewModel.Playable) {
        when (playable) {
            ViewModel.Playable.DIRECT,
            ViewModel.Playable.CHILDREN,
            ViewModel.Playable.DISABLED -> {
                binding.video.isVisible = true
            }
        }
    }

    /**
     * The rating bar and the no-rating view appear together, and only when the user can rate and
     * the tenant enables ratings.
     */
    override fun renderRateBar(canRate: Boolean) {
        val coreConfig = TenantHandler.CoreConfig(requireContext())
        binding.ratingBar.isVisible = canRate && coreConfig.configContent.enableRatings
        binding.noRating.isVisible = canRate && coreConfig.configContent.enableRatings
    }

    override fun renderFavButton(canFav: Boolean) {
        fillFavContent(canFav)
    }

    /**
     * A null user rating leaves the bar at its current value.
     */
    override fun renderUserRating(userRate: Int?) {
        userRate?.let {
            binding.ratingBar.rating = it.toFloat()
        }
    }

    override fun renderLoading(isLoading: Boolean) {
        binding.loaderFrame.isVisible = isLoading
    }

    /**
     * Focusing any row item scrolls the page so the bottom of the related row is in view.
     */
    private fun onElementFocusListener() {
        binding.scroll.smoothScrollTo(0, binding.related.bottom)
    }

    /**
     * Pushes the clicked id before navigating, so that after returning the grid can scroll back to
     * this item.
     */
    private fun onElementSelectedListener(relatedContent: RelatedContentModel.ViewModel.RelatedContent) {
        selected.addFirst(relatedContent.id)
        navigateWithFade("detailTV/" + relatedContent.id)
    }

    private fun onElementSerialSelectedListener(serialContent: SerialContentModel.ViewModel.SerialContent) {
        selected.addFirst(serialContent.id)
        navigateWithFade("detailTV/" + serialContent.id)
    }

    /**
     * The binding, controller and binder are assigned in onCreateView and onCreate, before any
     * render call uses them.
     */
    private lateinit var binding: FragmentDetailBinding
    private lateinit var controller: DetailTVController
    private lateinit var binder: DetailBinder
    /**
     * Assigned in onStart and read in onStop.
     */
    private lateinit var remoteListenerId: String
    /**
     * Related row adapter. Its presenter sends clicks to onElementSelectedListener and focus
     * changes to onElementFocusListener.
     */
    private val adapterTVRelated =
        ArrayObjectAdapter(
            RelatedPresenter().apply {
                setOnItemClickListener(::onElementSelectedListener)
                setFocusListener(::onElementFocusListener)
            }
        )

    /**
     * Episode row adapter, wired the same way as adapterTVRelated but with episode click handling.
     */
    private val adapterTVSerial =
        ArrayObjectAdapter(
            SerialPresenter().apply {
                setOnItemClickListener(::onElementSerialSelectedListener)
                setFocusListener(::onElementFocusListener)
            }
        )

    /**
     * Supplies the id of the content shown on this screen.
     */
    private val detailId: DetailFragmentArgs by navArgs()

    override fun onSaveInstanceState(outState: Bundle) {
        // The stack is wrapped in Serial so it can be stored as a Serializable in the bundle.
        outState.putSerializable("selected", Serial(this.selected))
        super.onSaveInstanceState(outState)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        (savedInstanceState?.getSerializable("selected") as? Serial)?.let {
            // Replaces the current stack with the saved one when instance state contains it.
            // onResume then pushes the id on top.
            selected = it.dequeue
        }

        super.onViewStateRestored(savedInstanceState)
    }

    /**
     * The parent button appears only when the controller has a parent id and isAndromeda() is
     * false. Clicking it opens the parent's detail screen.
     */
    private fun fillBackToParent() {
        binding.buttonGoToParent.isVisible =
            controller.parentId != null && !TenantHandler().isAndromeda()
        binding.buttonGoToParent.setOnClickListener {
            navigateWithFade("detailTV/" + controller.parentId)
        }
    }

    /**
     * Casts the host activity, so this fragment works only when hosted by TvActivity.
     */
    private fun tvActivity(): TvActivity = activity as TvActivity

    private fun isLoggedIn() = tvActivity().app.appEvents.userLoggedIn

    /**
     * Switches between the filled and outline backgrounds of the favourite button.
     */
    private fun setButtonFavColor(isFav: Boolean) {
        binding.buttonActionFav.setBackgroundResource(
            if (isFav) {
                R.drawable.background_add_list_detail_filled
            } else {
                R.drawable.background_add_list_detail
            }
        )
    }

    /**
     * Ready support opens the player for the given id. Each locked, unavailable or unsupported
     * case has its own dialog or error snackbar instead.
     */
    private fun playContent(contentId: Int) {
        when (controller.contentPlaybackSupport) {
            is ViewModel.PlaybackSupport.Ready -> {
                tvActivity().navigateWithSlide("player/?contentId=$contentId/?chainedPlayback=false")
            }
            else -> {
                when (controller.contentPlaybackSupport) {
                    is ViewModel.PlaybackSupport.Locked.MissingAchievements -> {
                        // Names the first listed missing achievement in the warning.
                        DialogSimpleMessageOk(requireContext()).showDialog(
                            getString(appR.string.warning),
                            getString(
                                appR.string.missing_achievements,
                                ((controller.contentPlaybackSupport as ViewModel.PlaybackSupport.Locked.MissingAchievements)
                                    .achievements[0] as GameModel.ViewModel.Achievement).name
                            ),
                            appR.drawable.ic_lock_closed_outline
                        )
                    }
                    is ViewModel.PlaybackSupport.Locked.MissingProduct -> {
                        // Lists the missing products, with the model's products URL and share URL.
                        // Each URL falls back to an empty string when the model is null.
                        DialogProducts(
                            (controller.contentPlaybackSupport as ViewModel.PlaybackSupport.Locked.MissingProduct)
                                .products.toMutableList(),
                            (controller.view.currentModel as DetailView.Model?)?.productsUrl
                                ?: "",
                            requireContext()
                        ).showDialog(
                            (controller.view.currentModel as DetailView.Model?)?.shareUrl ?: ""
                        )
                    }
                    is ViewModel.PlaybackSupport.Locked.Rating -> {
                        // Leaving the dialog for a rating lock also leaves the detail screen.
                        DialogSimpleMessageOk(
                            requireContext()
                        ).showDialog(
                            title = getString(R.string.content_locked),
                            subtitle = getString(R.string.error_rating_locked),
                            imgResource = appR.drawable.ic_lock_closed_outline,
                            onClickExitButton = {
                                onBackPressed()
                            }
                        )
                    }
                    is ViewModel.PlaybackSupport.Locked.Other -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Locked: 'Other'",
                            true
                        )
                    }
                    is ViewModel.PlaybackSupport.Unavailable.MissingIframe -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Unavailable: 'Missing iFrame'",
                            true
                        )
                    }
                    is ViewModel.PlaybackSupport.Unavailable.MissingVideoUrl -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Unavailable: 'Missing Smil'",
                            true
                        )
                    }
                    is ViewModel.PlaybackSupport.Unavailable.ServiceUnavailable -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Unavailable: 'ServiceUnavailable'",
                            true
                        )
                    }
                    is ViewModel.PlaybackSupport.Unsupported.NoContentTypeSupport -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Unsupported: 'NoContentTypeSupport'",
                            true
                        )
                    }
                    is ViewModel.PlaybackSupport.Unsupported.NoPlatformSupport -> {
                        showSnackbarError(
                            requireView(),
                            "PlaybackSupport Unsupported: 'NoPlatformSupport'",
                            true
                        )
                    }
                    else -> {
                        // A logged-in user only sees a playback error. A guest is offered a login
                        // button that logs out of the activity, and the exit button leaves the
                        // screen.
                        if (isLoggedIn()) {
                            DialogSimpleMessageOk(requireContext()).showDialog(
                                getString(R.string.content_locked),
                                getString(R.string.playback_error),
                                appR.drawable.ic_lock_closed_outline,
                                onClickExitButton = {
                                }
                            )
                        } else {
                            DialogSimpleMessageOk(requireContext()).showDialog(
                                getString(R.string.content_locked),
                                getString(R.string.error_guest_locked),
                                appR.drawable.ic_lock_closed_outline,
                                getString(appR.string.go_to_login),
                                true,
                                {
                                    tvActivity().logout()
                                },
                                {
                                    onBackPressed()
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * The favourite button's initial state comes from the current model's isFavorite flag. A
     * missing model counts as not favourite.
     */
    private fun fillFavContent(canFav: Boolean) {
        with(binding) {
            buttonActionFav.isVisible = canFav
            buttonActionFav.isSelected =
                (controller.view.currentModel as DetailView.Model?)?.isFavorite ?: false
            imageActionFav.isSelected = buttonActionFav.isSelected
            // Each click toggles the state and plays the like animation only when it becomes
            // favourite. It then updates the color, sends the new state to the controller and asks
            // the home screen to refresh.
            buttonActionFav.setOnClickListener {
                imageActionFav.isSelected = !imageActionFav.isSelected
                if (imageActionFav.isSelected) {
                    buttonActionFav.likeAnimation()
                }
                setButtonFavColor(imageActionFav.isSelected)
                controller.sendFavEvent(imageActionFav.isSelected)
                tvActivity().app.appEvents.setRefreshWidget(AppEvents.RefreshWidgets.RefreshHome(true))
            }
        }
    }

    /**
     * Gives the side image's vertical translation for a scroll offset. Offset 0 gives 0, and at
     * the bottom the offset is reduced by 300. For example, 900 at the bottom gives 600, and 900
     * elsewhere gives 900.
     */
    private fun getNewSideImagePositionY(newScrollY: Float, bottomDetector: Boolean): Float {
        return when (newScrollY) {
            0f -> 0f
            else -> {
                when (bottomDetector) {
                    true -> newScrollY - 300
                    else -> newScrollY
                }
            }
        }
    }
}
