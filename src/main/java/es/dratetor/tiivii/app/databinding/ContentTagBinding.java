/*
 * Binds the content_tag layout: a ConstraintLayout root holding a MaterialCardView, an icon and a
 * label. bind looks up cardTag, iconTag and textTag by id in that order and throws on the first
 * one absent. tagContainer is not looked up but is the root itself, so tagContainer and getRoot
 * refer to the same view. inflate always routes through bind.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.app.R;

public final class ContentTagBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardTag;

  @NonNull
  public final ImageView iconTag;

  /**
   * Same object as rootView, set from the root in bind.
   */
  @NonNull
  public final ConstraintLayout tagContainer;

  @NonNull
  public final TextView textTag;

  private ContentTagBinding(@NonNull ConstraintLayout rootView, @NonNull MaterialCardView cardTag,
      @NonNull ImageView iconTag, @NonNull ConstraintLayout tagContainer,
      @NonNull TextView textTag) {
    this.rootView = rootView;
    this.cardTag = cardTag;
    this.iconTag = iconTag;
    this.tagContainer = tagContainer;
    this.textTag = textTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTagBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.cardTag;
      MaterialCardView cardTag = (MaterialCardView) rootView.findViewById(id);
      if (cardTag == null) {
        break missingId;
      }

      id = R.id.iconTag;
      ImageView iconTag = (ImageView) rootView.findViewById(id);
      if (iconTag == null) {
        break missingId;
      }

      // Taken from the root rather than by findViewById, so it adds no null check and leaves id
      // unchanged. A missing textTag is still reported by its own id, because id is reassigned
      // next.
      ConstraintLayout tagContainer = (ConstraintLayout) rootView;

      id = R.id.textTag;
      TextView textTag = (TextView) rootView.findViewById(id);
      if (textTag == null) {
        break missingId;
      }

      return new ContentTagBinding((ConstraintLayout) rootView, cardTag, iconTag, tagContainer,
          textTag);
    }
    // For example, with cardTag and iconTag found but textTag missing, id is R.id.textTag here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
