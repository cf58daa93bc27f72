/*
 * Binds the fragment_login_tv layout, rooted in a ConstraintLayout, to twelve typed view fields
 * covering buttons, images, a language Spinner, a Guideline, two text input layouts, an edit text
 * and a title. Each inflate overload builds the tree from that layout and calls bind. bind looks
 * up every id under the root in field order and constructs the binding only when all twelve are
 * found. Callers therefore get either a fully populated binding or an exception naming the first
 * missing id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class FragmentLoginTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton guest;

  @NonNull
  public final Guideline guideStart;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final Spinner langs;

  @NonNull
  public final Button login;

  @NonNull
  public final TextInputLayout password;

  /**
   * Looked up by its own id from the root, not taken from the password layout, so the edit text
   * must carry this id in the layout.
   */
  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final MaterialButton recover;

  @NonNull
  public final Button register;

  @NonNull
  public final TextView title;

  /**
   * Only the TextInputLayout is bound here; this binding exposes no separate edit-text field for
   * the username.
   */
  @NonNull
  public final TextInputLayout username;

  private FragmentLoginTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton guest, @NonNull Guideline guideStart, @NonNull ImageView imageLogo,
      @NonNull ImageView imageView2, @NonNull Spinner langs, @NonNull Button login,
      @NonNull TextInputLayout password, @NonNull TextInputEditText passwordEditText,
      @NonNull MaterialButton recover, @NonNull Button register, @NonNull TextView title,
      @NonNull TextInputLayout username) {
    this.rootView = rootView;
    this.guest = guest;
    this.guideStart = guideStart;
    this.imageLogo = imageLogo;
    this.imageView2 = imageView2;
    this.langs = langs;
    this.login = login;
    this.password = password;
    this.passwordEditText = passwordEditText;
    this.recover = recover;
    this.register = register;
    this.title = title;
    this.username = username;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginTvBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no container layout parameters and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; the root is added below only on request, and a null
    // parent with attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.fragment_login_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginTvBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.guest;
      MaterialButton guest = rootView.findViewById(id);
      if (guest == null) {
        break missingId;
      }

      // The field name differs from the layout id guide_start; both must stay in step for this
      // lookup to succeed.
      id = R.id.guide_start;
      Guideline guideStart = rootView.findViewById(id);
      if (guideStart == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      ImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = rootView.findViewById(id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.langs;
      Spinner langs = rootView.findViewById(id);
      if (langs == null) {
        break missingId;
      }

      id = R.id.login;
      Button login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      TextInputEditText passwordEditText = rootView.findViewById(id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.recover;
      MaterialButton recover = rootView.findViewById(id);
      if (recover == null) {
        break missingId;
      }

      id = R.id.register;
      Button register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputLayout username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      // All twelve references are non-null at this point; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new FragmentLoginTvBinding((ConstraintLayout) rootView, guest, guideStart, imageLogo,
          imageView2, langs, login, password, passwordEditText, recover, register, title, username);
    }
    // The message ends with the resource name of the id held at the break, for example
    // package:id/recover when only that button is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
