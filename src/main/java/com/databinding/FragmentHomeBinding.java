/*
 * Binds the fragment_home layout: a LinearLayout root with seven ConstraintLayout entry areas, a
 * reward row, two RecyclerViews, a SmartRefreshLayout, a title bar, and an empty-state image and
 * texts. inflate creates the tree and calls bind. bind resolves the fifteen children one after
 * another and builds the binding only when every one exists. The fields are final and non-null, so
 * a holder can use any of them without checks for as long as it keeps the binding.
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
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import com.R;

import androidx.viewbinding.ViewBindings;

/**
 * Views of the home tab layout.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clCamera;

  @NonNull
  public final ConstraintLayout clChatLabel;

  @NonNull
  public final ConstraintLayout clPlay;

  @NonNull
  public final ConstraintLayout clPodcast;

  @NonNull
  public final ConstraintLayout clRead;

  @NonNull
  public final ConstraintLayout clSimult;

  @NonNull
  public final ConstraintLayout clVideo;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final LinearLayout llReward;

  @NonNull
  public final RecyclerView recyclerHistory;

  @NonNull
  public final RecyclerView recyclerWaitSee;

  @NonNull
  public final SmartRefreshLayout srlSlideRefresh;

  @NonNull
  public final LinearLayout titleBar;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final TextView tvTopContent;

  private FragmentHomeBinding(@NonNull LinearLayout rootView, @NonNull ConstraintLayout clCamera, @NonNull ConstraintLayout clChatLabel, @NonNull ConstraintLayout clPlay, @NonNull ConstraintLayout clPodcast, @NonNull ConstraintLayout clRead, @NonNull ConstraintLayout clSimult, @NonNull ConstraintLayout clVideo, @NonNull ImageView ivEmpty, @NonNull LinearLayout llReward, @NonNull RecyclerView recyclerHistory, @NonNull RecyclerView recyclerWaitSee, @NonNull SmartRefreshLayout srlSlideRefresh, @NonNull LinearLayout titleBar, @NonNull TextView tvEmpty, @NonNull TextView tvTopContent) {
    this.rootView = rootView;
    this.clCamera = clCamera;
    this.clChatLabel = clChatLabel;
    this.clPlay = clPlay;
    this.clPodcast = clPodcast;
    this.clRead = clRead;
    this.clSimult = clSimult;
    this.clVideo = clVideo;
    this.ivEmpty = ivEmpty;
    this.llReward = llReward;
    this.recyclerHistory = recyclerHistory;
    this.recyclerWaitSee = recyclerWaitSee;
    this.srlSlideRefresh = srlSlideRefresh;
    this.titleBar = titleBar;
    this.tvEmpty = tvEmpty;
    this.tvTopContent = tvTopContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent and no attach, so the root's layout_ attributes in XML are
   * dropped because no parent creates LayoutParams for them.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. When attachToParent is true, the root is added with
    // addView after inflation, which throws if parent is null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups in declaration order share one exit. A null at any step breaks out with id
    // still set to that step, so the message names the first missing view even when several are
    // absent, e.g. tv_empty rather than tv_top_content if both are missing.
    missingId: {
      id = R.id.cl_camera;
      // findChildViewById searches the root's descendants, so the view may sit at any depth. The
      // cast throws ClassCastException if that id belongs to a different widget type.
      ConstraintLayout clCamera = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clCamera == null) {
        break missingId;
      }

      id = R.id.cl_chat_label;
      ConstraintLayout clChatLabel = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clChatLabel == null) {
        break missingId;
      }

      id = R.id.cl_play;
      ConstraintLayout clPlay = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPlay == null) {
        break missingId;
      }

      id = R.id.cl_podcast;
      ConstraintLayout clPodcast = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clPodcast == null) {
        break missingId;
      }

      id = R.id.cl_read;
      ConstraintLayout clRead = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clRead == null) {
        break missingId;
      }

      id = R.id.cl_simult;
      ConstraintLayout clSimult = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clSimult == null) {
        break missingId;
      }

      id = R.id.cl_video;
      ConstraintLayout clVideo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (clVideo == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.ll_reward;
      LinearLayout llReward = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (llReward == null) {
        break missingId;
      }

      id = R.id.recycler_history;
      RecyclerView recyclerHistory = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerHistory == null) {
        break missingId;
      }

      id = R.id.recycler_wait_see;
      RecyclerView recyclerWaitSee = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recyclerWaitSee == null) {
        break missingId;
      }

      id = R.id.srl_slide_refresh;
      // FragmentHistoryBinding casts the same id to PullRefreshLayout, so this layout must supply
      // a SmartRefreshLayout under it.
      SmartRefreshLayout srlSlideRefresh = (SmartRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (srlSlideRefresh == null) {
        break missingId;
      }

      id = R.id.title_bar;
      LinearLayout titleBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_top_content;
      TextView tvTopContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvTopContent == null) {
        break missingId;
      }

      // Reached only when all fifteen views exist; the root must be a LinearLayout for this cast
      // to succeed.
      return new FragmentHomeBinding((LinearLayout) rootView, clCamera, clChatLabel, clPlay, clPodcast, clRead, clSimult, clVideo, ivEmpty, llReward, recyclerHistory, recyclerWaitSee, srlSlideRefresh, titleBar, tvEmpty, tvTopContent);
    }
    // Failure path only: turns the numeric id left by the failed step into its full resource name
    // for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
