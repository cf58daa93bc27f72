/*
 * Holds references to the fragment_splash layout's six views: an image, four Guidelines and a
 * VideoView. inflate creates the tree and passes it to bind, which checks each id in order and
 * builds the object only when all six exist, so every public field is non-null.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class FragmentSplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final Guideline guideBottomLogo;

  @NonNull
  public final Guideline guideEndLogo;

  @NonNull
  public final Guideline guideStartLogo;

  @NonNull
  public final Guideline guideTopLogo;

  /**
   * bind only locates the VideoView; it sets no video source and starts no playback.
   */
  @NonNull
  public final VideoView video;

  private FragmentSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull Guideline guideBottomLogo,
      @NonNull Guideline guideEndLogo, @NonNull Guideline guideStartLogo,
      @NonNull Guideline guideTopLogo, @NonNull VideoView video) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.guideBottomLogo = guideBottomLogo;
    this.guideEndLogo = guideEndLogo;
    this.guideStartLogo = guideStartLogo;
    this.guideTopLogo = guideTopLogo;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    // parent must be non-null here, because addView is called on it whenever attachToParent is
    // true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Lookups run in field order; the first id not found ends the block with id still holding it.
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      // The four guides use underscore ids such as guide_bottom_logo, so a failure message shows
      // those names, not the field names.
      id = R.id.guide_bottom_logo;
      Guideline guideBottomLogo = rootView.findViewById(id);
      if (guideBottomLogo == null) {
        break missingId;
      }

      id = R.id.guide_end_logo;
      Guideline guideEndLogo = rootView.findViewById(id);
      if (guideEndLogo == null) {
        break missingId;
      }

      id = R.id.guide_start_logo;
      Guideline guideStartLogo = rootView.findViewById(id);
      if (guideStartLogo == null) {
        break missingId;
      }

      id = R.id.guide_top_logo;
      Guideline guideTopLogo = rootView.findViewById(id);
      if (guideTopLogo == null) {
        break missingId;
      }

      id = R.id.video;
      VideoView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed; the cast throws ClassCastException if the root
      // is not a ConstraintLayout.
      return new FragmentSplashBinding((ConstraintLayout) rootView, appCompatImageView,
          guideBottomLogo, guideEndLogo, guideStartLogo, guideTopLogo, video);
    }
    // Turns the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
