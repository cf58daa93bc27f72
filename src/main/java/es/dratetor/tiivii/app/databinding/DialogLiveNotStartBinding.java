/*
 * Binds the dialog_live_not_start layout, whose root is a MaterialCardView holding a cancel
 * button, a title and a subtitle. Both inflate overloads end in bind, which looks up buttonCancel,
 * textSubtitle and textTitle in that order. It returns a binding only when all three are found,
 * and otherwise throws naming the first absent id. getRoot returns the card cast from the root
 * view.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.app.R;

public final class DialogLiveNotStartBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  private DialogLiveNotStartBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonCancel, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveNotStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveNotStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding by hand means a true flag with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.dialog_live_not_start, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveNotStartBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.buttonCancel;
      MaterialButton buttonCancel = (MaterialButton) rootView.findViewById(id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = (TextView) rootView.findViewById(id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = (TextView) rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      // The root must be a MaterialCardView; any other root type throws ClassCastException at this
      // cast.
      return new DialogLiveNotStartBinding((MaterialCardView) rootView, buttonCancel, textSubtitle,
          textTitle);
    }
    // With buttonCancel found but textSubtitle missing, id is R.id.textSubtitle and textTitle is
    // never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
