/*
 * Binds the cell_timeline_embed layout, a ConstraintLayout root with one WebView. inflate creates
 * the tree and hands it to bind, which fetches the WebView by id and throws with its resource name
 * if it is absent.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class CellTimelineEmbedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final WebView webViewEmbed;

  private CellTimelineEmbedBinding(@NonNull ConstraintLayout rootView,
      @NonNull WebView webViewEmbed) {
    this.rootView = rootView;
    this.webViewEmbed = webViewEmbed;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellTimelineEmbedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellTimelineEmbedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.cell_timeline_embed, parent, false);
    // The inflation above never attaches, and adding happens here, so a null parent with
    // attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellTimelineEmbedBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.webViewEmbed;
      WebView webViewEmbed = (WebView) rootView.findViewById(id);
      if (webViewEmbed == null) {
        break missingId;
      }

      // Casting the root means a layout whose top view is not a ConstraintLayout throws
      // ClassCastException here.
      return new CellTimelineEmbedBinding((ConstraintLayout) rootView, webViewEmbed);
    }
    // webViewEmbed is the only id checked, so that is the only name this message can carry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
