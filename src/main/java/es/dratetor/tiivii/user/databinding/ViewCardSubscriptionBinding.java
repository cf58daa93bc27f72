/*
 * Binds a subscription card layout, with a button, a guideline, a background image, a linear
 * container and two text views under a ConstraintLayout root, to an object with typed final
 * fields. Each inflate path inflates the layout and hands the root to bind. bind looks up the six
 * children in a fixed order and either builds the binding or throws naming the first id it did not
 * find, so a constructed instance holds no null views.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class ViewCardSubscriptionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final Guideline guidelineTitle;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final LinearLayout linearFeatures;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitlePrice;

  private ViewCardSubscriptionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull Guideline guidelineTitle,
      @NonNull ImageView imageBackground, @NonNull LinearLayout linearFeatures,
      @NonNull TextView textTitle, @NonNull TextView textTitlePrice) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.guidelineTitle = guidelineTitle;
    this.imageBackground = imageBackground;
    this.linearFeatures = linearFeatures;
    this.textTitle = textTitle;
    this.textTitlePrice = textTitlePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardSubscriptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the returned view is the layout root that bind expects.
    // Attaching is done afterwards and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_card_subscription, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardSubscriptionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Only the first missing id is reported. A layout lacking both buttonNext and textTitle
      // fails on buttonNext.
      id = R.id.buttonNext;
      MaterialButton buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.guidelineTitle;
      Guideline guidelineTitle = rootView.findViewById(id);
      if (guidelineTitle == null) {
        break missingId;
      }

      id = R.id.imageBackground;
      ImageView imageBackground = rootView.findViewById(id);
      if (imageBackground == null) {
        break missingId;
      }

      id = R.id.linearFeatures;
      LinearLayout linearFeatures = rootView.findViewById(id);
      if (linearFeatures == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTitlePrice;
      TextView textTitlePrice = rootView.findViewById(id);
      if (textTitlePrice == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and throws a ClassCastException
      // otherwise.
      return new ViewCardSubscriptionBinding((ConstraintLayout) rootView, buttonNext,
          guidelineTitle, imageBackground, linearFeatures, textTitle, textTitlePrice);
    }
    // Reached only through a break, so id is the resource id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
