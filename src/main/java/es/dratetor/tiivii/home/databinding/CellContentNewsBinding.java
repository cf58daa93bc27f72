/*
 * Gives typed access to seven child views of the cell_content_news layout, whose root is a
 * ConstraintLayout. Both inflate overloads end in bind, the only caller of the private
 * constructor. bind finds each child by id in a fixed order and throws a NullPointerException
 * naming the first id not found, so a returned binding never holds a null field.
 */
package es.dratetor.tiivii.home.databinding;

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

import es.dratetor.tiivii.app.mobile.utils.views.ContentTagView;
import es.dratetor.tiivii.home.R;

/**
 * A view binding for the layout resource cell_content_news.
 */
public final class CellContentNewsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Here the card is a descendant found by id, not the root as in the live cells, so the root and
   * the card are distinct views.
   */
  @NonNull
  public final MaterialCardView cardViewContent;

  @NonNull
  public final ContentTagView contentTagTVGView;

  @NonNull
  public final ContentTagView contentTagView;

  @NonNull
  public final ImageView imgCardView;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView textPublished;

  @NonNull
  public final TextView title;

  private CellContentNewsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardViewContent, @NonNull ContentTagView contentTagTVGView,
      @NonNull ContentTagView contentTagView, @NonNull ImageView imgCardView,
      @NonNull TextView subtitle, @NonNull TextView textPublished, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardViewContent = cardViewContent;
    this.contentTagTVGView = contentTagTVGView;
    this.contentTagView = contentTagView;
    this.imgCardView = imgCardView;
    this.subtitle = subtitle;
    this.textPublished = textPublished;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellContentNewsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, so the root returned by getRoot has no parent until the caller
    // adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellContentNewsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by addView below instead of by the inflater, with parent only informing
    // layout params. Passing attachToParent true with no parent throws a NullPointerException
    // there.
    View root = inflater.inflate(R.layout.cell_content_news, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellContentNewsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the id of the first missing one is reported.
    int id;
    // Leaving the block by break bypasses the return and reaches the throw with id still naming
    // the failed lookup. If textPublished alone is absent, the message names textPublished's
    // resource.
    missingId: {
      id = R.id.cardViewContent;
      MaterialCardView cardViewContent = rootView.findViewById(id);
      if (cardViewContent == null) {
        break missingId;
      }

      id = R.id.contentTagTVGView;
      ContentTagView contentTagTVGView = rootView.findViewById(id);
      if (contentTagTVGView == null) {
        break missingId;
      }

      id = R.id.contentTagView;
      ContentTagView contentTagView = rootView.findViewById(id);
      if (contentTagView == null) {
        break missingId;
      }

      id = R.id.imgCardView;
      ImageView imgCardView = rootView.findViewById(id);
      if (imgCardView == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.textPublished;
      TextView textPublished = rootView.findViewById(id);
      if (textPublished == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout root is not a ConstraintLayout, but
      // only after every child was found.
      return new CellContentNewsBinding((ConstraintLayout) rootView, cardViewContent,
          contentTagTVGView, contentTagView, imgCardView, subtitle, textPublished, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
