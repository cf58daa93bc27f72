/*
 * Binds the avatar actions sheet: a LinearLayout root holding three action buttons. inflate
 * creates dialog_avatar_bottom_sheet_actions, adds it to a parent only on request, and passes the
 * root to bind. bind requires the three button ids and throws at the first one missing. The root
 * is also exposed a second time under its own field.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class DialogAvatarBottomSheetActionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton buttonEdit;

  @NonNull
  public final MaterialButton buttonNotifications;

  @NonNull
  public final MaterialButton buttonRanking;

  /**
   * Same object as rootView; bind takes it from the root rather than from an id lookup.
   */
  @NonNull
  public final LinearLayout fragmentHistoryMenuBottom;

  private DialogAvatarBottomSheetActionsBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton buttonEdit, @NonNull MaterialButton buttonNotifications,
      @NonNull MaterialButton buttonRanking, @NonNull LinearLayout fragmentHistoryMenuBottom) {
    this.rootView = rootView;
    this.buttonEdit = buttonEdit;
    this.buttonNotifications = buttonNotifications;
    this.buttonRanking = buttonRanking;
    this.fragmentHistoryMenuBottom = fragmentHistoryMenuBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAvatarBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attachment; the sheet's root gets no parent layout parameters here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAvatarBottomSheetActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the sheet root itself; addView below attaches it
    // only when requested.
    View root = inflater.inflate(R.layout.dialog_avatar_bottom_sheet_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAvatarBottomSheetActionsBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // buttonEdit, buttonNotifications and buttonRanking are checked in that order, and the first
      // one absent is the one named.
      id = R.id.buttonEdit;
      MaterialButton buttonEdit = rootView.findViewById(id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = R.id.buttonNotifications;
      MaterialButton buttonNotifications = rootView.findViewById(id);
      if (buttonNotifications == null) {
        break missingId;
      }

      id = R.id.buttonRanking;
      MaterialButton buttonRanking = rootView.findViewById(id);
      if (buttonRanking == null) {
        break missingId;
      }

      // No lookup here, so this step cannot trigger the missing-id path; it throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout fragmentHistoryMenuBottom = (LinearLayout) rootView;

      return new DialogAvatarBottomSheetActionsBinding((LinearLayout) rootView, buttonEdit,
          buttonNotifications, buttonRanking, fragmentHistoryMenuBottom);
    }
    // Only the three button lookups can break here, so id is always one of those three.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
