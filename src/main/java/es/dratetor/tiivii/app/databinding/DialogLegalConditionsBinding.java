/*
 * Binds the dialog_legal_conditions layout: a send control, a terms checkbox, title and body text,
 * a separator and, in some layouts, a ScrollView. bind looks the required views up by id in order
 * and throws on the first absent one. contentLegal is fetched without a check and may stay null.
 * The root is kept as a plain View with no cast, so any root type is accepted.
 */
package es.dratetor.tiivii.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import es.dratetor.tiivii.app.R;

public final class DialogLegalConditionsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * Typed as View, not as a button, so callers get only View methods unless they cast.
   */
  @NonNull
  public final View buttonSend;

  @NonNull
  public final CheckBox checkboxTermsTermsUsage;

  /**
   * Null when the inflated layout has no contentLegal view, so callers must check before use.
   */
  @Nullable
  public final ScrollView contentLegal;

  @NonNull
  public final TextView tvTermsBody;

  @NonNull
  public final TextView tvTermsTitle;

  @NonNull
  public final View vTermsSeparator;

  private DialogLegalConditionsBinding(@NonNull View rootView, @NonNull View buttonSend,
      @NonNull CheckBox checkboxTermsTermsUsage, @Nullable ScrollView contentLegal,
      @NonNull TextView tvTermsBody, @NonNull TextView tvTermsTitle,
      @NonNull View vTermsSeparator) {
    this.rootView = rootView;
    this.buttonSend = buttonSend;
    this.checkboxTermsTermsUsage = checkboxTermsTermsUsage;
    this.contentLegal = contentLegal;
    this.tvTermsBody = tvTermsBody;
    this.tvTermsTitle = tvTermsTitle;
    this.vTermsSeparator = vTermsSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLegalConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLegalConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_legal_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLegalConditionsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id, reported below.
    int id;
    missingId: {
      id = R.id.button_send;
      View buttonSend = rootView.findViewById(id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.checkbox_terms_terms_usage;
      CheckBox checkboxTermsTermsUsage = (CheckBox) rootView.findViewById(id);
      if (checkboxTermsTermsUsage == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      ScrollView contentLegal = (ScrollView) rootView.findViewById(R.id.contentLegal);

      // The optional lookup above does not assign id, so from here on id again tracks the next
      // required view.
      id = R.id.tv_terms_body;
      TextView tvTermsBody = (TextView) rootView.findViewById(id);
      if (tvTermsBody == null) {
        break missingId;
      }

      id = R.id.tv_terms_title;
      TextView tvTermsTitle = (TextView) rootView.findViewById(id);
      if (tvTermsTitle == null) {
        break missingId;
      }

      id = R.id.v_terms_separator;
      View vTermsSeparator = rootView.findViewById(id);
      if (vTermsSeparator == null) {
        break missingId;
      }

      // rootView is passed uncast, so this binding never fails on the root's type.
      return new DialogLegalConditionsBinding(rootView, buttonSend, checkboxTermsTermsUsage,
          contentLegal, tvTermsBody, tvTermsTitle, vTermsSeparator);
    }
    // For example, if the checkbox is missing, id is R.id.checkbox_terms_terms_usage and the
    // message names it. A missing contentLegal never reaches here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
