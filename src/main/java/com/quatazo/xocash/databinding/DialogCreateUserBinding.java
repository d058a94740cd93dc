/*
 * Wraps the view tree of R.layout.dialog_create_user, exposing a checkbox and six text fields as
 * public final fields. inflate builds the tree and passes its root to bind. bind looks up each
 * child by id and throws on the first one missing. Only then does it call the private constructor,
 * so no field of a returned instance is null.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatazo.xocash.R;

public final class DialogCreateUserBinding implements ViewBinding {
    
    /**
     * Outer LinearLayout, returned by getRoot. bind casts the given view to this type only after
     * all seven lookups succeed.
     */
    private final LinearLayout rootView;
    
    @NonNull
    public final CheckBox cbIsAdmin;
    
    /**
     * Plain EditText fields. The binding reads no text from them and converts nothing, so parsing
     * the balance or checking the email is left to the caller.
     */
    @NonNull
    public final EditText etBalance;
    
    @NonNull
    public final EditText etEmail;
    
    @NonNull
    public final EditText etFullName;
    
    @NonNull
    public final EditText etPassword;
    
    @NonNull
    public final EditText etPhone;
    
    @NonNull
    public final EditText etUsername;

    /**
     * Arguments are positional, and six of them are EditText, so swapping two in bind would still
     * compile while mixing up the fields.
     */
    private DialogCreateUserBinding(
            @NonNull LinearLayout rootView,
            @NonNull CheckBox cbIsAdmin,
            @NonNull EditText etBalance,
            @NonNull EditText etEmail,
            @NonNull EditText etFullName,
            @NonNull EditText etPassword,
            @NonNull EditText etPhone,
            @NonNull EditText etUsername) {
        this.rootView = rootView;
        this.cbIsAdmin = cbIsAdmin;
        this.etBalance = etBalance;
        this.etEmail = etEmail;
        this.etFullName = etFullName;
        this.etPassword = etPassword;
        this.etPhone = etPhone;
        this.etUsername = etUsername;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogCreateUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogCreateUserBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // false keeps the inflater from returning parent instead of the new view. Attaching is
        // done by addView below, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_create_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up children in alphabetical field order, from cbIsAdmin through etUsername. The id
     * variable always holds the current id, so the exception names the first missing view.
     */
    @NonNull
    public static DialogCreateUserBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.cbIsAdmin;
        CheckBox cbIsAdmin = ViewBindings.findChildViewById(rootView, id);
        if (cbIsAdmin == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etBalance;
        EditText etBalance = ViewBindings.findChildViewById(rootView, id);
        if (etBalance == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etEmail;
        EditText etEmail = ViewBindings.findChildViewById(rootView, id);
        if (etEmail == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etFullName;
        EditText etFullName = ViewBindings.findChildViewById(rootView, id);
        if (etFullName == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etPassword;
        EditText etPassword = ViewBindings.findChildViewById(rootView, id);
        if (etPassword == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etPhone;
        EditText etPhone = ViewBindings.findChildViewById(rootView, id);
        if (etPhone == null) {
            throw missingId(rootView, id);
        }
        id = R.id.etUsername;
        EditText etUsername = ViewBindings.findChildViewById(rootView, id);
        if (etUsername == null) {
            throw missingId(rootView, id);
        }
        
        return new DialogCreateUserBinding(
                (LinearLayout) rootView,
                cbIsAdmin,
                etBalance,
                etEmail,
                etFullName,
                etPassword,
                etPhone,
                etUsername);
    }

    // Builds the exception reported when a required child view is absent from the layout.
    private static NullPointerException missingId(View rootView, int id) {
        // Turns the int id into its package:type/entry name so the error message is readable.
        String resourceName = rootView.getResources().getResourceName(id);
        return new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
