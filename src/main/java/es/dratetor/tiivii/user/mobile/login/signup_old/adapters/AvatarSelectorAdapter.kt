/*
 * Shows a grid of avatar images where at most one avatar is marked by clicking. Each entry is a
 * Selector pairing an avatar with an isSelected flag. bind draws a themed border on selected
 * entries and loads the image with Coil. A click clears the last clicked entry, flips the current
 * one, reports the change to the listener and redraws everything. setSelection marks an avatar
 * chosen elsewhere, while addAll and clearSelection reset the content or the marks.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale

import com.google.android.material.card.MaterialCardView

import es.dratetor.tiivii.core.modules.avatar.model.AvatarModel.ViewModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.getColor
import es.dratetor.tiivii.user.mobile.login.utils.getThemedColor

/**
 * The list passed in is mutated in place by addAll and setSelection, so the caller's list sees the
 * same changes.
 */
class AvatarSelectorAdapter(
    private val avatars: MutableList<Selector<ViewModel.Avatar>>,
) : RecyclerView.Adapter<AvatarSelectorAdapter.AvatarSelectorVH>() {

    inner class AvatarSelectorVH(
        val view: View
    ) : RecyclerView.ViewHolder(view) {

        fun bind(element: Selector<ViewModel.Avatar>) {
            // The !! makes bind throw if the inflated layout lacks this id.
            val avatar = view.findViewById<ImageView>(R.id.img_option_avatar_selector)!!
            val selectorAvatar = view.findViewById<MaterialCardView>(R.id.crd_radius_avatar_selector)!!
            // Only selected entries get a visible border; unselected ones get a transparent
            // stroke, so the card keeps its size either way.
            selectorAvatar.setStrokeColor(
                if (element.isSelected) {
                    view.getThemedColor(es.dratetor.tiivii.app.R.attr.selector)
                } else {
                    view.getColor(android.R.color.transparent)
                }
            )

            // The load is queued asynchronously, so the image may appear after bind returns;
            // Scale.FILL crops to fill the view.
            Coil.imageLoader(avatar.context)
                .enqueue(ImageRequest.Builder(avatar.context)
                    .data(element.item.url)
                    .target(avatar)
                    .scale(Scale.FILL)
                    .build())

            // The last clicked entry is cleared before this one is flipped, so picking another avatar clears
            // the old mark. A full refresh is used because the old entry's position is not kept.
            view.setOnClickListener {
                // The identity check lets a second click on the same avatar toggle it off: with
                // previous == A, clicking A skips the clear and flips true to false.
                previous?.let { if (it !== element) it.isSelected = false }
                element.isSelected = !element.isSelected
                listener(element.item, element.isSelected)
                previous = element

                // Notificame estas pinches vistas chingao
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Set by clicks and by setSelection; only this one entry is cleared on the next click.
     */
    private var previous: Selector<ViewModel.Avatar>? = null

    /**
     * The default does nothing, so clicks before setOnItemSelectedListener still toggle marks but
     * report nothing.
     */
    private var listener: (ViewModel.Avatar, Boolean) -> Unit = { _, _ -> }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AvatarSelectorVH {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.layout_avatar_selector_item, parent, false)

        return AvatarSelectorVH(view)
    }

    override fun getItemCount(): Int = avatars.size

    override fun onBindViewHolder(
        holder: AvatarSelectorVH,
        position: Int
    ) { holder.bind(avatars[position]) }

    fun setOnItemSelectedListener(listener: (ViewModel.Avatar, Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * The match is by id, and the matching list entry is replaced by a selected copy that becomes
     * previous, so a later click clears it. If no id matches, the list is unchanged and no redraw
     * happens.
     */
    fun setSelection(selection: ViewModel.Avatar) {
        val last = Selector(selection)
        previous = last
        val downcastAvatars = avatars
        val index = downcastAvatars.indexOfFirst { it.item.id == last.item.id }
        if (index >= 0) {
            downcastAvatars[index] = last.copy(isSelected = true).also { previous = it }
            notifyItemChanged(index)
        }
    }

    fun clearSelection() {
        avatars.forEach { avatar ->
            avatar.isSelected = false
        }
        notifyDataSetChanged()
    }

    /**
     * Returns the first marked entry in list order, or null when none is marked.
     */
    fun getSelectedItem(): ViewModel.Avatar? = avatars.firstOrNull { it.isSelected }?.item

    /**
     * This replaces the content rather than appending to it.
     */
    fun addAll(xs: Iterable<Selector<ViewModel.Avatar>>) {
        avatars.let { it.clear(); it.addAll(xs) }
        notifyDataSetChanged()
    }
}
