/*
 * Backs a ViewPager2 with a mutable list of fragments that the caller supplies; each change edits
 * that list, then calls notifyDataSetChanged. Item ids come from the class-name hash, so pages are
 * identified by fragment class, not by instance.
 */
package es.dratetor.tiivii.app.mobile.utils.adapters

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

class WizardPagerAdapter(
        val fragments: MutableList<Fragment>,
        fragmentManager: FragmentManager,
        lifecycle: Lifecycle

) : FragmentStateAdapter(fragmentManager, lifecycle) {

    override fun getItemCount(): Int = fragments.size

    override fun createFragment(position: Int): Fragment = fragments[position]

    fun addAll(xs: Iterable<Fragment>) {
        // Replaces the contents rather than appending, and it edits the same list that was passed
        // to the constructor.
        this.fragments.clear()
        this.fragments.addAll(xs)
        notifyDataSetChanged()
    }

    fun add(fragment: Fragment) {
        fragments.add(fragment)
        notifyDataSetChanged()
    }

    fun addUnique(fragment: Fragment) {
        // Keeps one fragment per class; a new instance of a class that is already present is
        // ignored.
        val tmp = fragments.firstOrNull { f -> f.javaClass == fragment.javaClass }

        if (tmp == null) {
            fragments.add(fragment)
            notifyDataSetChanged()
        }
    }

    fun delete(fragment: Fragment) {
        fragments.remove(fragment)
        notifyDataSetChanged()
    }

    fun <T> deleteUnique(clazz: Class<T>) {
        fragments.find { f -> f.javaClass == clazz }?.let { delete(it) }
    }

    fun clear() {
        fragments.clear()
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        // Two fragments of the same class get the same id, which matches how addUnique keeps only
        // one fragment per class.
        return fragments[position].javaClass.name.hashCode().toLong()
    }

    override fun containsItem(itemId: Long): Boolean {
        return fragments.find { f -> f.javaClass.name.hashCode().toLong() == itemId } != null
    }

}
