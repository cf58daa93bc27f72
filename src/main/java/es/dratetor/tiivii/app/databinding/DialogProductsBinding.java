/*
 * Binds the dialog_products layout: a NestedScrollView root holding an open-web button, a QR code
 * image and a RecyclerView. bind looks up buttonOpenWeb, qrCode and recyclerView by id in that
 * order and throws on the first one missing. linearScroll is the root itself, so it and getRoot
 * are the same object. inflate always finishes through bind.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.R;

public final class DialogProductsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonOpenWeb;

  /**
   * Same instance as rootView, filled in bind by casting the root.
   */
  @NonNull
  public final NestedScrollView linearScroll;

  @NonNull
  public final ImageView qrCode;

  @NonNull
  public final RecyclerView recyclerView;

  private DialogProductsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonOpenWeb, @NonNull NestedScrollView linearScroll,
      @NonNull ImageView qrCode, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonOpenWeb = buttonOpenWeb;
    this.linearScroll = linearScroll;
    this.qrCode = qrCode;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is left to the check below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProductsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.buttonOpenWeb;
      MaterialButton buttonOpenWeb = (MaterialButton) rootView.findViewById(id);
      if (buttonOpenWeb == null) {
        break missingId;
      }

      // The root is cast, not searched, so it adds no null check, and id keeps the button's id
      // until qrCode is assigned.
      NestedScrollView linearScroll = (NestedScrollView) rootView;

      id = R.id.qrCode;
      ImageView qrCode = (ImageView) rootView.findViewById(id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new DialogProductsBinding((NestedScrollView) rootView, buttonOpenWeb, linearScroll,
          qrCode, recyclerView);
    }
    // For example, if qrCode is found but recyclerView is not, id is R.id.recyclerView and that
    // name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
