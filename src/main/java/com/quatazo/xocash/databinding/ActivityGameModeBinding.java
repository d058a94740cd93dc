/*
 * Binds the views of the activity_game_mode layout to typed, final fields so an activity can reach
 * them without looking each one up itself. Callers either inflate the layout through one of the
 * inflate overloads or hand an already inflated root to bind; both paths end in bind. bind
 * resolves every required child by its id before building the object, so a binding either exists
 * with all fields set or is never returned. If any view is absent, it fails at once with an
 * exception naming the id it could not find.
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
import com.google.android.material.tabs.TabLayout;
import com.quatazo.xocash.R;

/**
 * Holds one reference per view of the layout; every field is final and set once, so the object
 * only mirrors the view tree and has no state of its own.
 */
public final class ActivityGameModeBinding implements ViewBinding {
  /**
   * The layout's outermost view, a LinearLayout; it stays private and is reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six btnBet buttons are declared in name order as strings, so btnBet1000000 comes before
   * btnBet25; the numbers in the names do not set any order here.
   */
  @NonNull
  public final MaterialButton btnBet100;

  @NonNull
  public final MaterialButton btnBet1000;

  @NonNull
  public final MaterialButton btnBet1000000;

  @NonNull
  public final MaterialButton btnBet25;

  @NonNull
  public final MaterialButton btnBet50;

  @NonNull
  public final MaterialButton btnBet500;

  /**
   * The six btnHtg buttons also follow string order of their names, not numeric order.
   */
  @NonNull
  public final MaterialButton btnHtg100;

  @NonNull
  public final MaterialButton btnHtg1000;

  @NonNull
  public final MaterialButton btnHtg250;

  @NonNull
  public final MaterialButton btnHtg50;

  @NonNull
  public final MaterialButton btnHtg500;

  @NonNull
  public final MaterialButton btnHtg750;

  @NonNull
  public final MaterialButton btnInviteFriend;

  @NonNull
  public final MaterialButton btnSearchPlayer;

  /**
   * Three selectable cards: cardEasy, cardHard and cardMedium.
   */
  @NonNull
  public final MaterialCardView cardEasy;

  @NonNull
  public final MaterialCardView cardHard;

  @NonNull
  public final MaterialCardView cardMedium;

  /**
   * The card and the text view tvSelectedBet are separate fields, each looked up by its own id.
   */
  @NonNull
  public final MaterialCardView cardSelectedBet;

  /**
   * Two LinearLayout containers, referenced by their ids as they stand.
   */
  @NonNull
  public final LinearLayout layoutJweAkBot;

  @NonNull
  public final LinearLayout layoutJwePouLajan;

  /**
   * The progress bar and the tvSearchStatus text view further down are bound the same way as every
   * other field.
   */
  @NonNull
  public final ProgressBar progressSearch;

  @NonNull
  public final TabLayout tabGameMode;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSearchStatus;

  @NonNull
  public final TextView tvSelectedBet;

  private ActivityGameModeBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBet100, @NonNull MaterialButton btnBet1000,
      @NonNull MaterialButton btnBet1000000, @NonNull MaterialButton btnBet25,
      @NonNull MaterialButton btnBet50, @NonNull MaterialButton btnBet500,
      @NonNull MaterialButton btnHtg100, @NonNull MaterialButton btnHtg1000,
      @NonNull MaterialButton btnHtg250, @NonNull MaterialButton btnHtg50,
      @NonNull MaterialButton btnHtg500, @NonNull MaterialButton btnHtg750,
      @NonNull MaterialButton btnInviteFriend, @NonNull MaterialButton btnSearchPlayer,
      @NonNull MaterialCardView cardEasy, @NonNull MaterialCardView cardHard,
      @NonNull MaterialCardView cardMedium, @NonNull MaterialCardView cardSelectedBet,
      @NonNull LinearLayout layoutJweAkBot, @NonNull LinearLayout layoutJwePouLajan,
      @NonNull ProgressBar progressSearch, @NonNull TabLayout tabGameMode,
      @NonNull Toolbar toolbar, @NonNull TextView tvSearchStatus,
      @NonNull TextView tvSelectedBet) {
    this.rootView = rootView;
    this.btnBet100 = btnBet100;
    this.btnBet1000 = btnBet1000;
    this.btnBet1000000 = btnBet1000000;
    this.btnBet25 = btnBet25;
    this.btnBet50 = btnBet50;
    this.btnBet500 = btnBet500;
    this.btnHtg100 = btnHtg100;
    this.btnHtg1000 = btnHtg1000;
    this.btnHtg250 = btnHtg250;
    this.btnHtg50 = btnHtg50;
    this.btnHtg500 = btnHtg500;
    this.btnHtg750 = btnHtg750;
    this.btnInviteFriend = btnInviteFriend;
    this.btnSearchPlayer = btnSearchPlayer;
    this.cardEasy = cardEasy;
    this.cardHard = cardHard;
    this.cardMedium = cardMedium;
    this.cardSelectedBet = cardSelectedBet;
    this.layoutJweAkBot = layoutJweAkBot;
    this.layoutJwePouLajan = layoutJwePouLajan;
    this.progressSearch = progressSearch;
    this.tabGameMode = tabGameMode;
    this.toolbar = toolbar;
    this.tvSearchStatus = tvSearchStatus;
    this.tvSelectedBet = tvSelectedBet;
  }

  /**
   * Returns the same root view that bind received, typed as LinearLayout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGameModeBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching means the root is inflated standalone, without layout params
    // from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGameModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, while a non-null parent still supplies the
    // layout params; attaching is then done by hand so that bind always receives the layout's own
    // root and not the parent.
    View root = inflater.inflate(R.layout.activity_game_mode, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child of rootView by id and builds the binding only when all of them
   * are found; otherwise it throws.
   */
  @NonNull
  public static ActivityGameModeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup leaves this block with break on the first null, skipping the constructor call
    // and falling through to the throw below.
    missingId: {
      // Lookups run in field order; when several views are missing, only the first one in this
      // sequence is reported. If both btnBet25 and cardEasy are absent, the exception names
      // btnBet25.
      id = R.id.btnBet100;
      MaterialButton btnBet100 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet100 == null) {
        break missingId;
      }

      id = R.id.btnBet1000;
      MaterialButton btnBet1000 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet1000 == null) {
        break missingId;
      }

      id = R.id.btnBet1000000;
      MaterialButton btnBet1000000 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet1000000 == null) {
        break missingId;
      }

      id = R.id.btnBet25;
      MaterialButton btnBet25 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet25 == null) {
        break missingId;
      }

      id = R.id.btnBet50;
      MaterialButton btnBet50 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet50 == null) {
        break missingId;
      }

      id = R.id.btnBet500;
      MaterialButton btnBet500 = ViewBindings.findChildViewById(rootView, id);
      if (btnBet500 == null) {
        break missingId;
      }

      id = R.id.btnHtg100;
      MaterialButton btnHtg100 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg100 == null) {
        break missingId;
      }

      id = R.id.btnHtg1000;
      MaterialButton btnHtg1000 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg1000 == null) {
        break missingId;
      }

      id = R.id.btnHtg250;
      MaterialButton btnHtg250 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg250 == null) {
        break missingId;
      }

      id = R.id.btnHtg50;
      MaterialButton btnHtg50 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg50 == null) {
        break missingId;
      }

      id = R.id.btnHtg500;
      MaterialButton btnHtg500 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg500 == null) {
        break missingId;
      }

      id = R.id.btnHtg750;
      MaterialButton btnHtg750 = ViewBindings.findChildViewById(rootView, id);
      if (btnHtg750 == null) {
        break missingId;
      }

      id = R.id.btnInviteFriend;
      MaterialButton btnInviteFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteFriend == null) {
        break missingId;
      }

      id = R.id.btnSearchPlayer;
      MaterialButton btnSearchPlayer = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchPlayer == null) {
        break missingId;
      }

      id = R.id.cardEasy;
      MaterialCardView cardEasy = ViewBindings.findChildViewById(rootView, id);
      if (cardEasy == null) {
        break missingId;
      }

      id = R.id.cardHard;
      MaterialCardView cardHard = ViewBindings.findChildViewById(rootView, id);
      if (cardHard == null) {
        break missingId;
      }

      id = R.id.cardMedium;
      MaterialCardView cardMedium = ViewBindings.findChildViewById(rootView, id);
      if (cardMedium == null) {
        break missingId;
      }

      id = R.id.cardSelectedBet;
      MaterialCardView cardSelectedBet = ViewBindings.findChildViewById(rootView, id);
      if (cardSelectedBet == null) {
        break missingId;
      }

      id = R.id.layoutJweAkBot;
      LinearLayout layoutJweAkBot = ViewBindings.findChildViewById(rootView, id);
      if (layoutJweAkBot == null) {
        break missingId;
      }

      id = R.id.layoutJwePouLajan;
      LinearLayout layoutJwePouLajan = ViewBindings.findChildViewById(rootView, id);
      if (layoutJwePouLajan == null) {
        break missingId;
      }

      id = R.id.progressSearch;
      ProgressBar progressSearch = ViewBindings.findChildViewById(rootView, id);
      if (progressSearch == null) {
        break missingId;
      }

      id = R.id.tabGameMode;
      TabLayout tabGameMode = ViewBindings.findChildViewById(rootView, id);
      if (tabGameMode == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSearchStatus;
      TextView tvSearchStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvSearchStatus == null) {
        break missingId;
      }

      id = R.id.tvSelectedBet;
      TextView tvSelectedBet = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectedBet == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast assumes the root is a LinearLayout and
      // fails with a ClassCastException if it is not.
      return new ActivityGameModeBinding((LinearLayout) rootView, btnBet100, btnBet1000,
          btnBet1000000, btnBet25, btnBet50, btnBet500, btnHtg100, btnHtg1000, btnHtg250, btnHtg50,
          btnHtg500, btnHtg750, btnInviteFriend, btnSearchPlayer, cardEasy, cardHard, cardMedium,
          cardSelectedBet, layoutJweAkBot, layoutJwePouLajan, progressSearch, tabGameMode, toolbar,
          tvSearchStatus, tvSelectedBet);
    }
    // Turns the numeric id into its resource name, so the message is readable and names a view
    // rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
