/*
 * Binds the fragment_history layout, whose LinearLayout root holds a search area, a RecyclerView,
 * a PullRefreshLayout, several plain views and an included search box. bind resolves each child by
 * id in order. For the included box it finds the include's root view and delegates to
 * LayoutSlideSearchBinding.bind, storing that nested binding rather than a raw view. Any missing
 * child, here or inside the include, ends binding with a NullPointerException, so either every
 * field is set or the object is never built.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.widget.pullrefreshLayout.PullRefreshLayout;

import com.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the history tab layout; layoutSlideSearch binds the included search box.
 */
public final class FragmentHistoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clSearch;

  @NonNull
  public final ImageView ivFace;

  @NonNull
  public final LayoutSlideSearchBinding layoutSlideSearch;

  @NonNull
  public final RecyclerView rvSlideTitle;

  @NonNull
  public final LinearLayout slideLayout;

  @NonNull
  public final PullRefreshLayout srlSlideRefresh;

  @NonNull
  public final TextView tvSlideCancel;

  @NonNull
  public final View viewBottom;

  private FragmentHistoryBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clSearch, @NonNull ImageView ivFace, @NonNull LayoutSlideSearchBinding layoutSlideSearch, @NonNull RecyclerView rvSlideTitle, @NonNull LinearLayout slideLayout, @NonNull PullRefreshLayout srlSlideRefresh, @NonNull TextView tvSlideCancel, @NonNull View viewBottom) {
    this.rootView = rootView;
    this.clSearch = clSearch;
    this.ivFace = ivFace;
    this.layoutSlideSearch = layoutSlideSearch;
    this.rvSlideTitle = rvSlideTitle;
    this.slideLayout = slideLayout;
    this.srlSlideRefresh = srlSlideRefresh;
    this.tvSlideCancel = tvSlideCancel;
    this.viewBottom = viewBottom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is handed to inflate for LayoutParams only. The view is attached to it below only
    // when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHistoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cl_search;
      ConstraintLayout clSearch = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSearch == null) {
        break missingId;
      }

      id = R.id.iv_face;
      ImageView ivFace = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivFace == null) {
        break missingId;
      }

      id = R.id.layout_slide_search;
      // Kept as a plain View because only its subtree is needed; its own children are checked by
      // the nested bind.
      View layoutSlideSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutSlideSearch == null) {
        break missingId;
      }
      // This nested bind runs before the remaining lookups. A missing et_slide_search or
      // iv_slide_close therefore throws from the inner class first, even if outer views such as
      // rv_slide_title are also missing. It also requires the include's root to be a LinearLayout.
      LayoutSlideSearchBinding binding_layoutSlideSearch = LayoutSlideSearchBinding.bind(layoutSlideSearch);

      id = R.id.rv_slide_title;
      RecyclerView rvSlideTitle = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvSlideTitle == null) {
        break missingId;
      }

      id = R.id.slide_layout;
      LinearLayout slideLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (slideLayout == null) {
        break missingId;
      }

      id = R.id.srl_slide_refresh;
      // Cast to PullRefreshLayout, while FragmentHomeBinding casts the same id to
      // SmartRefreshLayout, so each layout must use the matching widget under that id.
      PullRefreshLayout srlSlideRefresh = (PullRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlSlideRefresh == null) {
        break missingId;
      }

      id = R.id.tv_slide_cancel;
      TextView tvSlideCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvSlideCancel == null) {
        break missingId;
      }

      id = R.id.view_bottom;
      // No cast here, so a view of any type with the view_bottom id satisfies this lookup.
      View viewBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewBottom == null) {
        break missingId;
      }

      return new FragmentHistoryBinding((LinearLayout) rootView, clSearch, ivFace, binding_layoutSlideSearch, rvSlideTitle, slideLayout, srlSlideRefresh, tvSlideCancel, viewBottom);
    }
    // id still holds the last lookup tried, which is the missing one; failures inside the nested
    // bind never reach this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
