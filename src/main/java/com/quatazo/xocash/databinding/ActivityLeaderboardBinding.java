/*
 * Binds the views of the activity_leaderboard layout to typed fields, reached either through
 * inflate or by passing an inflated root to bind. bind looks up each of the 12 required children
 * in a fixed order and stops at the first missing one, throwing an exception that names its id. A
 * binding is only returned once every field can be filled, and it keeps no state beyond these
 * references.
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

import com.google.android.material.card.MaterialCardView;
import com.quatazo.xocash.R;

/**
 * Each field is final and set once by the private constructor, so the binding reflects one
 * inflated layout for its whole life.
 */
public final class ActivityLeaderboardBinding implements ViewBinding {
  /**
   * The outermost LinearLayout, exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardMyRank;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The list view and the swipeRefresh container are separate fields, each found by its own id.
   */
  @NonNull
  public final RecyclerView rvLeaderboard;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Three separate text views, tv1stPlace, tv2ndPlace and tv3rdPlace, each with its own id.
   */
  @NonNull
  public final TextView tv1stPlace;

  @NonNull
  public final TextView tv2ndPlace;

  @NonNull
  public final TextView tv3rdPlace;

  /**
   * Four text views from tvMyPoints through tvMyWins, declared in name order, alongside the
   * cardMyRank card.
   */
  @NonNull
  public final TextView tvMyPoints;

  @NonNull
  public final TextView tvMyRank;

  @NonNull
  public final TextView tvMyRankTitle;

  @NonNull
  public final TextView tvMyWins;

  /**
   * Only bind calls this, and only after all 12 lookups returned non-null views.
   */
  private ActivityLeaderboardBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardMyRank, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView rvLeaderboard, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull Toolbar toolbar, @NonNull TextView tv1stPlace, @NonNull TextView tv2ndPlace,
      @NonNull TextView tv3rdPlace, @NonNull TextView tvMyPoints, @NonNull TextView tvMyRank,
      @NonNull TextView tvMyRankTitle, @NonNull TextView tvMyWins) {
    this.rootView = rootView;
    this.cardMyRank = cardMyRank;
    this.progressBar = progressBar;
    this.rvLeaderboard = rvLeaderboard;
    this.swipeRefresh = swipeRefresh;
    this.toolbar = toolbar;
    this.tv1stPlace = tv1stPlace;
    this.tv2ndPlace = tv2ndPlace;
    this.tv3rdPlace = tv3rdPlace;
    this.tvMyPoints = tvMyPoints;
    this.tvMyRank = tvMyRank;
    this.tvMyRankTitle = tvMyRankTitle;
    this.tvMyWins = tvMyWins;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLeaderboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false lets a non-null parent supply layout params without attaching; the explicit addView
    // below attaches only when asked, and bind always gets the layout root itself.
    View root = inflater.inflate(R.layout.activity_leaderboard, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves every required view under rootView by id; throws instead of returning when any lookup
   * comes back null.
   */
  @NonNull
  public static ActivityLeaderboardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out of this block with id still set to that view's id, so the
    // code after the block knows which one was missing.
    missingId: {
      id = R.id.cardMyRank;
      MaterialCardView cardMyRank = ViewBindings.findChildViewById(rootView, id);
      if (cardMyRank == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvLeaderboard;
      RecyclerView rvLeaderboard = ViewBindings.findChildViewById(rootView, id);
      if (rvLeaderboard == null) {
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

      id = R.id.tv1stPlace;
      TextView tv1stPlace = ViewBindings.findChildViewById(rootView, id);
      if (tv1stPlace == null) {
        break missingId;
      }

      id = R.id.tv2ndPlace;
      TextView tv2ndPlace = ViewBindings.findChildViewById(rootView, id);
      if (tv2ndPlace == null) {
        break missingId;
      }

      id = R.id.tv3rdPlace;
      TextView tv3rdPlace = ViewBindings.findChildViewById(rootView, id);
      if (tv3rdPlace == null) {
        break missingId;
      }

      id = R.id.tvMyPoints;
      TextView tvMyPoints = ViewBindings.findChildViewById(rootView, id);
      if (tvMyPoints == null) {
        break missingId;
      }

      id = R.id.tvMyRank;
      TextView tvMyRank = ViewBindings.findChildViewById(rootView, id);
      if (tvMyRank == null) {
        break missingId;
      }

      id = R.id.tvMyRankTitle;
      TextView tvMyRankTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMyRankTitle == null) {
        break missingId;
      }

      id = R.id.tvMyWins;
      TextView tvMyWins = ViewBindings.findChildViewById(rootView, id);
      if (tvMyWins == null) {
        break missingId;
      }

      // Runs only when all lookups succeeded; the root must be a LinearLayout for this cast to
      // work.
      return new ActivityLeaderboardBinding((LinearLayout) rootView, cardMyRank, progressBar,
          rvLeaderboard, swipeRefresh, toolbar, tv1stPlace, tv2ndPlace, tv3rdPlace, tvMyPoints,
          tvMyRank, tvMyRankTitle, tvMyWins);
    }
    // Maps the missing id to its resource name for the exception message; with several views
    // absent, only the first in lookup order is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
