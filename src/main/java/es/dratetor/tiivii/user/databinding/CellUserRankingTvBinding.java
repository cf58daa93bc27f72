/*
 * Has the same seven views, ids and lookup order as CellUserRankingBinding but inflates
 * cell_user_ranking_tv instead. The two are separate types, so one cannot be passed where the
 * other is expected. inflate adds the new root to a parent only on request and hands it to bind,
 * which throws at the first missing id. bind accepts any view that is a ConstraintLayout and holds
 * the seven ids, whichever layout it came from.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.user.R;

public final class CellUserRankingTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final ImageView imageAvatar;

  /**
   * The binding does not check that the text views lie inside this container; they are found
   * anywhere under the root.
   */
  @NonNull
  public final LinearLayout linearRankingInfo;

  @NonNull
  public final TextView textPosition;

  @NonNull
  public final TextView textPositionRanking;

  @NonNull
  public final TextView textScore;

  @NonNull
  public final TextView textUserNickName;

  private CellUserRankingTvBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull ImageView imageAvatar,
      @NonNull LinearLayout linearRankingInfo, @NonNull TextView textPosition,
      @NonNull TextView textPositionRanking, @NonNull TextView textScore,
      @NonNull TextView textUserNickName) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.imageAvatar = imageAvatar;
    this.linearRankingInfo = linearRankingInfo;
    this.textPosition = textPosition;
    this.textPositionRanking = textPositionRanking;
    this.textScore = textScore;
    this.textUserNickName = textUserNickName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellUserRankingTvBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is returned unattached and keeps none of a container's layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellUserRankingTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call yields the tv cell root, which bind needs; attaching
    // happens below only on request.
    View root = inflater.inflate(R.layout.cell_user_ranking_tv, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails here with NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellUserRankingTvBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // Lookups go cardContent, imageAvatar, linearRankingInfo, textPosition, textPositionRanking,
      // textScore, textUserNickName; only the first missing one is reported.
      id = R.id.cardContent;
      MaterialCardView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.imageAvatar;
      ImageView imageAvatar = rootView.findViewById(id);
      if (imageAvatar == null) {
        break missingId;
      }

      id = R.id.linearRankingInfo;
      LinearLayout linearRankingInfo = rootView.findViewById(id);
      if (linearRankingInfo == null) {
        break missingId;
      }

      id = R.id.textPosition;
      TextView textPosition = rootView.findViewById(id);
      if (textPosition == null) {
        break missingId;
      }

      id = R.id.textPositionRanking;
      TextView textPositionRanking = rootView.findViewById(id);
      if (textPositionRanking == null) {
        break missingId;
      }

      id = R.id.textScore;
      TextView textScore = rootView.findViewById(id);
      if (textScore == null) {
        break missingId;
      }

      id = R.id.textUserNickName;
      TextView textUserNickName = rootView.findViewById(id);
      if (textUserNickName == null) {
        break missingId;
      }

      // ClassCastException if the root is not a ConstraintLayout, even after every lookup
      // succeeded.
      return new CellUserRankingTvBinding((ConstraintLayout) rootView, cardContent, imageAvatar,
          linearRankingInfo, textPosition, textPositionRanking, textScore, textUserNickName);
    }
    // id holds the id that returned null, converted to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
