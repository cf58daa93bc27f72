/*
 * Binds the dialog_comment_bottom_sheet_actions layout, a LinearLayout root holding a delete
 * button and an edit button. bind requires both buttons and exposes the root twice, through
 * getRoot and through the fragmentHistoryMenuBottom field. inflate follows the same path as the
 * other bindings and ends in bind.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.detail.R;

public final class DialogCommentBottomSheetActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonDelete;

  @NonNull
  public final MaterialButton buttonEdit;

  /**
   * Refers to the root LinearLayout, not a child; it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout fragmentHistoryMenuBottom;

  private DialogCommentBottomSheetActionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonDelete, @NonNull MaterialButton buttonEdit,
      @NonNull LinearLayout fragmentHistoryMenuBottom) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonEdit = buttonEdit;
    this.fragmentHistoryMenuBottom = fragmentHistoryMenuBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCommentBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCommentBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the root is attached below so this method returns
    // the action list itself. A non-null parent is needed when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_comment_bottom_sheet_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCommentBottomSheetActionsBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Only the two buttons are looked up. The delete button is checked first, so a layout missing
    // both reports buttonDelete.
    missingId: {
      id = R.id.buttonDelete;
      MaterialButton buttonDelete = (MaterialButton) rootView.findViewById(id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonEdit;
      MaterialButton buttonEdit = (MaterialButton) rootView.findViewById(id);
      if (buttonEdit == null) {
        break missingId;
      }

      // No lookup happens here: the root fills this field, so it cannot trigger the missing-view
      // error. A root that is not a LinearLayout fails this cast.
      LinearLayout fragmentHistoryMenuBottom = (LinearLayout) rootView;

      return new DialogCommentBottomSheetActionsBinding((LinearLayout) rootView, buttonDelete,
          buttonEdit, fragmentHistoryMenuBottom);
    }
    // Reached only after a failed button lookup, with id naming that button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
