/*
 * Binds the dialog_podcast layout: a LinearLayout root holding two ConstraintLayout areas, an
 * EditText for input, a close ImageView and three TextViews. Callers either inflate, which
 * inflates and then binds, or bind a root they already have. bind checks all seven children in
 * turn and throws NullPointerException naming the first absent id, so a built binding never holds
 * a null field. Each found child is cast to its declared widget type, so an id used by a different
 * widget fails with ClassCastException instead.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the podcast link dialog layout.
 */
public final class DialogPodcastBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final ConstraintLayout clUrlLoading;

  @NonNull
  public final EditText etContent;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final TextView tvAlbum;

  @NonNull
  public final TextView tvUrl;

  @NonNull
  public final TextView tvWarn;

  private DialogPodcastBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clContent, @NonNull ConstraintLayout clUrlLoading, @NonNull EditText etContent, @NonNull ImageView ivClose, @NonNull TextView tvAlbum, @NonNull TextView tvUrl, @NonNull TextView tvWarn) {
    this.rootView = rootView;
    this.clContent = clContent;
    this.clUrlLoading = clUrlLoading;
    this.etContent = etContent;
    this.ivClose = ivClose;
    this.tvAlbum = tvAlbum;
    this.tvUrl = tvUrl;
    this.tvWarn = tvWarn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPodcastBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent with no attach, so the root's XML layout attributes get no
    // parent LayoutParams to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPodcastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching; parent only supplies LayoutParams, and the explicit
    // addView below does the attach.
    View root = inflater.inflate(R.layout.dialog_podcast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPodcastBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any lookup jump to the shared error path. id then still holds the
    // failing lookup, e.g. R.id.tv_url if both tv_url and tv_warn are absent, since the search
    // stops at tv_url.
    missingId: {
      id = R.id.cl_content;
      ConstraintLayout clContent = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.cl_url_loading;
      ConstraintLayout clUrlLoading = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clUrlLoading == null) {
        break missingId;
      }

      id = R.id.et_content;
      EditText etContent = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etContent == null) {
        break missingId;
      }

      id = R.id.iv_close;
      ImageView ivClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.tv_album;
      TextView tvAlbum = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlbum == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      id = R.id.tv_warn;
      TextView tvWarn = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvWarn == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed; the root cast requires a LinearLayout.
      return new DialogPodcastBinding((LinearLayout) rootView, clContent, clUrlLoading, etContent, ivClose, tvAlbum, tvUrl, tvWarn);
    }
    // Builds the error text from the resource name of the id left by the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
