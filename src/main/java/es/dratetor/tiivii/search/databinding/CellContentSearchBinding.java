/*
 * Holds typed references to the views of the cell_content_search layout so callers need no
 * repeated ID lookups. Both inflate overloads build the view tree and pass its root to bind, which
 * can also take a root that is already inflated. bind searches under the root for each view by ID
 * and builds the holder. The card, tag view, image and title are required and make bind throw if
 * absent, while every other child field may be null and must be checked before use.
 */
package es.dratetor.tiivii.search.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import es.dratetor.tiivii.search.R;

public final class CellContentSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nullable like the other optional fields: bind stores whatever findViewById returns without a
   * check, so this is null when the inflated layout has no view with this ID.
   */
  @Nullable
  public final MaterialButton buttonSeeContent;

  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ContentTagView contentTagView;

  /**
   * No separate lookup fills this: bind passes the root itself, so it is the same object getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout contentView;

  @Nullable
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imgCardView;

  @Nullable
  public final LinearLayout linearLayout2;

  @Nullable
  public final LinearLayout linearRating;

  @Nullable
  public final RatingBar ratingBar;

  @Nullable
  public final TextView subtitle;

  @Nullable
  public final MaterialTextView textViewScore;

  @Nullable
  public final MaterialTextView textViewScoreEmpty;

  @NonNull
  public final TextView title;

  private CellContentSearchBinding(@NonNull ConstraintLayout rootView,
      @Nullable MaterialButton buttonSeeContent, @NonNull MaterialCardView cardViewContent,
      @NonNull ContentTagView contentTagView, @NonNull ConstraintLayout contentView,
      @Nullable Guideline guidelineCenter, @NonNull ImageView imgCardView,
      @Nullable LinearLayout linearLayout2, @Nullable LinearLayout linearRating,
      @Nullable RatingBar ratingBar, @Nullable TextView subtitle,
      @Nullable MaterialTextView textViewScore, @Nullable MaterialTextView textViewScoreEmpty,
      @NonNull TextView title) {
    this.rootView = rootView;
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
  public static CellContentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params suited to the
    // parent and still return the inflated root, and attaching is then done explicitly. When
    // attachToParent is true, parent must be non-null or addView fails.
    View root = inflater.inflate(R.layout.cell_content_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentSearchBinding bind(@NonNull View rootView) {
    // Only the required views are checked; a missing one is reported by its resource name.
    int id;
    // Each required lookup stores its ID in id before searching. A null result breaks out of this
    // block and skips the return, so the code after it sees the ID of the first missing view.
    missingId: {
      // Optional lookup: no ID is recorded and no null check follows.
      MaterialButton buttonSeeContent = rootView.findViewById(R.id.buttonSeeContent);

      id = R.id.cardViewContent;
      MaterialCardView cardViewContent = rootView.findViewById(id);
      if (cardViewContent == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other root type fails here with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout contentView = (ConstraintLayout) rootView;

      Guideline guidelineCenter = rootView.findViewById(R.id.guidelineCenter);

      id = R.id.imgCardView;
      ImageView imgCardView = rootView.findViewById(id);
      if (imgCardView == null) {
        break missingId;
      }

      LinearLayout linearLayout2 = rootView.findViewById(R.id.linearLayout2);

      LinearLayout linearRating = rootView.findViewById(R.id.linearRating);

      RatingBar ratingBar = rootView.findViewById(R.id.ratingBar);

      TextView subtitle = rootView.findViewById(R.id.subtitle);

      MaterialTextView textViewScore = rootView.findViewById(R.id.textViewScore);

      MaterialTextView textViewScoreEmpty = rootView.findViewById(R.id.textViewScoreEmpty);

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CellContentSearchBinding((ConstraintLayout) rootView, buttonSeeContent,
          cardViewContent, contentTagView, contentView, guidelineCenter, imgCardView, linearLayout2,
          linearRating, ratingBar, subtitle, textViewScore, textViewScoreEmpty, title);
    }
    // getResourceName returns the full package:type/entry form, so a layout without title gives a
    // message ending in :id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
