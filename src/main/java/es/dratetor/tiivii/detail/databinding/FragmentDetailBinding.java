/*
 * Binds the detail screen's layout to typed final fields for its views: title, description,
 * author, date and category text; rating views; images; the favourite control; buttons; a loader;
 * and a related-content row. The inflate methods build the tree from R.layout.fragment_detail,
 * optionally attach it to a parent, and pass the root to bind. bind finds each child by id in a
 * fixed order and fails on the first one it cannot find. The root must be a ScrollView and is
 * exposed both through getRoot() and as the scroll field. Every public field is therefore non-null
 * once a binding exists.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.cardview.widget.CardView;
import androidx.leanback.widget.ListRowView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.mobile.utils.animations.favorite.FavAnimView;
import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.detail.R;

public final class FragmentDetailBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView author;

  @NonNull
  public final ImageView background;

  /**
   * Typed as FavAnimView from the app's animation utilities, so the layout must declare that exact
   * class under this id, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final FavAnimView buttonActionFav;

  @NonNull
  public final MaterialButton buttonGoToParent;

  @NonNull
  public final CardView card;

  @NonNull
  public final TextView category;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ContentTagView contentTagView;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView description;

  @NonNull
  public final ImageView imageActionFav;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final FrameLayout loaderFrame;

  @NonNull
  public final TextView noRating;

  @NonNull
  public final ImageView qr;

  @NonNull
  public final TextView rating;

  @NonNull
  public final AppCompatRatingBar ratingBar;

  @NonNull
  public final FrameLayout ratingContainer;

  /**
   * A leanback ListRowView that holds the related-content row. The layout must declare that exact
   * widget type under this id.
   */
  @NonNull
  public final ListRowView related;

  /**
   * Refers to the same ScrollView as rootView, because bind casts the root instead of looking up a
   * child.
   */
  @NonNull
  public final ScrollView scroll;

  @NonNull
  public final AppCompatImageView sideImage;

  @NonNull
  public final ImageView subtitle;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleRelated;

  @NonNull
  public final MaterialButton video;

  /**
   * Private, so bind is the only way to build an instance, and it passes only views it has already
   * checked for null.
   */
  private FragmentDetailBinding(@NonNull ScrollView rootView, @NonNull TextView author,
      @NonNull ImageView background, @NonNull FavAnimView buttonActionFav,
      @NonNull MaterialButton buttonGoToParent, @NonNull CardView card, @NonNull TextView category,
      @NonNull LinearLayout container, @NonNull ContentTagView contentTagView,
      @NonNull TextView date, @NonNull TextView description, @NonNull ImageView imageActionFav,
      @NonNull ProgressBar loader, @NonNull FrameLayout loaderFrame, @NonNull TextView noRating,
      @NonNull ImageView qr, @NonNull TextView rating, @NonNull AppCompatRatingBar ratingBar,
      @NonNull FrameLayout ratingContainer, @NonNull ListRowView related, @NonNull ScrollView scroll,
      @NonNull AppCompatImageView sideImage, @NonNull ImageView subtitle, @NonNull TextView title,
      @NonNull TextView titleRelated, @NonNull MaterialButton video) {
    this.rootView = rootView;
    this.author = author;
    this.background = background;
    this.buttonActionFav = buttonActionFav;
    this.buttonGoToParent = buttonGoToParent;
    this.card = card;
    this.category = category;
    this.container = container;
    this.contentTagView = contentTagView;
    this.date = date;
    this.description = description;
    this.imageActionFav = imageActionFav;
    this.loader = loader;
    this.loaderFrame = loaderFrame;
    this.noRating = noRating;
    this.qr = qr;
    this.rating = rating;
    this.ratingBar = ratingBar;
    this.ratingContainer = ratingContainer;
    this.related = related;
    this.scroll = scroll;
    this.sideImage = sideImage;
    this.subtitle = subtitle;
    this.title = title;
    this.titleRelated = titleRelated;
    this.video = video;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the root ScrollView that the inflate methods produced or that the caller passed to
    // bind. A fragment would return this from its view-creation step.
    return rootView;
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent. The root's layout_ attributes are then not applied, and the view
    // must be added to a container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so that bind receives the inflated ScrollView, not the
    // parent. The optional addView that follows then attaches it, which requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDetailBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so a break leaves it holding the first id not found. The
    // lookups run in field order and stop at the first failure, so a layout missing several views
    // reports only the earliest one.
    missingId: {
      id = R.id.author;
      TextView author = rootView.findViewById(id);
      if (author == null) {
        break missingId;
      }

      id = R.id.background;
      ImageView background = rootView.findViewById(id);
      if (background == null) {
        break missingId;
      }

      id = R.id.buttonActionFav;
      FavAnimView buttonActionFav = rootView.findViewById(id);
      if (buttonActionFav == null) {
        break missingId;
      }

      id = R.id.buttonGoToParent;
      MaterialButton buttonGoToParent = rootView.findViewById(id);
      if (buttonGoToParent == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = rootView.findViewById(id);
      if (card == null) {
        break missingId;
      }

      id = R.id.category;
      TextView category = rootView.findViewById(id);
      if (category == null) {
        break missingId;
      }

      id = R.id.container;
      LinearLayout container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = rootView.findViewById(id);
      if (date == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = rootView.findViewById(id);
      if (description == null) {
        break missingId;
      }

      id = R.id.imageActionFav;
      ImageView imageActionFav = rootView.findViewById(id);
      if (imageActionFav == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.loaderFrame;
      FrameLayout loaderFrame = rootView.findViewById(id);
      if (loaderFrame == null) {
        break missingId;
      }

      // Several fields map to snake_case ids, such as no_rating, rating_container, side_image and
      // title_related. Renaming an id in the layout changes which lookup fails, not the field
      // name.
      id = R.id.no_rating;
      TextView noRating = rootView.findViewById(id);
      if (noRating == null) {
        break missingId;
      }

      id = R.id.qr;
      ImageView qr = rootView.findViewById(id);
      if (qr == null) {
        break missingId;
      }

      id = R.id.rating;
      TextView rating = rootView.findViewById(id);
      if (rating == null) {
        break missingId;
      }

      id = R.id.ratingBar;
      AppCompatRatingBar ratingBar = rootView.findViewById(id);
      if (ratingBar == null) {
        break missingId;
      }

      id = R.id.rating_container;
      FrameLayout ratingContainer = rootView.findViewById(id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = R.id.related;
      ListRowView related = rootView.findViewById(id);
      if (related == null) {
        break missingId;
      }

      // Takes the root by cast rather than by search. A root that is not a ScrollView throws
      // ClassCastException before the remaining lookups run.
      ScrollView scroll = (ScrollView) rootView;

      id = R.id.side_image;
      AppCompatImageView sideImage = rootView.findViewById(id);
      if (sideImage == null) {
        break missingId;
      }

      id = R.id.subtitle;
      ImageView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_related;
      TextView titleRelated = rootView.findViewById(id);
      if (titleRelated == null) {
        break missingId;
      }

      id = R.id.video;
      MaterialButton video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as scroll, so both fields refer to the same
      // view.
      return new FragmentDetailBinding((ScrollView) rootView, author, background, buttonActionFav,
          buttonGoToParent, card, category, container, contentTagView, date, description,
          imageActionFav, loader, loaderFrame, noRating, qr, rating, ratingBar, ratingContainer,
          related, scroll, sideImage, subtitle, title, titleRelated, video);
    }
    // Reached only through a break out of the labeled block. getResourceName gives a
    // package:id/name string for the id that failed, which makes the NullPointerException name the
    // view that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
