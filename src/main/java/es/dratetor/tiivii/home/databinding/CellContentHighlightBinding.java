/*
 * Gives typed, direct access to the six child views of the cell_content_highlight layout, whose
 * root is a ConstraintLayout, so callers avoid repeated lookups. Both inflate overloads end in
 * bind, the only place an instance is built. bind resolves each child by id and throws a
 * NullPointerException naming the first absent id, so a returned binding has every field set.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.mobile.utils.animations.favorite.FavAnimView;
import es.dratetor.tiivii.home.R;

/**
 * A view binding for the layout resource cell_content_highlight.
 */
public final class CellContentHighlightBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FavAnimView buttonActionFav;

  @NonNull
  public final MaterialButton buttonSeeContent;

  @NonNull
  public final ImageView imageActionFav;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Private, so instances come only from bind, once each view passed in has been found non-null.
   */
  private CellContentHighlightBinding(@NonNull ConstraintLayout rootView,
      @NonNull FavAnimView buttonActionFav, @NonNull MaterialButton buttonSeeContent,
      @NonNull ImageView imageActionFav, @NonNull ImageView imgCardView, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonActionFav = buttonActionFav;
    this.buttonSeeContent = buttonSeeContent;
    this.imageActionFav = imageActionFav;
    this.imgCardView = imgCardView;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentHighlightBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attachment, so the root from getRoot comes back detached and the
    // caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentHighlightBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so parent only supplies layout params and addView below
    // does the attaching. Passing attachToParent true with a null parent fails at addView with a
    // NullPointerException.
    View root = inflater.inflate(R.layout.cell_content_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentHighlightBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Any break skips the return and reaches the throw with id still set to the id that was not
    // found. If imageActionFav and title are both absent, imageActionFav is reported because it is
    // checked earlier.
    missingId: {
      id = R.id.buttonActionFav;
      FavAnimView buttonActionFav = rootView.findViewById(id);
      if (buttonActionFav == null) {
        break missingId;
      }

      id = R.id.buttonSeeContent;
      MaterialButton buttonSeeContent = rootView.findViewById(id);
      if (buttonSeeContent == null) {
        break missingId;
      }

      id = R.id.imageActionFav;
      ImageView imageActionFav = rootView.findViewById(id);
      if (imageActionFav == null) {
        break missingId;
      }

      id = R.id.imgCardView;
      ImageView imgCardView = rootView.findViewById(id);
      if (imgCardView == null) {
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

      // Reached only when all six lookups succeeded; the cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new CellContentHighlightBinding((ConstraintLayout) rootView, buttonActionFav,
          buttonSeeContent, imageActionFav, imgCardView, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
