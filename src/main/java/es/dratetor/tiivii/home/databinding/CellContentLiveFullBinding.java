/*
 * Gives typed access to fifteen views of the cell_content_live_full layout, whose root is a
 * MaterialCardView. Both inflate overloads end in bind, which looks up fourteen children by id and
 * takes cardViewContent from the root itself. It throws a NullPointerException naming the first
 * missing id. Only bind calls the private constructor, so each field of a returned binding is
 * non-null.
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

/**
 * A view binding for the layout resource cell_content_live_full.
 */
public final class CellContentLiveFullBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonSeeContent;

  /**
   * Holds the same object as rootView, since bind assigns the cast root here rather than finding
   * it by id.
   */
  @NonNull
  public final MaterialCardView cardViewContent;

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

  /**
   * Both score text views are required by bind, so the layout must contain each of them; removing
   * either makes bind throw.
   */
  @NonNull
  public final MaterialTextView textViewScore;

  @NonNull
  public final MaterialTextView textViewScoreEmpty;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView title;

  /**
   * Takes each view already resolved by bind; there is no other caller, as the constructor is
   * private.
   */
  private CellContentLiveFullBinding(@NonNull MaterialCardView rootView,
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
  public static CellContentLiveFullBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the caller to place the returned
    // root into a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentLiveFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, using parent only for layout params, then attaches explicitly. When
    // attachToParent is true, parent must be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.cell_content_live_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentLiveFullBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // A break skips the return and falls to the throw with id holding the failed lookup. For
    // instance, if ratingBar and timer are both missing, ratingBar is reported since it is checked
    // first.
    missingId: {
      id = R.id.buttonSeeContent;
      MaterialButton buttonSeeContent = rootView.findViewById(id);
      if (buttonSeeContent == null) {
        break missingId;
      }

      // This cast comes after the buttonSeeContent lookup, so a missing button is reported as a
      // NullPointerException even when the root is not a MaterialCardView. Otherwise a wrong root
      // type fails here with ClassCastException.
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

      // Reached only after all fourteen lookups succeeded; the second cast of the root cannot fail
      // once the one above has passed.
      return new CellContentLiveFullBinding((MaterialCardView) rootView, buttonSeeContent,
          cardViewContent, contentTagLinear, contentTagTVGView, contentTagView, gradientBackground,
          imgCardView, linearOnLive, linearRating, ratingBar, subtitle, textViewScore,
          textViewScoreEmpty, timer, title);
    }
    // Converts the remaining id into its package:type/entry resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
