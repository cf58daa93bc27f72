/*
 * Holds direct references to the views of the layout_catalogue layout, each found by ID once when
 * the binding is created. Both inflate overloads build the view tree and hand its root to bind,
 * which checks fifteen IDs in a fixed order and throws a NullPointerException naming the first ID
 * with no matching view. The root is not found by ID but cast to CoordinatorLayout, and that one
 * object is exposed both through getRoot and through the coordinatorLayout field. Since all fields
 * are final, callers can keep the binding for as long as the view tree lives without it changing.
 */
package es.dratetor.tiivii.catalogue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.catalogue.R;

/**
 * Implementing ViewBinding lets shared code obtain the inflated root through getRoot without
 * depending on the catalogue-specific fields.
 */
public final class LayoutCatalogueBinding implements ViewBinding {
   @NonNull
   private final CoordinatorLayout rootView;
   @NonNull
   public final AppBarLayout appBar;
   @NonNull
   public final MaterialButton buttonFilters;
   /**
    * Not found by ID: bind fills it with the root view itself, so it and getRoot always return the
    * same CoordinatorLayout.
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
   public final HorizontalScrollView nodeScroll;
   @NonNull
   public final RadioGroup nodeSelector;
   @NonNull
   public final TextView placeholderResults;
   @NonNull
   public final ProgressBar progressBar;
   @NonNull
   public final RecyclerView recyclerView;
   @NonNull
   public final SearchView searchView;
   @NonNull
   public final TabLayout tabLayout;
   @NonNull
   public final MaterialTextView textViewContentTitle;

   /**
    * Private so instances are built only by bind after every view has been found non-null; it just
    * stores the references.
    */
   private LayoutCatalogueBinding(@NonNull CoordinatorLayout rootView, @NonNull AppBarLayout appBar, @NonNull MaterialButton buttonFilters, @NonNull CoordinatorLayout coordinatorLayout, @NonNull Guideline guidelineCenter, @NonNull Guideline guidelineCenterScoll, @NonNull ImageView imageViewContentBackground, @NonNull MaterialCardView loaderIndicator, @NonNull NestedScrollView nestedScroll, @NonNull HorizontalScrollView nodeScroll, @NonNull RadioGroup nodeSelector, @NonNull TextView placeholderResults, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView, @NonNull SearchView searchView, @NonNull TabLayout tabLayout, @NonNull MaterialTextView textViewContentTitle) {
      this.rootView = rootView;
      this.appBar = appBar;
      this.buttonFilters = buttonFilters;
      this.coordinatorLayout = coordinatorLayout;
      this.guidelineCenter = guidelineCenter;
      this.guidelineCenterScoll = guidelineCenterScoll;
      this.imageViewContentBackground = imageViewContentBackground;
      this.loaderIndicator = loaderIndicator;
      this.nestedScroll = nestedScroll;
      this.nodeScroll = nodeScroll;
      this.nodeSelector = nodeSelector;
      this.placeholderResults = placeholderResults;
      this.progressBar = progressBar;
      this.recyclerView = recyclerView;
      this.searchView = searchView;
      this.tabLayout = tabLayout;
      this.textViewContentTitle = textViewContentTitle;
   }

   @Override
   @NonNull
   public CoordinatorLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static LayoutCatalogueBinding inflate(@NonNull LayoutInflater inflater) {
      // Passing no parent means the root receives no layout params from a parent and stays
      // detached; the caller must add getRoot to a hierarchy.
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static LayoutCatalogueBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is fixed at false so inflate returns the CoordinatorLayout root of the layout
      // and not the parent; the parent only supplies layout params, and attaching happens by hand
      // below.
      View root = inflater.inflate(R.layout.layout_catalogue, parent, false);
      // A true attachToParent requires a non-null parent, since addView on a null parent throws a
      // NullPointerException before any view is bound.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static LayoutCatalogueBinding bind(@NonNull View rootView) {
      // id is updated before every lookup so that, when a check fails, the throw at the end still
      // knows which ID was missing.
      int id = R.id.appBar;
      // findViewById searches rootView and all its descendants; a view with the right ID but the
      // wrong class makes the cast throw ClassCastException instead of the missing-view
      // NullPointerException.
      AppBarLayout appBar = (AppBarLayout)rootView.findViewById(id);
      if (appBar != null) {
         // This ID and five others below come from the es.dratetor.andromeda.tv.catalogue R class
         // instead of the imported one. Both sets must name views inside layout_catalogue or the
         // lookup fails.
         id = R.id.buttonFilters;
         // The constant comes from the imported es.dratetor.tiivii.catalogue.R class, as every ID
         // constant read in this method does.
         MaterialButton buttonFilters = (MaterialButton)rootView.findViewById(id);
         if (buttonFilters != null) {
            // The root is cast rather than searched for and id is left unchanged, so a root that
            // is not a CoordinatorLayout fails with ClassCastException, never with the message
            // below.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout)rootView;
            id = R.id.guidelineCenter;
            Guideline guidelineCenter = (Guideline)rootView.findViewById(id);
            if (guidelineCenter != null) {
               id = R.id.guidelineCenterScoll;
               Guideline guidelineCenterScoll = (Guideline)rootView.findViewById(id);
               if (guidelineCenterScoll != null) {
                  id = R.id.imageViewContentBackground;
                  ImageView imageViewContentBackground = (ImageView)rootView.findViewById(id);
                  if (imageViewContentBackground != null) {
                     id = R.id.loaderIndicator;
                     MaterialCardView loaderIndicator = (MaterialCardView)rootView.findViewById(id);
                     if (loaderIndicator != null) {
                        id = R.id.nestedScroll;
                        NestedScrollView nestedScroll = (NestedScrollView)rootView.findViewById(id);
                        if (nestedScroll != null) {
                           id = R.id.nodeScroll;
                           HorizontalScrollView nodeScroll = (HorizontalScrollView)rootView.findViewById(id);
                           if (nodeScroll != null) {
                              id = R.id.nodeSelector;
                              RadioGroup nodeSelector = (RadioGroup)rootView.findViewById(id);
                              if (nodeSelector != null) {
                                 id = R.id.placeholderResults;
                                 TextView placeholderResults = (TextView)rootView.findViewById(id);
                                 if (placeholderResults != null) {
                                    id = R.id.progressBar;
                                    ProgressBar progressBar = (ProgressBar)rootView.findViewById(id);
                                    if (progressBar != null) {
                                       id = R.id.recyclerView;
                                       RecyclerView recyclerView = (RecyclerView)rootView.findViewById(id);
                                       if (recyclerView != null) {
                                          id = R.id.searchView;
                                          SearchView searchView = (SearchView)rootView.findViewById(id);
                                          if (searchView != null) {
                                             id = R.id.tabLayout;
                                             TabLayout tabLayout = (TabLayout)rootView.findViewById(id);
                                             if (tabLayout != null) {
                                                id = R.id.textViewContentTitle;
                                                MaterialTextView textViewContentTitle = (MaterialTextView)rootView.findViewById(id);
                                                if (textViewContentTitle != null) {
                                                   // Reached only when all fifteen looked-up views were
                                                   // found; the root cast is passed twice, as rootView
                                                   // and as coordinatorLayout.
                                                   return new LayoutCatalogueBinding(coordinatorLayout, appBar, buttonFilters, coordinatorLayout, guidelineCenter, guidelineCenterScoll, imageViewContentBackground, loaderIndicator, nestedScroll, nodeScroll, nodeSelector, placeholderResults, progressBar, recyclerView, searchView, tabLayout, textViewContentTitle);
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Example: with appBar and buttonFilters present but guidelineCenter absent, id equals
      // R.id.guidelineCenter, so the message carries that ID's full resource name; any later views
      // that are also absent go unreported because lookups stop at the first failure.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
