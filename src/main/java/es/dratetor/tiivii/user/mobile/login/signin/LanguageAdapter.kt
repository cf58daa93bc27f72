/*
 * Shows each Language as a row inflated from CellLoginLanguageBinding. Rows are recycled by
 * storing a LanguageViewHolder in the row view's tag and reading it back when Android passes in a
 * reused view.
 */
package es.dratetor.tiivii.user.mobile.login.signin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import es.dratetor.tiivii.user.databinding.CellLoginLanguageBinding

internal class LanguageAdapter(
    context: Context,
    resource: Int,
    private val objects: List<Language>
) : ArrayAdapter<Language>(context, resource, objects) {

    /**
     * Keeps the row's root view together with its binding, so a recycled row can be relabelled
     * without looking up its child views again.
     */
    data class LanguageViewHolder(
        val view: View,
        val binding: CellLoginLanguageBinding
    )


    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: LanguageViewHolder
        if (convertView == null) {
            val layoutInflater = CellLoginLanguageBinding.inflate(LayoutInflater.from(parent.context))
            holder = LanguageViewHolder(layoutInflater.root, layoutInflater)
            // The holder goes in the tag so the cast in the else branch finds it when this view
            // comes back as convertView.
            holder.view.tag = holder
        } else {
            holder = convertView.tag as LanguageViewHolder
        }
        /**
         * Every call sets the label, so a recycled row never keeps the text of the item it showed
         * before.
         */
        holder.binding.language.text = objects[position].value
        return holder.view
    }
}
