/*
 * Configures one outer row for a ParentEntry, picking a nested adapter and layout from the kinds
 * of entries it holds: key/value pairs go in a one-column grid, descriptions in a vertical list,
 * and anything else becomes a horizontal cast strip with a header image. Each bind sets title and
 * header visibility plus a fresh layout manager and adapter, since recycled holders keep whatever
 * the previous bind left behind.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.holders

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import coil.size.Scale
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.detail.databinding.CellParentBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries
import es.dratetor.tiivii.detail.mobile.content.tabs.info.ParentEntry
import es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters.CastAdapter
import es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters.DescriptionAdapter
import es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters.KeyValueAdapter

class ParentHolder(private val binding: CellParentBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(element: ParentEntry) {
        // The empty check comes first because all { } returns true on an empty list, so an empty
        // entry would otherwise match the key/value branch and show its title.
        val adapter = when {
            element.elements.isEmpty() -> {
                binding.textViewParentTitle.visibility = View.GONE
                binding.imageHeader.visibility = View.GONE
                binding.recyclerParent.layoutManager = GridLayoutManager(binding.root.context, 1)
                KeyValueAdapter(emptyList())
            }
            element.elements.all { it is Entries.KeyValue } -> {
                binding.textViewParentTitle.visibility = View.VISIBLE
                binding.imageHeader.visibility = View.GONE
                binding.textViewParentTitle.text = element.name
                binding.recyclerParent.layoutManager = GridLayoutManager(binding.root.context, 1)
                KeyValueAdapter(element.elements.map { it as Entries.KeyValue }.toMutableList())
            }
            element.elements.all { it is Entries.Description } -> {
                binding.textViewParentTitle.visibility = View.GONE
                binding.imageHeader.visibility = View.GONE
                binding.textViewParentTitle.text = element.name
                binding.recyclerParent.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.VERTICAL, false)
                DescriptionAdapter(element.elements.map { it as Entries.Description }.toMutableList())
            }
            else -> {
                // Any mix not matched above lands here, and every element is cast to Entries.Cast,
                // so a list holding, for example, one KeyValue and one Description throws
                // ClassCastException.
                binding.textViewParentTitle.visibility = View.GONE
                binding.imageHeader.visibility = View.GONE
                binding.textViewParentTitle.text = element.name
                // Color.parseColor throws IllegalArgumentException for strings it cannot parse;
                // null or blank values fall back to the theme's detailBackgroundColor attribute
                // instead.
                if(!element.backgroundColor.isNullOrBlank())
                    binding.imageHeader.setBackgroundColor( Color.parseColor(element.backgroundColor))
                else binding.imageHeader.setBackgroundColor(binding.root.context.getAttributeColor(R.attr.detailBackgroundColor))
                binding.imageHeader.apply {
                    val loader = Coil.imageLoader(context)
                    val req = ImageRequest.Builder(context)
                        .data(element.background)
                        .target(this)
                        .scale(Scale.FIT)
                        .build()
                    // The header loads asynchronously with Scale.FIT, so the background color set
                    // above stays behind the image and is what shows before it arrives.
                    loader.enqueue(req)
                }
                binding.recyclerParent.layoutManager = LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
                CastAdapter(element.elements.map { it as Entries.Cast }.toMutableList())
            }
        }
        // Assigning a new adapter discards the nested list's contents from any earlier bind of
        // this recycled holder.
        binding.recyclerParent.adapter = adapter
    }
}
