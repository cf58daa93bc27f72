/*
 * Shows interest categories as image tiles that can be selected several at a time. Each tile loads
 * its image with Coil, shows the interest's name and draws a themed border when its Selector is
 * marked. A click toggles that tile, then reports the whole current selection and the single
 * change to two separate listeners. setSelection marks a given set of interests by id, and
 * hasFavorites tells whether anything is marked.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale

import com.google.android.material.card.MaterialCardView

import es.dratetor.tiivii.core.interest.model.ViewModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.getColor
import es.dratetor.tiivii.user.mobile.login.utils.getThemedColor

class CategorySelectorOldAdapter(
    private val interests: MutableList<Selector<ViewModel.Interest>>
) : RecyclerView.Adapter<CategorySelectorOldAdapter.CategorySelectorVH>() {
    inner class CategorySelectorVH(
        val view: View
    ) : RecyclerView.ViewHolder(view) {

        /**
         * The position is captured when the view is bound, and the click handler redraws that
         * position.
         */
        fun bind(element: Selector<ViewModel.Interest>, at: Int) {
            val background = view.findViewById<ImageView>(R.id.img_category_selector_background)!!
            val name = view.findViewById<TextView>(R.id.tv_name_category_selector)!!
            val border = view.findViewById<MaterialCardView>(R.id.mcv_category_selector_border)!!
            Coil.imageLoader(background.context)
                .enqueue(ImageRequest.Builder(background.context)
                    .data(element.item.image.url)
                    .target(background)
                    .scale(Scale.FILL)
                    .build())

            // Only the first character is upper-cased, e.g. "drama" becomes "Drama".
            name.text = element.item.name.capitalize()

            border.setStrokeColor(
                if (element.isSelected) {
                    view.getThemedColor(es.dratetor.tiivii.app.R.attr.selector)
                } else {
                    view.getColor(android.R.color.transparent)
                }
            )

            // The toggle happens first, so both listeners see the new state. The full list is
            // reported before the single change.
            view.setOnClickListener {
                element.isSelected = !element.isSelected
                listener(getSelectedItems())
                listenerAdded(element.item, element.isSelected)
                notifyItemChanged(at)
            }
        }
    }
    /**
     * Both listeners default to no-ops until their setters are called.
     */
    private var listener: (List<ViewModel.Interest>) -> Unit = {}
    private var listenerAdded: (ViewModel.Interest, Boolean) -> Unit = {_, _->}

    fun setOnChangeSelectionListener(listener: (List<ViewModel.Interest>) -> Unit) {
        this.listener = listener
    }

    fun setOnItemSelectionAdded(listenerAdded: (ViewModel.Interest, Boolean) -> Unit) {
        this.listenerAdded = listenerAdded
    }

    /**
     * True as soon as any tile is marked, false for an empty list.
     */
    fun hasFavorites(): Boolean = interests.any { it.isSelected }

    /**
     * filter keeps list order, so the reported selection follows the grid order.
     */
    private fun getSelectedItems(): List<ViewModel.Interest> = interests.filter { it.isSelected }.map { it.item }

    /**
     * Replaces the content; the marks come from the Selectors passed in.
     */
    fun addAll(xs: Iterable<Selector<ViewModel.Interest>>) {
        interests.let { it.clear(); it.addAll(xs) }
        notifyDataSetChanged()
    }

    private fun setSingleSelection(element: ViewModel.Interest) {
        // If several entries share an id, only the last one is marked.
        val index = interests.indexOfLast { it.item.id == element.id }

        if (index == -1) return

        interests[index].isSelected = true
        notifyItemChanged(index)
    }

    /**
     * This only adds marks: entries not in xs keep their state, and an empty xs changes nothing.
     * Listeners are not called.
     */
    fun setSelection(xs: Iterable<ViewModel.Interest>) {
        for (x in xs) setSingleSelection(x)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): CategorySelectorVH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_category_selector_item, parent, false)

        return CategorySelectorVH(view)
    }

    override fun getItemCount(): Int = interests.size

    override fun onBindViewHolder(
        holder: CategorySelectorVH,
        position: Int
    ) { holder.bind(interests[position], position) }

    /**
     * RecyclerView uses this only when stable ids are enabled.
     */
    override fun getItemId(position: Int): Long = interests[position].item.id.toLong()
}
