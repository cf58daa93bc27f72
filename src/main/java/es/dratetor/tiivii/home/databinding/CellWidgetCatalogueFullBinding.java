/*
 * Inflates cell_widget_catalogue_full and collects its four views into final fields. Both inflate
 * overloads hand the new root to bind, which looks every view up by id and builds the binding only
 * when all four are found. Otherwise it throws an exception naming the first id it missed.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.home.R;

/**
 * Typed holder for the views of cell_widget_catalogue_full: a titled grid of catalogue cards.
 */
public final class CellWidgetCatalogueFullBinding implements ViewBinding {
  /**
   * bind casts whatever root it is given to ConstraintLayout, so a layout with another root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonFullContent;

  @NonNull
  public final View onBoardingLocker;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private CellWidgetCatalogueFullBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonFullContent, @NonNull View onBoardingLocker, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonFullContent = buttonFullContent;
    this.onBoardingLocker = onBoardingLocker;
    this.recyclerView = recyclerView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellWidgetCatalogueFullBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build the root's layout params for, and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellWidgetCatalogueFullBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, and parent only supplies the layout params. When
    // attachToParent is true the root is added afterwards, so a null parent then fails at addView.
    View root = inflater.inflate(R.layout.cell_widget_catalogue_full, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellWidgetCatalogueFullBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so after a break it holds the id that was not found.
    // Lookups run in field order, so when several views are missing only the first is reported.
    missingId: {
      id = R.id.buttonFullContent;
      MaterialButton buttonFullContent = rootView.findViewById(id);
      if (buttonFullContent == null) {
        break missingId;
      }

      id = R.id.onBoardingLocker;
      View onBoardingLocker = rootView.findViewById(id);
      if (onBoardingLocker == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      return new CellWidgetCatalogueFullBinding((ConstraintLayout) rootView, buttonFullContent, onBoardingLocker, recyclerView, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
