/*
 * Binds the cell_key_value layout, a LinearLayout holding a key text view and a value text view,
 * to two typed fields. inflate builds the view tree and hands it to bind, which looks up the key
 * first and then the value. A binding is returned only when both views exist; otherwise an
 * exception is thrown.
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

import es.dratetor.tiivii.detail.R;

public final class CellKeyValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textViewKey;

  @NonNull
  public final TextView textViewValue;

  private CellKeyValueBinding(@NonNull LinearLayout rootView, @NonNull TextView textViewKey,
      @NonNull TextView textViewValue) {
    this.rootView = rootView;
    this.textViewKey = textViewKey;
    this.textViewValue = textViewValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellKeyValueBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellKeyValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params; the root is attached by hand so this method
    // returns the row itself. Needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.cell_key_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellKeyValueBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Lookups stop at the first miss. If neither text view exists, the key is reported, because
    // its lookup runs first and breaks out before the value is searched.
    missingId: {
      id = R.id.textViewKey;
      TextView textViewKey = (TextView) rootView.findViewById(id);
      if (textViewKey == null) {
        break missingId;
      }

      id = R.id.textViewValue;
      TextView textViewValue = (TextView) rootView.findViewById(id);
      if (textViewValue == null) {
        break missingId;
      }

      // Reached only when both views exist. The root is cast to LinearLayout, which throws if the
      // layout's top element is another type.
      return new CellKeyValueBinding((LinearLayout) rootView, textViewKey, textViewValue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
