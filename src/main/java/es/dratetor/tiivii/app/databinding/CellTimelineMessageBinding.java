/*
 * Binds the cell_timeline_message layout, a ConstraintLayout root holding two TextViews, message
 * and timestamp. inflate builds the tree and passes it to bind, which looks up message first and
 * timestamp second. The first one missing stops the lookup and is named in the error, so a
 * returned binding has both set.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class CellTimelineMessageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView message;

  @NonNull
  public final TextView timestamp;

  private CellTimelineMessageBinding(@NonNull ConstraintLayout rootView, @NonNull TextView message,
      @NonNull TextView timestamp) {
    this.rootView = rootView;
    this.message = message;
    this.timestamp = timestamp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTimelineMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTimelineMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params; false keeps the inflater from attaching. The
    // check below attaches when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.cell_timeline_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTimelineMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.message;
      TextView message = (TextView) rootView.findViewById(id);
      if (message == null) {
        break missingId;
      }

      id = R.id.timestamp;
      TextView timestamp = (TextView) rootView.findViewById(id);
      if (timestamp == null) {
        break missingId;
      }

      return new CellTimelineMessageBinding((ConstraintLayout) rootView, message, timestamp);
    }
    // If message is found but timestamp is not, id still holds R.id.timestamp, so the exception
    // names that one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
