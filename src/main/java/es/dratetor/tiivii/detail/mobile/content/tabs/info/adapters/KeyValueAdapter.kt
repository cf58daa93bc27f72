/*
 * Renders Entries.KeyValue pairs as rows through KeyValueHolder; ParentHolder passes an empty list
 * when a parent row has no entries, so getItemCount returns 0 and no cell is ever created or
 * bound.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellKeyValueBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries
import es.dratetor.tiivii.detail.mobile.content.tabs.info.holders.KeyValueHolder

class KeyValueAdapter(
    val elements: List<Entries.KeyValue>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        KeyValueHolder(CellKeyValueBinding.inflate(LayoutInflater.from(parent.context)))

    /**
     * Relies on onCreateViewHolder returning only KeyValueHolder instances.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        (holder as KeyValueHolder).bind(elements[position])

    override fun getItemCount(): Int = elements.size
}
