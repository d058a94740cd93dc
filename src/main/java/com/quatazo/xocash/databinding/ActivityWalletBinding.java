/*
 * Wraps the view tree of R.layout.activity_wallet in an object whose public final fields point
 * straight at 36 child views, so calling code reaches each one without its own lookups. Either
 * inflate overload builds the tree and hands its root to bind. bind can also be called directly on
 * a view inflated elsewhere. bind finds every child by id, stops at the first one that is absent,
 * and only then calls the private constructor, so every field of a returned instance is non-null.
 * getRoot hands back the outer LinearLayout for the caller to display or attach.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quatazo.xocash.R;

public final class ActivityWalletBinding implements ViewBinding {
    
    /**
     * Outer LinearLayout of the layout, exposed only through getRoot. bind fills it by casting
     * whatever view it was given. That cast runs after all child lookups, so a root of any other
     * type gets through every lookup and then fails with ClassCastException.
     */
    private final LinearLayout rootView;
    
    /**
     * Like every public field below, each of the five buttons is assigned once by the constructor.
     * Each is the view whose R.id entry has the same name as the field. Fields are declared in
     * alphabetical order, and bind checks them in that same order.
     */
    @NonNull
    public final MaterialButton btnGenerateQR;
    
    @NonNull
    public final MaterialButton btnRefreshBalance;
    
    @NonNull
    public final MaterialButton btnSelectWithdrawQR;
    
    @NonNull
    public final MaterialButton btnSubmitRecharge;
    
    @NonNull
    public final MaterialButton btnSubmitWithdraw;
    
    /**
     * The single card view, found by R.id.cardQR. Binding only locates it; whether it is shown is
     * left to calling code.
     */
    @NonNull
    public final MaterialCardView cardQR;
    
    /**
     * There are seven TextInputEditText fields, and each pairs by suffix with a TextInputLayout
     * field further down, for example etWithdrawQR with tilWithdrawQR. Each of the two is looked
     * up by its own id; neither is reached through the other, so both ids must exist in the
     * layout.
     */
    @NonNull
    public final TextInputEditText etRechargeAmount;
    
    @NonNull
    public final TextInputEditText etRechargeMoncash;
    
    @NonNull
    public final TextInputEditText etTransactionId;
    
    @NonNull
    public final TextInputEditText etWithdrawAmount;
    
    @NonNull
    public final TextInputEditText etWithdrawMoncash;
    
    @NonNull
    public final TextInputEditText etWithdrawName;
    
    @NonNull
    public final TextInputEditText etWithdrawQR;
    
    /**
     * Three ImageView fields. bind only finds them and sets no image, so whatever they show comes
     * from calling code.
     */
    @NonNull
    public final ImageView imgAdminQR;
    
    @NonNull
    public final ImageView imgQRCode;
    
    @NonNull
    public final ImageView imgWithdrawQRPreview;
    
    /**
     * Three LinearLayout containers found under the root. They are separate objects from the root
     * held in rootView.
     */
    @NonNull
    public final LinearLayout layoutHistory;
    
    @NonNull
    public final LinearLayout layoutRecharge;
    
    @NonNull
    public final LinearLayout layoutWithdraw;
    
    /**
     * Found and stored as is; bind changes neither its visibility nor its progress.
     */
    @NonNull
    public final ProgressBar progressBar;
    
    /**
     * bind attaches no adapter to this list; calling code has to supply one before any rows
     * appear.
     */
    @NonNull
    public final RecyclerView rvTransactions;
    
    /**
     * Located like any other child; this class adds no tabs and registers no listener on it.
     */
    @NonNull
    public final TabLayout tabLayout;
    
    /**
     * Seven TextInputLayout wrappers, one for each et field above with the same suffix. Hints or
     * errors set on them are the caller's concern.
     */
    @NonNull
    public final TextInputLayout tilRechargeAmount;
    
    @NonNull
    public final TextInputLayout tilRechargeMoncash;
    
    @NonNull
    public final TextInputLayout tilTransactionId;
    
    @NonNull
    public final TextInputLayout tilWithdrawAmount;
    
    @NonNull
    public final TextInputLayout tilWithdrawMoncash;
    
    @NonNull
    public final TextInputLayout tilWithdrawName;
    
    @NonNull
    public final TextInputLayout tilWithdrawQR;
    
    /**
     * This is the androidx.appcompat Toolbar, per the import. findChildViewById is generic and
     * does no type check, so if the layout holds a view of a different class, the assignment in
     * bind throws ClassCastException instead of returning null.
     */
    @NonNull
    public final Toolbar toolbar;
    
    /**
     * Six TextView fields. bind sets no text on any of them.
     */
    @NonNull
    public final TextView tvAdminMoncash;
    
    @NonNull
    public final TextView tvAdminName;
    
    @NonNull
    public final TextView tvCurrentBalance;
    
    @NonNull
    public final TextView tvNoTransactions;
    
    @NonNull
    public final TextView tvQRInstruction;
    
    @NonNull
    public final TextView tvReference;

    /**
     * Takes the root plus all 36 children, in field declaration order. Arguments are positional,
     * and several types repeat: five MaterialButton, seven TextInputEditText, seven
     * TextInputLayout, six TextView. A reordering in bind would therefore still compile yet
     * silently put views in the wrong fields.
     */
    private ActivityWalletBinding(
            @NonNull LinearLayout rootView,
            @NonNull MaterialButton btnGenerateQR,
            @NonNull MaterialButton btnRefreshBalance,
            @NonNull MaterialButton btnSelectWithdrawQR,
            @NonNull MaterialButton btnSubmitRecharge,
            @NonNull MaterialButton btnSubmitWithdraw,
            @NonNull MaterialCardView cardQR,
            @NonNull TextInputEditText etRechargeAmount,
            @NonNull TextInputEditText etRechargeMoncash,
            @NonNull TextInputEditText etTransactionId,
            @NonNull TextInputEditText etWithdrawAmount,
            @NonNull TextInputEditText etWithdrawMoncash,
            @NonNull TextInputEditText etWithdrawName,
            @NonNull TextInputEditText etWithdrawQR,
            @NonNull ImageView imgAdminQR,
            @NonNull ImageView imgQRCode,
            @NonNull ImageView imgWithdrawQRPreview,
            @NonNull LinearLayout layoutHistory,
            @NonNull LinearLayout layoutRecharge,
            @NonNull LinearLayout layoutWithdraw,
            @NonNull ProgressBar progressBar,
            @NonNull RecyclerView rvTransactions,
            @NonNull TabLayout tabLayout,
            @NonNull TextInputLayout tilRechargeAmount,
            @NonNull TextInputLayout tilRechargeMoncash,
            @NonNull TextInputLayout tilTransactionId,
            @NonNull TextInputLayout tilWithdrawAmount,
            @NonNull TextInputLayout tilWithdrawMoncash,
            @NonNull TextInputLayout tilWithdrawName,
            @NonNull TextInputLayout tilWithdrawQR,
            @NonNull Toolbar toolbar,
            @NonNull TextView tvAdminMoncash,
            @NonNull TextView tvAdminName,
            @NonNull TextView tvCurrentBalance,
            @NonNull TextView tvNoTransactions,
            @NonNull TextView tvQRInstruction,
            @NonNull TextView tvReference) {
        this.rootView = rootView;
        this.btnGenerateQR = btnGenerateQR;
        this.btnRefreshBalance = btnRefreshBalance;
        this.btnSelectWithdrawQR = btnSelectWithdrawQR;
        this.btnSubmitRecharge = btnSubmitRecharge;
        this.btnSubmitWithdraw = btnSubmitWithdraw;
        this.cardQR = cardQR;
        this.etRechargeAmount = etRechargeAmount;
        this.etRechargeMoncash = etRechargeMoncash;
        this.etTransactionId = etTransactionId;
        this.etWithdrawAmount = etWithdrawAmount;
        this.etWithdrawMoncash = etWithdrawMoncash;
        this.etWithdrawName = etWithdrawName;
        this.etWithdrawQR = etWithdrawQR;
        this.imgAdminQR = imgAdminQR;
        this.imgQRCode = imgQRCode;
        this.imgWithdrawQRPreview = imgWithdrawQRPreview;
        this.layoutHistory = layoutHistory;
        this.layoutRecharge = layoutRecharge;
        this.layoutWithdraw = layoutWithdraw;
        this.progressBar = progressBar;
        this.rvTransactions = rvTransactions;
        this.tabLayout = tabLayout;
        this.tilRechargeAmount = tilRechargeAmount;
        this.tilRechargeMoncash = tilRechargeMoncash;
        this.tilTransactionId = tilTransactionId;
        this.tilWithdrawAmount = tilWithdrawAmount;
        this.tilWithdrawMoncash = tilWithdrawMoncash;
        this.tilWithdrawName = tilWithdrawName;
        this.tilWithdrawQR = tilWithdrawQR;
        this.toolbar = toolbar;
        this.tvAdminMoncash = tvAdminMoncash;
        this.tvAdminName = tvAdminName;
        this.tvCurrentBalance = tvCurrentBalance;
        this.tvNoTransactions = tvNoTransactions;
        this.tvQRInstruction = tvQRInstruction;
        this.tvReference = tvReference;
    }

    /**
     * Returns the same LinearLayout on every call: the one inflate created, or the one passed to
     * bind.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Passes no parent, so the root element's layout_ attributes have no parent to build
     * LayoutParams from. The view comes back detached.
     */
    @NonNull
    public static ActivityWalletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Giving a parent lets the inflater create LayoutParams for the root from that parent.
     * Attaching is then done by this method alone.
     */
    @NonNull
    public static ActivityWalletBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false is passed even when attachToParent is true. LayoutInflater.inflate returns the
        // parent instead of the inflated view when asked to attach, and bind must receive the
        // layout's own root.
        View root = inflater.inflate(R.layout.activity_wallet, parent, false);
        // When true, addView is called on parent, so this path needs a non-null parent.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Checks each child in field order using ViewBindings.findChildViewById, which searches the
     * views under rootView. The shared id variable always holds the id being checked, so missingId
     * names exactly the absent one. For example, if btnGenerateQR is found but btnRefreshBalance
     * is not, the second check throws and no later lookups run.
     */
    @NonNull
    public static ActivityWalletBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.btnGenerateQR;
        MaterialButton btnGenerateQR = ViewBindings.findChildViewById(rootView, id);
        if (btnGenerateQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btnRefreshBalance;
        MaterialButton btnRefreshBalance = ViewBindings.findChildViewById(rootView, id);
        if (btnRefreshBalance == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btnSelectWithdrawQR;
        MaterialButton btnSelectWithdrawQR = ViewBindings.findChildViewById(rootView, id);
        if (btnSelectWithdrawQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btnSubmitRecharge;
        MaterialButton btnSubmitRecharge = ViewBindings.findChildViewById(rootView, id);
        if (btnSubmitRecharge == null) {
            throw missingId(rootView, id);
        }
        id = R.id.btnSubmitWithdraw;
        MaterialButton btnSubmitWithdraw = ViewBindings.findChildViewById(rootView, id);
        if (btnSubmitWithdraw == null) {
            throw missingId(rootView, id);
        }
        id = R.id.cardQR;
        MaterialCardView cardQR = ViewBindings.findChildViewById(rootView, id);
        if (cardQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etRechargeAmount;
        TextInputEditText etRechargeAmount = ViewBindings.findChildViewById(rootView, id);
        if (etRechargeAmount == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etRechargeMoncash;
        TextInputEditText etRechargeMoncash = ViewBindings.findChildViewById(rootView, id);
        if (etRechargeMoncash == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etTransactionId;
        TextInputEditText etTransactionId = ViewBindings.findChildViewById(rootView, id);
        if (etTransactionId == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etWithdrawAmount;
        TextInputEditText etWithdrawAmount = ViewBindings.findChildViewById(rootView, id);
        if (etWithdrawAmount == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etWithdrawMoncash;
        TextInputEditText etWithdrawMoncash = ViewBindings.findChildViewById(rootView, id);
        if (etWithdrawMoncash == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etWithdrawName;
        TextInputEditText etWithdrawName = ViewBindings.findChildViewById(rootView, id);
        if (etWithdrawName == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etWithdrawQR;
        TextInputEditText etWithdrawQR = ViewBindings.findChildViewById(rootView, id);
        if (etWithdrawQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.imgAdminQR;
        ImageView imgAdminQR = ViewBindings.findChildViewById(rootView, id);
        if (imgAdminQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.imgQRCode;
        ImageView imgQRCode = ViewBindings.findChildViewById(rootView, id);
        if (imgQRCode == null) {
            throw missingId(rootView, id);
        }
        id = R.id.imgWithdrawQRPreview;
        ImageView imgWithdrawQRPreview = ViewBindings.findChildViewById(rootView, id);
        if (imgWithdrawQRPreview == null) {
            throw missingId(rootView, id);
        }
        id = R.id.layoutHistory;
        LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
        if (layoutHistory == null) {
            throw missingId(rootView, id);
        }
        id = R.id.layoutRecharge;
        LinearLayout layoutRecharge = ViewBindings.findChildViewById(rootView, id);
        if (layoutRecharge == null) {
            throw missingId(rootView, id);
        }
        id = R.id.layoutWithdraw;
        LinearLayout layoutWithdraw = ViewBindings.findChildViewById(rootView, id);
        if (layoutWithdraw == null) {
            throw missingId(rootView, id);
        }
        id = R.id.progressBar;
        ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
        if (progressBar == null) {
            throw missingId(rootView, id);
        }
        id = R.id.rvTransactions;
        RecyclerView rvTransactions = ViewBindings.findChildViewById(rootView, id);
        if (rvTransactions == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tabLayout;
        TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilRechargeAmount;
        TextInputLayout tilRechargeAmount = ViewBindings.findChildViewById(rootView, id);
        if (tilRechargeAmount == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilRechargeMoncash;
        TextInputLayout tilRechargeMoncash = ViewBindings.findChildViewById(rootView, id);
        if (tilRechargeMoncash == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilTransactionId;
        TextInputLayout tilTransactionId = ViewBindings.findChildViewById(rootView, id);
        if (tilTransactionId == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilWithdrawAmount;
        TextInputLayout tilWithdrawAmount = ViewBindings.findChildViewById(rootView, id);
        if (tilWithdrawAmount == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilWithdrawMoncash;
        TextInputLayout tilWithdrawMoncash = ViewBindings.findChildViewById(rootView, id);
        if (tilWithdrawMoncash == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilWithdrawName;
        TextInputLayout tilWithdrawName = ViewBindings.findChildViewById(rootView, id);
        if (tilWithdrawName == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tilWithdrawQR;
        TextInputLayout tilWithdrawQR = ViewBindings.findChildViewById(rootView, id);
        if (tilWithdrawQR == null) {
            throw missingId(rootView, id);
        }
        id = R.id.toolbar;
        Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvAdminMoncash;
        TextView tvAdminMoncash = ViewBindings.findChildViewById(rootView, id);
        if (tvAdminMoncash == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvAdminName;
        TextView tvAdminName = ViewBindings.findChildViewById(rootView, id);
        if (tvAdminName == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvCurrentBalance;
        TextView tvCurrentBalance = ViewBindings.findChildViewById(rootView, id);
        if (tvCurrentBalance == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvNoTransactions;
        TextView tvNoTransactions = ViewBindings.findChildViewById(rootView, id);
        if (tvNoTransactions == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvQRInstruction;
        TextView tvQRInstruction = ViewBindings.findChildViewById(rootView, id);
        if (tvQRInstruction == null) {
            throw missingId(rootView, id);
        }
        id = R.id.tvReference;
        TextView tvReference = ViewBindings.findChildViewById(rootView, id);
        if (tvReference == null) {
            throw missingId(rootView, id);
        }
        
        // This cast is reached only after all 36 lookups succeed.
        return new ActivityWalletBinding(
                (LinearLayout) rootView,
                btnGenerateQR,
                btnRefreshBalance,
                btnSelectWithdrawQR,
                btnSubmitRecharge,
                btnSubmitWithdraw,
                cardQR,
                etRechargeAmount,
                etRechargeMoncash,
                etTransactionId,
                etWithdrawAmount,
                etWithdrawMoncash,
                etWithdrawName,
                etWithdrawQR,
                imgAdminQR,
                imgQRCode,
                imgWithdrawQRPreview,
                layoutHistory,
                layoutRecharge,
                layoutWithdraw,
                progressBar,
                rvTransactions,
                tabLayout,
                tilRechargeAmount,
                tilRechargeMoncash,
                tilTransactionId,
                tilWithdrawAmount,
                tilWithdrawMoncash,
                tilWithdrawName,
                tilWithdrawQR,
                toolbar,
                tvAdminMoncash,
                tvAdminName,
                tvCurrentBalance,
                tvNoTransactions,
                tvQRInstruction,
                tvReference);
    }

    // Builds the exception reported when a required child view is absent from the layout.
    private static NullPointerException missingId(View rootView, int id) {
        // getResourceName returns the package:type/entry form, so the message names the id as it
        // appears in the layout rather than as a raw integer.
        String resourceName = rootView.getResources().getResourceName(id);
        // The exception is returned, not thrown. Each call site reads throw missingId(...), so
        // Java treats that branch as ending, and the local is known to be non-null after the if.
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
