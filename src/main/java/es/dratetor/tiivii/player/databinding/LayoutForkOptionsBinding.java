/*
 * Binds the layout_fork_options tree, a ConstraintLayout holding a RecyclerView and a
 * MaterialTextView. inflate creates the tree, and bind checks both children by ID before storing
 * them. LayoutPlayerBinding calls bind on its forkMenuContent view to nest this binding inside its
 * own.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.player.R;

public final class LayoutForkOptionsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView recyclerFork;

  @NonNull
  public final MaterialTextView textForkTitle;

  private LayoutForkOptionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView recyclerFork, @NonNull MaterialTextView textForkTitle) {
    this.rootView = rootView;
    this.recyclerFork = recyclerFork;
    this.textForkTitle = textForkTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutForkOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutForkOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done here rather than by the inflater, so a true attachToParent with a null
    // parent cannot work.
    View root = inflater.inflate(R.layout.layout_fork_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutForkOptionsBinding bind(@NonNull View rootView) {
    int id;
    // recyclerFork is checked before textForkTitle, so when both are absent the exception names
    // recyclerFork.
    missingId: {
      id = R.id.recyclerFork;
      RecyclerView recyclerFork = rootView.findViewById(id);
      if (recyclerFork == null) {
        break missingId;
      }

      id = R.id.textForkTitle;
      MaterialTextView textForkTitle = rootView.findViewById(id);
      if (textForkTitle == null) {
        break missingId;
      }

      return new LayoutForkOptionsBinding((ConstraintLayout) rootView, recyclerFork, textForkTitle);
    }
    // Only reached through a break, so id is the ID whose lookup returned null. getResourceName
    // turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
