/*
 * Binds the cell_parent layout: a ConstraintLayout root with a header image, a title text, a
 * RecyclerView for nested items and three guidelines. inflate creates the view tree and passes it
 * to bind. bind resolves the six children in a fixed order, guidelines first, and returns a
 * binding only when every one is present. The resource ids use snake_case names such as
 * guideline_parent_end while the fields use camelCase. A rename must therefore change both the
 * layout id and the R reference in bind.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import es.dratetor.tiivii.detail.R;

public final class CellParentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineParentBottomImage;

  @NonNull
  public final Guideline guidelineParentEnd;

  @NonNull
  public final Guideline guidelineParentStart;

  @NonNull
  public final ShapeableImageView imageHeader;

  /**
   * Only exposed here; nothing in this class sets an adapter or a layout manager on it.
   */
  @NonNull
  public final RecyclerView recyclerParent;

  @NonNull
  public final TextView textViewParentTitle;

  /**
   * Private, so every instance comes from bind with all six children already checked for null.
   */
  private CellParentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineParentBottomImage, @NonNull Guideline guidelineParentEnd,
      @NonNull Guideline guidelineParentStart, @NonNull ShapeableImageView imageHeader,
      @NonNull RecyclerView recyclerParent, @NonNull TextView textViewParentTitle) {
    this.rootView = rootView;
    this.guidelineParentBottomImage = guidelineParentBottomImage;
    this.guidelineParentEnd = guidelineParentEnd;
    this.guidelineParentStart = guidelineParentStart;
    this.imageHeader = imageHeader;
    this.recyclerParent = recyclerParent;
    this.textViewParentTitle = textViewParentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellParentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller places the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root layout params for that parent while keeping the
    // cell as the returned view. parent must be non-null if attachToParent is true, because
    // addView is called on it.
    View root = inflater.inflate(R.layout.cell_parent, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellParentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // The three guidelines are checked before the visible views. A layout missing both
    // guideline_parent_start and imageHeader therefore reports guideline_parent_start.
    missingId: {
      id = R.id.guideline_parent_bottom_image;
      Guideline guidelineParentBottomImage = (Guideline) rootView.findViewById(id);
      if (guidelineParentBottomImage == null) {
        break missingId;
      }

      id = R.id.guideline_parent_end;
      Guideline guidelineParentEnd = (Guideline) rootView.findViewById(id);
      if (guidelineParentEnd == null) {
        break missingId;
      }

      id = R.id.guideline_parent_start;
      Guideline guidelineParentStart = (Guideline) rootView.findViewById(id);
      if (guidelineParentStart == null) {
        break missingId;
      }

      id = R.id.imageHeader;
      ShapeableImageView imageHeader = (ShapeableImageView) rootView.findViewById(id);
      if (imageHeader == null) {
        break missingId;
      }

      id = R.id.recyclerParent;
      // findViewById searches the whole subtree, so each of these views only needs to be somewhere
      // under the root, not a direct child of it.
      RecyclerView recyclerParent = (RecyclerView) rootView.findViewById(id);
      if (recyclerParent == null) {
        break missingId;
      }

      id = R.id.textView_parent_title;
      TextView textViewParentTitle = (TextView) rootView.findViewById(id);
      if (textViewParentTitle == null) {
        break missingId;
      }

      // All six lookups succeeded; the root must be a ConstraintLayout for this cast to pass.
      return new CellParentBinding((ConstraintLayout) rootView, guidelineParentBottomImage,
          guidelineParentEnd, guidelineParentStart, imageHeader, recyclerParent,
          textViewParentTitle);
    }
    // id still holds the value set just before the failed lookup, so the message names exactly
    // that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
