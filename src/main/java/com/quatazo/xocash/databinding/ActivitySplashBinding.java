/*
 * Binds the activity_splash layout to its one required child, a VideoView, by the same
 * inflate-then-bind path as the other bindings. inflate builds the tree and hands it to bind,
 * which looks up splashVideo and then wraps the root and the video.
 */
package com.quatazo.xocash.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quatazo.xocash.R;

/**
 * Holds the required view of the activity_splash layout. The field is non-null because bind, the
 * only route to an instance, throws before construction if the view is absent.
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final VideoView splashVideo;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull VideoView splashVideo) {
    this.rootView = rootView;
    this.splashVideo = splashVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent, which also supplies LayoutParams during
    // inflation; the view is added by hand afterwards.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.splashVideo;
      VideoView splashVideo = ViewBindings.findChildViewById(rootView, id);
      if (splashVideo == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; any other root fails here with
      // ClassCastException.
      return new ActivitySplashBinding((FrameLayout) rootView, splashVideo);
    }
    // With a single lookup, id here is always R.id.splashVideo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
