/*
 * Gives typed access to the views of the layout_full_content layout, so callers don't look each
 * one up themselves. Callers get an instance through inflate, which builds the view tree and
 * passes its root to bind, or they call bind directly on a root that is already inflated. bind
 * looks up each required child in turn and then either builds the holder or throws. A returned
 * instance therefore never holds a null view, and getRoot hands back the root for placing on
 * screen.
 */
package es.dratetor.tiivii.catalogue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.catalogue.R;

public final class LayoutFullContentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final MaterialButton buttonFilters;

  /**
   * Same object as rootView: bind casts the root itself rather than searching for a child with
   * this id.
   */
  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final Guideline guidelineCenter;

  @NonNull
  public final Guideline guidelineCenterScoll;

  @NonNull
  public final ImageView imageViewContentBackground;

  @NonNull
  public final MaterialCardView loaderIndicator;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final TextView placeholderResults;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final MaterialTextView textViewContentTitle;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * was found.
   */
  private LayoutFullContentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBar, @NonNull MaterialButton buttonFilters,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guidelineCenter,
      @NonNull Guideline guidelineCenterScoll, @NonNull ImageView imageViewContentBackground,
      @NonNull MaterialCardView loaderIndicator, @NonNull NestedScrollView nestedScroll,
      @NonNull TextView placeholderResults, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull SearchView searchView,
      @NonNull MaterialTextView textViewContentTitle) {
    this.rootView = rootView;
    this.appBar = appBar;
    this.buttonFilters = buttonFilters;
    this.coordinatorLayout = coordinatorLayout;
    this.guidelineCenter = guidelineCenter;
    this.guidelineCenterScoll = guidelineCenterScoll;
    this.imageViewContentBackground = imageViewContentBackground;
    this.loaderIndicator = loaderIndicator;
    this.nestedScroll = nestedScroll;
    this.placeholderResults = placeholderResults;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.searchView = searchView;
    this.textViewContentTitle = textViewContentTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the same root that was passed to bind, typed as CoordinatorLayout.
    return rootView;
  }

  @NonNull
  public static LayoutFullContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root's layout parameters from a parent are
    // not applied and the caller must add the root to a view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFullContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the returned view is the layout's own root rather
    // than the parent; attaching happens separately below.
    View root = inflater.inflate(R.layout.layout_full_content, parent, false);
    // When attachToParent is true, parent must be non-null, since it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree, so a layout resource that lacks any required id fails
    // here with NullPointerException.
    return bind(root);
  }

  @NonNull
  public static LayoutFullContentBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block with id holding the missing view's id;
    // only a complete set of views reaches the return inside it.
    missingId: {
      // id is set before each lookup so that it names the view being searched for when the break
      // happens.
      id = R.id.appBar;
      AppBarLayout appBar = rootView.findViewById(R.id.appBar);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.buttonFilters;
      MaterialButton buttonFilters = rootView.findViewById(R.id.buttonFilters);
      if (buttonFilters == null) {
        break missingId;
      }

      // The root must itself be a CoordinatorLayout; otherwise this cast throws ClassCastException
      // before any of the later lookups run.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.guidelineCenter;
      Guideline guidelineCenter = rootView.findViewById(R.id.guidelineCenter);
      if (guidelineCenter == null) {
        break missingId;
      }

      id = R.id.guidelineCenterScoll;
      Guideline guidelineCenterScoll = rootView.findViewById(R.id.guidelineCenterScoll);
      if (guidelineCenterScoll == null) {
        break missingId;
      }

      id = R.id.imageViewContentBackground;
      ImageView imageViewContentBackground = rootView.findViewById(R.id.imageViewContentBackground);
      if (imageViewContentBackground == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = rootView.findViewById(R.id.loaderIndicator);
      if (loaderIndicator == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = rootView.findViewById(R.id.nestedScroll);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.placeholderResults;
      TextView placeholderResults = rootView.findViewById(R.id.placeholderResults);
      if (placeholderResults == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.searchView;
      SearchView searchView = rootView.findViewById(R.id.searchView);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.textViewContentTitle;
      MaterialTextView textViewContentTitle = rootView.findViewById(R.id.textViewContentTitle);
      if (textViewContentTitle == null) {
        break missingId;
      }

      return new LayoutFullContentBinding((CoordinatorLayout) rootView, appBar, buttonFilters,
          coordinatorLayout, guidelineCenter, guidelineCenterScoll, imageViewContentBackground,
          loaderIndicator, nestedScroll, placeholderResults, progressBar, recyclerView, searchView,
          textViewContentTitle);
    }
    // Reached only on a break; getResourceName turns the numeric id into its package:type/name
    // form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
