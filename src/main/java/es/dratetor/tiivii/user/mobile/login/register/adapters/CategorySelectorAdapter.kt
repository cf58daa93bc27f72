/*
 * Shows interests as coloured tiles, each wrapped in a Selector whose isSelected flag drives the
 * tile's look. When a tile is bound, a selected one gets a card colour chosen by its adapter
 * position, an unselected one gets gray, and the background image view ends up hidden either way.
 * A tap changes no flag: it hands the item and its current flag to the listenerAdded callback and
 * rebinds that row. Marking an entry is left to the caller, through setSelection or by changing
 * the list with add, remove or addAll, while hasFavorites and selectedItems read the flags back.
 */
package es.dratetor.tiivii.user.mobile.login.register.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.core.interest.model.ViewModel.Interest
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.getColor

class CategorySelectorAdapter(private val interests: MutableList<Selector<Interest>>) : RecyclerView.Adapter<CategorySelectorAdapter.CategorySelectorVH>() {

    private var listener: (List<Interest>) -> Unit = {}
    private var listenerAdded: (Interest, Boolean) -> Unit = { _, _ -> }

    fun hasFavorites(): Boolean = interests.any { it.isSelected }
    /**
     * Recomputed on each access, in list order; it is empty when nothing is flagged.
     */
    val selectedItems: List<Interest> get() = interests.filter { it.isSelected }.map { it.item }

    fun setOnChangeSelectionListener(listener: (List<Interest>) -> Unit) {
        this.listener = listener
    }

    fun setOnItemSelectionAdded(listener: (Interest, Boolean) -> Unit) {
        this.listenerAdded = listener
    }

    inner class CategorySelectorVH(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(element: Selector<Interest>, at: Int) {

            val background = view.findViewById<ImageView>(es.dratetor.tiivii.user.R.id.img_category_selector_background)!!
            val name = view.findViewById<TextView>(es.dratetor.tiivii.user.R.id.tv_name_category_selector)!!
            val border = view.findViewById<MaterialCardView>(es.dratetor.tiivii.user.R.id.mcv_category_selector_border)!!
            if (element.isSelected) {
                // Load the interest image with Coil
                val url = element.item.image.url
                val context: Context = background.context
                val loader: ImageLoader = Coil.imageLoader(context)
                val request = ImageRequest.Builder(background.context)
                    .data(url)
                    .target(background)
                    .apply { scale(Scale.FILL) }
                    .build()
                loader.enqueue(request)

            } else {
               background.isInvisible = true
            }
            // The stroke is always transparent here; selection shows through the card background
            // colour set in fillHardcodedColorTag.
            border.strokeColor = view.getColor(android.R.color.transparent)
            name.text = element.item.name.capitalize()

            fillHardcodedColorTag(element, border, background,view , at)

            view.setOnClickListener {
                // Passes the flag as it was before the tap. The row redraws unchanged unless the
                // callback updated the entry first, and at is the position captured when the row
                // was bound.
                listenerAdded(element.item, element.isSelected)
                notifyItemChanged(at)
            }

        }
    }

    private fun setSingleSelection(element: Interest) {
        // With indexOfLast, if two entries share an id only the later one is marked, and unknown
        // ids are ignored. This only ever sets flags and never clears them.
        val index = interests.indexOfLast { element.id == it.item.id }
        if (index != -1) {
            interests[index].isSelected = true
            notifyItemChanged(index)
        }
    }

    /**
     * Marks each given interest in turn with one row notification per match; entries not listed
     * keep their current flags.
     */
    fun setSelection(xs: Iterable<Interest>) {
        xs.forEach { setSingleSelection(it) }
    }

    fun addAll(xs: Iterable<Selector<Interest>>) {
        interests.clear()
        interests.addAll(xs)
        notifyDataSetChanged()
    }

    fun add(xs: Selector<Interest>) {
        interests.add(xs)
        notifyDataSetChanged()
    }

    fun remove(xs: Selector<Interest>) {
        // Removes the first entry equal to xs, does nothing if none matches, then redraws
        // everything.
        interests.remove(xs)
        notifyDataSetChanged()
    }

    private fun fillHardcodedColorTag(
        element: Selector<Interest>,
        mcv_category_selector_border: MaterialCardView,
        img_category_selector_background: ImageView,
        view: View,
        at: Int) {
        // Hides the background image on every bind, including after bind has started loading it
        // for a selected tile.
        img_category_selector_background.isInvisible = true
        if (element.isSelected){
            mcv_category_selector_border.setCardBackgroundColor( view.getColor(getPositionColor(at)))
        } else{
            mcv_category_selector_border.setCardBackgroundColor( view.getColor(R.color.gray_medium))
        }
    }

    /**
     * Maps positions 0 to 10 to distinct colours and any other position to gray_light; for
     * example, position 3 gives orange and 12 gives gray_light. The colour follows the position,
     * not the interest, so reordering the list recolours tiles.
     */
    private fun getPositionColor(position: Int) = when (position) {
        0 -> R.color.blue_dark
        1 -> R.color.red_light
        2 -> R.color.green_chat
        3 -> R.color.orange
        4 -> R.color.pink
        5 -> R.color.orange_light
        6 -> R.color.violet_dark
        7 -> R.color.violet_tags
        8 -> R.color.golden_ranking
        9 -> R.color.blue_green_light_tags
        10 -> R.color.blue_branding_leanback
        else -> R.color.gray_light
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategorySelectorVH {
        val view = LayoutInflater.from(parent.context).inflate(es.dratetor.tiivii.user.R.layout.cell_interest_register, parent, false)
        return CategorySelectorVH(view)
    }

    override fun getItemCount(): Int = interests.size

    override fun onBindViewHolder(holder: CategorySelectorVH, position: Int) {
        holder.bind(interests[position], position)
    }

    /**
     * Uses the interest id as the item id; RecyclerView consults this only when stable ids are
     * enabled.
     */
    override fun getItemId(position: Int) = interests[position].item.id.toLong()
}
