/*
 * Binds the views of the activity_login layout, whose root is a ScrollView, to typed fields. Both
 * inflate overloads end in bind, which looks up the eleven required children in a fixed order and
 * builds the binding only when every one is present. On the first missing view it throws an
 * exception that names that view's resource id.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.quatazo.xocash.R;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * The outermost view is a ScrollView, so getRoot returns that type and bind casts to it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Three language buttons, btnLangEn, btnLangFr and btnLangHt, each found by its own id.
   */
  @NonNull
  public final Button btnLangEn;

  @NonNull
  public final Button btnLangFr;

  @NonNull
  public final Button btnLangHt;

  @NonNull
  public final Button btnLogin;

  /**
   * The two text input fields are TextInputEditText from the material library, not plain text
   * fields.
   */
  @NonNull
  public final TextInputEditText etEmail;

  @NonNull
  public final TextInputEditText etPassword;

  @NonNull
  public final ImageView imgLogo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView tvForgotPassword;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only caller; it runs only once every lookup has returned a view, so no
   * field is null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull Button btnLangEn,
      @NonNull Button btnLangFr, @NonNull Button btnLangHt, @NonNull Button btnLogin,
      @NonNull TextInputEditText etEmail, @NonNull TextInputEditText etPassword,
      @NonNull ImageView imgLogo, @NonNull ProgressBar progressBar,
      @NonNull TextView tvForgotPassword, @NonNull TextView tvRegister, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnLangEn = btnLangEn;
    this.btnLangFr = btnLangFr;
    this.btnLangHt = btnLangHt;
    this.btnLogin = btnLogin;
    this.etEmail = etEmail;
    this.etPassword = etPassword;
    this.imgLogo = imgLogo;
    this.progressBar = progressBar;
    this.tvForgotPassword = tvForgotPassword;
    this.tvRegister = tvRegister;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false means a non-null parent shapes the layout params but does not attach the view;
    // attaching happens below only on request, and bind always gets the layout root itself.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Finds each required child under rootView by id and fails fast at the first one missing.
   */
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out of this block with id still holding that view's id.
    missingId: {
      id = R.id.btnLangEn;
      Button btnLangEn = ViewBindings.findChildViewById(rootView, id);
      if (btnLangEn == null) {
        break missingId;
      }

      id = R.id.btnLangFr;
      Button btnLangFr = ViewBindings.findChildViewById(rootView, id);
      if (btnLangFr == null) {
        break missingId;
      }

      id = R.id.btnLangHt;
      Button btnLangHt = ViewBindings.findChildViewById(rootView, id);
      if (btnLangHt == null) {
        break missingId;
      }

      id = R.id.btnLogin;
      Button btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.etEmail;
      TextInputEditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.etPassword;
      TextInputEditText etPassword = ViewBindings.findChildViewById(rootView, id);
      if (etPassword == null) {
        break missingId;
      }

      id = R.id.imgLogo;
      ImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.tvForgotPassword;
      TextView tvForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPassword == null) {
        break missingId;
      }

      id = R.id.tvRegister;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all eleven views were found; the cast requires the root to be a
      // ScrollView.
      return new ActivityLoginBinding((ScrollView) rootView, btnLangEn, btnLangFr, btnLangHt,
          btnLogin, etEmail, etPassword, imgLogo, progressBar, tvForgotPassword, tvRegister,
          tvTitle);
    }
    // Turns the failing id into its resource name for the message; if several views are absent,
    // only the first in lookup order, starting at btnLangEn, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
