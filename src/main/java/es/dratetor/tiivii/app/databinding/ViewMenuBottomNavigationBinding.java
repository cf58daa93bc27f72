/*
 * Binds the bottom menu views to typed fields: a CurvedBottomNavigationView, a
 * FloatingActionButton, two CurvedRelativeLayouts and a LinearLayout. inflate adds the layout's
 * views straight into the given parent and then binds against that parent, so the parent becomes
 * the binding's root. Callers must therefore supply a parent. bind can also be called on any view
 * whose subtree already holds the five IDs.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import es.dratetor.tiivii.app.R;
import es.dratetor.tiivii.app.mobile.menu.views.CurvedBottomNavigationView;
import es.dratetor.tiivii.app.mobile.menu.views.CurvedRelativeLayout;

public final class ViewMenuBottomNavigationBinding implements ViewBinding {
  /**
   * Holds the parent passed to inflate, or whatever view was passed to bind, and is not checked
   * against any type.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CurvedBottomNavigationView bottomNavigation;

  @NonNull
  public final CurvedRelativeLayout bottomNavigationShadow;

  @NonNull
  public final FloatingActionButton buttonNavigation;

  @NonNull
  public final CurvedRelativeLayout extraNavigation;

  @NonNull
  public final LinearLayout extraNavigationContent;

  private ViewMenuBottomNavigationBinding(@NonNull View rootView,
      @NonNull CurvedBottomNavigationView bottomNavigation,
      @NonNull CurvedRelativeLayout bottomNavigationShadow,
      @NonNull FloatingActionButton buttonNavigation,
      @NonNull CurvedRelativeLayout extraNavigation,
      @NonNull LinearLayout extraNavigationContent) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
    this.bottomNavigationShadow = bottomNavigationShadow;
    this.buttonNavigation = buttonNavigation;
    this.extraNavigation = extraNavigation;
    this.extraNavigationContent = extraNavigationContent;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuBottomNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The parameter annotation is not enforced at runtime, so a null parent is rejected here
    // before inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind receives
    // parent rather than the returned view.
    inflater.inflate(R.layout.view_menu_bottom_navigation, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewMenuBottomNavigationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // findViewById searches rootView and all its descendants. When rootView is a shared parent, a
    // view already in it with one of these IDs can be bound instead of this layout's.
    missingId: {
      id = R.id.bottomNavigation;
      CurvedBottomNavigationView bottomNavigation = rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      id = R.id.bottomNavigationShadow;
      CurvedRelativeLayout bottomNavigationShadow = rootView.findViewById(id);
      if (bottomNavigationShadow == null) {
        break missingId;
      }

      id = R.id.buttonNavigation;
      FloatingActionButton buttonNavigation = rootView.findViewById(id);
      if (buttonNavigation == null) {
        break missingId;
      }

      id = R.id.extraNavigation;
      CurvedRelativeLayout extraNavigation = rootView.findViewById(id);
      if (extraNavigation == null) {
        break missingId;
      }

      id = R.id.extraNavigationContent;
      LinearLayout extraNavigationContent = rootView.findViewById(id);
      if (extraNavigationContent == null) {
        break missingId;
      }

      return new ViewMenuBottomNavigationBinding(rootView, bottomNavigation,
          bottomNavigationShadow, buttonNavigation, extraNavigation, extraNavigationContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
