/*
 * Connects the custom_poll_widget layout to typed fields. The inflate overloads build the view
 * tree from the layout and hand its root to bind. bind looks up each required child by ID and
 * keeps the four children plus the LinearLayout root in a holder whose fields never change. bind
 * can also be called on a tree inflated elsewhere, as long as that tree's root is a LinearLayout.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.player.R;
import es.dratetor.tiivii.player.mobile.widgets.TimeBar;

public final class CustomPollWidgetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView pollTitle;

  @NonNull
  public final RecyclerView rcylPollList;

  @NonNull
  public final TimeBar timeBar;

  @NonNull
  public final TextView txtTitle;

  private CustomPollWidgetBinding(@NonNull LinearLayout rootView, @NonNull TextView pollTitle,
      @NonNull RecyclerView rcylPollList, @NonNull TimeBar timeBar, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.pollTitle = pollTitle;
    this.rcylPollList = rcylPollList;
    this.timeBar = timeBar;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomPollWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomPollWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params from it. Attaching is
    // always done by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_poll_widget, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomPollWidgetBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup first stores its ID in id, so when a lookup returns null the break leaves id
    // naming that view. For example, a layout without rcyl_poll_list gives a message ending in
    // id/rcyl_poll_list.
    missingId: {
      id = R.id.poll_title;
      TextView pollTitle = rootView.findViewById(id);
      if (pollTitle == null) {
        break missingId;
      }

      id = R.id.rcyl_poll_list;
      RecyclerView rcylPollList = rootView.findViewById(id);
      if (rcylPollList == null) {
        break missingId;
      }

      id = R.id.time_bar;
      TimeBar timeBar = rootView.findViewById(id);
      if (timeBar == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      return new CustomPollWidgetBinding((LinearLayout) rootView, pollTitle, rcylPollList, timeBar,
          txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
