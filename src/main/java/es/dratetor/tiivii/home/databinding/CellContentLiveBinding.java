/*
 * Gives typed access to the views of the cell_content_live layout, whose root is a
 * MaterialCardView that doubles as the cardViewContent field. Both inflate overloads funnel into
 * bind, which casts the root, then resolves eight children by id in a fixed order. It throws a
 * NullPointerException naming the first id it cannot find. Since the private constructor is called
 * only from bind, a returned binding has no null field.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.home.R;

/**
 * A view binding for the layout resource cell_content_live.
 */
public final class CellContentLiveBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Refers to the same object as rootView, because bind assigns the cast root here instead of
   * searching by id.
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
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CellContentLiveBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull LinearLayout contentTagLinear,
      @NonNull ContentTagView contentTagTVGView, @NonNull ContentTagView contentTagView,
      @NonNull ImageView gradientBackground, @NonNull ImageView imgCardView,
      @NonNull LinearLayout linearOnLive, @NonNull TextView subtitle, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.contentTagLinear = contentTagLinear;
    this.contentTagTVGView = contentTagTVGView;
    this.contentTagView = contentTagView;
    this.gradientBackground = gradientBackground;
    this.imgCardView = imgCardView;
    this.linearOnLive = linearOnLive;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentLiveBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attachment, the root comes back detached, and the inflater has no
    // parent from which to build its layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentLiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater. When parent is given, it only shapes the root's
    // layout params, and the addView below does the attaching, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_content_live, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentLiveBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    missingId: {
      // No lookup is needed because the root is the card. A root of any other type fails here with
      // ClassCastException before any child is checked, so that error comes before any missing-id
      // report.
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

      // Casting the root again for the rootView argument cannot fail, since the same cast already
      // succeeded above.
      return new CellContentLiveBinding((MaterialCardView) rootView, cardViewContent,
          contentTagLinear, contentTagTVGView, contentTagView, gradientBackground, imgCardView,
          linearOnLive, subtitle, title);
    }
    // Resolves the id left by the failing lookup into its package:type/entry resource name. For
    // example, an absent linearOnLive produces a message ending in id/linearOnLive.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
