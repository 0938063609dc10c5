/*
 * Binds the transport row: a LinearLayoutCompat root with nine required children, four
 * AppCompatImageViews and five AppCompatTextViews. Either inflate overload creates the tree from
 * the row layout and hands it to bind. bind looks the children up one by one and either returns a
 * holder of final references or throws naming the first id it could not find. Callers set text and
 * images through the public fields; the holder itself keeps no other state.
 */
package com.melvonor.melvonor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.melvonor.melvonor.R;

/**
 * All fields are final and set once, so a holder always refers to the same view tree it was bound
 * from.
 */
public final class RowTransportBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final AppCompatImageView backgroundLineItem;

  @NonNull
  public final AppCompatImageView circleRer;

  @NonNull
  public final AppCompatTextView delayTransportRer;

  @NonNull
  public final AppCompatTextView directionTransportRer;

  @NonNull
  public final AppCompatTextView lineItem;

  @NonNull
  public final AppCompatImageView rectBus;

  @NonNull
  public final AppCompatImageView squareTram;

  @NonNull
  public final AppCompatTextView stopTransportRer;

  @NonNull
  public final AppCompatTextView timeTransportRer;

  private RowTransportBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull AppCompatImageView backgroundLineItem, @NonNull AppCompatImageView circleRer,
      @NonNull AppCompatTextView delayTransportRer,
      @NonNull AppCompatTextView directionTransportRer, @NonNull AppCompatTextView lineItem,
      @NonNull AppCompatImageView rectBus, @NonNull AppCompatImageView squareTram,
      @NonNull AppCompatTextView stopTransportRer, @NonNull AppCompatTextView timeTransportRer) {
    this.rootView = rootView;
    this.backgroundLineItem = backgroundLineItem;
    this.circleRer = circleRer;
    this.delayTransportRer = delayTransportRer;
    this.directionTransportRer = directionTransportRer;
    this.lineItem = lineItem;
    this.rectBus = rectBus;
    this.squareTram = squareTram;
    this.stopTransportRer = stopTransportRer;
    this.timeTransportRer = timeTransportRer;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static RowTransportBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached row with no parent-derived layout params, such as one a list adapter
    // attaches itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowTransportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater. With attachToParent true, parent
    // must be non-null or addView throws.
    View root = inflater.inflate(R.layout.row_transport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowTransportBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups follow the constructor's parameter order: background_line_item, circle_rer,
    // delay_transport_rer, direction_transport_rer, line_item, rect_bus, square_tram,
    // stop_transport_rer, time_transport_rer. Only the first gap is reported; a layout missing
    // both rect_bus and time_transport_rer reports rect_bus.
    missingId: {
      // findChildViewById returns null when no view in the tree has the id; a view with the id but
      // another class fails here with ClassCastException, not with the missing-view message.
      AppCompatImageView backgroundLineItem = ViewBindings.findChildViewById(rootView, R.id.background_line_item);
      if (backgroundLineItem == null) {
        id = R.id.background_line_item;
        break missingId;
      }

      AppCompatImageView circleRer = ViewBindings.findChildViewById(rootView, R.id.circle_rer);
      if (circleRer == null) {
        id = R.id.circle_rer;
        break missingId;
      }

      AppCompatTextView delayTransportRer = ViewBindings.findChildViewById(rootView, R.id.delay_transport_rer);
      if (delayTransportRer == null) {
        id = R.id.delay_transport_rer;
        break missingId;
      }

      AppCompatTextView directionTransportRer = ViewBindings.findChildViewById(rootView, R.id.direction_transport_rer);
      if (directionTransportRer == null) {
        id = R.id.direction_transport_rer;
        break missingId;
      }

      AppCompatTextView lineItem = ViewBindings.findChildViewById(rootView, R.id.line_item);
      if (lineItem == null) {
        id = R.id.line_item;
        break missingId;
      }

      AppCompatImageView rectBus = ViewBindings.findChildViewById(rootView, R.id.rect_bus);
      if (rectBus == null) {
        id = R.id.rect_bus;
        break missingId;
      }

      AppCompatImageView squareTram = ViewBindings.findChildViewById(rootView, R.id.square_tram);
      if (squareTram == null) {
        id = R.id.square_tram;
        break missingId;
      }

      AppCompatTextView stopTransportRer = ViewBindings.findChildViewById(rootView, R.id.stop_transport_rer);
      if (stopTransportRer == null) {
        id = R.id.stop_transport_rer;
        break missingId;
      }

      AppCompatTextView timeTransportRer = ViewBindings.findChildViewById(rootView, R.id.time_transport_rer);
      if (timeTransportRer == null) {
        id = R.id.time_transport_rer;
        break missingId;
      }

      // The root cast happens only after every child is found, so a root that is not a
      // LinearLayoutCompat shows up as ClassCastException only when no id is missing.
      return new RowTransportBinding((LinearLayoutCompat) rootView, backgroundLineItem, circleRer,
          delayTransportRer, directionTransportRer, lineItem, rectBus, squareTram,
          stopTransportRer, timeTransportRer);
    }
    // The name comes from resources, so the message reads like com.melvonor.melvonor:id/line_item
    // rather than a raw int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
