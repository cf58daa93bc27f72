/*
 * Binds the custom_card_detail_layout layout, whose root is a MaterialCardView holding an image, a
 * LinearLayout info area, and title and subtitle texts. inflate produces the card, and bind checks
 * for the four children in order. If one is missing, bind throws with the name of the first
 * missing id. getRoot returns the card typed as MaterialCardView, so callers can use card methods
 * without casting.
 */
package es.dratetor.tiivii.detail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;

import es.dratetor.tiivii.detail.R;

public final class CustomCardDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final LinearLayout infoCard;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  private CustomCardDetailLayoutBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView image, @NonNull LinearLayout infoCard, @NonNull TextView subtitle,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.image = image;
    this.infoCard = infoCard;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomCardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the card is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomCardDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here, and the card is attached below so that it is
    // what this method returns. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.custom_card_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomCardDetailLayoutBinding bind(@NonNull View rootView) {
    // id holds the first required view that could not be found, for the error message.
    int id;
    // The order is image, infoCard, subtitle, then title. A card lacking both subtitle and title
    // reports subtitle, because the lookup breaks there first.
    missingId: {
      id = R.id.image;
      ImageView image = (ImageView) rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.infoCard;
      LinearLayout infoCard = (LinearLayout) rootView.findViewById(id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = (TextView) rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root must be a MaterialCardView. A layout whose top element is another view type fails
      // this cast even though every child was found.
      return new CustomCardDetailLayoutBinding((MaterialCardView) rootView, image, infoCard,
          subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
