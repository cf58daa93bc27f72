/*
 * Binds the views of the dialog_simple_message_ok layout to typed fields, so callers reach its two
 * buttons, image and two texts without their own lookups. Either inflate overload loads the layout
 * and passes the new root to bind, which finds every child and builds the instance. bind can also
 * be called alone on a view already inflated from this layout. An instance exists only if all five
 * children were found.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.app.R;

public final class DialogSimpleMessageOkBinding implements ViewBinding {
  /**
   * Root of the inflated layout. bind casts it to MaterialCardView only after the children are
   * found, so a root of another type fails there with ClassCastException.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonOptional;

  @NonNull
  public final ImageView imageOptional;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private DialogSimpleMessageOkBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonOptional,
      @NonNull ImageView imageOptional, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonOptional = buttonOptional;
    this.imageOptional = imageOptional;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSimpleMessageOkBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from a parent and is attached to
    // nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSimpleMessageOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets parent supply layout params for the root. Attaching
    // is done by hand below, and a true flag with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.dialog_simple_message_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSimpleMessageOkBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      MaterialButton buttonCancel = rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonOptional;
      MaterialButton buttonOptional = rootView.findViewById(id);
      if (buttonOptional == null) {
        break missingId;
      }

      id = R.id.imageOptional;
      ImageView imageOptional = rootView.findViewById(id);
      if (imageOptional == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      return new DialogSimpleMessageOkBinding((MaterialCardView) rootView, buttonCancel,
          buttonOptional, imageOptional, textSubtitle, textTitle);
    }
    // id still holds the lookup that failed, so the message names it; a missing textSubtitle, for
    // example, gives a resource name ending in id/textSubtitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
