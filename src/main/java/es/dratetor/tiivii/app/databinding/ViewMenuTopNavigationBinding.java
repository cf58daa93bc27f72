/*
 * Binds the top menu bar views to sixteen typed fields. These include an AppBarLayout, a Toolbar,
 * ImageButtons at start and end with a ConstraintLayout at center, a logo, score and notification
 * texts, four CardViews and a ScoreAnimView. inflate adds the layout's views directly into the
 * required parent and binds against that parent, so getRoot returns the parent, not a view from
 * the layout. bind looks up the sixteen IDs in a fixed order and returns an instance only when
 * every one resolves; otherwise it throws naming the first missing ID.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.appbar.AppBarLayout;

import es.dratetor.tiivii.app.R;
import es.dratetor.tiivii.app.mobile.utils.animations.score.ScoreAnimView;

public final class ViewMenuTopNavigationBinding implements ViewBinding {
  /**
   * Holds the parent given to inflate or the view given to bind, so it may contain views unrelated
   * to this layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final CardView cardConnector;

  @NonNull
  public final CardView cardImage;

  @NonNull
  public final CardView cardNotifications;

  @NonNull
  public final CardView cardScore;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final AppBarLayout generalAppbar;

  @NonNull
  public final ImageView imageTrophy;

  @NonNull
  public final TextView textNotifications;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textScoreAdded;

  @NonNull
  public final ScoreAnimView textScoreAnim;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ConstraintLayout toolbarButtonCenter;

  @NonNull
  public final ImageButton toolbarButtonEnd;

  @NonNull
  public final ImageButton toolbarButtonStart;

  @NonNull
  public final ImageView toolbarLogo;

  /**
   * Only bind calls this, after every argument has been found non-null. The fields are final and
   * never reassigned.
   */
  private ViewMenuTopNavigationBinding(@NonNull View rootView,
      @NonNull CardView cardConnector, @NonNull CardView cardImage,
      @NonNull CardView cardNotifications, @NonNull CardView cardScore,
      @NonNull ImageView centerImage, @NonNull AppBarLayout generalAppbar,
      @NonNull ImageView imageTrophy, @NonNull TextView textNotifications,
      @NonNull TextView textScore, @NonNull TextView textScoreAdded,
      @NonNull ScoreAnimView textScoreAnim, @NonNull Toolbar toolbar,
      @NonNull ConstraintLayout toolbarButtonCenter, @NonNull ImageButton toolbarButtonEnd,
      @NonNull ImageButton toolbarButtonStart, @NonNull ImageView toolbarLogo) {
    this.rootView = rootView;
    this.cardConnector = cardConnector;
    this.cardImage = cardImage;
    this.cardNotifications = cardNotifications;
    this.cardScore = cardScore;
    this.centerImage = centerImage;
    this.generalAppbar = generalAppbar;
    this.imageTrophy = imageTrophy;
    this.textNotifications = textNotifications;
    this.textScore = textScore;
    this.textScoreAdded = textScoreAdded;
    this.textScoreAnim = textScoreAnim;
    this.toolbar = toolbar;
    this.toolbarButtonCenter = toolbarButtonCenter;
    this.toolbarButtonEnd = toolbarButtonEnd;
    this.toolbarButtonStart = toolbarButtonStart;
    this.toolbarLogo = toolbarLogo;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewMenuTopNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The annotation does not stop a null at runtime, so this explicit check throws before any
    // inflation work.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_menu_top_navigation, parent);
    // Binding the parent rather than the inflate result works because the two-argument inflate has
    // already attached the views to parent.
    return bind(parent);
  }

  @NonNull
  public static ViewMenuTopNavigationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    // Every lookup searches the whole subtree of rootView. If the parent already holds another
    // view with an ID such as toolbar, that view may be returned instead of this layout's.
    missingId: {
      id = R.id.cardConnector;
      CardView cardConnector = rootView.findViewById(id);
      if (cardConnector == null) {
        break missingId;
      }

      id = R.id.cardImage;
      CardView cardImage = rootView.findViewById(id);
      if (cardImage == null) {
        break missingId;
      }

      id = R.id.cardNotifications;
      CardView cardNotifications = rootView.findViewById(id);
      if (cardNotifications == null) {
        break missingId;
      }

      id = R.id.cardScore;
      CardView cardScore = rootView.findViewById(id);
      if (cardScore == null) {
        break missingId;
      }

      id = R.id.centerImage;
      ImageView centerImage = rootView.findViewById(id);
      if (centerImage == null) {
        break missingId;
      }

      // The resource ID here is general_appbar while the field is generalAppbar, so renaming the
      // ID in the layout means changing this line.
      id = R.id.general_appbar;
      AppBarLayout generalAppbar = rootView.findViewById(id);
      if (generalAppbar == null) {
        break missingId;
      }

      id = R.id.imageTrophy;
      ImageView imageTrophy = rootView.findViewById(id);
      if (imageTrophy == null) {
        break missingId;
      }

      id = R.id.textNotifications;
      TextView textNotifications = rootView.findViewById(id);
      if (textNotifications == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = rootView.findViewById(id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textScoreAdded;
      TextView textScoreAdded = rootView.findViewById(id);
      if (textScoreAdded == null) {
        break missingId;
      }

      id = R.id.textScoreAnim;
      // The lookup only checks presence, so a view with this ID that is not a ScoreAnimView fails
      // with ClassCastException at the assignment rather than with the missing-ID error.
      ScoreAnimView textScoreAnim = rootView.findViewById(id);
      if (textScoreAnim == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = rootView.findViewById(id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarButtonCenter;
      ConstraintLayout toolbarButtonCenter = rootView.findViewById(id);
      if (toolbarButtonCenter == null) {
        break missingId;
      }

      id = R.id.toolbarButtonEnd;
      ImageButton toolbarButtonEnd = rootView.findViewById(id);
      if (toolbarButtonEnd == null) {
        break missingId;
      }

      id = R.id.toolbarButtonStart;
      ImageButton toolbarButtonStart = rootView.findViewById(id);
      if (toolbarButtonStart == null) {
        break missingId;
      }

      id = R.id.toolbarLogo;
      ImageView toolbarLogo = rootView.findViewById(id);
      if (toolbarLogo == null) {
        break missingId;
      }

      return new ViewMenuTopNavigationBinding(rootView, cardConnector, cardImage, cardNotifications,
          cardScore, centerImage, generalAppbar, imageTrophy, textNotifications, textScore,
          textScoreAdded, textScoreAnim, toolbar, toolbarButtonCenter, toolbarButtonEnd,
          toolbarButtonStart, toolbarLogo);
    }
    // Each break happens right after its assignment, so id always names the first lookup that
    // failed. For example, if textScore and toolbar are both missing, only textScore is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
