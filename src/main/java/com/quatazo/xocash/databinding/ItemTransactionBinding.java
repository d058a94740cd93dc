/*
 * Gives typed access to the item_transaction layout: a LinearLayout root with five text views.
 * Inflation goes through the inflate overloads into bind. bind checks each child and builds an
 * immutable holder of the views.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatazo.xocash.R;

public final class ItemTransactionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvTxAmount;

  @NonNull
  public final TextView tvTxDate;

  @NonNull
  public final TextView tvTxNote;

  @NonNull
  public final TextView tvTxStatus;

  @NonNull
  public final TextView tvTxType;

  /**
   * This is private so that bind, after checking all five views, is the only way to build an
   * instance.
   */
  private ItemTransactionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvTxAmount,
      @NonNull TextView tvTxDate, @NonNull TextView tvTxNote, @NonNull TextView tvTxStatus,
      @NonNull TextView tvTxType) {
    this.rootView = rootView;
    this.tvTxAmount = tvTxAmount;
    this.tvTxDate = tvTxDate;
    this.tvTxNote = tvTxNote;
    this.tvTxStatus = tvTxStatus;
    this.tvTxType = tvTxType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving the root without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTransactionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so parent serves only for layout params. Attachment happens in
    // the addView call below.
    View root = inflater.inflate(R.layout.item_transaction, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTransactionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is updated before each lookup, so a break leaves it naming the missing view. The first
    // gap in top-to-bottom order is the one reported.
    missingId: {
      id = R.id.tvTxAmount;
      TextView tvTxAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvTxAmount == null) {
        break missingId;
      }

      id = R.id.tvTxDate;
      TextView tvTxDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTxDate == null) {
        break missingId;
      }

      id = R.id.tvTxNote;
      TextView tvTxNote = ViewBindings.findChildViewById(rootView, id);
      if (tvTxNote == null) {
        break missingId;
      }

      id = R.id.tvTxStatus;
      TextView tvTxStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTxStatus == null) {
        break missingId;
      }

      id = R.id.tvTxType;
      TextView tvTxType = ViewBindings.findChildViewById(rootView, id);
      if (tvTxType == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemTransactionBinding((LinearLayout) rootView, tvTxAmount, tvTxDate, tvTxNote,
          tvTxStatus, tvTxType);
    }
    // This is reached only by break. The id is converted to its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
