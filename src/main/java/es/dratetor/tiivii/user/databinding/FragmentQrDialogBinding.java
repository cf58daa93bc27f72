/*
 * Binds the fragment_qr_dialog layout, a LinearLayout root holding a legend text and a QR image
 * view. inflate builds the tree and bind looks up legend_qr and then qr, returning the binding or
 * throwing with the name of the first missing id.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class FragmentQrDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView legendQr;

  @NonNull
  public final ImageView qr;

  private FragmentQrDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView legendQr,
      @NonNull ImageView qr) {
    this.rootView = rootView;
    this.legendQr = legendQr;
    this.qr = qr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentQrDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentQrDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root to the parent only on request; a null parent
    // then fails at addView.
    View root = inflater.inflate(R.layout.fragment_qr_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentQrDialogBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The field name differs from the layout id legend_qr; both must stay in step for this
      // lookup.
      id = R.id.legend_qr;
      TextView legendQr = rootView.findViewById(id);
      if (legendQr == null) {
        break missingId;
      }

      id = R.id.qr;
      ImageView qr = rootView.findViewById(id);
      if (qr == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException after both lookups
      // succeed.
      return new FragmentQrDialogBinding((LinearLayout) rootView, legendQr, qr);
    }
    // If both views are missing, id still holds R.id.legend_qr, so the message names legend_qr
    // only.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
