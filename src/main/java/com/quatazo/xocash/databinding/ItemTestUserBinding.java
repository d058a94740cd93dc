/*
 * Gives typed access to the item_test_user layout, whose root is a CardView holding five buttons
 * and four text views. Both inflate methods create the view tree and then pass it to bind. bind
 * finds every child by id and hands them to the private constructor. The resulting object keeps
 * only final fields, so after creation it always points at the same views.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatazo.xocash.R;

public final class ItemTestUserBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnDeposit;

  @NonNull
  public final ImageButton btnInfo;

  @NonNull
  public final Button btnLoginAs;

  @NonNull
  public final ImageButton btnWithdraw;

  @NonNull
  public final TextView tvAdminBadge;

  @NonNull
  public final TextView tvUserBalance;

  @NonNull
  public final TextView tvUserEmail;

  @NonNull
  public final TextView tvUserName;

  private ItemTestUserBinding(@NonNull CardView rootView, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnDeposit, @NonNull ImageButton btnInfo, @NonNull Button btnLoginAs,
      @NonNull ImageButton btnWithdraw, @NonNull TextView tvAdminBadge,
      @NonNull TextView tvUserBalance, @NonNull TextView tvUserEmail,
      @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.btnDeposit = btnDeposit;
    this.btnInfo = btnInfo;
    this.btnLoginAs = btnLoginAs;
    this.btnWithdraw = btnWithdraw;
    this.tvAdminBadge = tvAdminBadge;
    this.tvUserBalance = tvUserBalance;
    this.tvUserEmail = tvUserEmail;
    this.tvUserName = tvUserName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTestUserBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and is attached nowhere;
    // the caller adds it later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTestUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. Passing parent still lets it create layout params
    // for the root, and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.item_test_user, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this throws a NullPointerException before
      // bind runs.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTestUserBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Each step stores its id before searching, so after a break, id holds the view that failed.
    // The checks run top to bottom: if btnInfo and tvUserName were both absent, only btnInfo would
    // be reported.
    missingId: {
      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnDeposit;
      ImageButton btnDeposit = ViewBindings.findChildViewById(rootView, id);
      if (btnDeposit == null) {
        break missingId;
      }

      id = R.id.btnInfo;
      ImageButton btnInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnInfo == null) {
        break missingId;
      }

      id = R.id.btnLoginAs;
      Button btnLoginAs = ViewBindings.findChildViewById(rootView, id);
      if (btnLoginAs == null) {
        break missingId;
      }

      id = R.id.btnWithdraw;
      ImageButton btnWithdraw = ViewBindings.findChildViewById(rootView, id);
      if (btnWithdraw == null) {
        break missingId;
      }

      id = R.id.tvAdminBadge;
      TextView tvAdminBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvAdminBadge == null) {
        break missingId;
      }

      id = R.id.tvUserBalance;
      TextView tvUserBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvUserBalance == null) {
        break missingId;
      }

      id = R.id.tvUserEmail;
      TextView tvUserEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvUserEmail == null) {
        break missingId;
      }

      id = R.id.tvUserName;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // The cast requires the layout root to be a CardView; any other root type throws
      // ClassCastException here instead of the missing-view error.
      return new ItemTestUserBinding((CardView) rootView, btnDelete, btnDeposit, btnInfo,
          btnLoginAs, btnWithdraw, tvAdminBadge, tvUserBalance, tvUserEmail, tvUserName);
    }
    // This is reached only through a break. getResourceName turns the numeric id into a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
