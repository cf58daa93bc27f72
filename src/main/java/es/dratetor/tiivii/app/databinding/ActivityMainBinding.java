/*
 * Holds typed references to nine child views of the activity_main layout and to its
 * ConstraintLayout root, so callers reach them as fields instead of repeating lookups. inflate
 * builds the view tree and passes it to bind. bind finds each child by id in a fixed order and
 * creates the instance only when every one is present. Otherwise it throws, naming the first
 * absent id.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.R;
import es.dratetor.tiivii.app.mobile.menu.views.MenuBottomNavigationView;
import es.dratetor.tiivii.app.mobile.menu.views.MenuTopNavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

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
  public final MenuBottomNavigationView menuBottomNavigation;

  @NonNull
  public final MenuTopNavigationView menuTopNavigation;

  @NonNull
  public final ConstraintLayout placeholderError;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull Guideline guidelineCenter,
      @NonNull ImageView imageView, @NonNull MaterialTextView materialTextView,
      @NonNull MaterialTextView materialTextView2, @NonNull MaterialTextView materialTextView3,
      @NonNull MenuBottomNavigationView menuBottomNavigation,
      @NonNull MenuTopNavigationView menuTopNavigation,
      @NonNull ConstraintLayout placeholderError) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.guidelineCenter = guidelineCenter;
    this.imageView = imageView;
    this.materialTextView = materialTextView;
    this.materialTextView2 = materialTextView2;
    this.materialTextView3 = materialTextView3;
    this.menuBottomNavigation = menuBottomNavigation;
    this.menuTopNavigation = menuTopNavigation;
    this.placeholderError = placeholderError;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view the layout root even when a parent is given, while
    // parent still shapes its layout parameters. The addView that follows does any attaching and
    // needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is set before every lookup, so after a break out of the labelled block it still holds the
    // identifier of the view that was not found.
    int id;
    // Each failed lookup breaks straight to the error path below, so no later id is searched once
    // one is missing.
    missingId: {
      id = R.id.fragmentContainer;
      // findViewById searches rootView and its descendants and returns null when no view carries
      // the id. A view of another type with this id fails with a ClassCastException on assignment
      // instead.
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = rootView.findViewById(id);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.materialTextView;
      MaterialTextView materialTextView = rootView.findViewById(id);
      if (materialTextView == null) {
        break missingId;
      }

      id = R.id.materialTextView2;
      MaterialTextView materialTextView2 = rootView.findViewById(id);
      if (materialTextView2 == null) {
        break missingId;
      }

      id = R.id.materialTextView3;
      MaterialTextView materialTextView3 = rootView.findViewById(id);
      if (materialTextView3 == null) {
        break missingId;
      }

      id = R.id.menuBottomNavigation;
      MenuBottomNavigationView menuBottomNavigation = rootView.findViewById(id);
      if (menuBottomNavigation == null) {
        break missingId;
      }

      id = R.id.menuTopNavigation;
      MenuTopNavigationView menuTopNavigation = rootView.findViewById(id);
      if (menuTopNavigation == null) {
        break missingId;
      }

      id = R.id.placeholder_error;
      ConstraintLayout placeholderError = rootView.findViewById(id);
      if (placeholderError == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the
      // layout root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, fragmentContainer,
          guidelineCenter, imageView, materialTextView, materialTextView2, materialTextView3,
          menuBottomNavigation, menuTopNavigation, placeholderError);
    }
    // getResourceName turns the numeric id into its full package, type and entry name. For
    // example, if the first two views are found but imageView is not, the message names the
    // imageView id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
