/*
 * Shows the role choices of a signup list in a RecyclerView and reports which role the user taps.
 * Each row is one TextView whose label is built from the role's age bounds. addAll replaces the
 * whole backing list and redraws every row. Each click handler reads the adapter's listener at
 * click time, so a listener set after rows are bound still receives the taps.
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
import es.dratetor.tiivii.user.role.RoleViewModel

class RoleSelectorAdapter(
    private val roles: MutableList<Selector<RoleViewModel>>
) : RecyclerView.Adapter<RoleSelectorAdapter.RoleSelectorVH>() {

    /**
     * Defaults to a no-op, so taps made before a listener is registered do nothing.
     */
    var listener: ((RoleViewModel) -> Unit) = {}

    fun setOnItemSelectedListener(listener: ((RoleViewModel) -> Unit)) {
        this.listener = listener
    }

    /**
     * This replaces the list rather than appending to it: the list is cleared before refilling, so
     * passing an empty iterable leaves no rows.
     */
    fun addAll(xs: Iterable<Selector<RoleViewModel>>) {
        this.roles.clear()
        this.roles.addAll(xs)
        // A full refresh rebinds every row, so row labels and click handlers match the new list.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoleSelectorVH {
        return LayoutInflater.from(parent.context)
            .inflate(R.layout.signup_role_selector_layout, parent, false)
            .let { view -> RoleSelectorVH(view) }
    }

    override fun getItemCount() = roles.size

    override fun onBindViewHolder(holder: RoleSelectorVH, position: Int) {
        holder.bind(roles[position])
    }

    inner class RoleSelectorVH(
        val view: View
    ) : AbstractHolder<Selector<RoleViewModel>>(view) {

        override fun bind(element: Selector<RoleViewModel>) {
            // Each bind overwrites the click handler, so a recycled row reports its current role,
            // not the one it showed before.
            view.setOnClickListener { listener(element.item) }
            val tv = view.findViewById<TextView>(R.id.tv_role_item)!!
            // The `when` is used as a value, so it must cover every variant. The Kid label passes
            // 0 as its lower age.
            tv.text = when (val r = element.item) {
                is RoleViewModel.Adult -> view.context.getString(R.string.str_role_selector_teen, r.minAge)
                is RoleViewModel.Teen -> view.context.getString(R.string.str_role_selector_pre_teen, r.minAge, r.maxAge)
                is RoleViewModel.Kid -> view.context.getString(R.string.str_role_selector_kid, 0, r.maxAge)
            }
        }
    }

}
