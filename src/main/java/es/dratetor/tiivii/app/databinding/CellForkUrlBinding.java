/*
 * Binds the cell_fork_url layout: one required MaterialButton, buttonOpen, plus the
 * ConstraintLayout root, exposed both through getRoot and as constraintForkOption. Both inflate
 * overloads end in bind, where a missing buttonOpen leads to a NullPointerException that names its
 * resource.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.R;

public final class CellForkUrlBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonOpen;

  @NonNull
  public final ConstraintLayout constraintForkOption;

  private CellForkUrlBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonOpen,
      @NonNull ConstraintLayout constraintForkOption) {
    this.rootView = rootView;
    this.buttonOpen = buttonOpen;
    this.constraintForkOption = constraintForkOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellForkUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellForkUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Without attaching here, the inflater returns the cell root for bind. The conditional addView
    // does any attaching and requires parent to be non-null in that case.
    View root = inflater.inflate(R.layout.cell_fork_url, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellForkUrlBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonOpen;
      MaterialButton buttonOpen = rootView.findViewById(id);
      if (buttonOpen == null) {
        break missingId;
      }

      // constraintForkOption is the root view cast, not a searched child, so it cannot be absent.
      ConstraintLayout constraintForkOption = (ConstraintLayout) rootView;

      return new CellForkUrlBinding((ConstraintLayout) rootView, buttonOpen, constraintForkOption);
    }
    // At this point id still holds R.id.buttonOpen, the only identifier this bind checks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
