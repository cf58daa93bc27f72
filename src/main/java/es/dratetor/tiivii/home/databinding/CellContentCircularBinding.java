/*
 * Gives typed access to the views of the circular cell: a root ConstraintLayout holding a card, an
 * image and a title. Both inflate overloads end in bind, which looks up the three children once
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.home.R;

public final class CellContentCircularBinding implements ViewBinding {
  /**
   * Private and returned by getRoot typed as ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final TextView title;

  private CellContentCircularBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull ImageView imgCardView,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.imgCardView = imgCardView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentCircularBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the view is built detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentCircularBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false so the inflater hands back the cell's root for bind instead of the parent.
    // The parent only lends layout params until it is added below.
    View root = inflater.inflate(R.layout.cell_content_circular, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentCircularBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      id = R.id.cardViewContent;
      MaterialCardView cardViewContent = rootView.findViewById(id);
      if (cardViewContent == null) {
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

      // The cast needs the layout root to be a ConstraintLayout; otherwise bind throws
      // ClassCastException instead of the missing-view error.
      return new CellContentCircularBinding((ConstraintLayout) rootView, cardViewContent,
          imgCardView, title);
    }
    // For a layout lacking only the title, id still holds R.id.title here, and that resource name
    // goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
