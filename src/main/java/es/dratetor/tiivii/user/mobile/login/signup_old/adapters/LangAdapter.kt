/*
 * Lists language strings as plain text rows. Each string is wrapped in an unselected Selector, the
 * row text comes from toLang, and no click handling is set up.
 */
package es.dratetor.tiivii.user.mobile.login.signup_old.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.mobile.login.utils.AbstractHolder
import es.dratetor.tiivii.user.mobile.login.utils.Selector
import es.dratetor.tiivii.user.mobile.login.utils.toLang

class LangAdapter(
    private val lang: MutableList<Selector<String>>
) : RecyclerView.Adapter<LangAdapter.LangVH>() {
    inner class LangVH(
        val view: View
    ) : AbstractHolder<Selector<String>>(view) {

        override fun bind(element: Selector<String>) {
            // The displayed text is toLang applied to the stored string, not the raw string
            // itself.
            view.findViewById<TextView>(R.id.btn_lang)!!.text = element.item.toLang()
        }
    }

    /**
     * Each call builds fresh Selectors from the strings and replaces the old list, so earlier
     * selection flags are not kept.
     */
    fun addAll(xs: Iterable<String>) {
        lang.let { it.clear(); it.addAll(xs.map { Selector(it) }) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): LangAdapter.LangVH {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.lang_item, parent, false)

        return LangVH(view)
    }

    override fun onBindViewHolder(holder: LangVH, position: Int) = holder.bind(lang[position])

    override fun getItemCount(): Int = lang.size
}
