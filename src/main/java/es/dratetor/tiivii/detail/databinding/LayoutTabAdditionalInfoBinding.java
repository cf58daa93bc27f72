/*
 * Binds the additional info tab layout, whose root is a scrolling container holding an embedded
 * web view. Callers get an instance from either inflate overload or from bind. bind checks that
 * the web view exists, and if it does not, throws with that view's resource name.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.detail.R;

/**
 * Holds final references to the root and the web view, fixed once bind has validated them.
 */
public final class LayoutTabAdditionalInfoBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final WebView webViewEmbed;

  private LayoutTabAdditionalInfoBinding(@NonNull NestedScrollView rootView,
      @NonNull NestedScrollView mainLayout, @NonNull WebView webViewEmbed) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.webViewEmbed = webViewEmbed;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to passing a null parent and attachToParent false to the other overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabAdditionalInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent, when non-null, only provides layout params;
    // attaching is left to attachToParent.
    View root = inflater.inflate(R.layout.layout_tab_additional_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabAdditionalInfoBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a NestedScrollView fails here with
    // ClassCastException, before a missing-view check could run.
    NestedScrollView mainLayout = (NestedScrollView) rootView;

    int id;
    missingId: {
      id = R.id.webViewEmbed;
      WebView webViewEmbed = (WebView) rootView.findViewById(id);
      if (webViewEmbed == null) {
        break missingId;
      }

      return new LayoutTabAdditionalInfoBinding((NestedScrollView) rootView, mainLayout,
          webViewEmbed);
    }
    // Reached only when the web view lookup failed; id then still holds R.id.webViewEmbed, which
    // becomes the readable name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
