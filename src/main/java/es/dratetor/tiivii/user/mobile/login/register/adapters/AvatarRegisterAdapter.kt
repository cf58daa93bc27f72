/*
 * Shows avatars as tappable cards, each wrapped in a Selector whose mutable isSelected flag drives
 * the card's border. The adapter changes the shared avatars list in place, and then asks
 * RecyclerView to rebind. setSelection, clearSelection, addAll and taps all work this way. Binding
 * paints the border from the flag and loads the image through Coil. On a tap, the previous field
 * supplies the last selected entry so its flag can be cleared before the tapped one toggles, and
 * then the listener gets the avatar and its new state.
 */
package es.dratetor.tiivii.user.mobile.login.register.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.ImageLoader
import coil.request.ImageRequest
import coil.size.Scale
import com.google.android.material.card.MaterialCardView
import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.ViewModel.Avatar
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.getColor
import es.dratetor.tiivii.user.mobile.login.utils.getThemedColor

class AvatarRegisterAdapter(private val avatars: MutableList<Selector<Avatar>>) : RecyclerView.Adapter<AvatarRegisterAdapter.AvatarRegisterViewHolder>() {

    /**
     * Starts as a no-op, so taps before setOnItemSelectedListener is called only change flags and
     * redraw.
     */
    private var listener: (Avatar, Boolean) -> Unit = { _, _ -> }
    fun setOnItemSelectedListener(listener: (Avatar, Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * The last entry set by setSelection or by a tap. The next tap clears its flag before
     * toggling the tapped entry.
     */
    private var previous: Selector<Avatar>? = null

    /**
     * Matches by id and does nothing when no entry has that id. previous keeps the entry stored
     * in the list when one matches.
     */
    fun setSelection(selection: Avatar) {
        val selected = Selector(selection)
        previous = selected
        val index = avatars.indexOfFirst { it.item.id == selected.item.id }
        if (index >= 0) {
            avatars[index] = selected.copy(isSelected = true)
            // previous must point to the object now stored in the list, not to selected, because
            // the tap handler compares with !== and would otherwise clear the flag on an object
            // the list no longer holds.
            previous = avatars[index]
            notifyItemChanged(index)
        }
    }

    fun clearSelection() {
        avatars.forEach {
            it.isSelected = false
        }
        notifyDataSetChanged()
    }

    fun getSelectedItem(): Avatar? {
        // Returns the first flagged entry in list order, or null when nothing is flagged or the
        // list is empty.
        return avatars.firstOrNull { it.isSelected }?.item
    }

    fun addAll(xs: Iterable<Selector<Avatar>>) {
        // Replaces the contents in place; the flags come from the new Selectors as given.
        avatars.clear()
        avatars.addAll(xs)
        notifyDataSetChanged()
    }

    inner class AvatarRegisterViewHolder(val view: View) : RecyclerView.ViewHolder(view) {

        fun bind(element: Selector<Avatar>) {
            val img_option_avatar_selector: ImageView = view.findViewById(R.id.img_option_avatar_selector)!!
            val mcv_avatar_selector: MaterialCardView = view.findViewById(R.id.crd_radius_avatar_selector)!!

            // A selected card gets the theme's selector attribute as its stroke and the others get
            // transparent, so the border alone marks selection.
            if (element.isSelected){
                mcv_avatar_selector.strokeColor = view.getThemedColor(es.dratetor.tiivii.app.R.attr.selector)
            } else{
                mcv_avatar_selector.strokeColor = view.getColor(android.R.color.transparent)
            }

            // Load the avatar image with Coil
            val url = element.item.url
            val context: Context = img_option_avatar_selector.context
            // Uses the app-wide Coil loader; enqueue is asynchronous, so the image can arrive
            // after bind returns, scaled to fill the view.
            val loader: ImageLoader = Coil.imageLoader(context)
            val request = ImageRequest.Builder(img_option_avatar_selector.context)
                .data(url)
                .target(img_option_avatar_selector)
                .apply { scale(Scale.FILL) }
                .build()
            loader.enqueue(request)

            view.setOnClickListener {
                // Clear the previously selected item
                previous?.run {
                    // This is an identity check, so tapping the same entry twice skips this step
                    // and the toggle below turns it off. For example, tapping A selects A, tapping
                    // B clears A and selects B, and tapping B again deselects B.
                    if (this !== element) isSelected = false
                }
                element.isSelected = element.isSelected.not()
                listener(element.item, element.isSelected)
                previous = element
                // Does a full redraw because the row of previous may also have changed and its
                // position is not tracked.
                notifyDataSetChanged()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AvatarRegisterViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_avatar_register, parent, false)
        return AvatarRegisterViewHolder(view)
    }

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(holder: AvatarRegisterViewHolder, position: Int) {
        holder.bind(element = avatars[position])
    }
}
