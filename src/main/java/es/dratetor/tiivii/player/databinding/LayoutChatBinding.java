/*
 * Binds the layout_chat tree. inflate builds it from the layout resource, and bind resolves eight
 * required children by ID, then wraps them with the ConstraintLayout root in an object whose
 * fields never change after construction. LayoutPlayerBinding calls this bind on the view found
 * under its chatMenuContent ID, so a failure here also surfaces from that caller's bind.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.player.R;

public final class LayoutChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonCloseChat;

  @NonNull
  public final MaterialButton buttonSendChat;

  @NonNull
  public final ConstraintLayout constraintSendChat;

  @NonNull
  public final EditText editTextChat;

  @NonNull
  public final ImageView imageIcChat;

  @NonNull
  public final ProgressBar progressBarChat;

  @NonNull
  public final RecyclerView recyclerChat;

  @NonNull
  public final MaterialTextView textTitle;

  /**
   * Private so that instances come only from bind, which has already checked every child argument
   * for null.
   */
  private LayoutChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonCloseChat, @NonNull MaterialButton buttonSendChat,
      @NonNull ConstraintLayout constraintSendChat, @NonNull EditText editTextChat,
      @NonNull ImageView imageIcChat, @NonNull ProgressBar progressBarChat,
      @NonNull RecyclerView recyclerChat, @NonNull MaterialTextView textTitle) {
    this.rootView = rootView;
    this.buttonCloseChat = buttonCloseChat;
    this.buttonSendChat = buttonSendChat;
    this.constraintSendChat = constraintSendChat;
    this.editTextChat = editTextChat;
    this.imageIcChat = imageIcChat;
    this.progressBarChat = progressBarChat;
    this.recyclerChat = recyclerChat;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static LayoutChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. Attaching happens separately below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutChatBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block makes the first missing view end the search. The break skips the remaining
    // lookups and the construction, so no partial binding is built, and id still holds the ID that
    // failed.
    missingId: {
      id = R.id.buttonCloseChat;
      ImageButton buttonCloseChat = rootView.findViewById(id);
      if (buttonCloseChat == null) {
        break missingId;
      }

      id = R.id.buttonSendChat;
      MaterialButton buttonSendChat = rootView.findViewById(id);
      if (buttonSendChat == null) {
        break missingId;
      }

      id = R.id.constraintSendChat;
      ConstraintLayout constraintSendChat = rootView.findViewById(id);
      if (constraintSendChat == null) {
        break missingId;
      }

      id = R.id.editTextChat;
      EditText editTextChat = rootView.findViewById(id);
      if (editTextChat == null) {
        break missingId;
      }

      id = R.id.imageIcChat;
      ImageView imageIcChat = rootView.findViewById(id);
      if (imageIcChat == null) {
        break missingId;
      }

      id = R.id.progressBarChat;
      ProgressBar progressBarChat = rootView.findViewById(id);
      if (progressBarChat == null) {
        break missingId;
      }

      id = R.id.recyclerChat;
      RecyclerView recyclerChat = rootView.findViewById(id);
      if (recyclerChat == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The cast assumes the root of the tree is a ConstraintLayout. Any other root type throws
      // ClassCastException here, after all eight children were found.
      return new LayoutChatBinding((ConstraintLayout) rootView, buttonCloseChat, buttonSendChat,
          constraintSendChat, editTextChat, imageIcChat, progressBarChat, recyclerChat, textTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry form, for example ending in
    // id/editTextChat, so the NullPointerException names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
