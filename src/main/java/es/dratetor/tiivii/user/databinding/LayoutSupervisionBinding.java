/*
 * Binds the supervision layout, exposing its image and two text views as typed fields over a
 * ConstraintLayout root. inflate creates the tree and delegates to bind. bind checks each child
 * before the private constructor runs. A missing child ends binding with a NullPointerException
 * naming the resource id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutSupervisionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up under the id image_, not image, so renaming either side must keep the two in step.
   */
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView tvSupervisionDescription;

  @NonNull
  public final TextView tvTitleSupervision;

  private LayoutSupervisionBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView image, @NonNull TextView tvSupervisionDescription,
      @NonNull TextView tvTitleSupervision) {
    this.rootView = rootView;
    this.image = image;
    this.tvSupervisionDescription = tvSupervisionDescription;
    this.tvTitleSupervision = tvTitleSupervision;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSupervisionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSupervisionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; attaching is done separately below so root is always the
    // layout itself.
    View root = inflater.inflate(R.layout.layout_supervision, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSupervisionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The trailing underscore is part of the resource id; the message for a missing image would
      // end in id/image_.
      id = R.id.image_;
      AppCompatImageView image = (AppCompatImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_supervision_description;
      TextView tvSupervisionDescription = (TextView) rootView.findViewById(id);
      if (tvSupervisionDescription == null) {
        break missingId;
      }

      id = R.id.tv_title_supervision;
      TextView tvTitleSupervision = (TextView) rootView.findViewById(id);
      if (tvTitleSupervision == null) {
        break missingId;
      }

      // Construction happens only after all three lookups succeed, so no half-filled binding can
      // exist.
      return new LayoutSupervisionBinding((ConstraintLayout) rootView, image,
          tvSupervisionDescription, tvTitleSupervision);
    }
    // Example: if only tv_title_supervision is missing, the first two checks pass, id still holds
    // that third id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
