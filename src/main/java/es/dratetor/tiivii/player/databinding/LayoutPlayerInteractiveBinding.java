/*
 * Binds layout_player_interactive, a ConstraintLayout holding a FrameLayout container, a
 * ProgressBar and a WebView. inflate builds the tree from the layout, and bind finds the three
 * children by ID, stopping at the first one absent. The resulting object only holds references; it
 * does not configure the WebView or load anything into it.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.player.R;

public final class LayoutPlayerInteractiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout customViewContainer;

  @NonNull
  public final ProgressBar loader;

  @NonNull
  public final WebView webview;

  private LayoutPlayerInteractiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout customViewContainer, @NonNull ProgressBar loader,
      @NonNull WebView webview) {
    this.rootView = rootView;
    this.customViewContainer = customViewContainer;
    this.loader = loader;
    this.webview = webview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerInteractiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerInteractiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params to the inflater. Attaching happens below, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_player_interactive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerInteractiveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.customViewContainer;
      FrameLayout customViewContainer = rootView.findViewById(id);
      if (customViewContainer == null) {
        break missingId;
      }

      id = R.id.loader;
      ProgressBar loader = rootView.findViewById(id);
      if (loader == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. The cast happens only after all three lookups
      // succeed, so a wrong root type shows up as ClassCastException, not as a missing-ID error.
      return new LayoutPlayerInteractiveBinding((ConstraintLayout) rootView, customViewContainer,
          loader, webview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
