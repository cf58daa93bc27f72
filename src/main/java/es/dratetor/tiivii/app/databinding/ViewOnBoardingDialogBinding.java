/*
 * Binds the views of view_on_boarding_dialog, whose root is a ConstraintLayout, to typed fields
 * for a LinearLayout, an arrow image and a text, plus the root again as constraintMainView. The
 * inflate overloads build the tree and pass its root to bind, which runs three lookups and one
 * cast before building the instance.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class ViewOnBoardingDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view with this ID must be a LinearLayout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout cardOnBoard;

  @NonNull
  public final ConstraintLayout constraintMainView;

  @NonNull
  public final ImageView imageArrow;

  @NonNull
  public final TextView textOnBoard;

  private ViewOnBoardingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout cardOnBoard, @NonNull ConstraintLayout constraintMainView,
      @NonNull ImageView imageArrow, @NonNull TextView textOnBoard) {
    this.rootView = rootView;
    this.cardOnBoard = cardOnBoard;
    this.constraintMainView = constraintMainView;
    this.imageArrow = imageArrow;
    this.textOnBoard = textOnBoard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnBoardingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewOnBoardingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root its layout params. attachToParent
    // true with a null parent throws at addView.
    View root = inflater.inflate(R.layout.view_on_boarding_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewOnBoardingDialogBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.cardOnBoard;
      LinearLayout cardOnBoard = rootView.findViewById(id);
      if (cardOnBoard == null) {
        break missingId;
      }

      // This view is taken from the root rather than looked up, so it and getRoot are the same
      // view. The cast comes after the cardOnBoard check, so a missing cardOnBoard is reported
      // before a wrong root type.
      ConstraintLayout constraintMainView = (ConstraintLayout) rootView;

      id = R.id.imageArrow;
      ImageView imageArrow = rootView.findViewById(id);
      if (imageArrow == null) {
        break missingId;
      }

      id = R.id.textOnBoard;
      TextView textOnBoard = rootView.findViewById(id);
      if (textOnBoard == null) {
        break missingId;
      }

      return new ViewOnBoardingDialogBinding((ConstraintLayout) rootView, cardOnBoard,
          constraintMainView, imageArrow, textOnBoard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
