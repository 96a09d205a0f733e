/*
 * Holds the views of the activity_select_simult layout: a LinearLayout root, three
 * ConstraintLayout panels, a back ImageView and an OK TextView. inflate builds the view tree and
 * passes its root to bind. bind looks up the five children in a fixed order and returns a binding
 * only when all of them are present, so every public field is non-null once the object exists. The
 * object keeps no state beyond these references.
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
import androidx.viewbinding.ViewBinding;

import com.R;

import androidx.viewbinding.ViewBindings;

public final class ActivitySelectSimultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout clBothSimult;

  @NonNull
  public final ConstraintLayout clSingleSimult;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ConstraintLayout recordScreenSingleSimult;

  @NonNull
  public final TextView tvOk;

  private ActivitySelectSimultBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clBothSimult, @NonNull ConstraintLayout clSingleSimult,
      @NonNull ImageView ivBack, @NonNull ConstraintLayout recordScreenSingleSimult,
      @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.clBothSimult = clBothSimult;
    this.clSingleSimult = clSingleSimult;
    this.ivBack = ivBack;
    this.recordScreenSingleSimult = recordScreenSingleSimult;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSimultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSimultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed only for LayoutParams. The view is added to parent by hand when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_simult, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSimultBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first null. id is reassigned before each
    // one, so the exception below reports the view that was actually missing, e.g. tv_ok if the
    // other four exist.
    missingId: {
      id = R.id.cl_both_simult;
      ConstraintLayout clBothSimult = ViewBindings.findChildViewById(rootView, id);
      if (clBothSimult == null) {
        break missingId;
      }

      id = R.id.cl_single_simult;
      ConstraintLayout clSingleSimult = ViewBindings.findChildViewById(rootView, id);
      if (clSingleSimult == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.record_screen_single_simult;
      ConstraintLayout recordScreenSingleSimult = ViewBindings.findChildViewById(rootView, id);
      if (recordScreenSingleSimult == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Because the root is cast to LinearLayout, bind throws ClassCastException when given a view
      // of another type, even if all five children are found.
      return new ActivitySelectSimultBinding((LinearLayout) rootView, clBothSimult, clSingleSimult,
          ivBack, recordScreenSingleSimult, tvOk);
    }
    // getResourceName turns the numeric id into its full resource name for the message; this runs
    // only on the failure path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
