/*
 * Gives the local video screen typed, non-null access to its views. inflate builds the
 * activity_local_video tree and passes the root to bind. bind looks up 73 child views by id in a
 * fixed order, stops at the first one that is absent and throws naming it, and otherwise hands
 * them all to the private constructor. The root itself becomes clRootview and is not searched for.
 * vm, the only non-final member, is never set by this class.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.exoplayer2.ui.PlayerView;
import com.telbelix.presenter.VideoPresenter;
import com.widget.CustomFullSeekBar;
import com.widget.CustomSeekBar;
import com.widget.LoadingProgressBar;

public final class ActivityLocalVideoBinding implements ViewBinding {
  /**
   * Same object as clRootview; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This field is not looked up by id. bind casts the root view into it, because findChildViewById
   * searches only among the root's descendants and would not match the root's own id.
   */
  @NonNull
  public final ConstraintLayout clRootview;

  /**
   * iv_back is looked up first, so when it is among several missing views it is the one the error
   * names.
   */
  @NonNull
  public final ImageView ivBack;

  /**
   * ExoPlayer's PlayerView. Binding only stores it and attaches no player.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageView ivFullPlayer;

  /**
   * A CustomSeekBar, a different class from customFullSeekbar, so code written for one does not
   * compile against the other without a cast.
   */
  @NonNull
  public final CustomSeekBar customSeekbar;

  @NonNull
  public final ConstraintLayout clSwitchLeft;

  @NonNull
  public final TextView tvSwitchLeft;

  @NonNull
  public final ConstraintLayout clExchange;

  @NonNull
  public final ImageView ivSwitch;

  @NonNull
  public final ConstraintLayout clSwitchRight;

  @NonNull
  public final TextView tvSwitchRight;

  @NonNull
  public final ConstraintLayout clSubtitleRoot;

  /**
   * Bound with no adapter and no layout manager. The screen has to set both before the list can
   * show rows.
   */
  @NonNull
  public final RecyclerView rvVideo;

  @NonNull
  public final ConstraintLayout clPretreatment;

  @NonNull
  public final ImageView ivViewPretreatment;

  @NonNull
  public final TextView tvPretreatment;

  /**
   * A LoadingProgressBar, like pbPretreatmentTranslate, while pbGetStatus is a platform
   * ProgressBar, so progress code cannot be shared between them without care.
   */
  @NonNull
  public final LoadingProgressBar pbPretreatment;

  @NonNull
  public final TextView tvProgress;

  @NonNull
  public final LoadingProgressBar pbPretreatmentTranslate;

  @NonNull
  public final TextView tvProgressTranslate;

  @NonNull
  public final ImageView iavGetStatus;

  @NonNull
  public final ConstraintLayout clGetState;

  /**
   * The only plain platform ProgressBar in this binding.
   */
  @NonNull
  public final ProgressBar pbGetStatus;

  /**
   * One of four separate status labels. Each is required, so removing any of tv_get_status1 to
   * tv_get_status4 from the layout makes bind throw.
   */
  @NonNull
  public final TextView tvGetStatus1;

  @NonNull
  public final TextView tvGetStatus2;

  @NonNull
  public final TextView tvGetStatus3;

  @NonNull
  public final TextView tvGetStatus4;

  @NonNull
  public final ConstraintLayout clContinue;

  /**
   * The bt-named views here are declared as TextView, so only TextView and View methods are
   * available on them without a cast.
   */
  @NonNull
  public final TextView btContinue;

  @NonNull
  public final ConstraintLayout clError;

  @NonNull
  public final ConstraintLayout clNetError;

  @NonNull
  public final TextView btNetError;

  @NonNull
  public final TextView tvNetErrorHelp;

  @NonNull
  public final ConstraintLayout clNoShell;

  /**
   * Only the second no-shell label has a field; bind looks up no other label under cl_no_shell.
   */
  @NonNull
  public final TextView tvNoShell2;

  @NonNull
  public final TextView btNoShell;

  @NonNull
  public final ConstraintLayout clNoFile;

  @NonNull
  public final TextView btNoFile;

  @NonNull
  public final ConstraintLayout clLoadingContent;

  @NonNull
  public final ImageView ivLoadingContent;

  @NonNull
  public final ConstraintLayout clCutLayout;

  /**
   * Declared as FrameLayout; bind accepts any FrameLayout subclass under vrl_full_cover.
   */
  @NonNull
  public final FrameLayout vrlFullCover;

  @NonNull
  public final ConstraintLayout clFullToolbar;

  /**
   * Declared as plain View, the only child field with no more specific type, so any view class
   * under view_full satisfies bind.
   */
  @NonNull
  public final View viewFull;

  @NonNull
  public final ImageView ivBackFullIcon;

  @NonNull
  public final LinearLayout llTranslationBarrageVertical;

  @NonNull
  public final TextView tvOriginalBarrageVertical;

  @NonNull
  public final TextView tvTranslationBarrageVertical;

  @NonNull
  public final LinearLayout llTranslationBarrage;

  @NonNull
  public final TextView tvOriginalBarrage;

  @NonNull
  public final TextView tvTranslationBarrage;

  /**
   * A CustomFullSeekBar, distinct from customSeekbar; each needs its own id in the layout.
   */
  @NonNull
  public final CustomFullSeekBar customFullSeekbar;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ImageView ivAdd;

  @NonNull
  public final ImageView ivAlbum;

  @NonNull
  public final ImageView ivMore;

  @NonNull
  public final ImageView ivInfo;

  @NonNull
  public final ConstraintLayout clVideoBg;

  @NonNull
  public final ImageView ivFullScreen;

  @NonNull
  public final ConstraintLayout clOriginLeft;

  @NonNull
  public final TextView originalType;

  @NonNull
  public final LinearLayout llOriginBarrage;

  @NonNull
  public final ConstraintLayout clOriginal;

  @NonNull
  public final ConstraintLayout clTranTop;

  @NonNull
  public final TextView translatedType;

  @NonNull
  public final LinearLayout llTranBarrage;

  @NonNull
  public final ConstraintLayout clVipContainer;

  /**
   * Declared as TextView; bind checks only that the view exists and its class, never its content.
   */
  @NonNull
  public final TextView followersCount;

  @NonNull
  public final FrameLayout flPermissionNotify;

  @NonNull
  public final TextView tvSubmit;

  @NonNull
  public final ConstraintLayout clSubtitleOpenContainer;

  @NonNull
  public final ImageView ivFullBack;

  @NonNull
  public final ImageView ivFullBarClose;

  /**
   * iv_full_exit is looked up last, so it is reported missing only when all 72 earlier views were
   * found.
   */
  @NonNull
  public final ImageView ivFullExit;

  /** The layout's vm variable: the screen's presenter (no expression in the layout reads it). */
  @Nullable
  public VideoPresenter vm;

  /**
   * Private, so bind is the only way to build a binding. Many neighbouring arguments share a type
   * (ConstraintLayout, TextView, ImageView), so a change to the argument order in bind would still
   * compile and quietly store views in the wrong fields. vm is not an argument and starts null on
   * every binding.
   */
  private ActivityLocalVideoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clRootview,
      @NonNull ImageView ivBack,
      @NonNull PlayerView playerView,
      @NonNull ImageView ivFullPlayer,
      @NonNull CustomSeekBar customSeekbar,
      @NonNull ConstraintLayout clSwitchLeft,
      @NonNull TextView tvSwitchLeft,
      @NonNull ConstraintLayout clExchange,
      @NonNull ImageView ivSwitch,
      @NonNull ConstraintLayout clSwitchRight,
      @NonNull TextView tvSwitchRight,
      @NonNull ConstraintLayout clSubtitleRoot,
      @NonNull RecyclerView rvVideo,
      @NonNull ConstraintLayout clPretreatment,
      @NonNull ImageView ivViewPretreatment,
      @NonNull TextView tvPretreatment,
      @NonNull LoadingProgressBar pbPretreatment,
      @NonNull TextView tvProgress,
      @NonNull LoadingProgressBar pbPretreatmentTranslate,
      @NonNull TextView tvProgressTranslate,
      @NonNull ImageView iavGetStatus,
      @NonNull ConstraintLayout clGetState,
      @NonNull ProgressBar pbGetStatus,
      @NonNull TextView tvGetStatus1,
      @NonNull TextView tvGetStatus2,
      @NonNull TextView tvGetStatus3,
      @NonNull TextView tvGetStatus4,
      @NonNull ConstraintLayout clContinue,
      @NonNull TextView btContinue,
      @NonNull ConstraintLayout clError,
      @NonNull ConstraintLayout clNetError,
      @NonNull TextView btNetError,
      @NonNull TextView tvNetErrorHelp,
      @NonNull ConstraintLayout clNoShell,
      @NonNull TextView tvNoShell2,
      @NonNull TextView btNoShell,
      @NonNull ConstraintLayout clNoFile,
      @NonNull TextView btNoFile,
      @NonNull ConstraintLayout clLoadingContent,
      @NonNull ImageView ivLoadingContent,
      @NonNull ConstraintLayout clCutLayout,
      @NonNull FrameLayout vrlFullCover,
      @NonNull ConstraintLayout clFullToolbar,
      @NonNull View viewFull,
      @NonNull ImageView ivBackFullIcon,
      @NonNull LinearLayout llTranslationBarrageVertical,
      @NonNull TextView tvOriginalBarrageVertical,
      @NonNull TextView tvTranslationBarrageVertical,
      @NonNull LinearLayout llTranslationBarrage,
      @NonNull TextView tvOriginalBarrage,
      @NonNull TextView tvTranslationBarrage,
      @NonNull CustomFullSeekBar customFullSeekbar,
      @NonNull TextView tvTitle,
      @NonNull ImageView ivAdd,
      @NonNull ImageView ivAlbum,
      @NonNull ImageView ivMore,
      @NonNull ImageView ivInfo,
      @NonNull ConstraintLayout clVideoBg,
      @NonNull ImageView ivFullScreen,
      @NonNull ConstraintLayout clOriginLeft,
      @NonNull TextView originalType,
      @NonNull LinearLayout llOriginBarrage,
      @NonNull ConstraintLayout clOriginal,
      @NonNull ConstraintLayout clTranTop,
      @NonNull TextView translatedType,
      @NonNull LinearLayout llTranBarrage,
      @NonNull ConstraintLayout clVipContainer,
      @NonNull TextView followersCount,
      @NonNull FrameLayout flPermissionNotify,
      @NonNull TextView tvSubmit,
      @NonNull ConstraintLayout clSubtitleOpenContainer,
      @NonNull ImageView ivFullBack,
      @NonNull ImageView ivFullBarClose,
      @NonNull ImageView ivFullExit) {
    // Plain field copies; no view is changed and no listener is added here.
    this.rootView = rootView;
    this.clRootview = clRootview;
    this.ivBack = ivBack;
    this.playerView = playerView;
    this.ivFullPlayer = ivFullPlayer;
    this.customSeekbar = customSeekbar;
    this.clSwitchLeft = clSwitchLeft;
    this.tvSwitchLeft = tvSwitchLeft;
    this.clExchange = clExchange;
    this.ivSwitch = ivSwitch;
    this.clSwitchRight = clSwitchRight;
    this.tvSwitchRight = tvSwitchRight;
    this.clSubtitleRoot = clSubtitleRoot;
    this.rvVideo = rvVideo;
    this.clPretreatment = clPretreatment;
    this.ivViewPretreatment = ivViewPretreatment;
    this.tvPretreatment = tvPretreatment;
    this.pbPretreatment = pbPretreatment;
    this.tvProgress = tvProgress;
    this.pbPretreatmentTranslate = pbPretreatmentTranslate;
    this.tvProgressTranslate = tvProgressTranslate;
    this.iavGetStatus = iavGetStatus;
    this.clGetState = clGetState;
    this.pbGetStatus = pbGetStatus;
    this.tvGetStatus1 = tvGetStatus1;
    this.tvGetStatus2 = tvGetStatus2;
    this.tvGetStatus3 = tvGetStatus3;
    this.tvGetStatus4 = tvGetStatus4;
    this.clContinue = clContinue;
    this.btContinue = btContinue;
    this.clError = clError;
    this.clNetError = clNetError;
    this.btNetError = btNetError;
    this.tvNetErrorHelp = tvNetErrorHelp;
    this.clNoShell = clNoShell;
    this.tvNoShell2 = tvNoShell2;
    this.btNoShell = btNoShell;
    this.clNoFile = clNoFile;
    this.btNoFile = btNoFile;
    this.clLoadingContent = clLoadingContent;
    this.ivLoadingContent = ivLoadingContent;
    this.clCutLayout = clCutLayout;
    this.vrlFullCover = vrlFullCover;
    this.clFullToolbar = clFullToolbar;
    this.viewFull = viewFull;
    this.ivBackFullIcon = ivBackFullIcon;
    this.llTranslationBarrageVertical = llTranslationBarrageVertical;
    this.tvOriginalBarrageVertical = tvOriginalBarrageVertical;
    this.tvTranslationBarrageVertical = tvTranslationBarrageVertical;
    this.llTranslationBarrage = llTranslationBarrage;
    this.tvOriginalBarrage = tvOriginalBarrage;
    this.tvTranslationBarrage = tvTranslationBarrage;
    this.customFullSeekbar = customFullSeekbar;
    this.tvTitle = tvTitle;
    this.ivAdd = ivAdd;
    this.ivAlbum = ivAlbum;
    this.ivMore = ivMore;
    this.ivInfo = ivInfo;
    this.clVideoBg = clVideoBg;
    this.ivFullScreen = ivFullScreen;
    this.clOriginLeft = clOriginLeft;
    this.originalType = originalType;
    this.llOriginBarrage = llOriginBarrage;
    this.clOriginal = clOriginal;
    this.clTranTop = clTranTop;
    this.translatedType = translatedType;
    this.llTranBarrage = llTranBarrage;
    this.clVipContainer = clVipContainer;
    this.followersCount = followersCount;
    this.flPermissionNotify = flPermissionNotify;
    this.tvSubmit = tvSubmit;
    this.clSubtitleOpenContainer = clSubtitleOpenContainer;
    this.ivFullBack = ivFullBack;
    this.ivFullBarClose = ivFullBarClose;
    this.ivFullExit = ivFullExit;
  }

  /**
   * Returns the ConstraintLayout type rather than View, so callers can use ConstraintLayout
   * methods on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * There is no parent, so the root is neither attached nor given layout params by a parent.
   */
  @NonNull
  public static ActivityLocalVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocalVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand, so bind receives the layout
    // root and not the parent. A true attachToParent with a null parent throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_local_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is already in the parent at this point, if attached, so a missing id still throws
    // after the tree has been added.
    return bind(root);
  }

  /**
   * The argument must be the root of activity_local_video. A child view, or the root of another
   * layout, fails a lookup or the final cast.
   */
  @NonNull
  public static ActivityLocalVideoBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id holding the missing view's id
    // and skips the constructor call.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      // Lookups run in field order and stop at the first absence. If player_view and rv_video are
      // both absent, iv_back is found, player_view is checked next, and the error names
      // player_view.
      id = R.id.player_view;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.iv_full_player;
      ImageView ivFullPlayer = ViewBindings.findChildViewById(rootView, id);
      if (ivFullPlayer == null) {
        break missingId;
      }

      id = R.id.custom_seekbar;
      CustomSeekBar customSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (customSeekbar == null) {
        break missingId;
      }

      id = R.id.cl_switch_left;
      ConstraintLayout clSwitchLeft = ViewBindings.findChildViewById(rootView, id);
      if (clSwitchLeft == null) {
        break missingId;
      }

      id = R.id.tv_switch_left;
      TextView tvSwitchLeft = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchLeft == null) {
        break missingId;
      }

      id = R.id.cl_exchange;
      ConstraintLayout clExchange = ViewBindings.findChildViewById(rootView, id);
      if (clExchange == null) {
        break missingId;
      }

      id = R.id.iv_switch;
      ImageView ivSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivSwitch == null) {
        break missingId;
      }

      id = R.id.cl_switch_right;
      ConstraintLayout clSwitchRight = ViewBindings.findChildViewById(rootView, id);
      if (clSwitchRight == null) {
        break missingId;
      }

      id = R.id.tv_switch_right;
      TextView tvSwitchRight = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchRight == null) {
        break missingId;
      }

      id = R.id.cl_subtitle_root;
      ConstraintLayout clSubtitleRoot = ViewBindings.findChildViewById(rootView, id);
      if (clSubtitleRoot == null) {
        break missingId;
      }

      // The generic result takes its type from the local variable. A view of another class under
      // rv_video fails with ClassCastException rather than the missing-view error.
      id = R.id.rv_video;
      RecyclerView rvVideo = ViewBindings.findChildViewById(rootView, id);
      if (rvVideo == null) {
        break missingId;
      }

      id = R.id.cl_pretreatment;
      ConstraintLayout clPretreatment = ViewBindings.findChildViewById(rootView, id);
      if (clPretreatment == null) {
        break missingId;
      }

      id = R.id.iv_view_pretreatment;
      ImageView ivViewPretreatment = ViewBindings.findChildViewById(rootView, id);
      if (ivViewPretreatment == null) {
        break missingId;
      }

      id = R.id.tv_pretreatment;
      TextView tvPretreatment = ViewBindings.findChildViewById(rootView, id);
      if (tvPretreatment == null) {
        break missingId;
      }

      id = R.id.pb_pretreatment;
      LoadingProgressBar pbPretreatment = ViewBindings.findChildViewById(rootView, id);
      if (pbPretreatment == null) {
        break missingId;
      }

      id = R.id.tv_progress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      id = R.id.pb_pretreatment_translate;
      LoadingProgressBar pbPretreatmentTranslate = ViewBindings.findChildViewById(rootView, id);
      if (pbPretreatmentTranslate == null) {
        break missingId;
      }

      id = R.id.tv_progress_translate;
      TextView tvProgressTranslate = ViewBindings.findChildViewById(rootView, id);
      if (tvProgressTranslate == null) {
        break missingId;
      }

      id = R.id.iav_get_status;
      ImageView iavGetStatus = ViewBindings.findChildViewById(rootView, id);
      if (iavGetStatus == null) {
        break missingId;
      }

      id = R.id.cl_get_state;
      ConstraintLayout clGetState = ViewBindings.findChildViewById(rootView, id);
      if (clGetState == null) {
        break missingId;
      }

      // A LoadingProgressBar placed under pb_get_status would still pass here only if that class
      // extends ProgressBar, because the check is the assignment's cast.
      id = R.id.pb_get_status;
      ProgressBar pbGetStatus = ViewBindings.findChildViewById(rootView, id);
      if (pbGetStatus == null) {
        break missingId;
      }

      id = R.id.tv_get_status1;
      TextView tvGetStatus1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStatus1 == null) {
        break missingId;
      }

      id = R.id.tv_get_status2;
      TextView tvGetStatus2 = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStatus2 == null) {
        break missingId;
      }

      id = R.id.tv_get_status3;
      TextView tvGetStatus3 = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStatus3 == null) {
        break missingId;
      }

      id = R.id.tv_get_status4;
      TextView tvGetStatus4 = ViewBindings.findChildViewById(rootView, id);
      if (tvGetStatus4 == null) {
        break missingId;
      }

      id = R.id.cl_continue;
      ConstraintLayout clContinue = ViewBindings.findChildViewById(rootView, id);
      if (clContinue == null) {
        break missingId;
      }

      id = R.id.bt_continue;
      TextView btContinue = ViewBindings.findChildViewById(rootView, id);
      if (btContinue == null) {
        break missingId;
      }

      id = R.id.cl_error;
      ConstraintLayout clError = ViewBindings.findChildViewById(rootView, id);
      if (clError == null) {
        break missingId;
      }

      id = R.id.cl_net_error;
      ConstraintLayout clNetError = ViewBindings.findChildViewById(rootView, id);
      if (clNetError == null) {
        break missingId;
      }

      id = R.id.bt_net_error;
      TextView btNetError = ViewBindings.findChildViewById(rootView, id);
      if (btNetError == null) {
        break missingId;
      }

      id = R.id.tv_net_error_help;
      TextView tvNetErrorHelp = ViewBindings.findChildViewById(rootView, id);
      if (tvNetErrorHelp == null) {
        break missingId;
      }

      id = R.id.cl_no_shell;
      ConstraintLayout clNoShell = ViewBindings.findChildViewById(rootView, id);
      if (clNoShell == null) {
        break missingId;
      }

      id = R.id.tv_no_shell2;
      TextView tvNoShell2 = ViewBindings.findChildViewById(rootView, id);
      if (tvNoShell2 == null) {
        break missingId;
      }

      id = R.id.bt_no_shell;
      TextView btNoShell = ViewBindings.findChildViewById(rootView, id);
      if (btNoShell == null) {
        break missingId;
      }

      id = R.id.cl_no_file;
      ConstraintLayout clNoFile = ViewBindings.findChildViewById(rootView, id);
      if (clNoFile == null) {
        break missingId;
      }

      id = R.id.bt_no_file;
      TextView btNoFile = ViewBindings.findChildViewById(rootView, id);
      if (btNoFile == null) {
        break missingId;
      }

      id = R.id.cl_loading_content;
      ConstraintLayout clLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (clLoadingContent == null) {
        break missingId;
      }

      id = R.id.iv_loading_content;
      ImageView ivLoadingContent = ViewBindings.findChildViewById(rootView, id);
      if (ivLoadingContent == null) {
        break missingId;
      }

      id = R.id.cl_cut_layout;
      ConstraintLayout clCutLayout = ViewBindings.findChildViewById(rootView, id);
      if (clCutLayout == null) {
        break missingId;
      }

      id = R.id.vrl_full_cover;
      FrameLayout vrlFullCover = ViewBindings.findChildViewById(rootView, id);
      if (vrlFullCover == null) {
        break missingId;
      }

      id = R.id.cl_full_toolbar;
      ConstraintLayout clFullToolbar = ViewBindings.findChildViewById(rootView, id);
      if (clFullToolbar == null) {
        break missingId;
      }

      // Declared as View, so this lookup fails only when view_full is absent, never because of its
      // class.
      id = R.id.view_full;
      View viewFull = ViewBindings.findChildViewById(rootView, id);
      if (viewFull == null) {
        break missingId;
      }

      id = R.id.iv_back_full_icon;
      ImageView ivBackFullIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBackFullIcon == null) {
        break missingId;
      }

      id = R.id.ll_translation_barrage_vertical;
      LinearLayout llTranslationBarrageVertical = ViewBindings.findChildViewById(rootView, id);
      if (llTranslationBarrageVertical == null) {
        break missingId;
      }

      id = R.id.tv_original_barrage_vertical;
      TextView tvOriginalBarrageVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalBarrageVertical == null) {
        break missingId;
      }

      id = R.id.tv_translation_barrage_vertical;
      TextView tvTranslationBarrageVertical = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslationBarrageVertical == null) {
        break missingId;
      }

      id = R.id.ll_translation_barrage;
      LinearLayout llTranslationBarrage = ViewBindings.findChildViewById(rootView, id);
      if (llTranslationBarrage == null) {
        break missingId;
      }

      id = R.id.tv_original_barrage;
      TextView tvOriginalBarrage = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginalBarrage == null) {
        break missingId;
      }

      id = R.id.tv_translation_barrage;
      TextView tvTranslationBarrage = ViewBindings.findChildViewById(rootView, id);
      if (tvTranslationBarrage == null) {
        break missingId;
      }

      // Unlike custom_seekbar, this id must hold a CustomFullSeekBar or the assignment throws.
      id = R.id.custom_full_seekbar;
      CustomFullSeekBar customFullSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (customFullSeekbar == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.iv_add;
      ImageView ivAdd = ViewBindings.findChildViewById(rootView, id);
      if (ivAdd == null) {
        break missingId;
      }

      id = R.id.iv_album;
      ImageView ivAlbum = ViewBindings.findChildViewById(rootView, id);
      if (ivAlbum == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = ViewBindings.findChildViewById(rootView, id);
      if (ivMore == null) {
        break missingId;
      }

      id = R.id.iv_info;
      ImageView ivInfo = ViewBindings.findChildViewById(rootView, id);
      if (ivInfo == null) {
        break missingId;
      }

      id = R.id.cl_video_bg;
      ConstraintLayout clVideoBg = ViewBindings.findChildViewById(rootView, id);
      if (clVideoBg == null) {
        break missingId;
      }

      id = R.id.iv_full_screen;
      ImageView ivFullScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivFullScreen == null) {
        break missingId;
      }

      id = R.id.cl_origin_left;
      ConstraintLayout clOriginLeft = ViewBindings.findChildViewById(rootView, id);
      if (clOriginLeft == null) {
        break missingId;
      }

      id = R.id.original_type;
      TextView originalType = ViewBindings.findChildViewById(rootView, id);
      if (originalType == null) {
        break missingId;
      }

      id = R.id.ll_origin_barrage;
      LinearLayout llOriginBarrage = ViewBindings.findChildViewById(rootView, id);
      if (llOriginBarrage == null) {
        break missingId;
      }

      id = R.id.cl_original;
      ConstraintLayout clOriginal = ViewBindings.findChildViewById(rootView, id);
      if (clOriginal == null) {
        break missingId;
      }

      id = R.id.cl_tran_top;
      ConstraintLayout clTranTop = ViewBindings.findChildViewById(rootView, id);
      if (clTranTop == null) {
        break missingId;
      }

      id = R.id.translated_type;
      TextView translatedType = ViewBindings.findChildViewById(rootView, id);
      if (translatedType == null) {
        break missingId;
      }

      id = R.id.ll_tran_barrage;
      LinearLayout llTranBarrage = ViewBindings.findChildViewById(rootView, id);
      if (llTranBarrage == null) {
        break missingId;
      }

      id = R.id.cl_vip_container;
      ConstraintLayout clVipContainer = ViewBindings.findChildViewById(rootView, id);
      if (clVipContainer == null) {
        break missingId;
      }

      id = R.id.followers_count;
      TextView followersCount = ViewBindings.findChildViewById(rootView, id);
      if (followersCount == null) {
        break missingId;
      }

      id = R.id.fl_permission_notify;
      FrameLayout flPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (flPermissionNotify == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      id = R.id.cl_subtitle_open_container;
      ConstraintLayout clSubtitleOpenContainer = ViewBindings.findChildViewById(rootView, id);
      if (clSubtitleOpenContainer == null) {
        break missingId;
      }

      id = R.id.iv_full_back;
      ImageView ivFullBack = ViewBindings.findChildViewById(rootView, id);
      if (ivFullBack == null) {
        break missingId;
      }

      id = R.id.iv_full_bar_close;
      ImageView ivFullBarClose = ViewBindings.findChildViewById(rootView, id);
      if (ivFullBarClose == null) {
        break missingId;
      }

      // After this last check succeeds, every one of the 73 local views is non-null.
      id = R.id.iv_full_exit;
      ImageView ivFullExit = ViewBindings.findChildViewById(rootView, id);
      if (ivFullExit == null) {
        break missingId;
      }

      // The root itself fills clRootview. If the layout's root is not a ConstraintLayout, this
      // cast throws ClassCastException, even though all lookups passed.
      ConstraintLayout clRootview = (ConstraintLayout) rootView;
      // rootView and clRootview receive the same object. The arguments follow the constructor's
      // order exactly, and that order decides which view lands in which field.
      return new ActivityLocalVideoBinding((ConstraintLayout) rootView, clRootview, ivBack, playerView, ivFullPlayer, customSeekbar, clSwitchLeft, tvSwitchLeft, clExchange, ivSwitch, clSwitchRight, tvSwitchRight, clSubtitleRoot, rvVideo, clPretreatment, ivViewPretreatment, tvPretreatment, pbPretreatment, tvProgress, pbPretreatmentTranslate, tvProgressTranslate, iavGetStatus, clGetState, pbGetStatus, tvGetStatus1, tvGetStatus2, tvGetStatus3, tvGetStatus4, clContinue, btContinue, clError, clNetError, btNetError, tvNetErrorHelp, clNoShell, tvNoShell2, btNoShell, clNoFile, btNoFile, clLoadingContent, ivLoadingContent, clCutLayout, vrlFullCover, clFullToolbar, viewFull, ivBackFullIcon, llTranslationBarrageVertical, tvOriginalBarrageVertical, tvTranslationBarrageVertical, llTranslationBarrage, tvOriginalBarrage, tvTranslationBarrage, customFullSeekbar, tvTitle, ivAdd, ivAlbum, ivMore, ivInfo, clVideoBg, ivFullScreen, clOriginLeft, originalType, llOriginBarrage, clOriginal, clTranTop, translatedType, llTranBarrage, clVipContainer, followersCount, flPermissionNotify, tvSubmit, clSubtitleOpenContainer, ivFullBack, ivFullBarClose, ivFullExit);
    }
    // Reached only through break. The label and this local can share the name missingId because
    // Java keeps labels apart from variables. getResourceName gives a package-qualified name of
    // the form package:type/entry.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException from bind or inflate, so a caller
    // catching only other exception types will not see it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
