/*
 * Binds the edit-user-data screen: a ConstraintLayout root with three MaterialButtons, a
 * Guideline, a RadioGroup, a MaterialCardView, a ProgressBar, a title TextView and five text
 * inputs. Each input is bound twice, once as its TextInputEditText and once as its
 * TextInputLayout, so both are available without going through getEditText(). bind performs
 * eighteen lookups and returns a holder only if every one succeeds; otherwise it throws naming the
 * first missing id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class LayoutEditUserDataBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonCancel;

  @NonNull
  public final MaterialButton buttonConfirm;

  /**
   * All three buttons are plain required views; bind resolves them first, so a missing button is
   * reported before any other absent view.
   */
  @NonNull
  public final MaterialButton buttonDeleteAccount;

  /**
   * A Guideline is a View subclass, so findViewById finds it like any widget; it is required too,
   * so removing it from the layout makes bind throw even though it only positions constraints.
   */
  @NonNull
  public final Guideline guidelineCenterScoll;

  @NonNull
  public final RadioGroup langSelector;

  /**
   * Held as a MaterialCardView, separate from progressBar; bind resolves both independently, so
   * either one missing fails the bind.
   */
  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView title;

  /**
   * Each field is bound as two objects, this TextInputEditText and the TextInputLayout declared
   * just after it; keep the pair in step when renaming either id.
   */
  @NonNull
  public final TextInputEditText userLastNameET;

  @NonNull
  public final TextInputLayout userLastNameEditText;

  @NonNull
  public final TextInputEditText userNameET;

  @NonNull
  public final TextInputLayout userNameEditText;

  @NonNull
  public final TextInputEditText userNewPassET;

  @NonNull
  public final TextInputLayout userNewPassEditText;

  @NonNull
  public final TextInputEditText userOldPassET;

  @NonNull
  public final TextInputLayout userOldPassEditText;

  @NonNull
  public final TextInputEditText userRepeatNewPassET;

  @NonNull
  public final TextInputLayout userRepeatNewPassEditText;

  /**
   * Order is significant: five TextInputEditText and five TextInputLayout parameters share types,
   * so a swap in the call from bind compiles yet fills the wrong fields.
   */
  private LayoutEditUserDataBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm,
      @NonNull MaterialButton buttonDeleteAccount, @NonNull Guideline guidelineCenterScoll,
      @NonNull RadioGroup langSelector, @NonNull MaterialCardView loaderIndicator,
      @NonNull ProgressBar progressBar, @NonNull TextView title,
      @NonNull TextInputEditText userLastNameET, @NonNull TextInputLayout userLastNameEditText,
      @NonNull TextInputEditText userNameET, @NonNull TextInputLayout userNameEditText,
      @NonNull TextInputEditText userNewPassET, @NonNull TextInputLayout userNewPassEditText,
      @NonNull TextInputEditText userOldPassET, @NonNull TextInputLayout userOldPassEditText,
      @NonNull TextInputEditText userRepeatNewPassET,
      @NonNull TextInputLayout userRepeatNewPassEditText) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.buttonDeleteAccount = buttonDeleteAccount;
    this.guidelineCenterScoll = guidelineCenterScoll;
    this.langSelector = langSelector;
    this.loaderIndicator = loaderIndicator;
    this.progressBar = progressBar;
    this.title = title;
    this.userLastNameET = userLastNameET;
    this.userLastNameEditText = userLastNameEditText;
    this.userNameET = userNameET;
    this.userNameEditText = userNameEditText;
    this.userNewPassET = userNewPassET;
    this.userNewPassEditText = userNewPassEditText;
    this.userOldPassET = userOldPassET;
    this.userOldPassEditText = userOldPassEditText;
    this.userRepeatNewPassET = userRepeatNewPassET;
    this.userRepeatNewPassEditText = userRepeatNewPassEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutEditUserDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached: no parent, so no parent layout params, and the caller must add the root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutEditUserDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; when attachToParent is true, addView below attaches the
    // root and parent must not be null.
    View root = inflater.inflate(R.layout.layout_edit_user_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutEditUserDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Ids are checked in ASCII order of their names, uppercase before lowercase, so userLastNameET
    // (T) comes before userLastNameEditText (d); if userNewPassET and userOldPassET are both
    // absent, the message names userNewPassET.
    missingId: {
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

      id = R.id.buttonDeleteAccount;
      MaterialButton buttonDeleteAccount = rootView.findViewById(id);
      if (buttonDeleteAccount == null) {
        break missingId;
      }

      id = R.id.guidelineCenterScoll;
      Guideline guidelineCenterScoll = rootView.findViewById(id);
      if (guidelineCenterScoll == null) {
        break missingId;
      }

      id = R.id.langSelector;
      RadioGroup langSelector = rootView.findViewById(id);
      if (langSelector == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The edit text lookup for a field precedes its TextInputLayout lookup, so a field missing
      // both reports the ET id.
      id = R.id.userLastNameET;
      TextInputEditText userLastNameET = rootView.findViewById(id);
      if (userLastNameET == null) {
        break missingId;
      }

      id = R.id.userLastNameEditText;
      TextInputLayout userLastNameEditText = rootView.findViewById(id);
      if (userLastNameEditText == null) {
        break missingId;
      }

      id = R.id.userNameET;
      TextInputEditText userNameET = rootView.findViewById(id);
      if (userNameET == null) {
        break missingId;
      }

      id = R.id.userNameEditText;
      TextInputLayout userNameEditText = rootView.findViewById(id);
      if (userNameEditText == null) {
        break missingId;
      }

      id = R.id.userNewPassET;
      TextInputEditText userNewPassET = rootView.findViewById(id);
      if (userNewPassET == null) {
        break missingId;
      }

      id = R.id.userNewPassEditText;
      TextInputLayout userNewPassEditText = rootView.findViewById(id);
      if (userNewPassEditText == null) {
        break missingId;
      }

      id = R.id.userOldPassET;
      TextInputEditText userOldPassET = rootView.findViewById(id);
      if (userOldPassET == null) {
        break missingId;
      }

      id = R.id.userOldPassEditText;
      TextInputLayout userOldPassEditText = rootView.findViewById(id);
      if (userOldPassEditText == null) {
        break missingId;
      }

      id = R.id.userRepeatNewPassET;
      TextInputEditText userRepeatNewPassET = rootView.findViewById(id);
      if (userRepeatNewPassET == null) {
        break missingId;
      }

      id = R.id.userRepeatNewPassEditText;
      TextInputLayout userRepeatNewPassEditText = rootView.findViewById(id);
      if (userRepeatNewPassEditText == null) {
        break missingId;
      }

      // Reached only after all eighteen checks pass; the root must be a ConstraintLayout, and
      // argument order must match the constructor's parameter list exactly.
      return new LayoutEditUserDataBinding((ConstraintLayout) rootView, buttonCancel, buttonConfirm,
          buttonDeleteAccount, guidelineCenterScoll, langSelector, loaderIndicator, progressBar,
          title, userLastNameET, userLastNameEditText, userNameET, userNameEditText, userNewPassET,
          userNewPassEditText, userOldPassET, userOldPassEditText, userRepeatNewPassET,
          userRepeatNewPassEditText);
    }
    // id still holds the value from the failed step, e.g. R.id.buttonDeleteAccount when the third
    // lookup fails, so the name reported is that button's.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
