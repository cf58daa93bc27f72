/*
 * Wraps the search_card_layout views, whose root is a MaterialCardView, in a typed holder. inflate
 * creates the tree and hands its root to bind, which requires the image, info container, subtitle
 * and title. The first one not found ends binding with an exception that names its resource.
 */
package es.dratetor.tiivii.search.databinding;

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

import es.dratetor.tiivii.search.R;

public final class SearchCardLayoutBinding implements ViewBinding {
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

  private SearchCardLayoutBinding(@NonNull MaterialCardView rootView, @NonNull ImageView image,
      @NonNull LinearLayout infoCard, @NonNull TextView subtitle, @NonNull TextView title) {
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
  public static SearchCardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchCardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching keeps the parent's layout params on the returned
    // root. attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.search_card_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchCardLayoutBinding bind(@NonNull View rootView) {
    // A missing required view is reported by its resource name.
    int id;
    // id always holds the ID being searched, so breaking out here lets the message name the exact
    // view that was missing.
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.infoCard;
      LinearLayout infoCard = rootView.findViewById(id);
      if (infoCard == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = rootView.findViewById(id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      // The root cast requires a MaterialCardView at the top of the layout; otherwise a
      // ClassCastException is thrown before any holder exists.
      return new SearchCardLayoutBinding((MaterialCardView) rootView, image, infoCard, subtitle,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
