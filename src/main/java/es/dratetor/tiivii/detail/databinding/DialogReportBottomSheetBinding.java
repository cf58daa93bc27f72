/*
 * Binds the views of the report bottom-sheet layout to typed final fields. The inflate methods
 * build the tree from R.layout.dialog_report_bottom_sheet, attach it to a parent if asked, and
 * pass the root to bind. bind looks up each required child by id and builds the binding only when
 * all of them are found. The root must be a MaterialCardView and is stored twice, as rootView and
 * as fragmentHistoryMenuBottom. Callers show getRoot() and use the public fields to wire up the
 * report buttons, the description field and the send button.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.detail.R;

public final class DialogReportBottomSheetBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton buttonReportAudio;

  @NonNull
  public final MaterialButton buttonReportCopyright;

  @NonNull
  public final MaterialButton buttonReportDangerous;

  @NonNull
  public final MaterialButton buttonReportMisleading;

  @NonNull
  public final MaterialButton buttonReportOther;

  @NonNull
  public final MaterialButton buttonReportViolence;

  @NonNull
  public final MaterialButton buttonSend;

  @NonNull
  public final EditText editTextDescription;

  /**
   * Refers to the same object as rootView, because bind casts the root itself instead of searching
   * for a child with this id.
   */
  @NonNull
  public final MaterialCardView fragmentHistoryMenuBottom;

  @NonNull
  public final LinearLayout linearContainer;

  @NonNull
  public final MaterialTextView titleDescription;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has
   * already null-checked.
   */
  private DialogReportBottomSheetBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton buttonReportAudio, @NonNull MaterialButton buttonReportCopyright,
      @NonNull MaterialButton buttonReportDangerous,
      @NonNull MaterialButton buttonReportMisleading, @NonNull MaterialButton buttonReportOther,
      @NonNull MaterialButton buttonReportViolence, @NonNull MaterialButton buttonSend,
      @NonNull EditText editTextDescription,
      @NonNull MaterialCardView fragmentHistoryMenuBottom, @NonNull LinearLayout linearContainer,
      @NonNull MaterialTextView titleDescription) {
    this.rootView = rootView;
    this.buttonReportAudio = buttonReportAudio;
    this.buttonReportCopyright = buttonReportCopyright;
    this.buttonReportDangerous = buttonReportDangerous;
    this.buttonReportMisleading = buttonReportMisleading;
    this.buttonReportOther = buttonReportOther;
    this.buttonReportViolence = buttonReportViolence;
    this.buttonSend = buttonSend;
    this.editTextDescription = editTextDescription;
    this.fragmentHistoryMenuBottom = fragmentHistoryMenuBottom;
    this.linearContainer = linearContainer;
    this.titleDescription = titleDescription;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReportBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout_ attributes are not turned into LayoutParams, so the
    // caller must size the view itself or add it to a container that supplies defaults.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReportBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view by hand lets the parent still shape
    // the LayoutParams while bind receives the inflated root rather than the parent. If
    // attachToParent is true, parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_report_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReportBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when a lookup returns null and the block breaks, id
    // still holds the first missing view. The checks run in field order and stop at the first
    // failure, and later views are never looked up.
    missingId: {
      id = R.id.buttonReportAudio;
      MaterialButton buttonReportAudio = rootView.findViewById(id);
      if (buttonReportAudio == null) {
        break missingId;
      }

      id = R.id.buttonReportCopyright;
      MaterialButton buttonReportCopyright = rootView.findViewById(id);
      if (buttonReportCopyright == null) {
        break missingId;
      }

      id = R.id.buttonReportDangerous;
      MaterialButton buttonReportDangerous = rootView.findViewById(id);
      if (buttonReportDangerous == null) {
        break missingId;
      }

      id = R.id.buttonReportMisleading;
      MaterialButton buttonReportMisleading = rootView.findViewById(id);
      if (buttonReportMisleading == null) {
        break missingId;
      }

      id = R.id.buttonReportOther;
      MaterialButton buttonReportOther = rootView.findViewById(id);
      if (buttonReportOther == null) {
        break missingId;
      }

      id = R.id.buttonReportViolence;
      MaterialButton buttonReportViolence = rootView.findViewById(id);
      if (buttonReportViolence == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      MaterialButton buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.editTextDescription;
      EditText editTextDescription = rootView.findViewById(id);
      if (editTextDescription == null) {
        break missingId;
      }

      // Takes the root by cast, not by lookup. A root of any other type throws ClassCastException
      // here instead of the missing-view error below.
      MaterialCardView fragmentHistoryMenuBottom = (MaterialCardView) rootView;

      id = R.id.linear_container;
      LinearLayout linearContainer = rootView.findViewById(id);
      if (linearContainer == null) {
        break missingId;
      }

      id = R.id.titleDescription;
      MaterialTextView titleDescription = rootView.findViewById(id);
      if (titleDescription == null) {
        break missingId;
      }

      return new DialogReportBottomSheetBinding((MaterialCardView) rootView, buttonReportAudio,
          buttonReportCopyright, buttonReportDangerous, buttonReportMisleading, buttonReportOther,
          buttonReportViolence, buttonSend, editTextDescription, fragmentHistoryMenuBottom,
          linearContainer, titleDescription);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable
    // package:id/name string for the message, such as the name of the send button when that view
    // is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
