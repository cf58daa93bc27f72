/*
 * Gives typed access to the seven views of the dialog_show_reward layout, which is rooted in a
 * ConstraintLayout: two buttons, a reward image, a LinearLayout and three text views. The inflate
 * overloads create the view tree from that layout and pass it to bind. bind checks each id in a
 * fixed order and builds the binding only when all of them are present. The fields are public and
 * final, so callers read the views directly and the set of views cannot change after bind returns.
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

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.user.R;

public final class DialogShowRewardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonClose;

  @NonNull
  public final MaterialButton buttonDownload;

  @NonNull
  public final ImageView imageReward;

  @NonNull
  public final LinearLayout linearAchievementInfo;

  @NonNull
  public final TextView textDescriptionAchievement;

  @NonNull
  public final TextView textNameAchievement;

  @NonNull
  public final TextView textNameReward;

  private DialogShowRewardBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonClose, @NonNull MaterialButton buttonDownload,
      @NonNull ImageView imageReward, @NonNull LinearLayout linearAchievementInfo,
      @NonNull TextView textDescriptionAchievement, @NonNull TextView textNameAchievement,
      @NonNull TextView textNameReward) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonDownload = buttonDownload;
    this.imageReward = imageReward;
    this.linearAchievementInfo = linearAchievementInfo;
    this.textDescriptionAchievement = textDescriptionAchievement;
    this.textNameAchievement = textNameAchievement;
    this.textNameReward = textNameReward;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout parameters from a container and stays unattached.
   */
  @NonNull
  public static DialogShowRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, then adds the root by hand; a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.dialog_show_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowRewardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Lookups run in field order, so when several views are missing the error names the first one;
    // with imageReward and textNameReward both absent, id still holds R.id.imageReward at the
    // break.
    missingId: {
      id = R.id.buttonClose;
      MaterialButton buttonClose = rootView.findViewById(id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonDownload;
      MaterialButton buttonDownload = rootView.findViewById(id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.imageReward;
      ImageView imageReward = rootView.findViewById(id);
      if (imageReward == null) {
        break missingId;
      }

      id = R.id.linearAchievementInfo;
      LinearLayout linearAchievementInfo = rootView.findViewById(id);
      if (linearAchievementInfo == null) {
        break missingId;
      }

      id = R.id.textDescriptionAchievement;
      TextView textDescriptionAchievement = rootView.findViewById(id);
      if (textDescriptionAchievement == null) {
        break missingId;
      }

      id = R.id.textNameAchievement;
      TextView textNameAchievement = rootView.findViewById(id);
      if (textNameAchievement == null) {
        break missingId;
      }

      id = R.id.textNameReward;
      TextView textNameReward = rootView.findViewById(id);
      if (textNameReward == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root and runs only after all seven lookups succeed, so
      // a wrong root type surfaces as ClassCastException.
      return new DialogShowRewardBinding((ConstraintLayout) rootView, buttonClose, buttonDownload,
          imageReward, linearAchievementInfo, textDescriptionAchievement, textNameAchievement,
          textNameReward);
    }
    // getResourceName turns the numeric id into a readable name of the form package:id/entry,
    // which ends the exception message; an id unknown to the resources throws
    // Resources.NotFoundException here instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
