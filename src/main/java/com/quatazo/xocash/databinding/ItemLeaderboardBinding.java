/*
 * Wraps the view tree of R.layout.item_leaderboard, whose root is a LinearLayout holding six
 * TextViews. inflate creates the tree and calls bind, which casts the root, looks up each TextView
 * by id, and throws on the first one missing. rootView and rootLayout both end up referring to the
 * same root object.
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

public final class ItemLeaderboardBinding implements ViewBinding {
    
    /**
     * Returned by getRoot. It is the same object as rootLayout.
     */
    private final LinearLayout rootView;
    
    /**
     * Public handle on the root itself, not on a child. bind fills it with the same cast view it
     * stores in rootView.
     */
    @NonNull
    public final LinearLayout rootLayout;
    
    @NonNull
    public final TextView tvAvatar;
    
    @NonNull
    public final TextView tvPoints;
    
    @NonNull
    public final TextView tvRank;
    
    @NonNull
    public final TextView tvRankTitle;
    
    @NonNull
    public final TextView tvUsername;
    
    @NonNull
    public final TextView tvWinRate;

    private ItemLeaderboardBinding(
            @NonNull LinearLayout rootView,
            @NonNull LinearLayout rootLayout,
            @NonNull TextView tvAvatar,
            @NonNull TextView tvPoints,
            @NonNull TextView tvRank,
            @NonNull TextView tvRankTitle,
            @NonNull TextView tvUsername,
            @NonNull TextView tvWinRate) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.tvAvatar = tvAvatar;
        this.tvPoints = tvPoints;
        this.tvRank = tvRank;
        this.tvRankTitle = tvRankTitle;
        this.tvUsername = tvUsername;
        this.tvWinRate = tvWinRate;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLeaderboardBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLeaderboardBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false stops the inflater from returning parent instead of the row view. When
        // attachToParent is true, addView attaches it and needs a non-null parent.
        View root = inflater.inflate(R.layout.item_leaderboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the lookups for the text views, this one does not search by id for the root:
     * rootLayout is simply the passed view. A rootView that is not a LinearLayout therefore fails
     * at the cast before any child lookup.
     */
    @NonNull
    public static ItemLeaderboardBinding bind(@NonNull View rootView) {
        int id;
        // This cast runs first. A non-LinearLayout root throws ClassCastException here even if all
        // six TextViews exist.
        LinearLayout rootLayout = (LinearLayout) rootView;
        
        // TextView lookups follow in alphabetical order. The shared id always holds the one being
        // checked, so missingId reports the first absent view.
        id = R.id.tvAvatar;
        TextView tvAvatar = ViewBindings.findChildViewById(rootView, id);
        if (tvAvatar == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvPoints;
        TextView tvPoints = ViewBindings.findChildViewById(rootView, id);
        if (tvPoints == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvRank;
        TextView tvRank = ViewBindings.findChildViewById(rootView, id);
        if (tvRank == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvRankTitle;
        TextView tvRankTitle = ViewBindings.findChildViewById(rootView, id);
        if (tvRankTitle == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvUsername;
        TextView tvUsername = ViewBindings.findChildViewById(rootView, id);
        if (tvUsername == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvWinRate;
        TextView tvWinRate = ViewBindings.findChildViewById(rootView, id);
        if (tvWinRate == null) {
            throw missingId(rootView, id);
        }
        
        // The first two arguments are the same object, once as the private root and once as the
        // public rootLayout field.
        return new ItemLeaderboardBinding(
                (LinearLayout) rootView,
                rootLayout,
                tvAvatar,
                tvPoints,
                tvRank,
                tvRankTitle,
                tvUsername,
                tvWinRate);
    }

    // Builds the exception reported when a required child view is absent from the layout.
    private static NullPointerException missingId(View rootView, int id) {
        // Gives the id's package:type/entry name for the message. The caller throws the exception
        // it returns.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
