/*
 * Binds the dialog_filters_bottom_sheet_actions layout, whose root is a NestedScrollView wrapping
 * a LinearLayout. bind checks the LinearLayout by id and throws with its resource name if it is
 * absent. linearScroll is the root itself, so it and getRoot return the same object. inflate
 * builds the tree and always hands it to bind.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class DialogFiltersBottomSheetActionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * Same instance as rootView; bind fills it from the root, not by id.
   */
  @NonNull
  public final NestedScrollView linearScroll;

  private DialogFiltersBottomSheetActionsBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout linearLayout, @NonNull NestedScrollView linearScroll) {
    this.rootView = rootView;
    this.linearLayout = linearLayout;
    this.linearScroll = linearScroll;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFiltersBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFiltersBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_filters_bottom_sheet_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFiltersBottomSheetActionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.linearLayout;
      LinearLayout linearLayout = (LinearLayout) rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

      // A plain cast of the root, so a root of another type throws ClassCastException here rather
      // than reaching the missing-view error.
      NestedScrollView linearScroll = (NestedScrollView) rootView;

      return new DialogFiltersBottomSheetActionsBinding((NestedScrollView) rootView, linearLayout,
          linearScroll);
    }
    // linearLayout is the only id checked, so the message can name no other view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
