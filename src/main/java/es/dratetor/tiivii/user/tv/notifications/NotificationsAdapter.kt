/*
 * Shows a list of title and description pairs as RecyclerView rows. Callers add one pair, add many
 * or clear the backing list, and each change triggers a full rebind through notifyDataSetChanged.
 * Each row binds the first string of its pair to the title view and the second to the subtitle.
 */
package es.dratetor.tiivii.user.tv.notifications

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.user.databinding.NotificationItemLayoutBinding

class NotificationsAdapter : RecyclerView.Adapter<NotificationsAdapter.NotificationVH>() {

    /**
     * Each pair is title first and description second, and that order decides which text view gets
     * which string.
     */
    private val elements = mutableListOf<Pair<String, String>>()

    fun add(xs: Pair<String, String>) {
        elements.add(xs)
        notifyDataSetChanged()
    }

    fun addAll(xs: Iterable<Pair<String, String>>) {
        elements.addAll(xs)
        notifyDataSetChanged()
    }

    fun clear() {
        elements.clear()
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationVH {
        // Inflates without attaching to the parent, because the RecyclerView attaches row views
        // itself.
        NotificationItemLayoutBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            .let { return NotificationVH(it) }
    }

    override fun onBindViewHolder(holder: NotificationVH, position: Int) {
        holder.bind(elements[position])
    }

    override fun getItemCount(): Int = elements.size

    inner class NotificationVH(
        val binding: NotificationItemLayoutBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(notification: Pair<String, String>) {
            with(binding) {
                val (title, description) = notification
                this.title.text = title
                subtitle.text = description
            }
        }
    }
}
