/*
 * Shows a bottom sheet with one text button per stored Node and passes the tapped node's
 * coordinates to a callback. Callers fill the list through addNode, or reset it with clearNodes,
 * before calling openBottomActionsSheet, which rebuilds the buttons on every opening. A tap is
 * remembered in lastFilterSelected, which sets the button alpha the next time the sheet opens.
 * clearLastNodeSelected forgets the tap, so the first node counts as selected again.
 */
package es.dratetor.tiivii.catalogue.mobile.discover.views

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.core.widget.TextViewCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.databinding.DialogFiltersBottomSheetActionsBinding
import es.dratetor.tiivii.core.features.catalogue.model.ViewModel

class DialogNodeFilter(
  private val contextView: Context
) {
  /**
   * The dialog is created once per instance. The binding is inflated on first use, and both are
   * reused on every opening.
   */
  private val actionsDialog = BottomSheetDialog(contextView)
  private val actionsDialogView:
    DialogFiltersBottomSheetActionsBinding by lazy {
    DialogFiltersBottomSheetActionsBinding.inflate(
      LayoutInflater.from(contextView)
    )
  }

  private val availableSortsList = mutableListOf<Node>()
  /**
   * This exposes the backing mutable list itself, so callers' changes show up in the next opening.
   */
  val availableSorts get() = availableSortsList

  private var lastFilterSelected: Node? = null

  fun openBottomActionsSheet(
    onSortSelected: (List<Int>) -> Unit,
    onSortDismissed: () -> Unit,
    notAvailableSorts: () -> Unit = {},
  ) {
    actionsDialog.apply {
      setContentView(actionsDialogView.root)
      setOnCancelListener {
        onSortDismissed()
        it.dismiss()
      }
    }

    // The same layout is reused on each opening, so without this step buttons from earlier
    // openings would pile up.
    actionsDialogView.linearLayout.removeAllViews()

    // An empty list only triggers the callback, and the sheet is still shown afterwards with no
    // buttons.
    if (availableSorts.isEmpty()) {
      notAvailableSorts()
    }

    availableSorts.forEach {
      actionsDialogView.linearLayout.addView(
        addBottomActionButton(
          sortName = it.name,
          coordinates = it.coordinates,
          onSortSelected = { coord ->
            onSortSelected(coord)
          },
        )
      )
    }

    actionsDialog.show()
  }

  private fun addBottomActionButton(
    sortName: String,
    coordinates: List<Int>,
    onSortSelected: (List<Int>) -> Unit,
  ): MaterialButton {
    return MaterialButton(
      contextView,
      null,
      R.style.Widget_MaterialComponents_Button_TextButton
    )
      .apply {
        layoutParams = LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT,
          LinearLayout.LayoutParams.WRAP_CONTENT
        ).also {
          // These margins, like the padding below, are raw pixel values.
          it.setMargins(16, 8, 16, 8)
        }
        handleTextColor(sortName, this)
        text = sortName
        gravity = Gravity.CENTER
        setBackgroundColor(Color.TRANSPARENT)
        TextViewCompat.setTextAppearance(this, R.style.TitleCommon)
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        setPadding(32, 32, 32, 32)
        // The coordinates ride on the view tag so the click listener can read them back.
        tag = coordinates
        handleOnFilterSelected(
          this,
          onSortSelected = onSortSelected,
        )
      }
  }

  private fun handleTextColor(
    sortName: String,
    button: MaterialButton,
  ) {
    // Matching is by name, so nodes that share a name all look selected. With nodes "A" and "B"
    // and no tap yet, "A" gets 1f and "B" gets 0.5f.
    button.alpha = when (lastNodeSelected.name == sortName) {
      true -> LEVEL_SELECTED
      false -> LEVEL_NO_SELECTED
    }
  }

  private fun handleOnFilterSelected(
    button: MaterialButton,
    onSortSelected: (List<Int>) -> Unit,
  ) {
    button.setOnClickListener {
      val nodeName = button.text.toString()
      // The cast holds because addBottomActionButton always sets the tag to the node's List<Int>.
      val nodeCoordinates: List<Int> = it.tag as List<Int>
      lastFilterSelected = Node(
        name = nodeName,
        coordinates = nodeCoordinates,
      )
      onSortSelected(
        nodeCoordinates,
      )

      // dismiss does not fire the cancel listener, so onSortDismissed runs only when the user
      // cancels the sheet.
      actionsDialog.dismiss()
    }
  }

  fun clearNodes() {
    // Clearing the nodes leaves lastFilterSelected as it was.
    availableSorts.clear()
  }

  fun addNode(
    value: ViewModel.ContentNode,
    coordinates: List<Int>,
  ) {
    availableSorts.add(
      Node(
        name = value.nodeName,
        coordinates = coordinates,
      )
    )
  }

  fun addNode(node: Node) {
    availableSorts.add(node)
  }

  /**
   * Returns the tapped node if there is one, otherwise a copy of the first node, otherwise a node
   * with no coordinates.
   */
  val lastNodeSelected: Node get() {
    return lastFilterSelected
      ?: if (availableSorts.isNotEmpty()) {
        Node(
          name = availableSorts[0].name,
          coordinates = availableSorts[0].coordinates,
        )
      } else {
        Node("", listOf())
      }
  }

  fun clearLastNodeSelected() {
    lastFilterSelected = null
  }

  /**
   * Unlike lastNodeSelected, this ignores any tap and always reflects the head of the list.
   */
  val firstNode get() = if (availableSorts.isNotEmpty()) {
    Node(
      availableSorts[0].name,
      availableSorts[0].coordinates
    )
  } else {
    Node("", listOf())
  }

  data class Node(
    val name: String,
    val coordinates: List<Int>,
  )

  companion object {
    private const val LEVEL_NO_SELECTED = .5f
    private const val LEVEL_SELECTED = 1f
  }
}
