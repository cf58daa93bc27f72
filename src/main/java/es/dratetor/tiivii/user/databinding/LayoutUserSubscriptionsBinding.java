/*
 * Wraps an inflated subscriptions layout in an object that holds typed, final references to its
 * scroll root, a button, a card, a text view, a progress bar and a recycler view. Both inflate
 * methods end in bind, and callers may also pass an already inflated view straight to bind. bind
 * resolves the children by id in a fixed order and either returns a fully populated instance or
 * throws, so no instance is built with a null view.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class LayoutUserSubscriptionsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonOpenWeb;

  /**
   * Not looked up by id: bind casts the root itself into this field, so it is the same object that
   * getRoot returns.
   */
  @NonNull
  public final NestedScrollView linearScroll;

  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final TextView placeholderResults;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  private LayoutUserSubscriptionsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonOpenWeb, @NonNull NestedScrollView linearScroll,
      @NonNull MaterialCardView loaderIndicator, @NonNull TextView placeholderResults,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonOpenWeb = buttonOpenWeb;
    this.linearScroll = linearScroll;
    this.loaderIndicator = loaderIndicator;
    this.placeholderResults = placeholderResults;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutUserSubscriptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutUserSubscriptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root, and
    // attaching is left to the step below so that bind receives the layout's own root rather than
    // the parent. If attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_user_subscriptions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutUserSubscriptionsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.buttonOpenWeb;
      MaterialButton buttonOpenWeb = rootView.findViewById(id);
      if (buttonOpenWeb == null) {
        break missingId;
      }

      // A root of any other type fails here with a ClassCastException, after the button lookup has
      // already succeeded.
      NestedScrollView linearScroll = (NestedScrollView) rootView;

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.placeholderResults;
      TextView placeholderResults = rootView.findViewById(id);
      if (placeholderResults == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      return new LayoutUserSubscriptionsBinding((NestedScrollView) rootView, buttonOpenWeb,
          linearScroll, loaderIndicator, placeholderResults, progressBar, recyclerView);
    }
    // Reached only through a break. For example, if only recyclerView is absent, four lookups
    // succeed and the message names the recyclerView resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
