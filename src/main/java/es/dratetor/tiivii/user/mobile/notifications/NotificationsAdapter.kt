/*
 * Feeds a mutable list of notifications into a RecyclerView as cards with title, description and
 * an unread marker. Each holder's bind resets the card, then fills it, always marking unread items
 * with the dot style. Tapping a card sends an Action.Detail through the shared channel from a
 * coroutine in the host's lifecycle scope. update replaces the list reference, while removeAt and
 * clearData change it in place, each followed by the matching RecyclerView notification.
 */
package es.dratetor.tiivii.user.mobile.notifications

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import es.dratetor.tiivii.app.R as AppR
import es.dratetor.tiivii.app.mobile.utils.extensions.getAttributeColor
import es.dratetor.tiivii.core.notifications.NotificationsModel
import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellNotificationBinding

import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

class NotificationsAdapter(
    private val context: Context,
    private var list: MutableList<NotificationsModel.ViewModel.Notification>,
    internal var  actionHandler: Channel<Action>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(
            R.layout.cell_notification,
            parent, false
        )
        // Every row gets this holder, and the cast in onBindViewHolder depends on that.
        return SearchViewHolder(view)
    }

    inner class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val binding = CellNotificationBinding.bind(itemView)
        /**
         * Resetting the outer card colour and hiding the dot first clears what a recycled holder
         * kept from its previous item.
         */
        fun bind(content: NotificationsModel.ViewModel.Notification) = with(binding) {
            cardContentRadius.setCardBackgroundColor(
                context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
            )
            cardViewDot.visibility = View.GONE
            fillData(content)
        }

        private fun CellNotificationBinding.fillData(
            content: NotificationsModel.ViewModel.Notification,
        ) {
            handleIsNew(content, ifNewStyle = IfNewStyle.DOT_STYLE)
            titleNotification.text = content.title
            textNotification.text = content.description
            cardContent.setOnClickListener { onContentClick(content) }
        }

        /**
         * itemView.context comes from the adapter's context used at inflation, so it must be a
         * LifecycleOwner or the cast throws; send may suspend on a full channel, hence the
         * coroutine, which is cancelled with that lifecycle.
         */
        private fun onContentClick(
            content: NotificationsModel.ViewModel.Notification
        ) {
            (itemView.context as LifecycleOwner).lifecycleScope.launch {
                actionHandler.send(Action.Detail(content))
            }
        }

        /**
         * Each style sets both the read and unread look, so a recycled row never keeps stale
         * colours.
         */
        private fun CellNotificationBinding.handleIsNew(
            content: NotificationsModel.ViewModel.Notification,
            ifNewStyle: IfNewStyle = IfNewStyle.DOT_STYLE,
        ) {
            when (ifNewStyle) {
                IfNewStyle.BORDER_STYLE -> showBorderColorIfNew(content.isNew)
                IfNewStyle.FULL_STYLE -> showFullColorIfNew(content.isNew)
                IfNewStyle.DOT_STYLE -> showDotIfNew(content.isNew)
            }
        }

        private fun CellNotificationBinding.showBorderColorIfNew(isNew: Boolean) {
            if (isNew) {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.focusColor)
                )
            } else {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
            }
        }

        private fun CellNotificationBinding.showFullColorIfNew(isNew: Boolean) {
            if (isNew) {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.focusColor)
                )
                cardContent.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.focusColor)
                )
            } else {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
                cardContent.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
            }
        }

        /**
         * Both cards stay on the background colour in either case; only the dot's visibility
         * carries the unread state.
         */
        private fun CellNotificationBinding.showDotIfNew(isNew: Boolean) {
            if (isNew) {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
                cardContent.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
                cardViewDot.visibility = View.VISIBLE
            } else {
                cardContentRadius.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
                cardContent.setCardBackgroundColor(
                    context.getAttributeColor(AppR.attr.secondaryAppBackgroundColor)
                )
                cardViewDot.visibility = View.GONE
            }
        }
    }

    enum class IfNewStyle {
        BORDER_STYLE, FULL_STYLE, DOT_STYLE
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as SearchViewHolder).bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Reads straight from the list, so a position outside it throws IndexOutOfBoundsException.
     */
    fun getNotification(position: Int): NotificationsModel.ViewModel.Notification {
        return list[position]
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later removeAt or clearData calls also
     * change that list; the full refresh rebinds every row.
     */
    fun update(data: MutableList<NotificationsModel.ViewModel.Notification>) {
        list = data
        notifyDataSetChanged()
    }

    /**
     * Removing before notifying lets RecyclerView see the new count and animate just that row; a
     * bad position throws before any notification.
     */
    fun removeAt(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
    }

    /**
     * Empties in place whichever list the adapter currently holds, which is the constructor's or
     * the last one passed to update.
     */
    fun clearData() {
        list.clear()
        notifyDataSetChanged()
    }


    data class NotificationsMock(
        val name: String,
        val message: String,
    )

    /**
     * Events sent through actionHandler; the abstract content lets a receiver read the
     * notification without matching on the subclass.
     */
    sealed class Action {
        abstract val content: NotificationsModel.ViewModel.Notification

        data class Detail(
            override val content: NotificationsModel.ViewModel.Notification
        ) : Action()
    }


}
