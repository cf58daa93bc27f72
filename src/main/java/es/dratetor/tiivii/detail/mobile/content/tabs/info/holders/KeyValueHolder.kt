/*
 * Writes one Entries.KeyValue into its two text views, the key into one and the value into the
 * other, with nothing else to set up.
 */
package es.dratetor.tiivii.detail.mobile.content.tabs.info.holders

import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellKeyValueBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries

class KeyValueHolder(private val binding: CellKeyValueBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(element: Entries.KeyValue) {
        binding.textViewKey.text = element.key
        binding.textViewValue.text = element.value
    }
}
