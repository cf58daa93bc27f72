/*
 * Renders ProductMock rows as cards in a RecyclerView and reports card taps through the supplied
 * callback. Each holder binds its text directly, sizes the price text by tenant and loads the
 * image asynchronously with Coil. The item list is the one passed in. update and clearData change
 * it in place before asking for a full redraw.
 */
package es.dratetor.tiivii.app.mobile.utils.dialogs.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import coil.Coil
import coil.request.ImageRequest
import es.dratetor.tiivii.app.R
import es.dratetor.tiivii.app.TenantHandler
import es.dratetor.tiivii.app.databinding.CellSubscriptionSimpleBinding

class ProductSimpleAdapter(
    private val items: MutableList<ProductMock>,
    private val onProductClick: (productMock: ProductMock) -> Unit,
) : RecyclerView.Adapter<ProductSimpleAdapter.SubscriptionViewHolder>() {

    inner class SubscriptionViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Bound to the holder's own itemView once at creation and reused on every bind.
         */
        private val binding = CellSubscriptionSimpleBinding.bind(itemView)

        fun bind(item: ProductMock) {
            if (TenantHandler().isAndromeda()) {
                // Smaller price text for the isAndromeda tenant, whose price string from
                // DialogProducts is a web note rather than an amount; sizes are in sp.
                binding.textTitlePrice.textSize = 18f
            } else {
                binding.textTitlePrice.textSize = 32f
            }
            binding.apply {
                fillSubscriptionCard(
                    item.title,
                    item.price,
                    item.description,
                    item.image
                )
                cardView.setOnClickListener {
                    onProductClick(item)
                }
            }
        }

        private fun fillSubscriptionCard(
            titleString: String = "",
            titlePrice: String,
            description: String,
            image: String
        ) {
            binding.apply {
                // A blank title leaves whatever text the view already shows.
                if (titleString.isNotBlank()) {
                    textTitle.text = titleString
                }
                textDescription.text = description
                textTitlePrice.text = titlePrice
                this.backgroundImageView.apply {
                    // The request targets the image view itself, so Coil sets the drawable on it
                    // when loading finishes; enqueue returns at once.
                    val imageLoader = Coil.imageLoader(this.context)
                    val request = ImageRequest.Builder(this.context)
                        .data(image)
                        .target(this)
                        .build()
                    imageLoader.enqueue(request)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubscriptionViewHolder {
        val view =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.cell_subscription_simple, parent, false)
        return SubscriptionViewHolder(view)
    }

    override fun onBindViewHolder(holder: SubscriptionViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * Mutates the list given to the constructor, so the caller's list changes too; the full notify
     * redraws every row.
     */
    fun update(data: MutableList<ProductMock>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    fun clearData() {
        items.clear()
        notifyDataSetChanged()
    }

    /**
     * Display-ready row: price is already formatted text, and url is what DialogProducts opens on
     * a bottom-sheet tap.
     */
    data class ProductMock(
        val id: Int,
        val title: String,
        val price: String,
        val description: String,
        val image: String,
        val url: String,
    )
}
