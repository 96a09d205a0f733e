/*
 * Binds the views of the activity_user_info layout to typed final fields so callers can reach them
 * without repeated lookups. Either inflate overload builds the view tree and hands its root to
 * bind. bind looks up each required child by resource id in a fixed order, then passes all of
 * them, with the root, to the private constructor. A lookup that returns null ends the search at
 * once and becomes a NullPointerException naming that view's id, so an instance is only ever built
 * with every field set. The object holds no other state, and getRoot returns the same root view
 * that bind received.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.google.android.material.imageview.ShapeableImageView;
import com.widget.ScrollingDigitalAnimation;

/**
 * Implements the AndroidX ViewBinding contract, whose single method getRoot returns the top of the
 * bound tree. Instances come only from bind, directly or through inflate, because the constructor
 * is private.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  /**
   * Top view of the layout. bind casts the view it is given to ConstraintLayout before storing it
   * here, so the layout's root must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field below is set once in the constructor to a view that bind found under the
   * root. Because bind checks every lookup first, none of them is null on a constructed binding.
   */
  @NonNull
  public final ConstraintLayout clAboutUs;

  @NonNull
  public final ConstraintLayout clAccount;

  @NonNull
  public final ConstraintLayout clExit;

  @NonNull
  public final ConstraintLayout clFeedback;

  @NonNull
  public final ConstraintLayout clFirst;

  @NonNull
  public final ConstraintLayout clHelp;

  @NonNull
  public final ConstraintLayout clInfo;

  @NonNull
  public final ConstraintLayout clLanguage;

  @NonNull
  public final ConstraintLayout clLog;

  @NonNull
  public final ConstraintLayout clMineSign;

  @NonNull
  public final ConstraintLayout clNewcomerReward;

  @NonNull
  public final ConstraintLayout clPrivacy;

  @NonNull
  public final ConstraintLayout clSecond;

  @NonNull
  public final ConstraintLayout clShell;

  @NonNull
  public final ConstraintLayout clShellBottom;

  @NonNull
  public final ConstraintLayout clShellTop;

  @NonNull
  public final ConstraintLayout clToken;

  @NonNull
  public final ConstraintLayout clUpdate;

  @NonNull
  public final ConstraintLayout clVip;

  @NonNull
  public final ConstraintLayout clVoice;

  @NonNull
  public final ImageView ivAboutUs;

  @NonNull
  public final ImageView ivAboutUsSkip;

  @NonNull
  public final ImageView ivAccount;

  @NonNull
  public final ImageView ivAccountSkip;

  /**
   * Declared as the Material ShapeableImageView rather than a plain ImageView, so callers can use
   * its shape appearance API without a cast.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivExit;

  @NonNull
  public final ImageView ivExitSkip;

  @NonNull
  public final ImageView ivFeedback;

  @NonNull
  public final ImageView ivFeedbackSkip;

  @NonNull
  public final ImageView ivHelp;

  @NonNull
  public final ImageView ivHelpSkip;

  @NonNull
  public final ImageView ivLanguage;

  @NonNull
  public final ImageView ivLanguageSkip;

  @NonNull
  public final ImageView ivMineSignEnd;

  @NonNull
  public final ImageView ivMineSignEnd2;

  @NonNull
  public final ImageView ivNewcomerReward;

  @NonNull
  public final ImageView ivPrivacy;

  @NonNull
  public final ImageView ivPrivacySkip;

  @NonNull
  public final ImageView ivRulesHelp;

  @NonNull
  public final ImageView ivShellBottom;

  @NonNull
  public final ImageView ivUpdate;

  @NonNull
  public final ImageView ivUpdateSkip;

  @NonNull
  public final ImageView ivVip;

  @NonNull
  public final ImageView ivVipSkip;

  @NonNull
  public final ImageView ivVoice;

  @NonNull
  public final ImageView ivVoiceSkip;

  @NonNull
  public final TextView tvLanguage;

  @NonNull
  public final TextView tvMineSignEnd;

  @NonNull
  public final TextView tvNewcomerReward;

  /**
   * The static type is ScrollingDigitalAnimation even though the name starts like the TextView
   * fields, so only that type's members are reachable through this field.
   */
  @NonNull
  public final ScrollingDigitalAnimation tvShellNum;

  @NonNull
  public final TextView tvShellRecharge;

  @NonNull
  public final TextView tvShellRechargeDesc;

  /**
   * Held only as a plain View even though its name starts with tv, so text cannot be set through
   * this field without a cast.
   */
  @NonNull
  public final View tvShellTitle;

  @NonNull
  public final TextView tvUserName;

  @NonNull
  public final TextView tvVip;

  @NonNull
  public final TextView tvVoice;

  /**
   * Also a plain View; bind only requires that a view with this id exists, whatever its class.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Private so that bind, after its null checks, is the only caller. Many parameters share a type,
   * so arguments passed in the wrong order would still compile; the order must match the one bind
   * uses.
   */
  private ActivityUserInfoBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout clAboutUs,
      @NonNull ConstraintLayout clAccount, @NonNull ConstraintLayout clExit,
      @NonNull ConstraintLayout clFeedback, @NonNull ConstraintLayout clFirst,
      @NonNull ConstraintLayout clHelp, @NonNull ConstraintLayout clInfo,
      @NonNull ConstraintLayout clLanguage, @NonNull ConstraintLayout clLog,
      @NonNull ConstraintLayout clMineSign,
      @NonNull ConstraintLayout clNewcomerReward, @NonNull ConstraintLayout clPrivacy,
      @NonNull ConstraintLayout clSecond, @NonNull ConstraintLayout clShell,
      @NonNull ConstraintLayout clShellBottom, @NonNull ConstraintLayout clShellTop,
      @NonNull ConstraintLayout clToken, @NonNull ConstraintLayout clUpdate, @NonNull ConstraintLayout clVip,
      @NonNull ConstraintLayout clVoice, @NonNull ImageView ivAboutUs,
      @NonNull ImageView ivAboutUsSkip, @NonNull ImageView ivAccount,
      @NonNull ImageView ivAccountSkip, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivBack, @NonNull ImageView ivExit, @NonNull ImageView ivExitSkip,
      @NonNull ImageView ivFeedback, @NonNull ImageView ivFeedbackSkip,
      @NonNull ImageView ivHelp, @NonNull ImageView ivHelpSkip,
      @NonNull ImageView ivLanguage, @NonNull ImageView ivLanguageSkip,
      @NonNull ImageView ivMineSignEnd, @NonNull ImageView ivMineSignEnd2,
      @NonNull ImageView ivNewcomerReward, @NonNull ImageView ivPrivacy,
      @NonNull ImageView ivPrivacySkip, @NonNull ImageView ivRulesHelp,
      @NonNull ImageView ivShellBottom, @NonNull ImageView ivUpdate,
      @NonNull ImageView ivUpdateSkip, @NonNull ImageView ivVip, @NonNull ImageView ivVipSkip,
      @NonNull ImageView ivVoice, @NonNull ImageView ivVoiceSkip, @NonNull TextView tvLanguage,
      @NonNull TextView tvMineSignEnd, @NonNull TextView tvNewcomerReward,
      @NonNull ScrollingDigitalAnimation tvShellNum, @NonNull TextView tvShellRecharge,
      @NonNull TextView tvShellRechargeDesc, @NonNull View tvShellTitle,
      @NonNull TextView tvUserName, @NonNull TextView tvVip, @NonNull TextView tvVoice,
      @NonNull View viewDivider) {
    // Plain assignments with no checks of their own; the non-null guarantee comes entirely from
    // the lookups bind runs before calling this constructor.
    this.rootView = rootView;
    this.clAboutUs = clAboutUs;
    this.clAccount = clAccount;
    this.clExit = clExit;
    this.clFeedback = clFeedback;
    this.clFirst = clFirst;
    this.clHelp = clHelp;
    this.clInfo = clInfo;
    this.clLanguage = clLanguage;
    this.clLog = clLog;
    this.clMineSign = clMineSign;
    this.clNewcomerReward = clNewcomerReward;
    this.clPrivacy = clPrivacy;
    this.clSecond = clSecond;
    this.clShell = clShell;
    this.clShellBottom = clShellBottom;
    this.clShellTop = clShellTop;
    this.clToken = clToken;
    this.clUpdate = clUpdate;
    this.clVip = clVip;
    this.clVoice = clVoice;
    this.ivAboutUs = ivAboutUs;
    this.ivAboutUsSkip = ivAboutUsSkip;
    this.ivAccount = ivAccount;
    this.ivAccountSkip = ivAccountSkip;
    this.ivAvatar = ivAvatar;
    this.ivBack = ivBack;
    this.ivExit = ivExit;
    this.ivExitSkip = ivExitSkip;
    this.ivFeedback = ivFeedback;
    this.ivFeedbackSkip = ivFeedbackSkip;
    this.ivHelp = ivHelp;
    this.ivHelpSkip = ivHelpSkip;
    this.ivLanguage = ivLanguage;
    this.ivLanguageSkip = ivLanguageSkip;
    this.ivMineSignEnd = ivMineSignEnd;
    this.ivMineSignEnd2 = ivMineSignEnd2;
    this.ivNewcomerReward = ivNewcomerReward;
    this.ivPrivacy = ivPrivacy;
    this.ivPrivacySkip = ivPrivacySkip;
    this.ivRulesHelp = ivRulesHelp;
    this.ivShellBottom = ivShellBottom;
    this.ivUpdate = ivUpdate;
    this.ivUpdateSkip = ivUpdateSkip;
    this.ivVip = ivVip;
    this.ivVipSkip = ivVipSkip;
    this.ivVoice = ivVoice;
    this.ivVoiceSkip = ivVoiceSkip;
    this.tvLanguage = tvLanguage;
    this.tvMineSignEnd = tvMineSignEnd;
    this.tvNewcomerReward = tvNewcomerReward;
    this.tvShellNum = tvShellNum;
    this.tvShellRecharge = tvShellRecharge;
    this.tvShellRechargeDesc = tvShellRechargeDesc;
    this.tvShellTitle = tvShellTitle;
    this.tvUserName = tvUserName;
    this.tvVip = tvVip;
    this.tvVoice = tvVoice;
    this.viewDivider = viewDivider;
  }

  /**
   * Returns the same ConstraintLayout that bind received, typed as ConstraintLayout rather than
   * View so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching. Without a parent, the inflater has no container
   * to generate layout params from for the root's layout attributes.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must not be null, because it is dereferenced to add the
   * view. When false, parent may be null and only serves the inflater when it builds layout
   * params.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false even when attaching, because LayoutInflater returns the
    // parent rather than the layout's root when it attaches itself. Inflating detached keeps root
    // pointing at the layout itself for bind.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    if (attachToParent) {
      // addView keeps the layout params the inflater already generated from this parent, and
      // appends the root as the parent's last child.
      parent.addView(root);
    }
    // Any missing child view makes bind throw here. By then the root may already have been added
    // to the parent, because attaching happens before binding.
    return bind(root);
  }

  /**
   * Also usable on a view tree built elsewhere, not only on one from inflate. The view must be a
   * ConstraintLayout and must contain every id looked up below, or the call throws.
   */
  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labeled block used as a forward jump. Each failed lookup breaks out to the error path after
    // the block, and the success path returns from inside it, so code after the block runs only on
    // failure.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so when several views are absent
      // only the first in this order is reported. For example, if both cl_exit and iv_back are
      // missing, the message names cl_exit.
      id = R.id.cl_about_us;
      // findChildViewById searches the views beneath rootView, and its generic result is cast to
      // the declared local type. A view with the right id but the wrong class therefore fails with
      // ClassCastException here rather than returning null.
      ConstraintLayout clAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (clAboutUs == null) {
        break missingId;
      }

      id = R.id.cl_account;
      ConstraintLayout clAccount = ViewBindings.findChildViewById(rootView, id);
      if (clAccount == null) {
        break missingId;
      }

      id = R.id.cl_exit;
      ConstraintLayout clExit = ViewBindings.findChildViewById(rootView, id);
      if (clExit == null) {
        break missingId;
      }

      id = R.id.cl_feedback;
      ConstraintLayout clFeedback = ViewBindings.findChildViewById(rootView, id);
      if (clFeedback == null) {
        break missingId;
      }

      id = R.id.cl_first;
      ConstraintLayout clFirst = ViewBindings.findChildViewById(rootView, id);
      if (clFirst == null) {
        break missingId;
      }

      id = R.id.cl_help;
      ConstraintLayout clHelp = ViewBindings.findChildViewById(rootView, id);
      if (clHelp == null) {
        break missingId;
      }

      id = R.id.cl_info;
      ConstraintLayout clInfo = ViewBindings.findChildViewById(rootView, id);
      if (clInfo == null) {
        break missingId;
      }

      id = R.id.cl_language;
      ConstraintLayout clLanguage = ViewBindings.findChildViewById(rootView, id);
      if (clLanguage == null) {
        break missingId;
      }

      id = R.id.cl_log;
      ConstraintLayout clLog = ViewBindings.findChildViewById(rootView, id);
      if (clLog == null) {
        break missingId;
      }

      id = R.id.cl_mine_sign;
      ConstraintLayout clMineSign = ViewBindings.findChildViewById(rootView, id);
      if (clMineSign == null) {
        break missingId;
      }

      id = R.id.cl_newcomer_reward;
      ConstraintLayout clNewcomerReward = ViewBindings.findChildViewById(rootView, id);
      if (clNewcomerReward == null) {
        break missingId;
      }

      id = R.id.cl_privacy;
      ConstraintLayout clPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (clPrivacy == null) {
        break missingId;
      }

      id = R.id.cl_second;
      ConstraintLayout clSecond = ViewBindings.findChildViewById(rootView, id);
      if (clSecond == null) {
        break missingId;
      }

      id = R.id.cl_shell;
      ConstraintLayout clShell = ViewBindings.findChildViewById(rootView, id);
      if (clShell == null) {
        break missingId;
      }

      id = R.id.cl_shell_bottom;
      ConstraintLayout clShellBottom = ViewBindings.findChildViewById(rootView, id);
      if (clShellBottom == null) {
        break missingId;
      }

      id = R.id.cl_shell_top;
      ConstraintLayout clShellTop = ViewBindings.findChildViewById(rootView, id);
      if (clShellTop == null) {
        break missingId;
      }

      id = R.id.cl_token;
      ConstraintLayout clToken = ViewBindings.findChildViewById(rootView, id);
      if (clToken == null) {
        break missingId;
      }

      id = R.id.cl_update;
      ConstraintLayout clUpdate = ViewBindings.findChildViewById(rootView, id);
      if (clUpdate == null) {
        break missingId;
      }

      id = R.id.cl_vip;
      ConstraintLayout clVip = ViewBindings.findChildViewById(rootView, id);
      if (clVip == null) {
        break missingId;
      }

      id = R.id.cl_voice;
      ConstraintLayout clVoice = ViewBindings.findChildViewById(rootView, id);
      if (clVoice == null) {
        break missingId;
      }

      id = R.id.iv_about_us;
      ImageView ivAboutUs = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutUs == null) {
        break missingId;
      }

      id = R.id.iv_about_us_skip;
      ImageView ivAboutUsSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivAboutUsSkip == null) {
        break missingId;
      }

      id = R.id.iv_account;
      ImageView ivAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivAccount == null) {
        break missingId;
      }

      id = R.id.iv_account_skip;
      ImageView ivAccountSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountSkip == null) {
        break missingId;
      }

      // Assigned to a ShapeableImageView local, so the implicit cast at this call requires the
      // view with this id to be that class or a subclass of it.
      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_exit;
      ImageView ivExit = ViewBindings.findChildViewById(rootView, id);
      if (ivExit == null) {
        break missingId;
      }

      id = R.id.iv_exit_skip;
      ImageView ivExitSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivExitSkip == null) {
        break missingId;
      }

      id = R.id.iv_feedback;
      ImageView ivFeedback = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedback == null) {
        break missingId;
      }

      id = R.id.iv_feedback_skip;
      ImageView ivFeedbackSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedbackSkip == null) {
        break missingId;
      }

      id = R.id.iv_help;
      ImageView ivHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivHelp == null) {
        break missingId;
      }

      id = R.id.iv_help_skip;
      ImageView ivHelpSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivHelpSkip == null) {
        break missingId;
      }

      id = R.id.iv_language;
      ImageView ivLanguage = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguage == null) {
        break missingId;
      }

      id = R.id.iv_language_skip;
      ImageView ivLanguageSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivLanguageSkip == null) {
        break missingId;
      }

      id = R.id.iv_mine_sign_end;
      ImageView ivMineSignEnd = ViewBindings.findChildViewById(rootView, id);
      if (ivMineSignEnd == null) {
        break missingId;
      }

      id = R.id.iv_mine_sign_end2;
      ImageView ivMineSignEnd2 = ViewBindings.findChildViewById(rootView, id);
      if (ivMineSignEnd2 == null) {
        break missingId;
      }

      id = R.id.iv_newcomer_reward;
      ImageView ivNewcomerReward = ViewBindings.findChildViewById(rootView, id);
      if (ivNewcomerReward == null) {
        break missingId;
      }

      id = R.id.iv_privacy;
      ImageView ivPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacy == null) {
        break missingId;
      }

      id = R.id.iv_privacy_skip;
      ImageView ivPrivacySkip = ViewBindings.findChildViewById(rootView, id);
      if (ivPrivacySkip == null) {
        break missingId;
      }

      id = R.id.iv_rules_help;
      ImageView ivRulesHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivRulesHelp == null) {
        break missingId;
      }

      id = R.id.iv_shell_bottom;
      ImageView ivShellBottom = ViewBindings.findChildViewById(rootView, id);
      if (ivShellBottom == null) {
        break missingId;
      }

      id = R.id.iv_update;
      ImageView ivUpdate = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdate == null) {
        break missingId;
      }

      id = R.id.iv_update_skip;
      ImageView ivUpdateSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivUpdateSkip == null) {
        break missingId;
      }

      id = R.id.iv_vip;
      ImageView ivVip = ViewBindings.findChildViewById(rootView, id);
      if (ivVip == null) {
        break missingId;
      }

      id = R.id.iv_vip_skip;
      ImageView ivVipSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivVipSkip == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = ViewBindings.findChildViewById(rootView, id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.iv_voice_skip;
      ImageView ivVoiceSkip = ViewBindings.findChildViewById(rootView, id);
      if (ivVoiceSkip == null) {
        break missingId;
      }

      id = R.id.tv_language;
      TextView tvLanguage = ViewBindings.findChildViewById(rootView, id);
      if (tvLanguage == null) {
        break missingId;
      }

      id = R.id.tv_mine_sign_end;
      TextView tvMineSignEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvMineSignEnd == null) {
        break missingId;
      }

      id = R.id.tv_newcomer_reward;
      TextView tvNewcomerReward = ViewBindings.findChildViewById(rootView, id);
      if (tvNewcomerReward == null) {
        break missingId;
      }

      // The local type here is ScrollingDigitalAnimation, so the view carrying tv_shell_num must
      // be an instance of it for the implicit cast to succeed.
      id = R.id.tv_shell_num;
      ScrollingDigitalAnimation tvShellNum = ViewBindings.findChildViewById(rootView, id);
      if (tvShellNum == null) {
        break missingId;
      }

      id = R.id.tv_shell_recharge;
      TextView tvShellRecharge = ViewBindings.findChildViewById(rootView, id);
      if (tvShellRecharge == null) {
        break missingId;
      }

      id = R.id.tv_shell_recharge_desc;
      TextView tvShellRechargeDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvShellRechargeDesc == null) {
        break missingId;
      }

      // Typed only as View, so any view class carrying this id passes the cast; only a missing
      // view fails this step.
      id = R.id.tv_shell_title;
      View tvShellTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvShellTitle == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      id = R.id.tv_vip;
      TextView tvVip = ViewBindings.findChildViewById(rootView, id);
      if (tvVip == null) {
        break missingId;
      }

      id = R.id.tv_voice;
      TextView tvVoice = ViewBindings.findChildViewById(rootView, id);
      if (tvVoice == null) {
        break missingId;
      }

      // Last lookup. Once it passes, every local above is known to be non-null, which is what
      // allows the constructor call below to proceed.
      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The lookups never check the root's own class, so this cast throws ClassCastException if
      // the root is another view type. Arguments follow the constructor's parameter order.
      return new ActivityUserInfoBinding((ConstraintLayout) rootView, clAboutUs, clAccount,
          clExit, clFeedback, clFirst, clHelp, clInfo, clLanguage, clLog, clMineSign,
          clNewcomerReward, clPrivacy, clSecond, clShell, clShellBottom, clShellTop, clToken, clUpdate, clVip, clVoice,
          ivAboutUs, ivAboutUsSkip, ivAccount, ivAccountSkip, ivAvatar, ivBack, ivExit, ivExitSkip,
          ivFeedback, ivFeedbackSkip, ivHelp, ivHelpSkip, ivLanguage, ivLanguageSkip, ivMineSignEnd,
          ivMineSignEnd2, ivNewcomerReward, ivPrivacy, ivPrivacySkip, ivRulesHelp, ivShellBottom,
          ivUpdate, ivUpdateSkip, ivVip, ivVipSkip, ivVoice, ivVoiceSkip, tvLanguage, tvMineSignEnd,
          tvNewcomerReward, tvShellNum, tvShellRecharge, tvShellRechargeDesc, tvShellTitle,
          tvUserName, tvVip, tvVoice, viewDivider);
    }
    // Reached only through a break, so id still holds the resource id of the lookup that failed.
    // getResourceName turns it into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // No binding is returned on this path, so callers get either a complete binding or this
    // exception, never a partly filled object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
