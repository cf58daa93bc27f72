/*
 * Binds the edit-avatar dialog: a MaterialCardView root with cancel and confirm buttons and one
 * nested view. That nested view is bound through LayoutAvatarSelectorBinding. inflate creates
 * dialog_edit_avatar, adds it to a parent only on request, and passes the root to bind. bind
 * checks the two buttons and the nested view's id in order, throws on the first one missing, and
 * then binds the nested view.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class DialogEditAvatarBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConfirm;

  /**
   * A binding rather than a view; its views are reached through this field's own members.
   */
  @NonNull
  public final LayoutAvatarSelectorBinding include;

  private DialogEditAvatarBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm,
      @NonNull LayoutAvatarSelectorBinding include) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.include = include;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent, no attachment; the dialog root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditAvatarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the card root is returned and can be passed to bind.
    View root = inflater.inflate(R.layout.dialog_edit_avatar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditAvatarBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // Order is buttonCancel, buttonConfirm, include; the first id not found is the one reported.
      id = R.id.buttonCancel;
      MaterialButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      MaterialButton buttonConfirm = rootView.findViewById(id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.include;
      // Looked up as a plain View because its type is settled by the nested binding's bind, not
      // here.
      View include = rootView.findViewById(id);
      if (include == null) {
        break missingId;
      }
      // Any exception thrown by the nested bind passes straight out of this method and does not go
      // through the missingId message below.
      LayoutAvatarSelectorBinding binding_include = LayoutAvatarSelectorBinding.bind(include);

      // ClassCastException if the root is not a MaterialCardView.
      return new DialogEditAvatarBinding((MaterialCardView) rootView, buttonCancel, buttonConfirm,
          binding_include);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
