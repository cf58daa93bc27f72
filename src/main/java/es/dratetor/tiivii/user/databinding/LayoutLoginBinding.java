/*
 * Binds the layout_login resource, whose root is a ScrollView, to nineteen typed child references.
 * These cover two layout containers, two guidelines, two images, a spinner, a progress bar with
 * its text, two text inputs with their layouts, a text view and five buttons. Inflation always
 * ends in bind. Bind looks up every child by ID in a fixed order and throws on the first one
 * absent, so the private constructor only receives views that were found. Callers reach widgets
 * through the public final fields and the scrolling root through getRoot.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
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
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutLoginBinding implements ViewBinding {
  /**
   * Typed as ScrollView, so bind casts the root and fails with ClassCastException for a root of
   * any other class.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ConstraintLayout constraintBottom;

  @NonNull
  public final ConstraintLayout constraintTop;

  @NonNull
  public final MaterialButton forgottenPassword;

  @NonNull
  public final MaterialButton guest;

  /**
   * Guidelines are bound like any other child, so both must exist in the layout for bind to
   * succeed.
   */
  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final ImageView imageLogo;

  /**
   * Typed as Spinner. A view with this ID of another class makes bind throw ClassCastException
   * rather than report it as missing.
   */
  @NonNull
  public final Spinner languages;

  @NonNull
  public final ProgressBar loadingPb;

  @NonNull
  public final TextView loadingText;

  @NonNull
  public final MaterialButton login;

  /**
   * The edit fields and their TextInputLayout wrappers are separate lookups under separate IDs.
   * Both halves of each pair must be present.
   */
  @NonNull
  public final TextInputEditText password;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final MaterialButton register;

  @NonNull
  public final MaterialButton registerGoogle;

  @NonNull
  public final MaterialTextView textRegister;

  @NonNull
  public final ImageView topBackground;

  @NonNull
  public final TextInputEditText username;

  @NonNull
  public final TextInputLayout usernameLayout;

  /**
   * Takes the root plus nineteen children in the order bind passes them. A new child means
   * changing the field, this list, the assignments and the lookup in bind together.
   */
  private LayoutLoginBinding(@NonNull ScrollView rootView,
      @NonNull ConstraintLayout constraintBottom, @NonNull ConstraintLayout constraintTop,
      @NonNull MaterialButton forgottenPassword, @NonNull MaterialButton guest,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull ImageView imageLogo, @NonNull Spinner languages, @NonNull ProgressBar loadingPb,
      @NonNull TextView loadingText, @NonNull MaterialButton login,
      @NonNull TextInputEditText password, @NonNull TextInputLayout passwordLayout,
      @NonNull MaterialButton register, @NonNull MaterialButton registerGoogle,
      @NonNull MaterialTextView textRegister, @NonNull ImageView topBackground,
      @NonNull TextInputEditText username, @NonNull TextInputLayout usernameLayout) {
    this.rootView = rootView;
    this.constraintBottom = constraintBottom;
    this.constraintTop = constraintTop;
    this.forgottenPassword = forgottenPassword;
    this.guest = guest;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.imageLogo = imageLogo;
    this.languages = languages;
    this.loadingPb = loadingPb;
    this.loadingText = loadingText;
    this.login = login;
    this.password = password;
    this.passwordLayout = passwordLayout;
    this.register = register;
    this.registerGoogle = registerGoogle;
    this.textRegister = textRegister;
    this.topBackground = topBackground;
    this.username = username;
    this.usernameLayout = usernameLayout;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent: the root gets no container layout parameters and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False stops the inflater from attaching and returning the parent, so bind always receives
    // the new ScrollView. The manual addView below then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutLoginBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // The lookups run in the written order, and id is set before each one so a break leaves it on
    // the failing ID.
    missingId: {
      id = R.id.constraintBottom;
      // findViewById takes its return type from the variable. A view with this ID but an unrelated
      // class therefore throws ClassCastException on assignment instead of yielding null.
      ConstraintLayout constraintBottom = rootView.findViewById(id);
      if (constraintBottom == null) {
        break missingId;
      }

      id = R.id.constraintTop;
      ConstraintLayout constraintTop = rootView.findViewById(id);
      if (constraintTop == null) {
        break missingId;
      }

      id = R.id.forgottenPassword;
      MaterialButton forgottenPassword = rootView.findViewById(id);
      if (forgottenPassword == null) {
        break missingId;
      }

      id = R.id.guest;
      MaterialButton guest = rootView.findViewById(id);
      if (guest == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.imageLogo;
      ImageView imageLogo = rootView.findViewById(id);
      if (imageLogo == null) {
        break missingId;
      }

      // Checked before loadingPb and after imageLogo. That order decides which name is reported
      // when several views are absent.
      id = R.id.languages;
      Spinner languages = rootView.findViewById(id);
      if (languages == null) {
        break missingId;
      }

      id = R.id.loadingPb;
      ProgressBar loadingPb = rootView.findViewById(id);
      if (loadingPb == null) {
        break missingId;
      }

      id = R.id.loadingText;
      TextView loadingText = rootView.findViewById(id);
      if (loadingText == null) {
        break missingId;
      }

      id = R.id.login;
      MaterialButton login = rootView.findViewById(id);
      if (login == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputEditText password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = rootView.findViewById(id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.register;
      MaterialButton register = rootView.findViewById(id);
      if (register == null) {
        break missingId;
      }

      id = R.id.registerGoogle;
      MaterialButton registerGoogle = rootView.findViewById(id);
      if (registerGoogle == null) {
        break missingId;
      }

      id = R.id.textRegister;
      MaterialTextView textRegister = rootView.findViewById(id);
      if (textRegister == null) {
        break missingId;
      }

      id = R.id.topBackground;
      ImageView topBackground = rootView.findViewById(id);
      if (topBackground == null) {
        break missingId;
      }

      id = R.id.username;
      TextInputEditText username = rootView.findViewById(id);
      if (username == null) {
        break missingId;
      }

      id = R.id.usernameLayout;
      TextInputLayout usernameLayout = rootView.findViewById(id);
      if (usernameLayout == null) {
        break missingId;
      }

      // Reached only after all nineteen lookups succeed; the root cast can still fail if the root
      // is not a ScrollView.
      return new LayoutLoginBinding((ScrollView) rootView, constraintBottom, constraintTop,
          forgottenPassword, guest, guidelineEnd, guidelineStart, imageLogo, languages, loadingPb,
          loadingText, login, password, passwordLayout, register, registerGoogle, textRegister,
          topBackground, username, usernameLayout);
    }
    // Suppose both loadingPb and username are absent. loadingPb is checked earlier, so its name is
    // the one reported and username is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
