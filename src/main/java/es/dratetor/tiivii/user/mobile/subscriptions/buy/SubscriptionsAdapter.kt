/*
 * Shows subscription cards in a RecyclerView, one per SubscriptionMock in the list it is given.
 * onCreateViewHolder inflates the card layout, onBindViewHolder hands the item at that position to
 * its holder, and the holder writes title, price, background image and features into the card's
 * binding. update and clearData change the held list in place and then redraw every row. With one
 * feature, its name goes into the description text. With more than one, a SubscriptionFeatureView
 * is built for each feature inside the feature row.
 */
package es.dratetor.tiivii.user.mobile.subscriptions.buy

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import coil.load

import es.dratetor.tiivii.user.R
import es.dratetor.tiivii.user.databinding.CellSubscriptionCardBinding
import es.dratetor.tiivii.user.mobile.login.subcriptions.views.SubscriptionFeature
import es.dratetor.tiivii.user.mobile.login.subcriptions.views.SubscriptionFeatureView

class SubscriptionsAdapter(
    private val items: MutableList<SubscriptionMock>
): RecyclerView.Adapter<SubscriptionsAdapter.SubscriptionViewHolder>() {

    inner class SubscriptionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The binding is made once per holder from itemView, so every rebind writes into the same
         * views.
         */
        private val binding = CellSubscriptionCardBinding.bind(itemView)

        fun bind(item: SubscriptionMock) {
            fillSubscriptionCard(
                titleString = item.title,
                titlePrice = item.price,
                imageBackgroundUrl = item.imgUrl,
                features = item.features
            )
        }

        /**
         * A blank title leaves the title text as it was. A blank image address falls back to the
         * drawable resource when one is given. The price is always written.
         */
        private fun fillSubscriptionCard(
            titleString: String = "",
            titlePrice: String,
            imageBackgroundUrl: String = "",
            @DrawableRes imageBackgroundResource: Int? = null,
            features: List<SubscriptionFeature>
        ) {
            with(binding) {
                if (titleString.isNotBlank()) {
                    textTitle.text = titleString
                }
                textTitlePrice.text = titlePrice
                if (imageBackgroundUrl.isNotBlank()) {
                    imageBackground.load(imageBackgroundUrl)
                } else if (imageBackgroundResource != null) {
                    imageBackground.setImageResource(imageBackgroundResource)
                }

                // With no features, neither the description nor the feature row is touched.
                if(features.size == 1) {
                    textDescription.text = features[0].featureName
                } else if(features.size > 1) {
                    // Old feature views are removed first, so three features always give exactly
                    // three child views, even on a recycled card.
                    linearFeatures.removeAllViews()
                    for (feature in features) {
                        linearFeatures.addView(
                            SubscriptionFeatureView(view.context)
                                .apply {
                                    layoutParams = LinearLayout.LayoutParams(
                                        MATCH_PARENT,
                                        WRAP_CONTENT
                                    )
                                    fillFeature(
                                        iconUrl = feature.url,
                                        featureName = feature.featureName
                                    )
                                }
                        )
                    }
                }
            }
        }

    }

    /**
     * attachToRoot is false because RecyclerView attaches the card to the parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        return SubscriptionViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.cell_subscription_card,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = items.size

    /**
     * The contents of the held list are replaced rather than the list itself, so the adapter keeps
     * its own list object.
     */
    fun update(data: List<SubscriptionMock>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }
}
