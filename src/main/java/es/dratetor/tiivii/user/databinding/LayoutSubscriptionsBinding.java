/*
 * Binds the subscriptions layout: two image buttons, four guidelines, a RecyclerView and a text
 * view, each exposed as a final field. inflate builds the tree from the layout resource and hands
 * it to bind. bind resolves the children one by one and builds the binding only when all eight are
 * present. The object keeps only these references and does no further lookups, so the fields
 * reflect whatever views existed at bind time.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.user.R;

public final class LayoutSubscriptionsBinding implements ViewBinding {
  /**
   * Root of the bound tree; bind casts the view it was given to ConstraintLayout, so a root of
   * another type fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Set only by the constructor, which bind calls only after a non-null lookup, so this and the
   * fields below are never null.
   */
  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonNext;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineEnd;

  @NonNull
  public final Guideline guidelineStart;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final MaterialTextView textPack;

  private LayoutSubscriptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonNext,
      @NonNull Guideline guidelineBottom, @NonNull Guideline guidelineCenter,
      @NonNull Guideline guidelineEnd, @NonNull Guideline guidelineStart,
      @NonNull RecyclerView recyclerView, @NonNull MaterialTextView textPack) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonNext = buttonNext;
    this.guidelineBottom = guidelineBottom;
    this.guidelineCenter = guidelineCenter;
    this.guidelineEnd = guidelineEnd;
    this.guidelineStart = guidelineStart;
    this.recyclerView = recyclerView;
    this.textPack = textPack;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned View is the inflated layout; parent, when given,
    // only supplies layout params.
    View root = inflater.inflate(R.layout.layout_subscriptions, parent, false);
    // A true flag needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSubscriptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run in declaration order, so when several ids are missing only the first is
    // reported. A view found under the right id but of another type throws ClassCastException at
    // the cast instead.
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = (ImageButton) rootView.findViewById(id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      ImageButton buttonNext = (ImageButton) rootView.findViewById(id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.guidelineBottom;
      Guideline guidelineBottom = (Guideline) rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = (Guideline) rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guidelineEnd;
      Guideline guidelineEnd = (Guideline) rootView.findViewById(id);
      if (guidelineEnd == null) {
        break missingId;
      }

      id = R.id.guidelineStart;
      Guideline guidelineStart = (Guideline) rootView.findViewById(id);
      if (guidelineStart == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.textPack;
      MaterialTextView textPack = (MaterialTextView) rootView.findViewById(id);
      if (textPack == null) {
        break missingId;
      }

      // Only reached when all eight lookups returned views; the root cast happens here, after the
      // children are found.
      return new LayoutSubscriptionsBinding((ConstraintLayout) rootView, buttonBack, buttonNext,
          guidelineBottom, guidelineCenter, guidelineEnd, guidelineStart, recyclerView, textPack);
    }
    // The resource name has the form package:id/entry, so a missing textPack yields a message
    // ending in id/textPack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
