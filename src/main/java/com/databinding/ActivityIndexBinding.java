/*
 * Gives the index screen typed access to its root, tab row, three tab labels and view pager.
 * inflate builds the activity_index tree and passes its root to bind. bind finds each required
 * child by id and throws at the first one that is absent, so a returned binding never holds a null
 * view.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.R;
import com.widget.CustomScrollViewPager;

public final class ActivityIndexBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llTabs;

  @NonNull
  public final TextView tvHistory;

  @NonNull
  public final TextView tvHome;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final CustomScrollViewPager vpIndex;

  private ActivityIndexBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llTabs,
      @NonNull TextView tvHistory, @NonNull TextView tvHome, @NonNull TextView tvMine,
      @NonNull CustomScrollViewPager vpIndex) {
    this.rootView = rootView;
    this.llTabs = llTabs;
    this.tvHistory = tvHistory;
    this.tvHome = tvHome;
    this.tvMine = tvMine;
    this.vpIndex = vpIndex;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent, so the root is neither attached nor given layout params by a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached and then added by hand, so bind receives the layout
    // root and not the parent. A true attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.activity_index, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityIndexBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it searches, so a break leaves id naming the view that was
    // missing. For example, if tv_home is absent, ll_tabs and tv_history are found and the error
    // names tv_home.
    missingId: {
      id = R.id.ll_tabs;
      LinearLayout llTabs = ViewBindings.findChildViewById(rootView, id);
      if (llTabs == null) {
        break missingId;
      }

      id = R.id.tv_history;
      TextView tvHistory = ViewBindings.findChildViewById(rootView, id);
      if (tvHistory == null) {
        break missingId;
      }

      id = R.id.tv_home;
      TextView tvHome = ViewBindings.findChildViewById(rootView, id);
      if (tvHome == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.vp_index;
      CustomScrollViewPager vpIndex = ViewBindings.findChildViewById(rootView, id);
      if (vpIndex == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new ActivityIndexBinding((ConstraintLayout) rootView, llTabs, tvHistory, tvHome,
          tvMine, vpIndex);
    }
    // Reached only through break. getResourceName gives the package-qualified resource name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
