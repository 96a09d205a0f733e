/*
 * Builds a plain Dialog from fields the Builder set. The content view moves into it, and the
 * window gets a transparent background, the chosen size and gravity, and an animation picked from
 * animStyle. onCreateDialog reads the fields once, so later changes don't reach a dialog that
 * already exists.
 */
package com.framework.base;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.R;

/**
 * The DialogFragment that a BaseDialogFragment.Builder builds: it shows the builder's content view
 * with the builder's window settings.
 */
public class DialogFragmentHolder extends DialogFragment {

    /**
     * These fields are package-private so the Builder in this package can write them directly. The
     * defaults are wrap-content in both directions, centred, and cancel on an outside touch.
     */
    View contentView;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int gravity = Gravity.CENTER;
    BaseDialog.AnimStyle animStyle;
    boolean canceledOnTouchOutside = true;

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = new Dialog(requireContext(), R.style.customDialog);
        // A view can have only one parent, so a view still attached from an earlier showing is
        // detached first; otherwise setContentView would throw.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog.setContentView(contentView);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = width;
        params.height = height;
        params.gravity = gravity;
        // A null or unmatched animStyle leaves the window with the animation its theme gives.
        if (animStyle == BaseDialog.AnimStyle.BOTTOM) {
            params.windowAnimations = android.R.style.Animation_InputMethod;
        } else if (animStyle == BaseDialog.AnimStyle.SCALE) {
            params.windowAnimations = android.R.style.Animation_Dialog;
        }
        window.setAttributes(params);
        return dialog;
    }
}
