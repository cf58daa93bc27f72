package es.dratetor.tiivii.app.mobile.utils.dialogs

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.DialogFiltersBottomSheetActionsBinding

/**
 * This object is in charge of displaying a Bottom sheet with the Filters operations
 * the user can perform.
 *
 * In order to use this Dialog operation the user has to call openBottomActionsSheet,
 * with the required parameters.
 * @property contextView Activity's context. This context is required since this Dialog
 * will be displayed in order to list all the filters.
 * @property availableFilters All the filters this Dialog will be able to display.
 *
 */
class DialogFilters(private val availableFilters: MutableList<String>, private val contextView: Context) {
  companion object {
    /**
     * Each value is the raw sort key that entries of availableFilters are matched against.
     */
    enum class Filters(val value: String) {
      MOST_RECENT_FIRST("most_recent_first"),
      OLDEST_FIRST("oldest_first"),
      MOST_POPULAR("most_popular"),
      LEAST_POPULAR("least_popular"),
      HIGHEST_SCORE("highest_score"),
      LOWEST_SCORE("lowest_score"),
      TITLE_ALPHABETICAL("title_alphabetical"),
      TITLE_ALPHABETICAL_REVERSED("title_alphabetical_reversed"),
    }
  }
  private var lastFilterSelected: Int = 0
  private val actionsDialog: BottomSheetDialog = BottomSheetDialog(contextView)
  /**
   * Inflated once on first open and reused on every later open.
   */
  private val actionsDialogView: DialogFiltersBottomSheetActionsBinding by lazy { DialogFiltersBottomSheetActionsBinding.inflate(LayoutInflater.from(contextView)) }

  /**
   * Last filter coordinate selected.
   * */
  val selectedCoordinate: Int
    get() = lastFilterSelected

  /**
   * Used to set the filters the Dialog will display as options for the user.
   * */
  fun setFilters(value: List<String>) {
    // availableFilters is the list passed to the constructor, so the caller's list is emptied and
    // refilled in place.
    availableFilters.clear()
    availableFilters.addAll(value)
  }

  /**
   * Used to show the Bottom sheet.
   * @param onSortSelected Listener with the event the user has triggered.
   * @param onSortDismissed Listener invoked when the Bottom sheet is cancelled.
   * */
  fun openBottomActionsSheet(onSortSelected: (String) -> Unit, onSortDismissed: () -> Unit) {
    actionsDialog.setContentView(actionsDialogView.root)
    // Cancel (back press or outside tap) calls onSortDismissed. Choosing a filter calls dismiss()
    // instead, which does not trigger this listener, so onSortDismissed is not called then.
    actionsDialog.setOnCancelListener { di ->
      onSortDismissed()
      di.dismiss()
    }

    // Adds one button per filter in list order, in place of those of an earlier open. An empty list
    // shows a sheet with no options.
    actionsDialogView.linearLayout.run {
      removeAllViews()
      availableFilters.forEach { sortName ->
        addView(addBottomActionButton(sortName, onSortSelected))
      }
    }

    actionsDialog.show()
  }

  /**
   * Used to create and build a Button with the available filters.
   * this Function will be invoked inside a foreach to populate the filters
   * available.
   * @param sortName filter name we will use to set as a button name
   * @param onSortSelected Listener with the event the user has triggered when selecting any of the buttons.
   * */
  private fun addBottomActionButton(
    sortName: String,
    onSortSelected: (String) -> Unit,
  ) = MaterialButton(contextView, null, R.style.Widget_MaterialComponents_Button_TextButton).apply {
    // Margins and padding are raw pixels, not dp, so their visual size varies with screen density.
    layoutParams =
      LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.MATCH_PARENT,
        LinearLayout.LayoutParams.WRAP_CONTENT,
      ).also { it.setMargins(16, 0, 16, 0) }
    setBackgroundColor(Color.TRANSPARENT)
    TextViewCompat.setTextAppearance(this, R.style.TextCommon)
    textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    setPadding(32, 32, 32, 32)
    // The tag keeps the raw sort key, so the click callback receives the key rather than the
    // localized label.
    tag = sortName
    handleButtonName(sortName)
    handleOnFilterSelected(onSortSelected)
  }

  /**
   * Used to show the correspondent name on each button.
   * We will only check is the sort name matches any of the Filters
   * can display, and then set a default name. That name will be displayed
   * in the BottomSheet Dialog as a full filter option.
   * @param sortName Composed name of the sort method we will use to fetch data and display it.
   * */

  private fun MaterialButton.handleButtonName(sortName: String) {
    // Known keys get a localized label. Any other key is shown as its raw string.
    when (sortName) {
      Filters.MOST_RECENT_FIRST.value -> setText(R.string.most_recent_first)
      Filters.OLDEST_FIRST.value -> setText(R.string.oldest_first)
      Filters.MOST_POPULAR.value -> setText(R.string.most_popular)
      Filters.LEAST_POPULAR.value -> setText(R.string.least_popular)
      Filters.HIGHEST_SCORE.value -> setText(R.string.highest_score)
      Filters.LOWEST_SCORE.value -> setText(R.string.lowest_score)
      Filters.TITLE_ALPHABETICAL.value -> setText(R.string.title_alphabetical)
      Filters.TITLE_ALPHABETICAL_REVERSED.value -> setText(R.string.title_alphabetical_reversed)
      else -> text = sortName
    }
  }

  /**
   * Used on the button's onClickListener, setting a listener that returns the filter selected
   * as well as dismissing the Bottom sheet.
   * This will only dismiss the Bottom sheet and trigger a listener starting from openBottomActionsSheet.
   * @param onSortSelected Listener triggered with the filter the button had saved in it's tag.
   *
   * */
  private fun MaterialButton.handleOnFilterSelected(onSortSelected: (String) -> Unit) {
    setOnClickListener {
      // The callback runs before the sheet is dismissed.
      onSortSelected(it.tag as String)
      actionsDialog.dismiss()
    }
  }
}
