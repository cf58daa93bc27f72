/*
 * Wraps the views of the cell_content_item layout in one object whose public final fields are
 * found by ID once, so callers avoid repeated lookups. Both inflate overloads end in bind, which
 * walks a fixed list of fourteen IDs under the given root and stops at the first view that is
 * absent, reporting that ID's resource name in a NullPointerException. The root itself is never
 * looked up: it is cast to ConstraintLayout and stored twice, as the private rootView and as the
 * public contentView. Every field is final, so a binding holds no state that changes after bind
 * returns.
 */
package es.dratetor.tiivii.catalogue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.app.mobile.utils.animations.favorite.FavAnimView;
import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.catalogue.R;

/**
 * Implementing ViewBinding lets generic code reach the inflated tree through getRoot without
 * knowing this class's fields.
 */
public final class CellContentItemBinding implements ViewBinding {
   @NonNull
   private final ConstraintLayout rootView;
   @NonNull
   public final FavAnimView buttonActionFav;
   @NonNull
   public final MaterialButton buttonSeeContent;
   @NonNull
   public final MaterialCardView cardViewContent;
   @NonNull
   public final ContentTagView contentTagView;
   @NonNull
   public final ConstraintLayout contentView;
   @NonNull
   public final Guideline guidelineCenter;
   @NonNull
   public final ImageView imageActionFav;
   @NonNull
   public final ImageView imgCardView;
   @NonNull
   public final LinearLayout linearLayout2;
   @NonNull
   public final LinearLayout linearRating;
   @NonNull
   public final RatingBar ratingBar;
   @NonNull
   public final TextView subtitle;
   @NonNull
   public final MaterialTextView textViewScore;
   @NonNull
   public final MaterialTextView textViewScoreEmpty;
   @NonNull
   public final TextView title;

   /**
    * Private so that instances come only from bind, which has already checked every argument for
    * null; the constructor only stores the references and does no further checks.
    */
   private CellContentItemBinding(@NonNull ConstraintLayout rootView, @NonNull FavAnimView buttonActionFav, @NonNull MaterialButton buttonSeeContent, @NonNull MaterialCardView cardViewContent, @NonNull ContentTagView contentTagView, @NonNull ConstraintLayout contentView, @NonNull Guideline guidelineCenter, @NonNull ImageView imageActionFav, @NonNull ImageView imgCardView, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearRating, @NonNull RatingBar ratingBar, @NonNull TextView subtitle, @NonNull MaterialTextView textViewScore, @NonNull MaterialTextView textViewScoreEmpty, @NonNull TextView title) {
      this.rootView = rootView;
      this.buttonActionFav = buttonActionFav;
      this.buttonSeeContent = buttonSeeContent;
      this.cardViewContent = cardViewContent;
      this.contentTagView = contentTagView;
      this.contentView = contentView;
      this.guidelineCenter = guidelineCenter;
      this.imageActionFav = imageActionFav;
      this.imgCardView = imgCardView;
      this.linearLayout2 = linearLayout2;
      this.linearRating = linearRating;
      this.ratingBar = ratingBar;
      this.subtitle = subtitle;
      this.textViewScore = textViewScore;
      this.textViewScoreEmpty = textViewScoreEmpty;
      this.title = title;
   }

   @Override
   @NonNull
   public ConstraintLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static CellContentItemBinding inflate(@NonNull LayoutInflater inflater) {
      // With a null parent the root gets no layout params from a parent and is attached to
      // nothing, so the caller must add getRoot to a hierarchy itself.
      return inflate(inflater, (ViewGroup)null, false);
   }

   @NonNull
   public static CellContentItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // attachToRoot is always false here so that inflate returns the layout's own root rather
      // than the parent; the parent, when given, only supplies layout params for that root, and
      // attaching is done by hand below.
      View root = inflater.inflate(R.layout.cell_content_item, parent, false);
      // When attachToParent is true the parent must be non-null, otherwise the addView call throws
      // a NullPointerException before bind runs.
      if (attachToParent) {
         parent.addView(root);
      }

      return bind(root);
   }

   @NonNull
   public static CellContentItemBinding bind(@NonNull View rootView) {
      // id always holds the ID of the most recent lookup, so when any check fails, control drops
      // out of all the nested ifs to the throw at the end with the ID that was not found.
      int id = R.id.buttonActionFav;
      // findViewById searches rootView and its descendants; the cast throws ClassCastException if
      // a view with this ID exists but is of another type, a failure distinct from the
      // missing-view message.
      FavAnimView buttonActionFav = (FavAnimView)rootView.findViewById(id);
      if (buttonActionFav != null) {
         id = R.id.buttonSeeContent;
         MaterialButton buttonSeeContent = (MaterialButton)rootView.findViewById(id);
         if (buttonSeeContent != null) {
            id = R.id.cardViewContent;
            MaterialCardView cardViewContent = (MaterialCardView)rootView.findViewById(id);
            if (cardViewContent != null) {
               // This ID is read from the es.dratetor.andromeda.tv.catalogue R class, not the
               // imported one. Changing that constant changes which view is found.
               id = R.id.contentTagView;
               // As with every lookup in this method, the constant is resolved through the
               // imported es.dratetor.tiivii.catalogue.R class.
               ContentTagView contentTagView = (ContentTagView)rootView.findViewById(id);
               if (contentTagView != null) {
                  // No lookup and no change to id here: a root that is not a ConstraintLayout
                  // fails with ClassCastException, never with the missing-view message.
                  ConstraintLayout contentView = (ConstraintLayout)rootView;
                  id = R.id.guidelineCenter;
                  Guideline guidelineCenter = (Guideline)rootView.findViewById(id);
                  if (guidelineCenter != null) {
                     id = R.id.imageActionFav;
                     ImageView imageActionFav = (ImageView)rootView.findViewById(id);
                     if (imageActionFav != null) {
                        id = R.id.imgCardView;
                        ImageView imgCardView = (ImageView)rootView.findViewById(id);
                        if (imgCardView != null) {
                           id = R.id.linearLayout2;
                           LinearLayout linearLayout2 = (LinearLayout)rootView.findViewById(id);
                           if (linearLayout2 != null) {
                              id = R.id.linearRating;
                              LinearLayout linearRating = (LinearLayout)rootView.findViewById(id);
                              if (linearRating != null) {
                                 id = R.id.ratingBar;
                                 RatingBar ratingBar = (RatingBar)rootView.findViewById(id);
                                 if (ratingBar != null) {
                                    id = R.id.subtitle;
                                    TextView subtitle = (TextView)rootView.findViewById(id);
                                    if (subtitle != null) {
                                       id = R.id.textViewScore;
                                       MaterialTextView textViewScore = (MaterialTextView)rootView.findViewById(id);
                                       if (textViewScore != null) {
                                          id = R.id.textViewScoreEmpty;
                                          MaterialTextView textViewScoreEmpty = (MaterialTextView)rootView.findViewById(id);
                                          if (textViewScoreEmpty != null) {
                                             id = R.id.title;
                                             TextView title = (TextView)rootView.findViewById(id);
                                             if (title != null) {
                                                // Reached only when all fourteen looked-up views are
                                                // non-null; the root cast is passed twice, once as
                                                // rootView and once as contentView.
                                                return new CellContentItemBinding(contentView, buttonActionFav, buttonSeeContent, cardViewContent, contentTagView, contentView, guidelineCenter, imageActionFav, imgCardView, linearLayout2, linearRating, ratingBar, subtitle, textViewScore, textViewScoreEmpty, title);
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

      // Example: if ratingBar is absent but every view checked before it exists, id still equals
      // R.id.ratingBar, so the message carries the full resource name of ratingBar; when several
      // views are absent only the first in lookup order is reported.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
