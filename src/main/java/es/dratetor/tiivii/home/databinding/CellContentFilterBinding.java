/*
 * Gives typed access to the filter cell, whose root MaterialCardView doubles as cardViewContent,
 * plus an image and a title. Both inflate overloads end in bind, which looks up the two children
 * and fails with a NullPointerException naming the first missing one.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.home.R;

public final class CellContentFilterBinding implements ViewBinding {
  /**
   * Same instance as cardViewContent, returned by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final TextView title;

  private CellContentFilterBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull ImageView imgCardView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.imgCardView = imgCardView;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the returned view is the card itself, which bind casts. Any parent
    // only supplies layout params before the explicit addView.
    View root = inflater.inflate(R.layout.cell_content_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentFilterBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // The card is the root itself, so no lookup or ID check applies. A root of another type
      // fails here with ClassCastException before any child is searched.
      MaterialCardView cardViewContent = (MaterialCardView) rootView;

      id = R.id.imgCardView;
      ImageView imgCardView = rootView.findViewById(id);
      if (imgCardView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CellContentFilterBinding((MaterialCardView) rootView, cardViewContent, imgCardView,
          title);
    }
    // id is first assigned after the card cast, so when this is reached it always names
    // imgCardView or title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
