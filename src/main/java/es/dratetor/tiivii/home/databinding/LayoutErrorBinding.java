/*
 * Wraps the error placeholder layout, holding typed references to its root ConstraintLayout, seven
 * Guidelines and four TextViews so callers reach them without repeated lookups. Either inflate
 * overload inflates the layout and passes its root to bind. bind can also be called directly on a
 * view that is already inflated. It looks up every child by id and builds the object only when all
 * of them are found, so an instance always holds every view.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.home.R;

public final class LayoutErrorBinding implements ViewBinding {
  /**
   * Private and reached through getRoot; it is typed as ConstraintLayout because bind casts the
   * view it receives to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline constraintEndTitle;

  @NonNull
  public final Guideline constraintStartTitle;

  @NonNull
  public final Guideline constraintStartUh;

  @NonNull
  public final Guideline constraintTopDescription;

  @NonNull
  public final Guideline constraintTopOh;

  @NonNull
  public final Guideline constraintTopTitle;

  @NonNull
  public final Guideline constraintTopUh;

  @NonNull
  public final TextView errorDescription;

  @NonNull
  public final TextView errorTitle;

  @NonNull
  public final TextView oh;

  @NonNull
  public final TextView uh;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded.
   */
  private LayoutErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline constraintEndTitle, @NonNull Guideline constraintStartTitle,
      @NonNull Guideline constraintStartUh, @NonNull Guideline constraintTopDescription,
      @NonNull Guideline constraintTopOh, @NonNull Guideline constraintTopTitle,
      @NonNull Guideline constraintTopUh, @NonNull TextView errorDescription,
      @NonNull TextView errorTitle, @NonNull TextView oh, @NonNull TextView uh) {
    this.rootView = rootView;
    this.constraintEndTitle = constraintEndTitle;
    this.constraintStartTitle = constraintStartTitle;
    this.constraintStartUh = constraintStartUh;
    this.constraintTopDescription = constraintTopDescription;
    this.constraintTopOh = constraintTopOh;
    this.constraintTopTitle = constraintTopTitle;
    this.constraintTopUh = constraintTopUh;
    this.errorDescription = errorDescription;
    this.errorTitle = errorTitle;
    this.oh = oh;
    this.uh = uh;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed to the inflater even when attaching, because inflating with attach set to
    // true returns the parent instead of the layout root. Adding the view afterwards lets bind
    // work on the layout's own root, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutErrorBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break it still names the view that was
    // absent.
    int id;
    // The lookups run in order and break out of this block on the first null; the block's last
    // statement returns, so control leaves it only through a return or a break.
    missingId: {
      id = R.id.constraint_end_title;
      Guideline constraintEndTitle = rootView.findViewById(id);
      if (constraintEndTitle == null) {
        break missingId;
      }

      id = R.id.constraint_start_title;
      Guideline constraintStartTitle = rootView.findViewById(id);
      if (constraintStartTitle == null) {
        break missingId;
      }

      id = R.id.constraint_start_uh;
      Guideline constraintStartUh = rootView.findViewById(id);
      if (constraintStartUh == null) {
        break missingId;
      }

      id = R.id.constraint_top_description;
      Guideline constraintTopDescription = rootView.findViewById(id);
      if (constraintTopDescription == null) {
        break missingId;
      }

      id = R.id.constraint_top_oh;
      Guideline constraintTopOh = rootView.findViewById(id);
      if (constraintTopOh == null) {
        break missingId;
      }

      id = R.id.constraint_top_title;
      Guideline constraintTopTitle = rootView.findViewById(id);
      if (constraintTopTitle == null) {
        break missingId;
      }

      id = R.id.constraint_top_uh;
      Guideline constraintTopUh = rootView.findViewById(id);
      if (constraintTopUh == null) {
        break missingId;
      }

      id = R.id.error_description;
      TextView errorDescription = rootView.findViewById(id);
      if (errorDescription == null) {
        break missingId;
      }

      id = R.id.error_title;
      TextView errorTitle = rootView.findViewById(id);
      if (errorTitle == null) {
        break missingId;
      }

      id = R.id.oh;
      TextView oh = rootView.findViewById(id);
      if (oh == null) {
        break missingId;
      }

      id = R.id.uh;
      TextView uh = rootView.findViewById(id);
      if (uh == null) {
        break missingId;
      }

      // The cast means a root of another type fails with a ClassCastException rather than the
      // missing-view error.
      return new LayoutErrorBinding((ConstraintLayout) rootView, constraintEndTitle,
          constraintStartTitle, constraintStartUh, constraintTopDescription, constraintTopOh,
          constraintTopTitle, constraintTopUh, errorDescription, errorTitle, oh, uh);
    }
    // Reached only through a break. For example, if error_title is absent, the first eight lookups
    // succeed, id still holds R.id.error_title, and the message ends with that id's full resource
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
