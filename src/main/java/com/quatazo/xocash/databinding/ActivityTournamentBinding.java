/*
 * Binds the activity_tournament layout to fourteen typed, public final fields for the tournament
 * screen. These include a list, its swipe-to-refresh container and a toolbar. inflate builds the
 * tree and passes it to bind, which looks up each id in a fixed order. bind calls the private
 * constructor only once all the ids are found. The first id not found stops the search and is
 * reported by resource name in a NullPointerException.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.quatazo.xocash.R;

/**
 * Holds the required views of the activity_tournament layout. Every field is non-null because
 * bind, the only route to an instance, throws before construction if any view is absent.
 */
public final class ActivityTournamentBinding implements ViewBinding {
  /**
   * Cast from the View given to bind; getRoot returns it as a LinearLayout without a further cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btn16Players;

  @NonNull
  public final MaterialButton btn32Players;

  @NonNull
  public final MaterialButton btn4Players;

  @NonNull
  public final MaterialButton btn8Players;

  @NonNull
  public final MaterialButton btnRequestTournament;

  @NonNull
  public final MaterialCardView cardTournamentInfo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView rvTournaments;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvNoBots;

  @NonNull
  public final TextView tvNoTournaments;

  @NonNull
  public final TextView tvTournamentDesc;

  @NonNull
  public final TextView tvTournamentPrizeInfo;

  /**
   * Called only by bind once every lookup has succeeded; it stores each view and checks nothing.
   */
  private ActivityTournamentBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btn16Players, @NonNull MaterialButton btn32Players,
      @NonNull MaterialButton btn4Players, @NonNull MaterialButton btn8Players,
      @NonNull MaterialButton btnRequestTournament, @NonNull MaterialCardView cardTournamentInfo,
      @NonNull ProgressBar progressBar, @NonNull RecyclerView rvTournaments,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull Toolbar toolbar,
      @NonNull TextView tvNoBots, @NonNull TextView tvNoTournaments,
      @NonNull TextView tvTournamentDesc, @NonNull TextView tvTournamentPrizeInfo) {
    this.rootView = rootView;
    this.btn16Players = btn16Players;
    this.btn32Players = btn32Players;
    this.btn4Players = btn4Players;
    this.btn8Players = btn8Players;
    this.btnRequestTournament = btnRequestTournament;
    this.cardTournamentInfo = cardTournamentInfo;
    this.progressBar = progressBar;
    this.rvTournaments = rvTournaments;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tvNoBots = tvNoBots;
    this.tvNoTournaments = tvNoTournaments;
    this.tvTournamentDesc = tvTournamentDesc;
    this.tvTournamentPrizeInfo = tvTournamentPrizeInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTournamentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means nothing is attached and the root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTournamentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached in all cases, and a given parent only supplies LayoutParams.
    // attachToParent true needs a non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_tournament, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTournamentBinding bind(@NonNull View rootView) {
    // Holds the id last looked up, so after a break it names the view that was not found.
    int id;
    // A break from any failed lookup lands on the throw below; the block is left only by such a
    // break or by the return.
    missingId: {
      // The ids are tried in string order of the field names, so btn16Players and btn32Players
      // come before btn4Players. When several views are missing, the first in this order is the
      // one reported.
      id = R.id.btn16Players;
      MaterialButton btn16Players = ViewBindings.findChildViewById(rootView, id);
      if (btn16Players == null) {
        break missingId;
      }

      id = R.id.btn32Players;
      MaterialButton btn32Players = ViewBindings.findChildViewById(rootView, id);
      if (btn32Players == null) {
        break missingId;
      }

      id = R.id.btn4Players;
      MaterialButton btn4Players = ViewBindings.findChildViewById(rootView, id);
      if (btn4Players == null) {
        break missingId;
      }

      id = R.id.btn8Players;
      MaterialButton btn8Players = ViewBindings.findChildViewById(rootView, id);
      if (btn8Players == null) {
        break missingId;
      }

      id = R.id.btnRequestTournament;
      MaterialButton btnRequestTournament = ViewBindings.findChildViewById(rootView, id);
      if (btnRequestTournament == null) {
        break missingId;
      }

      id = R.id.cardTournamentInfo;
      MaterialCardView cardTournamentInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardTournamentInfo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      // R.id.progressBar is the same app-wide constant the register binding uses; the search is
      // confined to this rootView, so only this layout's view can match.
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvTournaments;
      RecyclerView rvTournaments = ViewBindings.findChildViewById(rootView, id);
      if (rvTournaments == null) {
        break missingId;
      }

      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvNoBots;
      TextView tvNoBots = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBots == null) {
        break missingId;
      }

      id = R.id.tvNoTournaments;
      TextView tvNoTournaments = ViewBindings.findChildViewById(rootView, id);
      if (tvNoTournaments == null) {
        break missingId;
      }

      id = R.id.tvTournamentDesc;
      TextView tvTournamentDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvTournamentDesc == null) {
        break missingId;
      }

      id = R.id.tvTournamentPrizeInfo;
      TextView tvTournamentPrizeInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTournamentPrizeInfo == null) {
        break missingId;
      }

      // Reached only when all fourteen views exist. The cast requires a LinearLayout root; another
      // root type fails with ClassCastException instead of the missing-view message.
      return new ActivityTournamentBinding((LinearLayout) rootView, btn16Players, btn32Players,
          btn4Players, btn8Players, btnRequestTournament, cardTournamentInfo, progressBar,
          rvTournaments, swipeRefresh, toolbar, tvNoBots, tvNoTournaments, tvTournamentDesc,
          tvTournamentPrizeInfo);
    }
    // getResourceName turns the id into its full package:id/entry name, for example one ending in
    // id/tvNoBots when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view fails here at bind time rather than later at the field's first use.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
