/*
 * Shows one subscription feature as a title and an icon. The layout binding is inflated once, when
 * the view is created, and every constructor adds its root to this frame. Callers then pick the
 * fillFeature overload that fits their icon: a local drawable resource is set at once, while a URL
 * is loaded asynchronously through Coil.
 */
package es.dratetor.tiivii.user.mobile.login.subcriptions.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import coil.Coil
import coil.request.ImageRequest

import es.dratetor.tiivii.user.databinding.ViewFeatureSubscriptionBinding

class SubscriptionFeatureView : FrameLayout {
  
  /**
   * This runs after the superclass constructor, so context is already set. It also runs before any
   * constructor body, so addView can use the binding there.
   */
  private val binding = ViewFeatureSubscriptionBinding.inflate(
    LayoutInflater.from(context)
  )
  
  constructor(context: Context) : super(context) {
    addView(binding.root)
  }
  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    addView(binding.root)
  }
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  ) {
    addView(binding.root)
  }
  
  private val titleFeature: TextView? by lazy {
    binding.titleFeature
  }
  
  private val imageFeature: ImageView? by lazy {
    binding.imageFeature
  }
  
  fun fillFeature(iconResource: Int, featureName: String) {
    titleFeature?.text = featureName
    imageFeature?.setImageResource(iconResource)
  }
  
  fun fillFeature(iconUrl: String, featureName: String) {
    titleFeature?.text = featureName
    imageFeature?.let {
      // The request is only queued, so the image appears later. The title has already been set by
      // then.
      Coil.imageLoader(it.context).enqueue(
        ImageRequest.Builder(it.context)
          .data(iconUrl)
          .target(it)
          .build()
      )
    }
  }
}
