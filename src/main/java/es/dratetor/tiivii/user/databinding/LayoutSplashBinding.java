/*
 * Wraps the splash layout so callers reach its image, four logo guidelines and video view through
 * typed fields instead of repeated lookups. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up each required child by id in a fixed order and calls the
 * private constructor only after every lookup succeeds. A missing child stops binding with a
 * NullPointerException that names its id.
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

public final class LayoutSplashBinding implements ViewBinding {
  /**
   * The same view that bind received, cast to ConstraintLayout there; getRoot hands it back to
   * satisfy ViewBinding.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is assigned once in the constructor and cannot be null, because bind throws
   * before construction if any lookup comes back empty.
   */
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

  @NonNull
  public final VideoView videoSplash;

  private LayoutSplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull Guideline guideBottomLogo,
      @NonNull Guideline guideEndLogo, @NonNull Guideline guideStartLogo,
      @NonNull Guideline guideTopLogo, @NonNull VideoView videoSplash) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.guideBottomLogo = guideBottomLogo;
    this.guideEndLogo = guideEndLogo;
    this.guideStartLogo = guideStartLogo;
    this.guideTopLogo = guideTopLogo;
    this.videoSplash = videoSplash;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is not attached, so
    // the caller must place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation uses attachToRoot false even when attachToParent is true: parent only supplies
    // layout params, and the addView below attaches the view, so root is the layout itself rather
    // than the parent. Passing true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSplashBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.appCompatImageView;
      AppCompatImageView appCompatImageView = (AppCompatImageView) rootView.findViewById(id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.guide_bottom_logo;
      Guideline guideBottomLogo = (Guideline) rootView.findViewById(id);
      if (guideBottomLogo == null) {
        break missingId;
      }

      id = R.id.guide_end_logo;
      Guideline guideEndLogo = (Guideline) rootView.findViewById(id);
      if (guideEndLogo == null) {
        break missingId;
      }

      id = R.id.guide_start_logo;
      Guideline guideStartLogo = (Guideline) rootView.findViewById(id);
      if (guideStartLogo == null) {
        break missingId;
      }

      id = R.id.guide_top_logo;
      Guideline guideTopLogo = (Guideline) rootView.findViewById(id);
      if (guideTopLogo == null) {
        break missingId;
      }

      id = R.id.videoSplash;
      VideoView videoSplash = (VideoView) rootView.findViewById(id);
      if (videoSplash == null) {
        break missingId;
      }

      return new LayoutSplashBinding((ConstraintLayout) rootView, appCompatImageView,
          guideBottomLogo, guideEndLogo, guideStartLogo, guideTopLogo, videoSplash);
    }
    // Reached only through a break, with id holding the first failed lookup. Example: if
    // guide_end_logo is absent, the image and bottom guideline are found, the third check breaks,
    // and getResourceName returns a name ending in id/guide_end_logo for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
