/*
 * Binds a layout whose root is a single TextView, exposed both through getRoot and as text1.
 * inflate loads the layout and hands its root to bind, which checks it for null and casts it.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.player.R;

import java.util.Objects;

public final class SpeedLayoutBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private SpeedLayoutBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SpeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SpeedLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.speed_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpeedLayoutBinding bind(@NonNull View rootView) {
    // Unlike a lookup by ID, nothing can be missing here, so the only check is that rootView is
    // non-null; a root that is not a TextView instead fails the cast with ClassCastException.
    Objects.requireNonNull(rootView, "rootView");

    TextView text1 = (TextView) rootView;

    return new SpeedLayoutBinding((TextView) rootView, text1);
  }
}
