/*
 * Inflates cell_widget_common and keeps its five views, background image included, in final
 * fields. Every inflate path ends in bind, the only place a binding is built. bind checks each id
 * under the root in turn and throws on the first view it cannot find.
 */
package es.dratetor.tiivii.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.home.R;

/**
 * Typed holder for the views of cell_widget_common: a titled horizontal content row over an optional background.
 */
public final class CellWidgetCommonBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the view bind received, cast to ConstraintLayout, so another root
   * type throws ClassCastException in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonFullContent;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final View onBoardingLocker;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView title;

  private CellWidgetCommonBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonFullContent, @NonNull ImageView imgBackground, @NonNull View onBoardingLocker, @NonNull RecyclerView recyclerView, @NonNull TextView title) {
    this.rootView = rootView;
    this.buttonFullContent = buttonFullContent;
    this.imgBackground = imgBackground;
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
  public static CellWidgetCommonBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and without layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellWidgetCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps attaching out of inflate. attachToParent is honoured by the addView
    // below, which needs a non-null parent when it is true.
    View root = inflater.inflate(R.layout.cell_widget_common, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellWidgetCommonBinding bind(@NonNull View rootView) {
    int id;
    // Leaving this block with break skips the constructor and reaches the throw with id still set
    // to the failed lookup, so the message names that view's resource.
    missingId: {
      id = R.id.buttonFullContent;
      MaterialButton buttonFullContent = rootView.findViewById(id);
      if (buttonFullContent == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = rootView.findViewById(id);
      if (imgBackground == null) {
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

      return new CellWidgetCommonBinding((ConstraintLayout) rootView, buttonFullContent, imgBackground, onBoardingLocker, recyclerView, title);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
