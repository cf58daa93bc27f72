/*
 * Collects the views of the layout_discover layout into final fields so each is located by ID only
 * once. Both inflate overloads create the tree and pass its root to bind, which looks up eight IDs
 * in a fixed order and throws a NullPointerException naming the first one with no matching view.
 * The field named coordinatorLayout is not looked up: it is the root cast to ConstraintLayout, the
 * same object getRoot returns.
 */
package es.dratetor.tiivii.catalogue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.catalogue.R;

public final class LayoutDiscoverBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final MaterialButton buttonFilters;
   @NonNull
   public final MaterialButton buttonNode;
   @NonNull
   public final MaterialButton buttonSubnode;
   /**
    * Holds a ConstraintLayout, not a CoordinatorLayout; bind fills it with the root itself, so it
    * is the same instance as rootView.
    */
   @NonNull
   public final ConstraintLayout coordinatorLayout;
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

   private LayoutDiscoverBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialButton buttonFilters, @NonNull MaterialButton buttonNode, @NonNull MaterialButton buttonSubnode, @NonNull ConstraintLayout coordinatorLayout, @NonNull MaterialCardView loaderIndicator, @NonNull NestedScrollView nestedScroll, @NonNull TextView placeholderResults, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
      this.rootView = rootView;
      this.buttonFilters = buttonFilters;
      this.buttonNode = buttonNode;
      this.buttonSubnode = buttonSubnode;
      this.coordinatorLayout = coordinatorLayout;
      this.loaderIndicator = loaderIndicator;
      this.nestedScroll = nestedScroll;
      this.placeholderResults = placeholderResults;
      this.progressBar = progressBar;
      this.recyclerView = recyclerView;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static LayoutDiscoverBinding inflate(@NonNull LayoutInflater inflater) {
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static LayoutDiscoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot stays false so inflate returns the layout's own root rather than the parent,
      // which only provides layout params; attaching is done by hand below.
      View root = inflater.inflate(R.layout.layout_discover, parent, false);
      // When attachToParent is true the parent must be non-null, or addView throws a
      // NullPointerException before bind is called.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static LayoutDiscoverBinding bind(@NonNull View rootView) {
      // id tracks the latest lookup so a failed check falls through the nested ifs to the throw
      // with the ID that was not found.
      int id = R.id.buttonFilters;
      MaterialButton buttonFilters = (MaterialButton)rootView.findViewById(id);
      if (buttonFilters != null) {
         id = R.id.buttonNode;
         MaterialButton buttonNode = (MaterialButton)rootView.findViewById(id);
         if (buttonNode != null) {
            id = R.id.buttonSubnode;
            MaterialButton buttonSubnode = (MaterialButton)rootView.findViewById(id);
            if (buttonSubnode != null) {
               // Cast rather than looked up and id is left as is, so a root of another type fails
               // with ClassCastException instead of the missing-view message.
               ConstraintLayout coordinatorLayout = (ConstraintLayout)rootView;
               id = R.id.loaderIndicator;
               MaterialCardView loaderIndicator = (MaterialCardView)rootView.findViewById(id);
               if (loaderIndicator != null) {
                  id = R.id.nestedScroll;
                  NestedScrollView nestedScroll = (NestedScrollView)rootView.findViewById(id);
                  if (nestedScroll != null) {
                     id = R.id.placeholderResults;
                     TextView placeholderResults = (TextView)rootView.findViewById(id);
                     if (placeholderResults != null) {
                        id = R.id.progressBar;
                        ProgressBar progressBar = (ProgressBar)rootView.findViewById(id);
                        if (progressBar != null) {
                           id = R.id.recyclerView;
                           RecyclerView recyclerView = (RecyclerView)rootView.findViewById(id);
                           if (recyclerView != null) {
                              // Reached only when all eight looked-up views are non-null; the root
                              // cast is passed as both rootView and coordinatorLayout.
                              return new LayoutDiscoverBinding(coordinatorLayout, buttonFilters, buttonNode, buttonSubnode, coordinatorLayout, loaderIndicator, nestedScroll, placeholderResults, progressBar, recyclerView);
                           }
                        }
                     }
                  }
               }
            }
         }
      }

      // Example: if buttonFilters and buttonNode exist but buttonSubnode does not, id equals
      // R.id.buttonSubnode and the message carries its full resource name, even if views checked
      // later are also absent.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
