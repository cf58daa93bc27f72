/*
 * Pages through highlighted content items in a ViewPager, inflating one page view per item on
 * demand. instantiateItem loads the poster with Coil and fills in the title and subtitle. It also
 * wires a see-content button and a favourite toggle, both of which send HomeWidget.Action values
 * into actionHandler. The toggle writes isFav back onto the item objects in the list, so a page
 * that is recreated shows the updated state. The inflated view itself is the page key, and
 * isViewFromObject and destroyItem depend on that.
 */
package es.dratetor.tiivii.home.mobile.recyclerview.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import coil.Coil
import coil.request.ImageRequest

import es.dratetor.tiivii.app.mobile.utils.views.HomeWidget
import es.dratetor.tiivii.core.content.model.WidgetModel
import es.dratetor.tiivii.home.R
import es.dratetor.tiivii.home.databinding.CellContentHighlightBinding

import kotlinx.coroutines.channels.Channel

class HighlightAdapter(private val context: Context, private var list: List<WidgetModel.ViewModel.Widget.Data.Content>,
                       private var actionHandler: Channel<HomeWidget.Action>,
                       private val userLoggedIn: Boolean): PagerAdapter() {

    override fun getCount(): Int = list.size

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        // Identity comparison works because instantiateItem returns the inflated view itself as
        // the page key.
        return view === obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.cell_content_highlight, container, false)
        val binding = CellContentHighlightBinding.bind(view.rootView)
        val imageLoader = Coil.imageLoader(binding.imgCardView.context)
        imageLoader.enqueue(ImageRequest.Builder(binding.imgCardView.context)
            .data(list[position].poster?.url)
            .target(binding.imgCardView)
            .build())
        binding.run {
            title.text = list[position].title
            subtitle.text = list[position].subtitle
            buttonActionFav.isSelected=list[position].isFav
            setButtonColor(list[position].isFav, binding)
            // For users who are not logged in, the favourite button is hidden with GONE, so it
            // takes no space.
            buttonActionFav.visibility = when(userLoggedIn){
                true -> View.VISIBLE
                false -> View.GONE
            }
            buttonSeeContent.setOnClickListener { actionHandler.offer(HomeWidget.Action.Detail(list[position])) }
            buttonActionFav.setOnClickListener {
                // The toggle flips the selection, stores it in the item's isFav, plays the like
                // animation only when adding, refreshes the background, and then sends AddToFavs
                // with the new value. For example, toggling from false sends AddToFavs(item,
                // true).
                imageActionFav.isSelected = !imageActionFav.isSelected
                list[position].isFav = imageActionFav.isSelected
                if (list[position].isFav){
                    buttonActionFav.likeAnimation()
                }
                setButtonColor(list[position].isFav, binding)
                actionHandler.offer(HomeWidget.Action.AddToFavs(list[position], list[position].isFav))
            }


        }


        // The page view has to be added to the container here, because the inflate call above used
        // attachToRoot false.
        container.addView(view)
        return view }

    /**
     * Picks the filled drawable when isFav is true and the plain one otherwise. It runs at setup
     * and after every toggle, so the background follows isFav.
     */
    private fun setButtonColor(isFav: Boolean, binding: CellContentHighlightBinding) {
        binding.buttonActionFav.setBackgroundResource(when(isFav){
            true -> R.drawable.background_add_highlighted_filled
            false -> R.drawable.background_add_highlighted
        })
    }

    /**
     * Removes the view returned by instantiateItem; the cast holds because that method always
     * returns a View.
     */
    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

}
