/*
 * Holds the avatar selector layout after inflation: a LinearLayout root with a RecyclerView and
 * two TextViews, each kept in a final field so callers never repeat the lookups. Both inflate
 * overloads end in bind, which resolves the children by id in a fixed order and either returns a
 * fully filled instance or throws naming the first id it could not find. The private constructor
 * means bind is the only way an instance is made.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.user.R;

public final class LayoutAvatarSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAvatarListAvatarSelector;

  @NonNull
  public final TextView tvSubtitleAvatarSelector;

  @NonNull
  public final TextView tvTitleAvatarSelector;

  private LayoutAvatarSelectorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvAvatarListAvatarSelector,
      @NonNull TextView tvSubtitleAvatarSelector, @NonNull TextView tvTitleAvatarSelector) {
    this.rootView = rootView;
    this.rvAvatarListAvatarSelector = rvAvatarListAvatarSelector;
    this.tvSubtitleAvatarSelector = tvSubtitleAvatarSelector;
    this.tvTitleAvatarSelector = tvTitleAvatarSelector;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAvatarSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached inflation: with a null parent the root gets no layout params from any container,
    // and the caller adds it wherever it belongs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAvatarSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only so the inflater can build layout params from it; attaching is done by
    // the explicit addView below, which needs parent to be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.layout_avatar_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAvatarSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rv_avatar_list_avatar_selector;
      RecyclerView rvAvatarListAvatarSelector = rootView.findViewById(id);
      if (rvAvatarListAvatarSelector == null) {
        break missingId;
      }

      id = R.id.tv_subtitle_avatar_selector;
      TextView tvSubtitleAvatarSelector = rootView.findViewById(id);
      if (tvSubtitleAvatarSelector == null) {
        break missingId;
      }

      id = R.id.tv_title_avatar_selector;
      TextView tvTitleAvatarSelector = rootView.findViewById(id);
      if (tvTitleAvatarSelector == null) {
        break missingId;
      }

      // Requires the layout root to be a LinearLayout, otherwise this cast throws
      // ClassCastException.
      return new LayoutAvatarSelectorBinding((LinearLayout) rootView, rvAvatarListAvatarSelector,
          tvSubtitleAvatarSelector, tvTitleAvatarSelector);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
