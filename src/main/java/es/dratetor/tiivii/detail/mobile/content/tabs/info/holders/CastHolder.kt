/*
 * Binds one Entries.Cast to a cell: the name and role go straight into text views, and the image
 * is fetched asynchronously with Coil into the avatar view.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.holders

import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.detail.databinding.CellCastBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries

class CastHolder(val binding: CellCastBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(element: Entries.Cast) {
        with(binding) {
            textViewAvatar.apply {
                val loader = Coil.imageLoader(context)
                val req = ImageRequest.Builder(context)
                    .data(element.image)
                    .target(this)
                    .build()
                // enqueue returns at once; Coil sets the image on the target view when the load
                // finishes.
                loader.enqueue(req)
            }
            textViewName.text = element.name
            textViewRole.text = element.role
        }
    }
}
