/*
 * Gives typed access to the views of an inflated banner cell: the root ConstraintLayout plus a
 * card, two content tags, an image and a title. Both inflate overloads end in bind, which resolves
 * every child once and builds the instance. A child missing from the layout stops binding with a
 * NullPointerException naming that view's resource.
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

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.home.R;

public final class CellContentBannerBinding implements ViewBinding {
  /**
   * Private and returned by getRoot, which narrows the ViewBinding root type to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ContentTagView contentTagTVGView;

  @NonNull
  public final ContentTagView contentTagView;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final TextView title;

  private CellContentBannerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull ContentTagView contentTagTVGView,
      @NonNull ContentTagView contentTagView, @NonNull ImageView imgCardView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.contentTagTVGView = contentTagTVGView;
    this.contentTagView = contentTagView;
    this.imgCardView = imgCardView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentBannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so the inflater returns the layout's own root, which bind needs,
    // rather than the parent. A non-null parent still supplies matching layout params, and
    // attaching then happens separately below.
    View root = inflater.inflate(R.layout.cell_content_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentBannerBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.cardViewContent;
      MaterialCardView cardViewContent = rootView.findViewById(id);
      if (cardViewContent == null) {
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

      // Reached only when all five lookups found a view; the cast requires the layout root to be a
      // ConstraintLayout.
      return new CellContentBannerBinding((ConstraintLayout) rootView, cardViewContent,
          contentTagTVGView, contentTagView, imgCardView, title);
    }
    // After a break, id still holds the ID whose lookup failed, since each assignment precedes its
    // findViewById. getResourceName turns that integer into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
