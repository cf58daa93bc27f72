/*
 * Exposes the seven views of the subscription card layout: a button, a guideline, a background
 * image, a container and three text views. inflate creates cell_subscription_card, adds it to a
 * parent only on request, and passes the root to bind. bind looks up each id in turn and stops at
 * the first one it cannot find, throwing NullPointerException with that id's name. Otherwise it
 * builds a binding whose getRoot is the ConstraintLayout it was given.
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

public final class CellSubscriptionCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonNext;

  /**
   * A Guideline draws nothing and only positions other views in a ConstraintLayout, yet bind still
   * treats it as required.
   */
  @NonNull
  public final Guideline guidelineTitle;

  @NonNull
  public final ImageView imageBackground;

  @NonNull
  public final LinearLayout linearFeatures;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitlePrice;

  private CellSubscriptionCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonNext, @NonNull Guideline guidelineTitle,
      @NonNull ImageView imageBackground, @NonNull LinearLayout linearFeatures,
      @NonNull TextView textDescription, @NonNull TextView textTitle,
      @NonNull TextView textTitlePrice) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.guidelineTitle = guidelineTitle;
    this.imageBackground = imageBackground;
    this.linearFeatures = linearFeatures;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.textTitlePrice = textTitlePrice;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attachment, so the card's XML size attributes are not applied
    // until the caller adds the root to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSubscriptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the returned view is the card root, not the parent, which is what
    // bind expects.
    View root = inflater.inflate(R.layout.cell_subscription_card, parent, false);
    if (attachToParent) {
      // NullPointerException here if attachToParent is true with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSubscriptionCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // Seven checks run in this order, so, for example, a layout lacking both textDescription and
      // textTitle reports only textDescription.
      id = R.id.buttonNext;
      MaterialButton buttonNext = rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.guidelineTitle;
      // Assigning to a Guideline variable throws ClassCastException if another view type uses this
      // id.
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

      id = R.id.textDescription;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new CellSubscriptionCardBinding((ConstraintLayout) rootView, buttonNext,
          guidelineTitle, imageBackground, linearFeatures, textDescription, textTitle,
          textTitlePrice);
    }
    // id still holds the id whose lookup failed, because every break follows the assignment of
    // that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
