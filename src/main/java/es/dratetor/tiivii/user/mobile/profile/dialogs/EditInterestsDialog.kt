/*
 * Shows a non-cancelable dialog with two grids of interests: tapping a card in one grid moves it
 * to the other, and Confirm passes the contents of the selected grid to the caller. showDialog
 * runs its steps in a fixed order. The builder takes the lazily inflated card view, then that view
 * gets its adapters, layout listeners and button handlers, and only then is the AlertDialog
 * created, sized and shown. The binding exists only after alertDialogView is first read, so that
 * read must come before any use of binding.
 */
package es.dratetor.tiivii.user.mobile.profile.dialogs

import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.user.databinding.DialogEditInterestsBinding
import es.dratetor.tiivii.user.mobile.login.register.adapters.CategorySelectorAdapter
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import kotlin.math.floor

class EditInterestsDialog(private val context: Context?) {

    /**
     * Assigned only in initAlertDialog; the button handlers read it on click, which can only
     * happen after show.
     */
    private lateinit var alertDialog: AlertDialog

    private val dialogBuilder by lazy { AlertDialog.Builder(context, R.style.ThemeDialogCustom) }

    private var _binding: DialogEditInterestsBinding? = null
    /**
     * The first read inflates the layout and stores it in _binding; initAlertDialogBuilder makes
     * that first read, so binding is ready in initAlertDialogView.
     */
    private val alertDialogView: MaterialCardView by lazy {
        _binding =
            DialogEditInterestsBinding.inflate(LayoutInflater.from(context), null, false)
        binding.root
    }
    private val binding get() = _binding!!

    private val adapterSelected: CategorySelectorAdapter by lazy { CategorySelectorAdapter(mutableListOf()) }
    private val adapterUnselected: CategorySelectorAdapter by lazy { CategorySelectorAdapter(mutableListOf()) }

    fun showDialog(
        availableInterests: List<ViewModel.Interest>,
        selectedInterests: List<ViewModel.Interest>,
        onClickSaveButton: (interests: List<ViewModel.Interest>) -> Unit
    ) {
        initAlertDialogBuilder()
        initAlertDialogView(availableInterests, selectedInterests, onClickSaveButton)
        initAlertDialog()
    }

    private fun initAlertDialogBuilder() {
        dialogBuilder.setView(alertDialogView)
        dialogBuilder.setCancelable(false)
    }

    private fun initAlertDialogView(
        availableInterests: List<ViewModel.Interest>,
        userInterests: List<ViewModel.Interest>,
        onClickSaveButton: (interests: List<ViewModel.Interest>) -> Unit
    ) {

        // Set colors
        binding.include.constraintBackground.setBackgroundColor(
            alertDialogView.context.getAttributeColor(
                R.attr.secondaryAppBackgroundColor
            )
        )

        // Set visibility text
        binding.include.textSubtitle.visibility = View.GONE

        binding.include.recyclerViewSelected.adapter = adapterSelected
        binding.include.recyclerViewUnselected.adapter = adapterUnselected

        addGlobalLayoutListeners()
        fillAdapters(availableInterests, userInterests)


        // A tapped selected card is removed with flag true and re-added to the other grid with
        // flag false; the flags match the grid each item lives in.
        adapterSelected.setOnItemSelectionAdded { item, _ ->
            adapterSelected.remove(Selector(item, true))
            adapterUnselected.add(Selector(item, false))
        }

        adapterUnselected.setOnItemSelectionAdded { item, _ ->
            adapterUnselected.remove(Selector(item, false))
            adapterSelected.add(Selector(item, true))
        }

        binding.buttonConfirm.setOnClickListener {
            // The callback gets a new list copied from the adapter, so later changes to the
            // adapter do not reach it.
            onClickSaveButton.invoke(adapterSelected.selectedItems.toMutableList())
            alertDialog.dismiss()
        }

        // Because setCancelable(false) blocks back and outside taps, these two buttons are the
        // ways the user can close the dialog.
        binding.buttonCancel.setOnClickListener {
            alertDialog.cancel()
        }

    }

    private fun fillAdapters(
        availableInterests: List<ViewModel.Interest>,
        userInterests: List<ViewModel.Interest>
    ) {
        // Example: available [A, B, C] and user [B, D] give unselected [A, C] and selected [B, D];
        // D stays selected even though it is not available.
        val unselectedInterests = availableInterests.toMutableList()

        userInterests.forEach { interest ->
            if (availableInterests.contains(interest)) {
                // Only the first matching occurrence is removed.
                unselectedInterests.remove(interest)
            }
        }

        adapterSelected.addAll(userInterests.map { Selector(it, true) })
        adapterUnselected.addAll(unselectedInterests.map { Selector(it, false) })
    }

    private fun addGlobalLayoutListeners() {
        binding.include.recyclerViewSelected.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The listener removes itself, so it runs only once, on the first layout pass,
                    // when measuredWidth is set.
                    binding.include.recyclerViewSelected.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val viewWidth: Int = binding.include.recyclerViewSelected.measuredWidth
                    val cardviewWidth =
                        context?.resources?.getDimension(R.dimen.width_interest)!!
                    // Columns are how many whole cards fit. Example: 1000 px wide with 300 px
                    // cards gives floor(3.33) = 3.
                    val spanCount = floor(viewWidth.toFloat() / cardviewWidth).toInt()

                    val mLayoutManager: GridLayoutManager =
                        binding.include.recyclerViewSelected.layoutManager as GridLayoutManager
                    mLayoutManager.spanCount = spanCount
                    mLayoutManager.requestLayout()
                }
            })
        // Sizes the unselected grid the same way, since the two grids may have different widths.
        binding.include.recyclerViewUnselected.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.include.recyclerViewUnselected.viewTreeObserver.removeOnGlobalLayoutListener(
                        this
                    )
                    val viewWidth: Int = binding.include.recyclerViewUnselected.measuredWidth
                    val cardviewWidth =
                        context?.resources?.getDimension(R.dimen.width_interest)!!
                    val spanCount = floor(viewWidth.toFloat() / cardviewWidth).toInt()

                    val mLayoutManager: GridLayoutManager =
                        binding.include.recyclerViewUnselected.layoutManager as GridLayoutManager
                    mLayoutManager.spanCount = spanCount
                    mLayoutManager.requestLayout()
                }
            })
    }

    private fun initAlertDialog() {
        alertDialog = dialogBuilder.create()

        // Copies the window's current attributes and sets them to MATCH_PARENT; setLayout below
        // then overrides the size.
        alertDialog.window?.attributes = layoutParamsFullScreen(alertDialog.window?.attributes)

        // Clears the default window background so only the card view shows.
        alertDialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        alertDialog.window?.setLayout(getDialogWidth(), getDialogHeight())
        alertDialog.show()
    }

    private fun layoutParamsFullScreen(windowAttributes: WindowManager.LayoutParams?): WindowManager.LayoutParams {
        val params = WindowManager.LayoutParams()
        params.copyFrom(windowAttributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.MATCH_PARENT
        return params
    }

    /**
     * Uses the whole display's metrics, not the context's. Example: a 1080 x 2400 screen gives a
     * dialog of 810 x 1440 px.
     */
    private fun getDialogWidth() = Resources.getSystem().displayMetrics.widthPixels * 75 / 100
    private fun getDialogHeight() = Resources.getSystem().displayMetrics.heightPixels * 60 / 100
}
