/*
 * Wraps the layout_home resource: a root ConstraintLayout with a RecyclerView inside a
 * SwipeRefreshLayout, plus onboarding views, text views, an image, a guideline and an error
 * placeholder. The inflate overloads inflate the layout and hand its root to bind, which collects
 * the children by id. Only the RecyclerView and the SwipeRefreshLayout must be present. The other
 * lookups are kept as found, so those fields hold null when the layout in use lacks them.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.views.OnBoardBubbleView;
import es.dratetor.tiivii.home.R;

public final class LayoutHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonOmitOnBoard;

  @NonNull
  public final OnBoardBubbleView cardOnBoard;

  /**
   * Refers to the same object as the root; bind takes it from the root view itself instead of
   * looking it up.
   */
  @NonNull
  public final ConstraintLayout constraintViewMain;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final MaterialTextView materialTextView;

  @NonNull
  public final MaterialTextView materialTextView2;

  @NonNull
  public final MaterialTextView materialTextView3;

  @NonNull
  public final ConstraintLayout placeholderError;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout refreshRecycler;

  private LayoutHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonOmitOnBoard, @NonNull OnBoardBubbleView cardOnBoard,
      @NonNull ConstraintLayout constraintViewMain, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageView, @NonNull MaterialTextView materialTextView,
      @NonNull MaterialTextView materialTextView2, @NonNull MaterialTextView materialTextView3,
      @NonNull ConstraintLayout placeholderError, @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout refreshRecycler) {
    this.rootView = rootView;
    this.buttonOmitOnBoard = buttonOmitOnBoard;
    this.cardOnBoard = cardOnBoard;
    this.constraintViewMain = constraintViewMain;
    this.guidelineCenter = guidelineCenter;
    this.imageView = imageView;
    this.materialTextView = materialTextView;
    this.materialTextView2 = materialTextView2;
    this.materialTextView3 = materialTextView3;
    this.placeholderError = placeholderError;
    this.recyclerView = recyclerView;
    this.refreshRecycler = refreshRecycler;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand after inflating so that bind receives the layout root rather than
    // the parent; a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutHomeBinding bind(@NonNull View rootView) {
    // Holds the id of the required lookup in progress; only the last two lookups assign it, since
    // only they can break out.
    int id;
    missingId: {
      // Unchecked lookup: a null result is passed through to the field instead of causing a break,
      // and the same holds for the lookups down to placeholderError.
      MaterialButton buttonOmitOnBoard = rootView.findViewById(R.id.buttonOmitOnBoard);

      OnBoardBubbleView cardOnBoard = rootView.findViewById(R.id.cardOnBoard);

      // The root itself serves as this view, so no lookup is needed; a root of another type throws
      // a ClassCastException here.
      ConstraintLayout constraintViewMain = (ConstraintLayout) rootView;

      Guideline guidelineCenter = rootView.findViewById(R.id.guidelineCenter);

      ImageView imageView = rootView.findViewById(R.id.imageView);

      MaterialTextView materialTextView = rootView.findViewById(R.id.materialTextView);

      MaterialTextView materialTextView2 = rootView.findViewById(R.id.materialTextView2);

      MaterialTextView materialTextView3 = rootView.findViewById(R.id.materialTextView3);

      ConstraintLayout placeholderError = rootView.findViewById(R.id.placeholder_error);

      // First of the two required views; the first one found absent stops the bind.
      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshRecycler;
      SwipeRefreshLayout refreshRecycler = rootView.findViewById(id);
      if (refreshRecycler == null) {
        break missingId;
      }

      return new LayoutHomeBinding((ConstraintLayout) rootView, buttonOmitOnBoard, cardOnBoard,
          constraintViewMain, guidelineCenter, imageView, materialTextView, materialTextView2,
          materialTextView3, placeholderError, recyclerView, refreshRecycler);
    }
    // For example, if the layout has recyclerView but no refreshRecycler, id holds
    // R.id.refreshRecycler and the exception names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
