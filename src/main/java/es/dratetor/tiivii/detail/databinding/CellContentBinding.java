/*
 * Binds the cell_content layout to typed fields. These cover a card with an image, title, subtitle
 * and tag view, a rating bar and two score texts, a favourite button and a see-content button.
 * There are also layout helpers: a guideline and two linear containers. Both inflate methods end
 * in bind, which can also be called on an existing root. bind fills fourteen fields: thirteen come
 * from id lookups, and contentView is the root itself, so contentView and getRoot return the same
 * object.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.detail.R;

public final class CellContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonAddFav;

  @NonNull
  public final MaterialButton buttonSeeContent;

  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ContentTagView contentTagView;

  /**
   * Same object as rootView. It is taken from the root rather than found by id, so it can never be
   * the cause of the missing-view exception.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final LinearLayout linearLayout2;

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
  public final TextView title;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   * contentView receives the same object as rootView.
   */
  private CellContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton buttonAddFav,
      @NonNull MaterialButton buttonSeeContent, @NonNull MaterialCardView cardViewContent,
      @NonNull ContentTagView contentTagView, @NonNull ConstraintLayout contentView,
      @NonNull Guideline guidelineCenter, @NonNull ImageView imgCardView,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearRating,
      @NonNull RatingBar ratingBar, @NonNull TextView subtitle, @NonNull MaterialTextView textViewScore,
      @NonNull MaterialTextView textViewScoreEmpty, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonAddFav = buttonAddFav;
    this.buttonSeeContent = buttonSeeContent;
    this.cardViewContent = cardViewContent;
    this.contentTagView = contentTagView;
    this.contentView = contentView;
    this.guidelineCenter = guidelineCenter;
    this.imgCardView = imgCardView;
    this.linearLayout2 = linearLayout2;
    this.linearRating = linearRating;
    this.ratingBar = ratingBar;
    this.subtitle = subtitle;
    this.textViewScore = textViewScore;
    this.textViewScoreEmpty = textViewScoreEmpty;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the root is left detached with no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater size the root for that parent while still
    // returning the cell root. Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Lookups run in field order and stop at the first miss. If imgCardView is absent, the search
    // stops right after guidelineCenter succeeds, the message reports imgCardView, and later views
    // such as ratingBar are never searched.
    missingId: {
      id = R.id.buttonAddFav;
      ImageButton buttonAddFav = (ImageButton) rootView.findViewById(id);
      if (buttonAddFav == null) {
        break missingId;
      }

      id = R.id.buttonSeeContent;
      MaterialButton buttonSeeContent = (MaterialButton) rootView.findViewById(id);
      if (buttonSeeContent == null) {
        break missingId;
      }

      id = R.id.cardViewContent;
      MaterialCardView cardViewContent = (MaterialCardView) rootView.findViewById(id);
      if (cardViewContent == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = (ContentTagView) rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      // No lookup happens here, and id still holds R.id.contentTagView. That value is never
      // reported, because every later failure first sets id to its own view. A root that is not a
      // ConstraintLayout fails at this cast.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = (Guideline) rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imgCardView;
      ImageView imgCardView = (ImageView) rootView.findViewById(id);
      if (imgCardView == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = (LinearLayout) rootView.findViewById(id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.linearRating;
      LinearLayout linearRating = (LinearLayout) rootView.findViewById(id);
      if (linearRating == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      RatingBar ratingBar = (RatingBar) rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textViewScore;
      // Both score texts are required, so the layout must keep both views.
      MaterialTextView textViewScore = (MaterialTextView) rootView.findViewById(id);
      if (textViewScore == null) {
        break missingId;
      }

      id = R.id.textViewScoreEmpty;
      MaterialTextView textViewScoreEmpty = (MaterialTextView) rootView.findViewById(id);
      if (textViewScoreEmpty == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast again for the root field; the root field and contentView refer to the
      // same ConstraintLayout.
      return new CellContentBinding((ConstraintLayout) rootView, buttonAddFav, buttonSeeContent,
          cardViewContent, contentTagView, contentView, guidelineCenter, imgCardView, linearLayout2,
          linearRating, ratingBar, subtitle, textViewScore, textViewScoreEmpty, title);
    }
    // Only reached by a break, so id names a view that was actually searched for and not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
