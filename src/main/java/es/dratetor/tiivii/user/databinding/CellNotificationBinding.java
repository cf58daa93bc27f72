/*
 * Holds typed references to the six views of the notification cell so callers use fields instead
 * of repeated lookups. Either inflate overload creates the cell_notification layout and hands its
 * root to bind. bind finds each child by id and builds the binding only when all six exist;
 * otherwise it throws, naming the first id it could not find. The fields never change after
 * construction, and getRoot returns the same ConstraintLayout that bind received.
 */
package es.dratetor.tiivii.user.databinding;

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

import es.dratetor.tiivii.user.R;

public final class CellNotificationBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final MaterialCardView cardContentRadius;

  @NonNull
  public final MaterialCardView cardViewDot;

  @NonNull
  public final ImageView imageNotification;

  @NonNull
  public final TextView textNotification;

  @NonNull
  public final TextView titleNotification;

  /**
   * Only bind calls this private constructor, so every instance holds views that were already
   * found to be non-null.
   */
  private CellNotificationBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardContent, @NonNull MaterialCardView cardContentRadius,
      @NonNull MaterialCardView cardViewDot, @NonNull ImageView imageNotification,
      @NonNull TextView textNotification, @NonNull TextView titleNotification) {
    this.rootView = rootView;
    this.cardContent = cardContent;
    this.cardContentRadius = cardContentRadius;
    this.cardViewDot = cardViewDot;
    this.imageNotification = imageNotification;
    this.textNotification = textNotification;
    this.titleNotification = titleNotification;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root's layout_* attributes have no parent to resolve against and
    // nothing is attached; use the three-argument form when the cell's size from the XML matters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CellNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the call returns the cell's own root rather than the parent,
    // while a non-null parent still supplies layout parameters; attaching is done by hand below.
    View root = inflater.inflate(R.layout.cell_notification, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CellNotificationBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its id is reported in the exception.
    int id;
    missingId: {
      // The lookups run in a fixed order, cardContent first and titleNotification last, so when
      // several views are absent only the earliest in that order is reported.
      id = R.id.cardContent;
      MaterialCardView cardContent = rootView.findViewById(id);
      if (cardContent == null) {
        break missingId;
      }

      id = R.id.cardContentRadius;
      MaterialCardView cardContentRadius = rootView.findViewById(id);
      if (cardContentRadius == null) {
        break missingId;
      }

      id = R.id.cardViewDot;
      MaterialCardView cardViewDot = rootView.findViewById(id);
      if (cardViewDot == null) {
        break missingId;
      }

      id = R.id.imageNotification;
      ImageView imageNotification = rootView.findViewById(id);
      if (imageNotification == null) {
        break missingId;
      }

      id = R.id.textNotification;
      TextView textNotification = rootView.findViewById(id);
      if (textNotification == null) {
        break missingId;
      }

      id = R.id.titleNotification;
      TextView titleNotification = rootView.findViewById(id);
      if (titleNotification == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; a root of any other type throws
      // ClassCastException here even when every id was found.
      return new CellNotificationBinding((ConstraintLayout) rootView, cardContent,
          cardContentRadius, cardViewDot, imageNotification, textNotification, titleNotification);
    }
    // Reached only through a break, so id still holds the id whose lookup returned null;
    // getResourceName turns it into its full package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
