/*
 * Binds the cell_timeline_click layout, whose root is a ConstraintLayout holding one
 * MaterialButton. inflate builds the view tree and passes it to bind, which checks only the button
 * by id. The constraintTimelineClick field is the root view itself, so it and getRoot return the
 * same object.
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

public final class CellTimelineClickBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonTimelineClick;

  @NonNull
  public final ConstraintLayout constraintTimelineClick;

  private CellTimelineClickBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonTimelineClick,
      @NonNull ConstraintLayout constraintTimelineClick) {
    this.rootView = rootView;
    this.buttonTimelineClick = buttonTimelineClick;
    this.constraintTimelineClick = constraintTimelineClick;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTimelineClickBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTimelineClickBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_timeline_click, parent, false);
    // attachToParent true needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTimelineClickBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.buttonTimelineClick;
      MaterialButton buttonTimelineClick = (MaterialButton) rootView.findViewById(id);
      if (buttonTimelineClick == null) {
        break missingId;
      }

      // No lookup here: this field is the root cast again, so it cannot be missing and needs no
      // null check.
      ConstraintLayout constraintTimelineClick = (ConstraintLayout) rootView;

      return new CellTimelineClickBinding((ConstraintLayout) rootView, buttonTimelineClick,
          constraintTimelineClick);
    }
    // Reached only when the button lookup fails, so the name is always that of
    // buttonTimelineClick.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
