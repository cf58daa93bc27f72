/*
 * Wraps the supervisor registration-step layout and keeps typed references to one
 * AppCompatImageView and two text views. inflate loads the layout and calls bind, which checks
 * every required child by ID before the private constructor stores them. The root is cast to
 * ConstraintLayout and kept both as rootView and as constraintBackground.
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

public final class LayoutRegisterStepSupervisorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, set from the cast root and not from a lookup.
   */
  @NonNull
  public final ConstraintLayout constraintBackground;

  /**
   * The field is named image, but it is found through the ID R.id.image_.
   */
  @NonNull
  public final AppCompatImageView image;

  @NonNull
  public final TextView tvSupervisionDescription;

  @NonNull
  public final TextView tvTitleSupervision;

  private LayoutRegisterStepSupervisorBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintBackground, @NonNull AppCompatImageView image,
      @NonNull TextView tvSupervisionDescription, @NonNull TextView tvTitleSupervision) {
    this.rootView = rootView;
    this.constraintBackground = constraintBackground;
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
  public static LayoutRegisterStepSupervisorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepSupervisorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the returned view is the layout root and not parent.
    // parent only shapes its LayoutParams.
    View root = inflater.inflate(R.layout.layout_register_step_supervisor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Fails fast with a NullPointerException naming the first absent child, in the order image_,
   * then tv_supervision_description, then tv_title_supervision. Any later IDs are not checked.
   */
  @NonNull
  public static LayoutRegisterStepSupervisorBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      // The cast comes before every lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any ID check, and that error never reaches the missing-ID
      // message below.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      id = R.id.image_;
      AppCompatImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.tv_supervision_description;
      TextView tvSupervisionDescription = rootView.findViewById(id);
      if (tvSupervisionDescription == null) {
        break missingId;
      }

      id = R.id.tv_title_supervision;
      TextView tvTitleSupervision = rootView.findViewById(id);
      if (tvTitleSupervision == null) {
        break missingId;
      }

      return new LayoutRegisterStepSupervisorBinding((ConstraintLayout) rootView,
          constraintBackground, image, tvSupervisionDescription, tvTitleSupervision);
    }
    // id holds the ID of the lookup that broke out, which getResourceName resolves to a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
