/*
 * Sets up how the home browse screen reacts to selection and D-pad input, and fills its rows.
 * Selecting a content card loads that card's banner, blurred and sized to the screen, as the
 * background; selecting anything else clears it. The cyclic variant also appends a copy of a row
 * once the selection nears the row's end, and wraps D-pad down from the last row back to the
 * first; removeCyclicListeners removes that D-pad listener. fillAdapter numbers each card through
 * itMap, keyed by row name, and the cyclic listener also reads and updates that map.
 */
package es.dratetor.tiivii.home.tv.navigation

import android.graphics.drawable.Drawable
import android.view.KeyEvent
import androidx.leanback.widget.ArrayObjectAdapter
import androidx.leanback.widget.ListRow
import androidx.leanback.widget.OnItemViewSelectedListener
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import coil.target.Target
import coil.transform.BlurTransformation
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.tv.utils.DpadHandler
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.tv.HomeFragment

fun HomeFragment.registerListeners() {
  onItemViewSelectedListener =
    OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
      if (item is UiContent) {
        // Content
        val imageRequest = ImageRequest.Builder(requireContext())
          .scale(Scale.FILL)
          .data(item.content.banner?.url)
          .size(displayMetrics.widthPixels, displayMetrics.heightPixels)
          .transformations(BlurTransformation(requireContext(), 25F, 1F))
          .target(target = object : Target {
            override fun onStart(placeholder: Drawable?) {}

            override fun onError(error: Drawable?) {}

            // Only success changes the background; the empty start and error callbacks leave the
            // current drawable in place.
            override fun onSuccess(result: Drawable) {
              mBackgroundManager?.drawable = result
            }
          }).build()

        Coil.imageLoader(imageRequest.context).enqueue(imageRequest)
      } else {
        mBackgroundManager?.clearDrawable()
      }
    }
}

fun HomeFragment.registerCyclicListeners() {
  onItemViewSelectedListener =
    OnItemViewSelectedListener { itemViewHolder, item, rowViewHolder, row ->
      // Change to list row
      val listRow = row as ListRow
      // Both casts assume every selected row is a ListRow backed by an ArrayObjectAdapter; any
      // other type throws.
      val adapter = listRow.adapter as ArrayObjectAdapter

      // Set currentPosSelected
      currentItemPosSelected = adapter.indexOf(item)
      currentItemRowMaxPos = adapter.size() - 1

      // If carou-use infinite scroll
      if (listRow.headerItem.name != getString(R.string.options)) {
        // With 8 cards the last index is 7, and 7 × 0.75 truncates to 5, so selecting index 5 or
        // later appends a copy of the whole row, once per such selection.
        if (currentItemPosSelected >= ((currentItemRowMaxPos * 0.75).toInt())) {
          // Append
          val currentList = adapter.unmodifiableList<UiContent>()
          var nextIt: Int? = null
          val newPage = currentList.map { item ->
            // Set offset
            val offset = itMap[listRow.headerItem.name] ?: 1
            // After the loop, nextIt holds the offset plus the last card's it, which becomes the
            // base for the next appended copy.
            nextIt = offset + item.it
            UiContent(nextIt!!, item.content, item.action)
          }
          // The copy is added through handler.post rather than inside this selection callback, and
          // itMap is updated only when that posted block runs.
          handler.post {
            adapter.addAll(adapter.size(), newPage)
            nextIt?.let { itMap[listRow.headerItem.name] = it }
          }
        }
      }
      if (item is UiContent) {
        // Content
        val imageRequest = ImageRequest.Builder(requireContext())
          .scale(Scale.FILL)
          .data(item.content.banner?.url)
          .size(displayMetrics.widthPixels, displayMetrics.heightPixels)
          .transformations(BlurTransformation(requireContext(), 25F, 1F))
          .target(target = object : Target {
            override fun onStart(placeholder: Drawable?) {}

            override fun onError(error: Drawable?) {}

            override fun onSuccess(result: Drawable) {
              mBackgroundManager?.drawable = result
            }
          }).build()

        Coil.imageLoader(imageRequest.context).enqueue(imageRequest)
      } else {
        mBackgroundManager?.clearDrawable()
      }
    }
  // Infinite Scroll
  rowsEndListener = DpadHandler.setListener(KeyEvent.KEYCODE_DPAD_DOWN) {
    // This runs on every D-pad down press, but it jumps back to row 0 only when the last row is
    // selected.
    if (rowsSupportFragment.selectedPosition == (rowsSupportFragment.adapter.size() - 1)) {
      // Get to the start
      setSelectedPosition(0, true)
    }
  }
}

fun HomeFragment.removeCyclicListeners() {
  DpadHandler.removeListener(rowsEndListener)
}

fun HomeFragment.fillAdapter(
  adapter: ArrayObjectAdapter,
  rowId: String,
  contents: WidgetModel.ViewModel.Widget
) {
  val carouContent = contents as WidgetModel.ViewModel.Widget.ContentWidget
  // No empty rows
  if (carouContent.content.isNotEmpty()) {
    if (TenantHandler().isPetisgo()) {
      // Set limit in rows
      while (adapter.size() < 16) {
        for (item in carouContent.content) {
          // Set offset
          val offset = itMap[rowId]?.plus(1) ?: 1
          // add item
          adapter.add(UiContent(offset, item, contents.action))
          itMap[rowId] = offset
        }
      }
    } else {
      for (item in carouContent.content) {
        // Set offset
        val offset = itMap[rowId]?.plus(1) ?: 1
        // add item
        adapter.add(UiContent(offset, item, contents.action))
      }
    }

  }
}
