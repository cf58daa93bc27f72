/*
 * Inflates custom_card_layout and binds its eight views. bind looks each id up anywhere under the
 * root, not only among direct children, and returns a binding only after all eight are found. The
 * inflate overloads just create the tree, optionally attach it, and defer to bind.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.home.R;

/**
 * Typed holder for the views of custom_card_layout, the TV content card. The image sits directly in the ConstraintLayout root.
 */
public final class CustomCardLayoutBinding implements ViewBinding {
  /**
   * Set from bind's argument, cast to ConstraintLayout; a root of another type throws
   * ClassCastException there.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ContentTagView contentTag;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout infoCard;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RatingBar rate;

  @NonNull
  public final TextView rating;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CustomCardLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull ContentTagView contentTag, @NonNull ImageView image, @NonNull LinearLayout infoCard, @NonNull ProgressBar progress, @NonNull RatingBar rate, @NonNull TextView rating, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.contentTag = contentTag;
    this.image = image;
    this.infoCard = infoCard;
    this.progress = progress;
    this.rate = rate;
    this.rating = rating;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No container, so the root has no layout params from a parent and is returned unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here. Attaching is left to the addView below, which throws if
    // attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.custom_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomCardLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Eight lookups run in field order, contentTag first and title last. Each null breaks out with
    // id naming the view just looked up, so the earliest missing view is the one reported.
    missingId: {
      id = R.id.contentTag;
      ContentTagView contentTag = rootView.findViewById(id);
      if (contentTag == null) {
        break missingId;
      }

      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.infoCard;
      LinearLayout infoCard = rootView.findViewById(id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rate;
      RatingBar rate = rootView.findViewById(id);
      if (rate == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = rootView.findViewById(id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned a view, so every field of the binding is
      // non-null.
      return new CustomCardLayoutBinding((ConstraintLayout) rootView, contentTag, image, infoCard, progress, rate, rating, subtitle, title);
    }
    // The numeric id is turned into its resource name, so the message says which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
