/*
 * Binds the comments tab layout. It exposes the comment list, the text field and send button, and
 * a loading indicator, all inside a scrolling root. Callers use either inflate overload or bind.
 * bind looks up six children by id in a fixed order and passes them, with the root, to the private
 * constructor. Any missing child stops the process with an exception naming the first absent id.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.detail.R;

/**
 * Each field is final, assigned once from values bind has already checked for null.
 */
public final class LayoutTabCommentsBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton buttonSendComment;

  @NonNull
  public final ConstraintLayout constraintSendComment;

  @NonNull
  public final EditText editTextComment;

  @NonNull
  public final MaterialCardView loaderIndicator;

  /**
   * Same object as rootView, because bind assigns the root view itself instead of a looked-up
   * child.
   */
  @NonNull
  public final NestedScrollView mainLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Private, so the only route to an instance is bind and its null checks.
   */
  private LayoutTabCommentsBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton buttonSendComment,
      @NonNull ConstraintLayout constraintSendComment, @NonNull EditText editTextComment,
      @NonNull MaterialCardView loaderIndicator, @NonNull NestedScrollView mainLayout,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.buttonSendComment = buttonSendComment;
    this.constraintSendComment = constraintSendComment;
    this.editTextComment = editTextComment;
    this.loaderIndicator = loaderIndicator;
    this.mainLayout = mainLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTabCommentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, for callers that add the root view themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTabCommentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params, and attachToParent
    // governs the addView step that follows.
    View root = inflater.inflate(R.layout.layout_tab_comments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTabCommentsBinding bind(@NonNull View rootView) {
    // Looks up each required view; the first missing one breaks out with its id.
    int id;
    // Any break leaves the block with id set to the view that was not found; only complete success
    // reaches the return inside the block.
    missingId: {
      id = R.id.buttonSendComment;
      MaterialButton buttonSendComment = (MaterialButton) rootView.findViewById(id);
      if (buttonSendComment == null) {
        break missingId;
      }

      id = R.id.constraintSendComment;
      ConstraintLayout constraintSendComment = (ConstraintLayout) rootView.findViewById(id);
      if (constraintSendComment == null) {
        break missingId;
      }

      id = R.id.editTextComment;
      EditText editTextComment = (EditText) rootView.findViewById(id);
      if (editTextComment == null) {
        break missingId;
      }

      id = R.id.loaderIndicator;
      MaterialCardView loaderIndicator = (MaterialCardView) rootView.findViewById(id);
      if (loaderIndicator == null) {
        break missingId;
      }

      // This cast sits after the loaderIndicator check. If any of the first four lookups fails,
      // the method throws NullPointerException before the root's type is ever checked. Otherwise a
      // non-NestedScrollView root fails here with ClassCastException.
      NestedScrollView mainLayout = (NestedScrollView) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) rootView.findViewById(id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      RecyclerView recyclerView = (RecyclerView) rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // Only reached with all six looked-up views non-null.
      return new LayoutTabCommentsBinding((NestedScrollView) rootView, buttonSendComment,
          constraintSendComment, editTextComment, loaderIndicator, mainLayout, progressBar,
          recyclerView);
    }
    // Converts the id of the first missing view into its full resource name, e.g. the id of
    // editTextComment when the first two views were found but that one was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
