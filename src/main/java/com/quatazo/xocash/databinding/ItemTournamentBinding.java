/*
 * Gives typed access to the item_tournament layout, whose CardView root holds one join button and
 * seven text views. The inflate overloads build the view tree and route it through bind. bind
 * looks up each child in a fixed order and passes them to the private constructor. The binding
 * never reassigns its views afterwards.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatazo.xocash.R;

public final class ItemTournamentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Button btnJoin;

  @NonNull
  public final TextView tvEntryFee;

  @NonNull
  public final TextView tvNoBots;

  @NonNull
  public final TextView tvPlayers;

  @NonNull
  public final TextView tvPrize;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTournamentName;

  /**
   * bind is the only caller, and it reaches this point only when all eight lookups succeeded.
   */
  private ItemTournamentBinding(@NonNull CardView rootView, @NonNull Button btnJoin,
      @NonNull TextView tvEntryFee, @NonNull TextView tvNoBots, @NonNull TextView tvPlayers,
      @NonNull TextView tvPrize, @NonNull TextView tvStartDate, @NonNull TextView tvStatus,
      @NonNull TextView tvTournamentName) {
    this.rootView = rootView;
    this.btnJoin = btnJoin;
    this.tvEntryFee = tvEntryFee;
    this.tvNoBots = tvNoBots;
    this.tvPlayers = tvPlayers;
    this.tvPrize = tvPrize;
    this.tvStartDate = tvStartDate;
    this.tvStatus = tvStatus;
    this.tvTournamentName = tvTournamentName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTournamentBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates without a parent and without attaching, so the root gets no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTournamentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed on to the inflater. The parent only supplies layout params
    // here, and the addView below performs any attachment.
    View root = inflater.inflate(R.layout.item_tournament, parent, false);
    if (attachToParent) {
      // This call has no null check, so attachToParent true with a null parent throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTournamentBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // Leaving this block early skips the return, and control falls to the error path with id still
    // set to the view just searched. For example, a layout lacking tvPrize breaks here after four
    // successful lookups and reports tvPrize.
    missingId: {
      id = R.id.btnJoin;
      Button btnJoin = ViewBindings.findChildViewById(rootView, id);
      if (btnJoin == null) {
        break missingId;
      }

      id = R.id.tvEntryFee;
      TextView tvEntryFee = ViewBindings.findChildViewById(rootView, id);
      if (tvEntryFee == null) {
        break missingId;
      }

      id = R.id.tvNoBots;
      TextView tvNoBots = ViewBindings.findChildViewById(rootView, id);
      if (tvNoBots == null) {
        break missingId;
      }

      id = R.id.tvPlayers;
      TextView tvPlayers = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayers == null) {
        break missingId;
      }

      id = R.id.tvPrize;
      TextView tvPrize = ViewBindings.findChildViewById(rootView, id);
      if (tvPrize == null) {
        break missingId;
      }

      id = R.id.tvStartDate;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tvStatus;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tvTournamentName;
      TextView tvTournamentName = ViewBindings.findChildViewById(rootView, id);
      if (tvTournamentName == null) {
        break missingId;
      }

      // This assumes the root is a CardView; a different root class throws ClassCastException
      // rather than the missing-view exception.
      return new ItemTournamentBinding((CardView) rootView, btnJoin, tvEntryFee, tvNoBots,
          tvPlayers, tvPrize, tvStartDate, tvStatus, tvTournamentName);
    }
    // This runs only after a break. The numeric id is resolved to its resource name so the message
    // identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
