/*
 * Binds the activity_tv layout, whose root is a FrameLayout exposed both as the root and as
 * mainFrame, together with one looked-up FragmentContainerView. bind searches only for
 * fragmentContainer and throws with that view's resource name if it is absent.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class ActivityTvBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final FrameLayout mainFrame;

  private ActivityTvBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull FrameLayout mainFrame) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.mainFrame = mainFrame;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind gets the layout root itself. Attaching to parent
    // happens only through addView, and parent must then be non-null.
    View root = inflater.inflate(R.layout.activity_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTvBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = rootView.findViewById(id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // mainFrame is the root itself rather than a child found by id, so mainFrame and getRoot
      // refer to the same FrameLayout object.
      FrameLayout mainFrame = (FrameLayout) rootView;

      return new ActivityTvBinding((FrameLayout) rootView, fragmentContainer, mainFrame);
    }
    // Only fragmentContainer can be missing here, so the message always names its id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
