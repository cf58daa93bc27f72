/*
 * Binds the user data form layout: a ScrollView root over a RadioGroup, seven TextInputLayout
 * fields and two TextViews. bind runs ten lookups in a fixed order and builds the holder only when
 * all ten succeed; the first null ends the labeled block and becomes an exception carrying the
 * resource name. Both inflate overloads route through bind, and the private constructor only
 * stores what bind already checked.
 */
package es.dratetor.tiivii.user.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textfield.TextInputLayout;

import es.dratetor.tiivii.user.R;

public final class LayoutDataBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RadioGroup rvLangSelectorLayoutData;

  /**
   * Each TextInputLayout here is the wrapper, not the editable field; no edit text is bound in
   * this class, so the text is reached through getEditText() on the wrapper.
   */
  @NonNull
  public final TextInputLayout tilEmailLayoutData;

  @NonNull
  public final TextInputLayout tilNameBirthLayoutData;

  @NonNull
  public final TextInputLayout tilNameLayoutData;

  @NonNull
  public final TextInputLayout tilPasswordLayoutData;

  @NonNull
  public final TextInputLayout tilRepeatPasswordLayoutData;

  @NonNull
  public final TextInputLayout tilSurnameLayoutData;

  @NonNull
  public final TextInputLayout tilUsernameLayoutData;

  @NonNull
  public final TextView tvTitleLayoutData;

  @NonNull
  public final TextView tvUsernameLayoutData;

  /**
   * Argument order matters: seven parameters share the TextInputLayout type, so swapping two in
   * the call from bind would compile and fill the wrong fields.
   */
  private LayoutDataBinding(@NonNull ScrollView rootView,
      @NonNull RadioGroup rvLangSelectorLayoutData,
      @NonNull TextInputLayout tilEmailLayoutData,
      @NonNull TextInputLayout tilNameBirthLayoutData, @NonNull TextInputLayout tilNameLayoutData,
      @NonNull TextInputLayout tilPasswordLayoutData,
      @NonNull TextInputLayout tilRepeatPasswordLayoutData,
      @NonNull TextInputLayout tilSurnameLayoutData,
      @NonNull TextInputLayout tilUsernameLayoutData, @NonNull TextView tvTitleLayoutData,
      @NonNull TextView tvUsernameLayoutData) {
    this.rootView = rootView;
    this.rvLangSelectorLayoutData = rvLangSelectorLayoutData;
    this.tilEmailLayoutData = tilEmailLayoutData;
    this.tilNameBirthLayoutData = tilNameBirthLayoutData;
    this.tilNameLayoutData = tilNameLayoutData;
    this.tilPasswordLayoutData = tilPasswordLayoutData;
    this.tilRepeatPasswordLayoutData = tilRepeatPasswordLayoutData;
    this.tilSurnameLayoutData = tilSurnameLayoutData;
    this.tilUsernameLayoutData = tilUsernameLayoutData;
    this.tvTitleLayoutData = tvTitleLayoutData;
    this.tvUsernameLayoutData = tvUsernameLayoutData;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached variant; the root receives no parent layout params and must be added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A ScrollView holds a single direct child, so the bound views sit deeper in the tree;
    // findViewById still reaches them because it searches the whole subtree.
    View root = inflater.inflate(R.layout.layout_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Lookups follow the ids in alphabetical order; if both til_email_layout_data and
    // tv_title_layout_data are absent, the email id is found missing first and the title is never
    // checked.
    missingId: {
      id = R.id.rv_lang_selector_layout_data;
      RadioGroup rvLangSelectorLayoutData = rootView.findViewById(id);
      if (rvLangSelectorLayoutData == null) {
        break missingId;
      }

      id = R.id.til_email_layout_data;
      TextInputLayout tilEmailLayoutData = rootView.findViewById(id);
      if (tilEmailLayoutData == null) {
        break missingId;
      }

      id = R.id.til_name_birth_layout_data;
      TextInputLayout tilNameBirthLayoutData = rootView.findViewById(id);
      if (tilNameBirthLayoutData == null) {
        break missingId;
      }

      id = R.id.til_name_layout_data;
      TextInputLayout tilNameLayoutData = rootView.findViewById(id);
      if (tilNameLayoutData == null) {
        break missingId;
      }

      id = R.id.til_password_layout_data;
      TextInputLayout tilPasswordLayoutData = rootView.findViewById(id);
      if (tilPasswordLayoutData == null) {
        break missingId;
      }

      id = R.id.til_repeat_password_layout_data;
      TextInputLayout tilRepeatPasswordLayoutData = rootView.findViewById(id);
      if (tilRepeatPasswordLayoutData == null) {
        break missingId;
      }

      id = R.id.til_surname_layout_data;
      TextInputLayout tilSurnameLayoutData = rootView.findViewById(id);
      if (tilSurnameLayoutData == null) {
        break missingId;
      }

      id = R.id.til_username_layout_data;
      TextInputLayout tilUsernameLayoutData = rootView.findViewById(id);
      if (tilUsernameLayoutData == null) {
        break missingId;
      }

      id = R.id.tv_title_layout_data;
      TextView tvTitleLayoutData = rootView.findViewById(id);
      if (tvTitleLayoutData == null) {
        break missingId;
      }

      id = R.id.tv_username_layout_data;
      TextView tvUsernameLayoutData = rootView.findViewById(id);
      if (tvUsernameLayoutData == null) {
        break missingId;
      }

      // All ten views are non-null here; the cast requires the layout root to be a ScrollView.
      return new LayoutDataBinding((ScrollView) rootView, rvLangSelectorLayoutData,
          tilEmailLayoutData, tilNameBirthLayoutData, tilNameLayoutData, tilPasswordLayoutData,
          tilRepeatPasswordLayoutData, tilSurnameLayoutData, tilUsernameLayoutData, tvTitleLayoutData,
          tvUsernameLayoutData);
    }
    // getResourceName yields the full name of the form package:id/entry, so a missing email field
    // reports its id/til_email_layout_data entry rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
