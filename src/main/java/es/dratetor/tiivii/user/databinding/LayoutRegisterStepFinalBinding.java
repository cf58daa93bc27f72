/*
 * Wraps the final registration-step layout and keeps typed references to its avatar card, avatar
 * image and four text views. Both inflate overloads load the layout resource and pass its root to
 * bind. bind looks up each required child by ID and builds the instance through the private
 * constructor. The root must be a ConstraintLayout, because bind casts it and exposes the same
 * object both as getRoot() and as constraintBackground.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutRegisterStepFinalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardAvatar;

  /**
   * Holds the same object as rootView, because bind assigns the cast root to both, so no separate
   * child is looked up for it.
   */
  @NonNull
  public final ConstraintLayout constraintBackground;

  @NonNull
  public final ImageView imageAvatar;

  @NonNull
  public final TextView textCheckEmail;

  @NonNull
  public final MaterialTextView textGreat;

  @NonNull
  public final TextView textUserNickName;

  @NonNull
  public final TextView textWelcome;

  private LayoutRegisterStepFinalBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardAvatar, @NonNull ConstraintLayout constraintBackground,
      @NonNull ImageView imageAvatar, @NonNull TextView textCheckEmail,
      @NonNull MaterialTextView textGreat, @NonNull TextView textUserNickName,
      @NonNull TextView textWelcome) {
    this.rootView = rootView;
    this.cardAvatar = cardAvatar;
    this.constraintBackground = constraintBackground;
    this.imageAvatar = imageAvatar;
    this.textCheckEmail = textCheckEmail;
    this.textGreat = textGreat;
    this.textUserNickName = textUserNickName;
    this.textWelcome = textWelcome;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_ attributes produce no LayoutParams and nothing is attached,
   * so the caller must add getRoot() to a hierarchy.
   */
  @NonNull
  public static LayoutRegisterStepFinalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRegisterStepFinalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so LayoutInflater returns the layout's own root rather than
    // parent. parent is still passed so the root's layout attributes become LayoutParams of the
    // parent's type.
    View root = inflater.inflate(R.layout.layout_register_step_final, parent, false);
    // Attaching is done by hand after inflation, so bind still receives the inflated root and not
    // the container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children in a fixed order and stops at the first null, so only the earliest
   * missing ID is reported. For example, if both imageAvatar and textWelcome are absent, the
   * message names imageAvatar. findViewById searches the whole subtree, so a matching view nested
   * at any depth satisfies the check.
   */
  @NonNull
  public static LayoutRegisterStepFinalBinding bind(@NonNull View rootView) {
    // A missing required view breaks out with its ID for the error below.
    int id;
    missingId: {
      id = R.id.cardAvatar;
      MaterialCardView cardAvatar = rootView.findViewById(id);
      if (cardAvatar == null) {
        break missingId;
      }

      // No lookup is done here; the root itself is used. A root of any other type throws
      // ClassCastException at this point, after cardAvatar has already been found.
      ConstraintLayout constraintBackground = (ConstraintLayout) rootView;

      id = R.id.imageAvatar;
      ImageView imageAvatar = rootView.findViewById(id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.textCheckEmail;
      TextView textCheckEmail = rootView.findViewById(id);
      if (textCheckEmail == null) {
        break missingId;
      }

      id = R.id.textGreat;
      MaterialTextView textGreat = rootView.findViewById(id);
      if (textGreat == null) {
        break missingId;
      }

      id = R.id.textUserNickName;
      TextView textUserNickName = rootView.findViewById(id);
      if (textUserNickName == null) {
        break missingId;
      }

      id = R.id.textWelcome;
      TextView textWelcome = rootView.findViewById(id);
      if (textWelcome == null) {
        break missingId;
      }

      return new LayoutRegisterStepFinalBinding((ConstraintLayout) rootView, cardAvatar,
          constraintBackground, imageAvatar, textCheckEmail, textGreat, textUserNickName,
          textWelcome);
    }
    // getResourceName turns the int ID into the package:type/entry form, such as a name ending in
    // id/textGreat, so the message names the view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
