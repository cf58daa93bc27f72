/*
 * Holds typed references to the views of the cell_subscription_simple layout: a background image,
 * a next button, a card, and text views for the title, price title and description. Callers either
 * inflate the layout through inflate, which always ends in bind, or pass an already-inflated root
 * straight to bind. bind looks up each child by id in a fixed order and throws if any is absent,
 * so a returned object has every field set. The fields are final and assigned once in the private
 * constructor.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.R;

public final class CellSubscriptionSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backgroundImageView;

  @NonNull
  public final MaterialButton buttonNext;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitlePrice;

  private CellSubscriptionSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backgroundImageView, @NonNull MaterialButton buttonNext,
      @NonNull CardView cardView, @NonNull TextView textDescription, @NonNull TextView textTitle,
      @NonNull TextView textTitlePrice) {
    this.rootView = rootView;
    this.backgroundImageView = backgroundImageView;
    this.buttonNext = buttonNext;
    this.cardView = cardView;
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
  public static CellSubscriptionSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellSubscriptionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from the parent without
    // attaching it. Attaching happens below by hand, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.cell_subscription_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellSubscriptionSimpleBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.background_image_view;
      ImageView backgroundImageView = (ImageView) rootView.findViewById(id);
      if (backgroundImageView == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      MaterialButton buttonNext = (MaterialButton) rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = (CardView) rootView.findViewById(id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.textDescription;
      TextView textDescription = (TextView) rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.textTitlePrice;
      TextView textTitlePrice = (TextView) rootView.findViewById(id);
      if (textTitlePrice == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view whose root is another type fails
      // with ClassCastException rather than with the missing-view error.
      return new CellSubscriptionSimpleBinding((ConstraintLayout) rootView, backgroundImageView,
          buttonNext, cardView, textDescription, textTitle, textTitlePrice);
    }
    // id holds the last id tried, which is the first one not found. For example, if the button is
    // present but cardView is not, the message names the cardView resource in getResourceName's
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
