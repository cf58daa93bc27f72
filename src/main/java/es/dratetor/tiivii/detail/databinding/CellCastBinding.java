/*
 * Holds typed references to the views of the cell_cast layout: a LinearLayout root with an avatar
 * image, a name text and a role text. Both inflate methods end in bind, and bind can also be
 * called on a root that is already inflated. bind looks up each child once, and the binding then
 * only exposes those references.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.imageview.ShapeableImageView;

import es.dratetor.tiivii.detail.R;

public final class CellCastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ShapeableImageView textViewAvatar;

  @NonNull
  public final TextView textViewName;

  @NonNull
  public final TextView textViewRole;

  private CellCastBinding(@NonNull LinearLayout rootView,
      @NonNull ShapeableImageView textViewAvatar, @NonNull TextView textViewName,
      @NonNull TextView textViewRole) {
    this.rootView = rootView;
    this.textViewAvatar = textViewAvatar;
    this.textViewName = textViewName;
    this.textViewRole = textViewRole;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below so that this method returns the layout's own root, which
    // LayoutInflater.inflate would replace with the parent if asked to attach. When attachToParent
    // is true, parent must not be null, since addView is called on it.
    View root = inflater.inflate(R.layout.cell_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCastBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the first view in this
    // order that was not found. For example, a layout lacking only the role text ends here with id
    // equal to R.id.textView_Role.
    missingId: {
      id = R.id.textView_Avatar;
      ShapeableImageView textViewAvatar = (ShapeableImageView) rootView.findViewById(id);
      if (textViewAvatar == null) {
        break missingId;
      }

      id = R.id.textView_Name;
      TextView textViewName = (TextView) rootView.findViewById(id);
      if (textViewName == null) {
        break missingId;
      }

      id = R.id.textView_Role;
      TextView textViewRole = (TextView) rootView.findViewById(id);
      if (textViewRole == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException even though all
      // three children were found.
      return new CellCastBinding((LinearLayout) rootView, textViewAvatar, textViewName,
          textViewRole);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
