/*
 * Binds a tutorial slide layout, consisting of two guidelines, an image and two text views under a
 * ConstraintLayout root, to an object with typed final fields. The inflate methods create the view
 * tree and pass its root to bind. bind resolves the five children one by one and either constructs
 * the binding or throws a NullPointerException carrying the resource name of the first missing id.
 * Since every field is checked before construction, callers can use the fields without null
 * checks.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class TabTutorialSlideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Guideline guidelineImgBottom;

  @NonNull
  public final Guideline guidelineImgTop;

  @NonNull
  public final ImageView imageTutorial;

  @NonNull
  public final TextView textDescriptionTutorial;

  @NonNull
  public final TextView textTitleTutorial;

  private TabTutorialSlideBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineImgBottom, @NonNull Guideline guidelineImgTop,
      @NonNull ImageView imageTutorial, @NonNull TextView textDescriptionTutorial,
      @NonNull TextView textTitleTutorial) {
    this.rootView = rootView;
    this.guidelineImgBottom = guidelineImgBottom;
    this.guidelineImgTop = guidelineImgTop;
    this.imageTutorial = imageTutorial;
    this.textDescriptionTutorial = textDescriptionTutorial;
    this.textTitleTutorial = textTitleTutorial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabTutorialSlideBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload: no parent, no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabTutorialSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root itself, because with attachToRoot true it would return
    // the parent, and bind would then search and cast the parent. A null parent combined with
    // attachToParent true throws at addView.
    View root = inflater.inflate(R.layout.tab_tutorial_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabTutorialSlideBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Each step first stores the id and then looks it up, so on a break the variable already
      // names the view that failed.
      id = R.id.guidelineImgBottom;
      Guideline guidelineImgBottom = rootView.findViewById(id);
      if (guidelineImgBottom == null) {
        break missingId;
      }

      id = R.id.guidelineImgTop;
      Guideline guidelineImgTop = rootView.findViewById(id);
      if (guidelineImgTop == null) {
        break missingId;
      }

      id = R.id.imageTutorial;
      ImageView imageTutorial = rootView.findViewById(id);
      if (imageTutorial == null) {
        break missingId;
      }

      id = R.id.textDescriptionTutorial;
      TextView textDescriptionTutorial = rootView.findViewById(id);
      if (textDescriptionTutorial == null) {
        break missingId;
      }

      id = R.id.textTitleTutorial;
      TextView textTitleTutorial = rootView.findViewById(id);
      if (textTitleTutorial == null) {
        break missingId;
      }

      // Throws a ClassCastException if the root is not a ConstraintLayout.
      return new TabTutorialSlideBinding((ConstraintLayout) rootView, guidelineImgBottom,
          guidelineImgTop, imageTutorial, textDescriptionTutorial, textTitleTutorial);
    }
    // For example, if the title text view is missing, the four earlier lookups succeed and the
    // message carries the resource name for textTitleTutorial.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
