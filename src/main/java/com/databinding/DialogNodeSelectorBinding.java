/*
 * Holds direct references to the cancel entry and the eleven node entries of the
 * dialog_node_selector layout, all of them TextViews under a LinearLayout root. Either inflate
 * method builds the view tree and passes it to bind. bind looks up each required child by id and
 * only then creates the holder through the private constructor. Callers then read the public
 * fields instead of searching the tree themselves. If any child is absent, binding stops with a
 * NullPointerException that names its resource.
 */
package com.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.R;

import androidx.viewbinding.ViewBindings;

public final class DialogNodeSelectorBinding implements ViewBinding {
  /**
   * Root of the inflated layout, returned by getRoot. It is typed LinearLayout because bind casts
   * the given view to that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvNode1;

  @NonNull
  public final TextView tvNode10;

  @NonNull
  public final TextView tvNode11;

  @NonNull
  public final TextView tvNode2;

  @NonNull
  public final TextView tvNode3;

  @NonNull
  public final TextView tvNode4;

  @NonNull
  public final TextView tvNode5;

  @NonNull
  public final TextView tvNode6;

  @NonNull
  public final TextView tvNode7;

  @NonNull
  public final TextView tvNode8;

  @NonNull
  public final TextView tvNode9;

  /**
   * Private, so instances come only from bind after every lookup has succeeded, which is why each
   * final field can be marked NonNull.
   */
  private DialogNodeSelectorBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvNode1, @NonNull TextView tvNode10, @NonNull TextView tvNode11,
      @NonNull TextView tvNode2, @NonNull TextView tvNode3, @NonNull TextView tvNode4,
      @NonNull TextView tvNode5, @NonNull TextView tvNode6, @NonNull TextView tvNode7,
      @NonNull TextView tvNode8, @NonNull TextView tvNode9) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvNode1 = tvNode1;
    this.tvNode10 = tvNode10;
    this.tvNode11 = tvNode11;
    this.tvNode2 = tvNode2;
    this.tvNode3 = tvNode3;
    this.tvNode4 = tvNode4;
    this.tvNode5 = tvNode5;
    this.tvNode6 = tvNode6;
    this.tvNode7 = tvNode7;
    this.tvNode8 = tvNode8;
    this.tvNode9 = tvNode9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNodeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNodeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so LayoutInflater can build the root's layout params from it, but
    // attachment is false here. Adding the view manually below keeps the return value equal to the
    // inflated layout rather than the parent.
    View root = inflater.inflate(R.layout.dialog_node_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNodeSelectorBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When a lookup fails it still names that view, which
    // the code after the block reports.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the exception. Lookups run in the order below, so if both tv_node_10 and tv_node_3 are
    // absent, the message names tv_node_10.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_node_1;
      TextView tvNode1 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode1 == null) {
        break missingId;
      }

      id = R.id.tv_node_10;
      TextView tvNode10 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode10 == null) {
        break missingId;
      }

      id = R.id.tv_node_11;
      TextView tvNode11 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode11 == null) {
        break missingId;
      }

      id = R.id.tv_node_2;
      TextView tvNode2 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode2 == null) {
        break missingId;
      }

      id = R.id.tv_node_3;
      TextView tvNode3 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode3 == null) {
        break missingId;
      }

      id = R.id.tv_node_4;
      TextView tvNode4 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode4 == null) {
        break missingId;
      }

      id = R.id.tv_node_5;
      TextView tvNode5 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode5 == null) {
        break missingId;
      }

      id = R.id.tv_node_6;
      TextView tvNode6 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode6 == null) {
        break missingId;
      }

      id = R.id.tv_node_7;
      TextView tvNode7 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode7 == null) {
        break missingId;
      }

      id = R.id.tv_node_8;
      TextView tvNode8 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode8 == null) {
        break missingId;
      }

      id = R.id.tv_node_9;
      TextView tvNode9 = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (tvNode9 == null) {
        break missingId;
      }

      // The cast requires rootView to be a LinearLayout. Any other type throws ClassCastException
      // here, even after all lookups succeed.
      return new DialogNodeSelectorBinding((LinearLayout) rootView, tvCancel, tvNode1, tvNode10,
          tvNode11, tvNode2, tvNode3, tvNode4, tvNode5, tvNode6, tvNode7, tvNode8, tvNode9);
    }
    // getResourceName turns the numeric id into its full resource name for the message. It throws
    // Resources.NotFoundException if the id is unknown to the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
