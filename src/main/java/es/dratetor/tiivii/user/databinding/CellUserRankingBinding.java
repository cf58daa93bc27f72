/*
 * Binds the user-ranking cell: a card, an avatar image, a container and four text views under a
 * ConstraintLayout root. inflate creates cell_user_ranking, adds it to a parent only on request,
 * and passes the root to bind. bind requires all seven ids in a fixed order and throws at the
 * first one absent, so callers never get a binding with a null field. getRoot returns the root
 * that bind received.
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

public final class CellUserRankingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final ImageView imageAvatar;

  /**
   * Its own id is looked up like the text views; bind does not check whether those text views sit
   * inside it.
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

  private CellUserRankingBinding(@NonNull ConstraintLayout rootView,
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
  public static CellUserRankingBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root unattached and with no parent layout parameters; the caller adds it to a
    // container later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellUserRankingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater returns the cell root rather than the parent because attachToRoot is false;
    // addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.cell_user_ranking, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when asked to attach with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellUserRankingBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // cardContent is checked first and textUserNickName last, so a layout missing several of
      // these reports the earliest one in this order.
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

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new CellUserRankingBinding((ConstraintLayout) rootView, cardContent, imageAvatar,
          linearRankingInfo, textPosition, textPositionRanking, textScore, textUserNickName);
    }
    // Uses the id from the failed lookup; if textScore were the first missing view, the message
    // would name textScore's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
