/*
 * Turns a list of Language items into rows showing each item's value. getView inflates a binding
 * only for new rows, keeps it in the view's tag, and recovers it from the tag when a row is
 * recycled.
 */
package es.dratetor.tiivii.user.mobile.login2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter

import es.dratetor.tiivii.user.databinding.CellLoginLanguageBinding

class LanguageAdapter(
    context: Context,
    resource: Int,
    private val objects: List<Language>
) : ArrayAdapter<Language>(context, resource, objects) {

    data class LanguageViewHolder(val view: View, val binding: CellLoginLanguageBinding)

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: LanguageViewHolder
        if (convertView == null) {
            val binding = CellLoginLanguageBinding.inflate(LayoutInflater.from(parent.context))
            val view: View = binding.root
            holder = LanguageViewHolder(view, binding)
            holder.view.tag = holder
        } else {
            // Recycled views must come from this adapter, since the cast relies on the tag set
            // above.
            holder = convertView.tag as LanguageViewHolder
        }
        holder.binding.language.text = objects[position].value
        return holder.view
    }

}
