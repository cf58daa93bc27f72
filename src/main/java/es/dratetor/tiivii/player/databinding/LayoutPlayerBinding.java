/*
 * Binds the main player screen layout, layout_player, to typed fields. inflate builds the tree,
 * and bind walks its children in a fixed order, stopping with an exception at the first missing
 * required ID. The views found under chatMenuContent, forkMenuContent and timelineMenuContent are
 * wrapped by calling those classes' bind methods, so this binding exposes them as nested objects
 * rather than raw views. The root is stored twice, as rootView and as screenConstraint, and
 * mediaRouteButton is the only field that may be null.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.viewbinding.ViewBinding;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.player.R;

public final class LayoutPlayerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonBackToDetail;

  @NonNull
  public final ImageButton buttonChat;

  @NonNull
  public final ImageButton buttonSeekBackward;

  @NonNull
  public final ImageButton buttonSeekForward;

  @NonNull
  public final ImageButton buttonTimeline;

  @NonNull
  public final View chatHeightCalculator;

  /**
   * Holds a nested LayoutChatBinding built from the view under the chatMenuContent ID. Its
   * children are reached as chatMenuContent.editTextChat and so on, rather than through a second
   * lookup.
   */
  @NonNull
  public final LayoutChatBinding chatMenuContent;

  @NonNull
  public final ConstraintLayout chatMenuView;

  @NonNull
  public final ConstraintLayout constraintTopActions;

  @NonNull
  public final TextView contentTitle;

  @NonNull
  public final View forkHeightCalculator;

  @NonNull
  public final LayoutForkOptionsBinding forkMenuContent;

  @NonNull
  public final ConstraintLayout forkMenuView;

  @NonNull
  public final Guideline guidelineBottom;

  @NonNull
  public final Guideline guidelineLeft;

  @NonNull
  public final Guideline guidelineRight;

  @NonNull
  public final ImageView imgCastBackground;

  /**
   * bind stores whatever the lookup returns without breaking on null, so callers must check this
   * field before each use.
   */
  @Nullable
  public final MediaRouteButton mediaRouteButton;

  @NonNull
  public final MaterialButton nextContent;

  /**
   * Both playerCastView and playerView are required, so any layout variant bound here must contain
   * both the control view and the player view.
   */
  @NonNull
  public final PlayerControlView playerCastView;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView qr;

  /**
   * Refers to the same object as rootView, since bind casts the root itself into this field
   * instead of looking up a child.
   */
  @NonNull
  public final ConstraintLayout screenConstraint;

  @NonNull
  public final Spinner speed;

  @NonNull
  public final View timelineHeightCalculator;

  @NonNull
  public final LayoutTimelineBinding timelineMenuContent;

  @NonNull
  public final ConstraintLayout timelineMenuView;

  /**
   * Private so instances come only from bind. By the time bind calls this, every argument except
   * mediaRouteButton is expected to be non-null.
   */
  private LayoutPlayerBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonBackToDetail, @NonNull ImageButton buttonChat,
      @NonNull ImageButton buttonSeekBackward, @NonNull ImageButton buttonSeekForward,
      @NonNull ImageButton buttonTimeline, @NonNull View chatHeightCalculator,
      @NonNull LayoutChatBinding chatMenuContent, @NonNull ConstraintLayout chatMenuView,
      @NonNull ConstraintLayout constraintTopActions, @NonNull TextView contentTitle,
      @NonNull View forkHeightCalculator, @NonNull LayoutForkOptionsBinding forkMenuContent,
      @NonNull ConstraintLayout forkMenuView, @NonNull Guideline guidelineBottom,
      @NonNull Guideline guidelineLeft, @NonNull Guideline guidelineRight,
      @NonNull ImageView imgCastBackground, @Nullable MediaRouteButton mediaRouteButton,
      @NonNull MaterialButton nextContent, @NonNull PlayerControlView playerCastView,
      @NonNull PlayerView playerView, @NonNull ProgressBar progressBar, @NonNull ImageView qr,
      @NonNull ConstraintLayout screenConstraint, @NonNull Spinner speed,
      @NonNull View timelineHeightCalculator, @NonNull LayoutTimelineBinding timelineMenuContent,
      @NonNull ConstraintLayout timelineMenuView) {
    this.rootView = rootView;
    this.buttonBackToDetail = buttonBackToDetail;
    this.buttonChat = buttonChat;
    this.buttonSeekBackward = buttonSeekBackward;
    this.buttonSeekForward = buttonSeekForward;
    this.buttonTimeline = buttonTimeline;
    this.chatHeightCalculator = chatHeightCalculator;
    this.chatMenuContent = chatMenuContent;
    this.chatMenuView = chatMenuView;
    this.constraintTopActions = constraintTopActions;
    this.contentTitle = contentTitle;
    this.forkHeightCalculator = forkHeightCalculator;
    this.forkMenuContent = forkMenuContent;
    this.forkMenuView = forkMenuView;
    this.guidelineBottom = guidelineBottom;
    this.guidelineLeft = guidelineLeft;
    this.guidelineRight = guidelineRight;
    this.imgCastBackground = imgCastBackground;
    this.mediaRouteButton = mediaRouteButton;
    this.nextContent = nextContent;
    this.playerCastView = playerCastView;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.qr = qr;
    this.screenConstraint = screenConstraint;
    this.speed = speed;
    this.timelineHeightCalculator = timelineHeightCalculator;
    this.timelineMenuContent = timelineMenuContent;
    this.timelineMenuView = timelineMenuView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params to the inflater. The root is added to it by hand
    // afterwards, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.layout_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPlayerBinding bind(@NonNull View rootView) {
    int id;
    // IDs are tried in the order below, and id is updated before each required lookup, so the
    // exception names the first absent required view. For example, a layout lacking speed but
    // holding everything before it fails with a name ending in id/speed.
    missingId: {
      id = R.id.buttonBackToDetail;
      MaterialButton buttonBackToDetail = rootView.findViewById(id);
      if (buttonBackToDetail == null) {
        break missingId;
      }

      id = R.id.buttonChat;
      ImageButton buttonChat = rootView.findViewById(id);
      if (buttonChat == null) {
        break missingId;
      }

      id = R.id.buttonSeekBackward;
      ImageButton buttonSeekBackward = rootView.findViewById(id);
      if (buttonSeekBackward == null) {
        break missingId;
      }

      id = R.id.buttonSeekForward;
      ImageButton buttonSeekForward = rootView.findViewById(id);
      if (buttonSeekForward == null) {
        break missingId;
      }

      id = R.id.buttonTimeline;
      ImageButton buttonTimeline = rootView.findViewById(id);
      if (buttonTimeline == null) {
        break missingId;
      }

      id = R.id.chatHeightCalculator;
      View chatHeightCalculator = rootView.findViewById(id);
      if (chatHeightCalculator == null) {
        break missingId;
      }

      id = R.id.chatMenuContent;
      View chatMenuContent = rootView.findViewById(id);
      if (chatMenuContent == null) {
        break missingId;
      }
      // Only the existence of the chatMenuContent view is checked above. LayoutChatBinding.bind
      // then resolves its eight children, and if one is absent that nested bind throws, naming the
      // inner ID, before any lookup after this one runs.
      LayoutChatBinding binding_chatMenuContent = LayoutChatBinding.bind(chatMenuContent);

      id = R.id.chatMenuView;
      ConstraintLayout chatMenuView = rootView.findViewById(id);
      if (chatMenuView == null) {
        break missingId;
      }

      id = R.id.constraintTopActions;
      ConstraintLayout constraintTopActions = rootView.findViewById(id);
      if (constraintTopActions == null) {
        break missingId;
      }

      id = R.id.contentTitle;
      TextView contentTitle = rootView.findViewById(id);
      if (contentTitle == null) {
        break missingId;
      }

      id = R.id.forkHeightCalculator;
      View forkHeightCalculator = rootView.findViewById(id);
      if (forkHeightCalculator == null) {
        break missingId;
      }

      id = R.id.forkMenuContent;
      View forkMenuContent = rootView.findViewById(id);
      if (forkMenuContent == null) {
        break missingId;
      }
      // Same nesting as for the chat panel: the fork view must have a ConstraintLayout root with
      // recyclerFork and textForkTitle inside, or the nested bind throws.
      LayoutForkOptionsBinding binding_forkMenuContent = LayoutForkOptionsBinding.bind(forkMenuContent);

      id = R.id.forkMenuView;
      ConstraintLayout forkMenuView = rootView.findViewById(id);
      if (forkMenuView == null) {
        break missingId;
      }

      // Guidelines are fetched and stored like any other child, so removing one from the layout
      // breaks bind just as removing a button would.
      id = R.id.guideline_bottom;
      Guideline guidelineBottom = rootView.findViewById(id);
      if (guidelineBottom == null) {
        break missingId;
      }

      id = R.id.guideline_left;
      Guideline guidelineLeft = rootView.findViewById(id);
      if (guidelineLeft == null) {
        break missingId;
      }

      id = R.id.guideline_right;
      Guideline guidelineRight = rootView.findViewById(id);
      if (guidelineRight == null) {
        break missingId;
      }

      id = R.id.imgCastBackground;
      ImageView imgCastBackground = rootView.findViewById(id);
      if (imgCastBackground == null) {
        break missingId;
      }

      // Optional view: may be absent from this layout variant
      MediaRouteButton mediaRouteButton = rootView.findViewById(R.id.mediaRouteButton);

      // Checking resumes after the optional lookup above. id was not updated for mediaRouteButton,
      // which is why a null there can never be reported.
      id = R.id.next_content;
      MaterialButton nextContent = rootView.findViewById(id);
      if (nextContent == null) {
        break missingId;
      }

      id = R.id.playerCastView;
      PlayerControlView playerCastView = rootView.findViewById(id);
      if (playerCastView == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = rootView.findViewById(id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qr;
      ImageView qr = rootView.findViewById(id);
      if (qr == null) {
        break missingId;
      }

      // No lookup here: the root itself is used, and the cast fails with ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout screenConstraint = (ConstraintLayout) rootView;

      id = R.id.speed;
      Spinner speed = rootView.findViewById(id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.timelineHeightCalculator;
      View timelineHeightCalculator = rootView.findViewById(id);
      if (timelineHeightCalculator == null) {
        break missingId;
      }

      id = R.id.timelineMenuContent;
      View timelineMenuContent = rootView.findViewById(id);
      if (timelineMenuContent == null) {
        break missingId;
      }
      // LayoutTimelineBinding.bind is called on the found view, and whatever it returns is stored
      // in timelineMenuContent.
      LayoutTimelineBinding binding_timelineMenuContent = LayoutTimelineBinding.bind(timelineMenuContent);

      id = R.id.timelineMenuView;
      ConstraintLayout timelineMenuView = rootView.findViewById(id);
      if (timelineMenuView == null) {
        break missingId;
      }

      // rootView and screenConstraint receive the same cast root. The three nested bindings are
      // passed in place of the raw chatMenuContent, forkMenuContent and timelineMenuContent views.
      return new LayoutPlayerBinding((ConstraintLayout) rootView, buttonBackToDetail, buttonChat,
          buttonSeekBackward, buttonSeekForward, buttonTimeline, chatHeightCalculator,
          binding_chatMenuContent, chatMenuView, constraintTopActions, contentTitle,
          forkHeightCalculator, binding_forkMenuContent, forkMenuView, guidelineBottom, guidelineLeft,
          guidelineRight, imgCastBackground, mediaRouteButton, nextContent, playerCastView, playerView,
          progressBar, qr, screenConstraint, speed, timelineHeightCalculator, binding_timelineMenuContent,
          timelineMenuView);
    }
    // Reached only through a break, so id names a required ID whose lookup returned null.
    // Exceptions thrown by the nested bind calls pass through without reaching this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
