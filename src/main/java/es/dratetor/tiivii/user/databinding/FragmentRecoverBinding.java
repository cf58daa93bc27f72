/*
 * Holds references to the eight views of the fragment_recover layout: two Buttons, a
 * TextInputLayout with a TextInputEditText, two ImageViews, a TextView and a Guideline. inflate
 * builds the tree and passes it to bind, which looks up each id in order and calls the private
 * constructor only when all are present, so every public field is non-null.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class FragmentRecoverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancel;

  @NonNull
  public final TextInputLayout email;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final Button recover;

  @NonNull
  public final ImageView splashImage;

  @NonNull
  public final ImageView splashLogo;

  @NonNull
  public final TextInputEditText textInputEditUsername;

  @NonNull
  public final TextView textView;

  /**
   * Private, so instances come only from bind, which has already checked every argument.
   */
  private FragmentRecoverBinding(@NonNull ConstraintLayout rootView, @NonNull Button cancel,
      @NonNull TextInputLayout email, @NonNull Guideline guideStart, @NonNull Button recover,
      @NonNull ImageView splashImage, @NonNull ImageView splashLogo,
      @NonNull TextInputEditText textInputEditUsername, @NonNull TextView textView) {
    this.rootView = rootView;
    this.cancel = cancel;
    this.email = email;
    this.guideStart = guideStart;
    this.recover = recover;
    this.splashImage = splashImage;
    this.splashLogo = splashLogo;
    this.textInputEditUsername = textInputEditUsername;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecoverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecoverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for layout params; attaching is done separately below, which requires
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_recover, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecoverBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Each break leaves id holding the id that was not found, so the message after the block names
    // that view.
    missingId: {
      id = R.id.cancel;
      Button cancel = rootView.findViewById(id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.email;
      TextInputLayout email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      // The lookup uses R.id.guide_start, whose name differs from the field, so a missing
      // guideline is reported as guide_start rather than guideStart.
      id = R.id.guide_start;
      Guideline guideStart = rootView.findViewById(id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.recover;
      Button recover = rootView.findViewById(id);
      if (recover == null) {
        break missingId;
      }

      id = R.id.splashImage;
      ImageView splashImage = rootView.findViewById(id);
      if (splashImage == null) {
        break missingId;
      }

      id = R.id.splashLogo;
      ImageView splashLogo = rootView.findViewById(id);
      if (splashLogo == null) {
        break missingId;
      }

      id = R.id.textInputEditUsername;
      TextInputEditText textInputEditUsername = rootView.findViewById(id);
      if (textInputEditUsername == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout, even after all
      // lookups passed.
      return new FragmentRecoverBinding((ConstraintLayout) rootView, cancel, email, guideStart,
          recover, splashImage, splashLogo, textInputEditUsername, textView);
    }
    // getResourceName gives the full resource name for the failed id so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
