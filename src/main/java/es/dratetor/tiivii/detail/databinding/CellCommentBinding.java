/*
 * Gives typed access to the views of the cell_comment layout under a ConstraintLayout root. These
 * are the user, time and message texts, an edit field for the message, a confirm button for edits
 * and a button that opens actions. Both inflate methods end in bind, which checks all six children
 * in a fixed order. It either returns a binding holding all six or throws an exception naming the
 * first one that is absent. The fields are final and set once, so a binding stays tied to the view
 * tree it was built from.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;

import es.dratetor.tiivii.detail.R;

public final class CellCommentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonConfirmEdit;

  @NonNull
  public final ImageButton buttonOpenActions;

  @NonNull
  public final EditText editTextMessage;

  @NonNull
  public final TextView textMessage;

  @NonNull
  public final TextView textTime;

  @NonNull
  public final TextView textUser;

  private CellCommentBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonConfirmEdit, @NonNull ImageButton buttonOpenActions,
      @NonNull EditText editTextMessage, @NonNull TextView textMessage, @NonNull TextView textTime,
      @NonNull TextView textUser) {
    this.rootView = rootView;
    this.buttonConfirmEdit = buttonConfirmEdit;
    this.buttonOpenActions = buttonOpenActions;
    this.editTextMessage = editTextMessage;
    this.textMessage = textMessage;
    this.textTime = textTime;
    this.textUser = textUser;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent with no attachment, the only combination that does not call addView on
    // the null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand so the returned root
    // is the comment cell and not the parent. parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.cell_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellCommentBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // Lookups run in the listed order and set id before each search. If both editTextMessage and
    // textUser were missing, the exception would name editTextMessage, because the break happens
    // there before textUser is searched.
    missingId: {
      id = R.id.buttonConfirmEdit;
      MaterialButton buttonConfirmEdit = (MaterialButton) rootView.findViewById(id);
      if (buttonConfirmEdit == null) {
        break missingId;
      }

      id = R.id.buttonOpenActions;
      ImageButton buttonOpenActions = (ImageButton) rootView.findViewById(id);
      if (buttonOpenActions == null) {
        break missingId;
      }

      id = R.id.editTextMessage;
      // The casts assume each id belongs to a view of that class. If the class differs, the cast
      // throws ClassCastException instead of the code reaching the null check.
      EditText editTextMessage = (EditText) rootView.findViewById(id);
      if (editTextMessage == null) {
        break missingId;
      }

      id = R.id.textMessage;
      TextView textMessage = (TextView) rootView.findViewById(id);
      if (textMessage == null) {
        break missingId;
      }

      id = R.id.textTime;
      TextView textTime = (TextView) rootView.findViewById(id);
      if (textTime == null) {
        break missingId;
      }

      id = R.id.textUser;
      TextView textUser = (TextView) rootView.findViewById(id);
      if (textUser == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; the root itself is cast to ConstraintLayout
      // here.
      return new CellCommentBinding((ConstraintLayout) rootView, buttonConfirmEdit, buttonOpenActions,
          editTextMessage, textMessage, textTime, textUser);
    }
    // getResourceName turns the int id into its full resource name, so the message names the
    // missing view instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
