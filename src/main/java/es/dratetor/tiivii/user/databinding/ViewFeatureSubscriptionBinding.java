/*
 * Binds a small layout, an image and a text view inside a LinearLayoutCompat root, to an object
 * with typed final fields. Both inflate methods inflate the layout and call bind. bind checks the
 * image first and then the text, and throws a NullPointerException with the first missing view's
 * resource name, so a returned binding has both views set.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class ViewFeatureSubscriptionBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView imageFeature;

  @NonNull
  public final TextView titleFeature;

  private ViewFeatureSubscriptionBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView imageFeature, @NonNull TextView titleFeature) {
    this.rootView = rootView;
    this.imageFeature = imageFeature;
    this.titleFeature = titleFeature;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent or attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewFeatureSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only. Attachment is done below so that bind receives
    // the LinearLayoutCompat root, and a null parent with attachToParent true fails on addView.
    View root = inflater.inflate(R.layout.view_feature_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewFeatureSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.imageFeature;
      ImageView imageFeature = rootView.findViewById(id);
      if (imageFeature == null) {
        break missingId;
      }

      id = R.id.titleFeature;
      TextView titleFeature = rootView.findViewById(id);
      if (titleFeature == null) {
        break missingId;
      }

      // Throws a ClassCastException when the root is not a LinearLayoutCompat, after both lookups
      // have already succeeded.
      return new ViewFeatureSubscriptionBinding((LinearLayoutCompat) rootView, imageFeature,
          titleFeature);
    }
    // For example, a root holding imageFeature but no titleFeature fails here with the
    // titleFeature resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
