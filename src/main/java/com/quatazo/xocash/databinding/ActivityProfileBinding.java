/*
 * Binds the activity_profile layout, whose root is a LinearLayout, to typed fields for the profile
 * form and its statistics. Both inflate methods end in bind, which checks the required children
 * one by one in field order and builds the instance only once all are found; any missing id ends
 * the search and is raised as a NullPointerException naming that id. Every field is final and set
 * once, so a binding describes a single inflated tree and cannot be pointed at another.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quatazo.xocash.R;

/**
 * Holds the required views of the activity_profile layout. Every field is non-null because bind,
 * the only route to an instance, throws before construction if any view is absent.
 */
public final class ActivityProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnSaveProfile;

  @NonNull
  public final MaterialCardView cardWallet;

  /**
   * The edit texts and their TextInputLayouts tilFullName and tilPhone are separate fields with
   * separate ids, so the layout must keep both the box and its input.
   */
  @NonNull
  public final TextInputEditText etFullName;

  @NonNull
  public final TextInputEditText etPhone;

  /**
   * Required like the rest, so the layout must keep this ProgressBar; a view set to gone is still
   * found by id.
   */
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextInputLayout tilFullName;

  @NonNull
  public final TextInputLayout tilPhone;

  /**
   * This is the AppCompat Toolbar, so a layout using the platform Toolbar class under the same id
   * fails the cast in bind.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvBalance;

  @NonNull
  public final TextView tvCoinBalance;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMemberSince;

  @NonNull
  public final TextView tvRank;

  @NonNull
  public final TextView tvRankPoints;

  @NonNull
  public final TextView tvTotalGames;

  @NonNull
  public final TextView tvTotalLosses;

  @NonNull
  public final TextView tvTotalWins;

  @NonNull
  public final TextView tvUsername;

  @NonNull
  public final TextView tvWinRate;

  /**
   * bind is the only caller, and since most parameters are TextViews, a reordered argument would
   * compile and bind the wrong view.
   */
  private ActivityProfileBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnSaveProfile, @NonNull MaterialCardView cardWallet,
      @NonNull TextInputEditText etFullName, @NonNull TextInputEditText etPhone,
      @NonNull ProgressBar progressBar, @NonNull TextInputLayout tilFullName,
      @NonNull TextInputLayout tilPhone, @NonNull Toolbar toolbar, @NonNull TextView tvBalance,
      @NonNull TextView tvCoinBalance, @NonNull TextView tvEmail, @NonNull TextView tvMemberSince,
      @NonNull TextView tvRank, @NonNull TextView tvRankPoints, @NonNull TextView tvTotalGames,
      @NonNull TextView tvTotalLosses, @NonNull TextView tvTotalWins, @NonNull TextView tvUsername,
      @NonNull TextView tvWinRate) {
    this.rootView = rootView;
    this.btnSaveProfile = btnSaveProfile;
    this.cardWallet = cardWallet;
    this.etFullName = etFullName;
    this.etPhone = etPhone;
    this.progressBar = progressBar;
    this.tilFullName = tilFullName;
    this.tilPhone = tilPhone;
    this.toolbar = toolbar;
    this.tvBalance = tvBalance;
    this.tvCoinBalance = tvCoinBalance;
    this.tvEmail = tvEmail;
    this.tvMemberSince = tvMemberSince;
    this.tvRank = tvRank;
    this.tvRankPoints = tvRankPoints;
    this.tvTotalGames = tvTotalGames;
    this.tvTotalLosses = tvTotalLosses;
    this.tvTotalWins = tvTotalWins;
    this.tvUsername = tvUsername;
    this.tvWinRate = tvWinRate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the root passed to bind, typed as LinearLayout.
    return rootView;
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the root itself, for example
    // through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only shapes layout params
    // here.
    View root = inflater.inflate(R.layout.activity_profile, parent, false);
    if (attachToParent) {
      // Needs a non-null parent when attachToParent is true; the view is added before bind checks
      // its children.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the error after the block names the view that was not found.
    int id;
    // break leaves this labelled block and lands on the error lines; the normal exit is the return
    // at its end.
    missingId: {
      id = R.id.btnSaveProfile;
      // Looks only below rootView, so an id defined elsewhere in the app but absent from this tree
      // still counts as missing.
      MaterialButton btnSaveProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnSaveProfile == null) {
        break missingId;
      }

      id = R.id.cardWallet;
      MaterialCardView cardWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardWallet == null) {
        break missingId;
      }

      id = R.id.etFullName;
      TextInputEditText etFullName = ViewBindings.findChildViewById(rootView, id);
      if (etFullName == null) {
        break missingId;
      }

      id = R.id.etPhone;
      TextInputEditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tilFullName;
      TextInputLayout tilFullName = ViewBindings.findChildViewById(rootView, id);
      if (tilFullName == null) {
        break missingId;
      }

      id = R.id.tilPhone;
      TextInputLayout tilPhone = ViewBindings.findChildViewById(rootView, id);
      if (tilPhone == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
        break missingId;
      }

      id = R.id.tvCoinBalance;
      TextView tvCoinBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinBalance == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvMemberSince;
      TextView tvMemberSince = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberSince == null) {
        break missingId;
      }

      id = R.id.tvRank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      id = R.id.tvRankPoints;
      TextView tvRankPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRankPoints == null) {
        break missingId;
      }

      id = R.id.tvTotalGames;
      TextView tvTotalGames = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalGames == null) {
        break missingId;
      }

      id = R.id.tvTotalLosses;
      TextView tvTotalLosses = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalLosses == null) {
        break missingId;
      }

      id = R.id.tvTotalWins;
      TextView tvTotalWins = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalWins == null) {
        break missingId;
      }

      id = R.id.tvUsername;
      TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
      if (tvUsername == null) {
        break missingId;
      }

      id = R.id.tvWinRate;
      TextView tvWinRate = ViewBindings.findChildViewById(rootView, id);
      if (tvWinRate == null) {
        break missingId;
      }

      // The cast to LinearLayout happens last, so a wrong root type surfaces as ClassCastException
      // only once every child has been found.
      return new ActivityProfileBinding((LinearLayout) rootView, btnSaveProfile, cardWallet,
          etFullName, etPhone, progressBar, tilFullName, tilPhone, toolbar, tvBalance,
          tvCoinBalance, tvEmail, tvMemberSince, tvRank, tvRankPoints, tvTotalGames, tvTotalLosses,
          tvTotalWins, tvUsername, tvWinRate);
    }
    // Turns the numeric id into its resource name so the message names an entry such as tvPhone
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since a complete lookup returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
