/*
 * Adapts a fixed list of Entries.Cast values into a RecyclerView, creating a CastHolder per cell
 * and handing it the entry at its position; ParentHolder builds one for rows in its fallback
 * branch.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellCastBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries
import es.dratetor.tiivii.detail.mobile.content.tabs.info.holders.CastHolder

class CastAdapter(
    private val elements: List<Entries.Cast>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        CastHolder(CellCastBinding.inflate(LayoutInflater.from(parent.context)))

    /**
     * The cast holds because onCreateViewHolder only ever makes CastHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as CastHolder).bind(elements[position])

    override fun getItemCount(): Int = elements.size
}
