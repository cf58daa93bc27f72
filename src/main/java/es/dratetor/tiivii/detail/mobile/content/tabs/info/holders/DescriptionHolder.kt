package es.dratetor.tiivii.detail.mobile.content.tabs.info.holders

import androidx.recyclerview.widget.RecyclerView
import es.dratetor.tiivii.detail.databinding.CellDescriptionBinding
import es.dratetor.tiivii.detail.mobile.content.tabs.info.Entries

class DescriptionHolder(private val binding: CellDescriptionBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * The text is overwritten on every bind, so a recycled row keeps no old value.
     */
    fun bind(element: Entries.Description) {
        binding.textViewValue.text = element.value
    }
}
