/*
 * Gives typed access to the views of the large banner cell: the root ConstraintLayout plus a card,
 * two content tags, an image, a subtitle and a title. It matches the plain banner binding with one
 * more required TextView. Both inflate overloads end in bind, which resolves every child once; a
 * missing child stops binding with a NullPointerException naming its resource.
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

public final class CellContentBannerLargeBinding implements ViewBinding {
  /**
   * Private and returned by getRoot as a ConstraintLayout, the type the cast in bind produces.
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
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CellContentBannerLargeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull ContentTagView contentTagTVGView,
      @NonNull ContentTagView contentTagView, @NonNull ImageView imgCardView,
      @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.contentTagTVGView = contentTagTVGView;
    this.contentTagView = contentTagView;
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
  public static CellContentBannerLargeBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the view is built detached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentBannerLargeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so the inflater returns the cell's own root for bind rather than the
    // parent. The parent, when given, only supplies layout params until it is added below.
    View root = inflater.inflate(R.layout.cell_content_banner_large, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentBannerLargeBinding bind(@NonNull View rootView) {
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

      // The subtitle check sits between the image and the title, so when both are missing the
      // error names the subtitle.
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

      // All six views were found; the root must be a ConstraintLayout or this cast throws
      // ClassCastException.
      return new CellContentBannerLargeBinding((ConstraintLayout) rootView, cardViewContent,
          contentTagTVGView, contentTagView, imgCardView, subtitle, title);
    }
    // id is left at the failed lookup's ID, so a layout without imgCardView reports that name even
    // if later views are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
