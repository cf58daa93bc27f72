/*
 * Shows a list of Entries.Description values, one DescriptionHolder per row, with the list fixed
 * at construction and getItemCount reporting its size.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellDescriptionBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries
import es.dratetor.tiivii.detail.mobile.content.tabs.info.holders.DescriptionHolder

class DescriptionAdapter(val elements: List<Entries.Description>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        DescriptionHolder(CellDescriptionBinding.inflate(LayoutInflater.from(parent.context)))

    /**
     * The cast cannot fail since this adapter creates only DescriptionHolder instances, and
     * position stays below elements.size because RecyclerView sizes itself from getItemCount.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as DescriptionHolder).bind(elements[position])

    override fun getItemCount(): Int = elements.size
}
