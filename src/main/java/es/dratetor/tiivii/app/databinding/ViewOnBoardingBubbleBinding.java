/*
 * Binds the onboarding bubble views to typed fields: a button, a card, a ConstraintLayout, a
 * Guideline, a LinearLayout, a FrameLayout and a text. inflate requires a parent, adds the
 * layout's views into it, and then binds the parent itself, so the binding's root is that parent.
 * bind checks the seven IDs in order and either returns a complete instance or throws for the
 * first ID it could not find.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.R;

public final class ViewOnBoardingBubbleBinding implements ViewBinding {
  /**
   * Holds the parent from inflate or the view given to bind. No cast is applied, so any View type
   * is accepted as root.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final MaterialButton buttonBubble;

  @NonNull
  public final CardView cardOnBoard;

  @NonNull
  public final ConstraintLayout constraintMainView;

  /**
   * A Guideline is also a view, so it is found by findViewById and must be present like the
   * others.
   */
  @NonNull
  public final Guideline guidelineCenterH;

  @NonNull
  public final LinearLayout linearOnBoard;

  @NonNull
  public final FrameLayout rectZone;

  @NonNull
  public final TextView textOnBoard;

  private ViewOnBoardingBubbleBinding(@NonNull View rootView,
      @NonNull MaterialButton buttonBubble, @NonNull CardView cardOnBoard,
      @NonNull ConstraintLayout constraintMainView, @NonNull Guideline guidelineCenterH,
      @NonNull LinearLayout linearOnBoard, @NonNull FrameLayout rectZone,
      @NonNull TextView textOnBoard) {
    this.rootView = rootView;
    this.buttonBubble = buttonBubble;
    this.cardOnBoard = cardOnBoard;
    this.constraintMainView = constraintMainView;
    this.guidelineCenterH = guidelineCenterH;
    this.linearOnBoard = linearOnBoard;
    this.rectZone = rectZone;
    this.textOnBoard = textOnBoard;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewOnBoardingBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Null is rejected explicitly because the annotation is not checked at runtime and the inflate
    // below needs a parent to attach to.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_on_boarding_bubble, parent);
    // parent, not the inflated result, is bound because the call above attached the views to it.
    // bind searches parent's full subtree, so views with duplicate IDs already in parent can be
    // picked up.
    return bind(parent);
  }

  @NonNull
  public static ViewOnBoardingBubbleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonBubble;
      MaterialButton buttonBubble = rootView.findViewById(id);
      if (buttonBubble == null) {
        break missingId;
      }

      id = R.id.cardOnBoard;
      CardView cardOnBoard = rootView.findViewById(id);
      if (cardOnBoard == null) {
        break missingId;
      }

      id = R.id.constraintMainView;
      ConstraintLayout constraintMainView = rootView.findViewById(id);
      if (constraintMainView == null) {
        break missingId;
      }

      id = R.id.guidelineCenterH;
      Guideline guidelineCenterH = rootView.findViewById(id);
      if (guidelineCenterH == null) {
        break missingId;
      }

      id = R.id.linearOnBoard;
      LinearLayout linearOnBoard = rootView.findViewById(id);
      if (linearOnBoard == null) {
        break missingId;
      }

      id = R.id.rectZone;
      FrameLayout rectZone = rootView.findViewById(id);
      if (rectZone == null) {
        break missingId;
      }

      id = R.id.textOnBoard;
      TextView textOnBoard = rootView.findViewById(id);
      if (textOnBoard == null) {
        break missingId;
      }

      return new ViewOnBoardingBubbleBinding(rootView, buttonBubble, cardOnBoard,
          constraintMainView, guidelineCenterH, linearOnBoard, rectZone, textOnBoard);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
