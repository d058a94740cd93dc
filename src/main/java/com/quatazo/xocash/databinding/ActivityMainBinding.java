/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree and hands it to
 * bind, which looks up each required child by id in a fixed order and, once all are present,
 * passes them with the root to the private constructor. The first id not found stops the lookup
 * and is reported by resource name in a NullPointerException, so a layout edit that drops or
 * renames one of these views fails as soon as the screen binds rather than at a later use.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quatazo.xocash.R;

/**
 * Holds the required views of the activity_main layout. Every field is non-null because bind, the
 * only route to an instance, throws before construction if any view is absent.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as the ScrollView the layout's root must be.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLogout;

  @NonNull
  public final MaterialButton btnProfile;

  @NonNull
  public final MaterialCardView cardJwePouLajan;

  @NonNull
  public final MaterialCardView cardLeaderboard;

  @NonNull
  public final MaterialCardView cardPlayBot;

  @NonNull
  public final MaterialCardView cardRewardAd;

  @NonNull
  public final MaterialCardView cardTournament;

  @NonNull
  public final MaterialCardView cardWallet;

  @NonNull
  public final TextView tvBalanceCoins;

  @NonNull
  public final TextView tvBalanceHtg;

  /**
   * The three leader rows are separate fields, so showing another row needs a new field, a
   * constructor parameter and a lookup in bind.
   */
  @NonNull
  public final TextView tvLiveLeader1;

  @NonNull
  public final TextView tvLiveLeader2;

  @NonNull
  public final TextView tvLiveLeader3;

  @NonNull
  public final TextView tvLiveLeaderboardStatus;

  @NonNull
  public final TextView tvRankPoints;

  @NonNull
  public final TextView tvRankPosition;

  @NonNull
  public final TextView tvTotalWins;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final TextView tvWinRate;

  /**
   * Only bind calls this; its parameter order must match the argument order there, since most
   * neighbours share a type and a swap would still compile and bind the wrong view.
   */
  private ActivityMainBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogout,
      @NonNull MaterialButton btnProfile, @NonNull MaterialCardView cardJwePouLajan,
      @NonNull MaterialCardView cardLeaderboard, @NonNull MaterialCardView cardPlayBot,
      @NonNull MaterialCardView cardRewardAd, @NonNull MaterialCardView cardTournament,
      @NonNull MaterialCardView cardWallet, @NonNull TextView tvBalanceCoins,
      @NonNull TextView tvBalanceHtg, @NonNull TextView tvLiveLeader1,
      @NonNull TextView tvLiveLeader2, @NonNull TextView tvLiveLeader3,
      @NonNull TextView tvLiveLeaderboardStatus, @NonNull TextView tvRankPoints,
      @NonNull TextView tvRankPosition, @NonNull TextView tvTotalWins, @NonNull TextView tvWelcome,
      @NonNull TextView tvWinRate) {
    this.rootView = rootView;
    this.btnLogout = btnLogout;
    this.btnProfile = btnProfile;
    this.cardJwePouLajan = cardJwePouLajan;
    this.cardLeaderboard = cardLeaderboard;
    this.cardPlayBot = cardPlayBot;
    this.cardRewardAd = cardRewardAd;
    this.cardTournament = cardTournament;
    this.cardWallet = cardWallet;
    this.tvBalanceCoins = tvBalanceCoins;
    this.tvBalanceHtg = tvBalanceHtg;
    this.tvLiveLeader1 = tvLiveLeader1;
    this.tvLiveLeader2 = tvLiveLeader2;
    this.tvLiveLeader3 = tvLiveLeader3;
    this.tvLiveLeaderboardStatus = tvLiveLeaderboardStatus;
    this.tvRankPoints = tvRankPoints;
    this.tvRankPosition = tvRankPosition;
    this.tvTotalWins = tvTotalWins;
    this.tvWelcome = tvWelcome;
    this.tvWinRate = tvWinRate;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // Returns the same view that was passed to bind.
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have nothing to build params from and are
    // dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to build fitting layout params; attachment is left to the next
    // lines, which need a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // bind runs after this, so a missing child throws with the root already added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the missing view.
    int id;
    // Leaving this labelled block early skips the constructor and falls through to the error;
    // finishing it returns the binding.
    missingId: {
      id = R.id.btnLogout;
      // Searches the descendants of rootView. A view found with the id but of another class fails
      // the implied cast with ClassCastException instead of the missing-view message.
      MaterialButton btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.btnProfile;
      MaterialButton btnProfile = ViewBindings.findChildViewById(rootView, id);
      if (btnProfile == null) {
        break missingId;
      }

      id = R.id.cardJwePouLajan;
      MaterialCardView cardJwePouLajan = ViewBindings.findChildViewById(rootView, id);
      if (cardJwePouLajan == null) {
        break missingId;
      }

      id = R.id.cardLeaderboard;
      MaterialCardView cardLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (cardLeaderboard == null) {
        break missingId;
      }

      id = R.id.cardPlayBot;
      MaterialCardView cardPlayBot = ViewBindings.findChildViewById(rootView, id);
      if (cardPlayBot == null) {
        break missingId;
      }

      id = R.id.cardRewardAd;
      MaterialCardView cardRewardAd = ViewBindings.findChildViewById(rootView, id);
      if (cardRewardAd == null) {
        break missingId;
      }

      id = R.id.cardTournament;
      MaterialCardView cardTournament = ViewBindings.findChildViewById(rootView, id);
      if (cardTournament == null) {
        break missingId;
      }

      id = R.id.cardWallet;
      MaterialCardView cardWallet = ViewBindings.findChildViewById(rootView, id);
      if (cardWallet == null) {
        break missingId;
      }

      id = R.id.tvBalanceCoins;
      TextView tvBalanceCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceCoins == null) {
        break missingId;
      }

      id = R.id.tvBalanceHtg;
      TextView tvBalanceHtg = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceHtg == null) {
        break missingId;
      }

      id = R.id.tvLiveLeader1;
      TextView tvLiveLeader1 = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLeader1 == null) {
        break missingId;
      }

      id = R.id.tvLiveLeader2;
      TextView tvLiveLeader2 = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLeader2 == null) {
        break missingId;
      }

      id = R.id.tvLiveLeader3;
      TextView tvLiveLeader3 = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLeader3 == null) {
        break missingId;
      }

      id = R.id.tvLiveLeaderboardStatus;
      TextView tvLiveLeaderboardStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLeaderboardStatus == null) {
        break missingId;
      }

      id = R.id.tvRankPoints;
      TextView tvRankPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvRankPoints == null) {
        break missingId;
      }

      id = R.id.tvRankPosition;
      TextView tvRankPosition = ViewBindings.findChildViewById(rootView, id);
      if (tvRankPosition == null) {
        break missingId;
      }

      id = R.id.tvTotalWins;
      TextView tvTotalWins = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalWins == null) {
        break missingId;
      }

      id = R.id.tvWelcome;
      TextView tvWelcome = ViewBindings.findChildViewById(rootView, id);
      if (tvWelcome == null) {
        break missingId;
      }

      // Last lookup; only when tvWinRate is found too does control reach the constructor.
      id = R.id.tvWinRate;
      TextView tvWinRate = ViewBindings.findChildViewById(rootView, id);
      if (tvWinRate == null) {
        break missingId;
      }

      // The root is cast only after every child is found, so a layout whose root is not a
      // ScrollView throws ClassCastException here.
      return new ActivityMainBinding((ScrollView) rootView, btnLogout, btnProfile, cardJwePouLajan,
          cardLeaderboard, cardPlayBot, cardRewardAd, cardTournament, cardWallet, tvBalanceCoins,
          tvBalanceHtg, tvLiveLeader1, tvLiveLeader2, tvLiveLeader3, tvLiveLeaderboardStatus,
          tvRankPoints, tvRankPosition, tvTotalWins, tvWelcome, tvWinRate);
    }
    // getResourceName gives the full name rather than the number, so a missing tvWelcome is
    // reported under a name ending in id/tvWelcome.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never hold a partial binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
