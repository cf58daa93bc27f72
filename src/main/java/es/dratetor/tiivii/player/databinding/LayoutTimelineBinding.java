/*
 * Holds typed references to the views of the timeline panel layout: a close button, an icon, a
 * RecyclerView, a ScrollView with a LinearLayout content area, and a title text. inflate builds
 * the view tree from the layout resource and delegates to bind. bind looks up each of the six
 * children under the root and calls the private constructor only after all six are found, so every
 * public field is non-null once an instance exists.
 */
package es.dratetor.tiivii.player.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.textview.MaterialTextView;

import es.dratetor.tiivii.player.R;

public final class LayoutTimelineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonCloseTimeline;

  @NonNull
  public final ImageView imageIcTimeline;

  @NonNull
  public final RecyclerView recyclerTimeline;

  @NonNull
  public final ScrollView scrollTimelineContent;

  @NonNull
  public final MaterialTextView textTitle;

  @NonNull
  public final LinearLayout timelineContent;

  private LayoutTimelineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonCloseTimeline, @NonNull ImageView imageIcTimeline,
      @NonNull RecyclerView recyclerTimeline, @NonNull ScrollView scrollTimelineContent,
      @NonNull MaterialTextView textTitle, @NonNull LinearLayout timelineContent) {
    this.rootView = rootView;
    this.buttonCloseTimeline = buttonCloseTimeline;
    this.imageIcTimeline = imageIcTimeline;
    this.recyclerTimeline = recyclerTimeline;
    this.scrollTimelineContent = scrollTimelineContent;
    this.textTitle = textTitle;
    this.timelineContent = timelineContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutTimelineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutTimelineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but without attaching gives the root layout params from that
    // parent; with attachToParent true the parent must be non-null for the addView call.
    View root = inflater.inflate(R.layout.layout_timeline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutTimelineBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first one missing is reported by its ID.
    int id;
    // Each lookup first stores its ID in id, so when a null result breaks out of the labelled
    // block, id still holds the ID that failed. For example, a layout lacking
    // scrollTimelineContent stops after three successful lookups and reports that resource name.
    missingId: {
      id = R.id.buttonCloseTimeline;
      ImageButton buttonCloseTimeline = rootView.findViewById(id);
      if (buttonCloseTimeline == null) {
        break missingId;
      }

      id = R.id.imageIcTimeline;
      ImageView imageIcTimeline = rootView.findViewById(id);
      if (imageIcTimeline == null) {
        break missingId;
      }

      id = R.id.recyclerTimeline;
      RecyclerView recyclerTimeline = rootView.findViewById(id);
      if (recyclerTimeline == null) {
        break missingId;
      }

      id = R.id.scrollTimelineContent;
      ScrollView scrollTimelineContent = rootView.findViewById(id);
      if (scrollTimelineContent == null) {
        break missingId;
      }

      id = R.id.textTitle;
      MaterialTextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.timelineContent;
      LinearLayout timelineContent = rootView.findViewById(id);
      if (timelineContent == null) {
        break missingId;
      }

      // The six children are found by ID, but the root itself is only cast, so a layout whose top
      // element is not a ConstraintLayout raises ClassCastException here rather than the
      // missing-view exception.
      return new LayoutTimelineBinding((ConstraintLayout) rootView, buttonCloseTimeline,
          imageIcTimeline, recyclerTimeline, scrollTimelineContent, textTitle, timelineContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
