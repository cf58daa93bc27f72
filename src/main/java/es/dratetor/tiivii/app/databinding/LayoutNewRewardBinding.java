/*
 * Binds the views of the layout_new_reward layout, whose root is a ScrollView, to typed fields:
 * two buttons, two LinearLayouts, two ProgressBars, an image, a title and the scroll view. The
 * inflate overloads create the view tree and pass its root to bind. bind looks up eight children
 * by ID, reuses the root itself for scrollContent, and then builds the instance. Fields are final
 * and set only in the constructor, so a binding always reflects one inflated tree.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.app.R;

public final class LayoutNewRewardBinding implements ViewBinding {
  /**
   * This is the same object as scrollContent, because both come from casting the root passed to
   * bind.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton buttonDownload;

  @NonNull
  public final MaterialButton buttonOmit;

  @NonNull
  public final LinearLayout linearButtons;

  @NonNull
  public final LinearLayout linearTexts;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView rewardImage;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final TextView title;

  @NonNull
  public final ProgressBar transition;

  private LayoutNewRewardBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton buttonDownload, @NonNull MaterialButton buttonOmit,
      @NonNull LinearLayout linearButtons, @NonNull LinearLayout linearTexts,
      @NonNull ProgressBar progressBar, @NonNull ImageView rewardImage,
      @NonNull ScrollView scrollContent, @NonNull TextView title, @NonNull ProgressBar transition) {
    this.rootView = rootView;
    this.buttonDownload = buttonDownload;
    this.buttonOmit = buttonOmit;
    this.linearButtons = linearButtons;
    this.linearTexts = linearTexts;
    this.progressBar = progressBar;
    this.rewardImage = rewardImage;
    this.scrollContent = scrollContent;
    this.title = title;
    this.transition = transition;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNewRewardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewRewardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the root take layout params from parent without being
    // added. The attachToParent branch adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_new_reward, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewRewardBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out to the error below.
    int id;
    missingId: {
      id = R.id.buttonDownload;
      MaterialButton buttonDownload = rootView.findViewById(id);
      if (buttonDownload == null) {
        break missingId;
      }

      id = R.id.buttonOmit;
      MaterialButton buttonOmit = rootView.findViewById(id);
      if (buttonOmit == null) {
        break missingId;
      }

      id = R.id.linearButtons;
      LinearLayout linearButtons = rootView.findViewById(id);
      if (linearButtons == null) {
        break missingId;
      }

      id = R.id.linearTexts;
      LinearLayout linearTexts = rootView.findViewById(id);
      if (linearTexts == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rewardImage;
      ImageView rewardImage = rootView.findViewById(id);
      if (rewardImage == null) {
        break missingId;
      }

      // There is no lookup here because the root is the scroll view. This cast runs before title
      // and transition are checked, so a root that is not a ScrollView throws ClassCastException
      // even if those two are missing.
      ScrollView scrollContent = (ScrollView) rootView;

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.transition;
      // progressBar and transition have the same type, so only their IDs tell them apart.
      ProgressBar transition = rootView.findViewById(id);
      if (transition == null) {
        break missingId;
      }

      return new LayoutNewRewardBinding((ScrollView) rootView, buttonDownload, buttonOmit,
          linearButtons, linearTexts, progressBar, rewardImage, scrollContent, title, transition);
    }
    // This is reached only through a break, with id set to the failed lookup, and the
    // NullPointerException carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
