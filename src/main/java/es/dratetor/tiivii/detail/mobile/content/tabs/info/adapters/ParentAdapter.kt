/*
 * Backs the outer list, where each ParentEntry becomes a ParentHolder row that in turn sets up its
 * own nested RecyclerView. The adapter owns a mutable list, which addAll replaces wholesale.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellParentBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.ParentEntry
import es.dratetor.tiivii.detail.mobile.content.tabs.info.holders.ParentHolder

class ParentAdapter(
    private val elements: MutableList<ParentEntry>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        ParentHolder(CellParentBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as ParentHolder).bind(elements[position])

    override fun getItemCount(): Int = elements.size

    /**
     * Replaces rather than appends: clearing first means calling it twice with the same entries
     * leaves one copy, and notifyDataSetChanged makes every visible row rebind.
     */
    fun addAll(xs: Iterable<ParentEntry>) {
        elements.clear()
        elements.addAll(xs)
        notifyDataSetChanged()
    }
}
