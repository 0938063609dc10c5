package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * A view binding class for the layout file {@code row_events_item.xml}.
 */
public final class RowEventsItemBinding implements ViewBinding {
  /**
   * All twelve fields are set once by the private constructor, reached only after every lookup in
   * bind succeeded, so none is null.
   */
  @NonNull
  private final CardView rootView;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat dataEvents;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatImageView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatImageView eventBigPicture;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatButton}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatButton eventReminder;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView eventsContent;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView eventsEnd;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView eventsLocation;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView eventsStart;

  /**
   * A non-null view of type {@link androidx.appcompat.widget.AppCompatTextView}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final AppCompatTextView eventsTitle;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat linearEventEnd;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat linearEventStart;

  /**
   * A non-null view of type
   * {@link androidx.appcompat.widget.LinearLayoutCompat}.
   * <p>
   * The view is derived from the layout resource file.
   */
  @NonNull
  public final LinearLayoutCompat titleDateEvents;

  private RowEventsItemBinding(@NonNull CardView rootView,
      @NonNull LinearLayoutCompat dataEvents, @NonNull AppCompatImageView eventBigPicture,
      @NonNull AppCompatButton eventReminder, @NonNull AppCompatTextView eventsContent,
      @NonNull AppCompatTextView eventsEnd, @NonNull AppCompatTextView eventsLocation,
      @NonNull AppCompatTextView eventsStart, @NonNull AppCompatTextView eventsTitle,
      @NonNull LinearLayoutCompat linearEventEnd, @NonNull LinearLayoutCompat linearEventStart,
      @NonNull LinearLayoutCompat titleDateEvents) {
    this.rootView = rootView;
    this.dataEvents = dataEvents;
    this.eventBigPicture = eventBigPicture;
    this.eventReminder = eventReminder;
    this.eventsContent = eventsContent;
    this.eventsEnd = eventsEnd;
    this.eventsLocation = eventsLocation;
    this.eventsStart = eventsStart;
    this.eventsTitle = eventsTitle;
    this.linearEventEnd = linearEventEnd;
    this.linearEventStart = linearEventStart;
    this.titleDateEvents = titleDateEvents;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowEventsItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes yield no LayoutParams, and the container that
    // later adds the root provides them.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowEventsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so the CardView root's layout_ attributes resolve against it. False makes
    // inflate return that root, which bind expects.
    View root = inflater.inflate(R.layout.row_events_item, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming the first absent ID. A view present under an ID but of
   * another class fails with ClassCastException instead.
   */
  @NonNull
  public static RowEventsItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    // Any break lands on the throw below, skipping the constructor, with id still holding the ID
    // of the lookup that failed.
    missingId: {
      // Lookups follow field order, so when several views are absent, the earliest in this order
      // is the one reported.
      id = R.id.data_events;
      LinearLayoutCompat dataEvents = ViewBindings.findChildViewById(rootView, id);
      if (dataEvents == null) {
        break missingId;
      }

      id = R.id.event_big_picture;
      AppCompatImageView eventBigPicture = ViewBindings.findChildViewById(rootView, id);
      if (eventBigPicture == null) {
        break missingId;
      }

      id = R.id.event_reminder;
      AppCompatButton eventReminder = ViewBindings.findChildViewById(rootView, id);
      if (eventReminder == null) {
        break missingId;
      }

      id = R.id.events_content;
      AppCompatTextView eventsContent = ViewBindings.findChildViewById(rootView, id);
      if (eventsContent == null) {
        break missingId;
      }

      id = R.id.events_end;
      AppCompatTextView eventsEnd = ViewBindings.findChildViewById(rootView, id);
      if (eventsEnd == null) {
        break missingId;
      }

      id = R.id.events_location;
      AppCompatTextView eventsLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventsLocation == null) {
        break missingId;
      }

      id = R.id.events_start;
      AppCompatTextView eventsStart = ViewBindings.findChildViewById(rootView, id);
      if (eventsStart == null) {
        break missingId;
      }

      id = R.id.events_title;
      AppCompatTextView eventsTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventsTitle == null) {
        break missingId;
      }

      id = R.id.linear_event_end;
      LinearLayoutCompat linearEventEnd = ViewBindings.findChildViewById(rootView, id);
      if (linearEventEnd == null) {
        break missingId;
      }

      id = R.id.linear_event_start;
      LinearLayoutCompat linearEventStart = ViewBindings.findChildViewById(rootView, id);
      if (linearEventStart == null) {
        break missingId;
      }

      id = R.id.title_date_events;
      LinearLayoutCompat titleDateEvents = ViewBindings.findChildViewById(rootView, id);
      if (titleDateEvents == null) {
        break missingId;
      }

      // The root must be a CardView, otherwise this cast throws ClassCastException even after all
      // eleven lookups succeeded.
      return new RowEventsItemBinding((CardView) rootView, dataEvents, eventBigPicture,
          eventReminder, eventsContent, eventsEnd, eventsLocation, eventsStart, eventsTitle,
          linearEventEnd, linearEventStart, titleDateEvents);
    }
    // getResourceName returns "package:type/entry", for example
    // "com.melvonor.melvonor:id/events_end". An ID unknown to these resources throws
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
