/*
 * Binds layout_slide_search, a LinearLayout holding a search EditText and a close ImageView.
 * Besides inflating it on its own, FragmentHistoryBinding calls bind on the included copy inside
 * fragment_history. That means this bind runs as part of the outer bind, and its exception
 * propagates through it. Both children are required.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the history search box layout.
 */
public final class LayoutSlideSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSlideSearch;

  @NonNull
  public final ImageView ivSlideClose;

  private LayoutSlideSearchBinding(@NonNull LinearLayout rootView, @NonNull EditText etSlideSearch, @NonNull ImageView ivSlideClose) {
    this.rootView = rootView;
    this.etSlideSearch = etSlideSearch;
    this.ivSlideClose = ivSlideClose;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSlideSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSlideSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_slide_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSlideSearchBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked before iv_slide_close, so if both are absent the message names et_slide_search.
      id = R.id.et_slide_search;
      EditText etSlideSearch = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (etSlideSearch == null) {
        break missingId;
      }

      id = R.id.iv_slide_close;
      ImageView ivSlideClose = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSlideClose == null) {
        break missingId;
      }

      // The root must be a LinearLayout, which limits the top element of this layout wherever it
      // is included.
      return new LayoutSlideSearchBinding((LinearLayout) rootView, etSlideSearch, ivSlideClose);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
