/*
 * Gives typed access to the views of the full-width catalogue cell, whose root is itself a
 * MaterialCardView. It also exposes a button, tag containers, images, rating and score widgets, an
 * on-live block, a timer and text views. Both inflate overloads end in bind, which resolves every
 * child once and builds the instance. Unlike the banner bindings, cardViewContent is not looked up
 * but is the root view itself, so it and getRoot return the same object. A required child missing
 * from the layout stops binding with a NullPointerException naming its resource.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.home.R;

public final class CellContentCatalogueFullBinding implements ViewBinding {
  /**
   * Same object as cardViewContent; kept private and returned by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonSeeContent;

  /**
   * Set from the root cast in bind rather than from a child lookup, so no ID check guards it.
   */
  @NonNull
  public final MaterialCardView cardViewContent;

  /**
   * The container and both ContentTagView children are each searched from the root, not through
   * one another, so each must carry its own ID somewhere under the card.
   */
  @NonNull
  public final LinearLayout contentTagLinear;

  @NonNull
  public final ContentTagView contentTagTVGView;

  @NonNull
  public final ContentTagView contentTagView;

  @NonNull
  public final ImageView gradientBackground;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final LinearLayout linearOnLive;

  @NonNull
  public final LinearLayout linearRating;

  @NonNull
  public final RatingBar ratingBar;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final MaterialTextView textViewScore;

  @NonNull
  public final MaterialTextView textViewScoreEmpty;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView title;

  private CellContentCatalogueFullBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonSeeContent, @NonNull MaterialCardView cardViewContent,
      @NonNull LinearLayout contentTagLinear, @NonNull ContentTagView contentTagTVGView,
      @NonNull ContentTagView contentTagView, @NonNull ImageView gradientBackground,
      @NonNull ImageView imgCardView, @NonNull LinearLayout linearOnLive,
      @NonNull LinearLayout linearRating, @NonNull RatingBar ratingBar, @NonNull TextView subtitle,
      @NonNull MaterialTextView textViewScore, @NonNull MaterialTextView textViewScoreEmpty,
      @NonNull TextView timer, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonSeeContent = buttonSeeContent;
    this.cardViewContent = cardViewContent;
    this.contentTagLinear = contentTagLinear;
    this.contentTagTVGView = contentTagTVGView;
    this.contentTagView = contentTagView;
    this.gradientBackground = gradientBackground;
    this.imgCardView = imgCardView;
    this.linearOnLive = linearOnLive;
    this.linearRating = linearRating;
    this.ratingBar = ratingBar;
    this.subtitle = subtitle;
    this.textViewScore = textViewScore;
    this.textViewScoreEmpty = textViewScoreEmpty;
    this.timer = timer;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentCatalogueFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving the card detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentCatalogueFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the card itself, which bind casts. A given parent
    // only provides layout params before the explicit addView.
    View root = inflater.inflate(R.layout.cell_content_catalogue_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentCatalogueFullBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // buttonSeeContent is checked first, so it is the ID reported when it is missing even if
      // other children are absent too.
      id = R.id.buttonSeeContent;
      MaterialButton buttonSeeContent = rootView.findViewById(id);
      if (buttonSeeContent == null) {
        break missingId;
      }

      // The root is used as the card directly instead of searching for an ID, and id is not
      // reassigned here. The cast throws ClassCastException if the layout root is not a
      // MaterialCardView.
      MaterialCardView cardViewContent = (MaterialCardView) rootView;

      id = R.id.contentTagLinear;
      LinearLayout contentTagLinear = rootView.findViewById(id);
      if (contentTagLinear == null) {
        break missingId;
      }

      id = R.id.contentTagTVGView;
      ContentTagView contentTagTVGView = rootView.findViewById(id);
      if (contentTagTVGView == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      id = R.id.gradientBackground;
      ImageView gradientBackground = rootView.findViewById(id);
      if (gradientBackground == null) {
        break missingId;
      }

      id = R.id.imgCardView;
      ImageView imgCardView = rootView.findViewById(id);
      if (imgCardView == null) {
        break missingId;
      }

      id = R.id.linearOnLive;
      LinearLayout linearOnLive = rootView.findViewById(id);
      if (linearOnLive == null) {
        break missingId;
      }

      id = R.id.linearRating;
      LinearLayout linearRating = rootView.findViewById(id);
      if (linearRating == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textViewScore;
      MaterialTextView textViewScore = rootView.findViewById(id);
      if (textViewScore == null) {
        break missingId;
      }

      id = R.id.textViewScoreEmpty;
      MaterialTextView textViewScoreEmpty = rootView.findViewById(id);
      if (textViewScoreEmpty == null) {
        break missingId;
      }

      id = R.id.timer;
      TextView timer = rootView.findViewById(id);
      if (timer == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // Reached after all fourteen child lookups succeed; the root cast repeats the one above, so
      // cardViewContent and the root argument are the same instance.
      return new CellContentCatalogueFullBinding((MaterialCardView) rootView, buttonSeeContent,
          cardViewContent, contentTagLinear, contentTagTVGView, contentTagView, gradientBackground,
          imgCardView, linearOnLive, linearRating, ratingBar, subtitle, textViewScore,
          textViewScoreEmpty, timer, title);
    }
    // Each break leaves id at the ID whose lookup returned null, checked in field order.
    // getResourceName turns that integer into the resource name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
