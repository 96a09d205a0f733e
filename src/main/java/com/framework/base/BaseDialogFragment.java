/*
 * Collects dialog settings into one DialogFragmentHolder and shows it. Each Builder owns a single
 * holder, and its setters write the holder's fields directly. show() adds that same holder to the
 * activity's support fragment manager. The holder reads the settings only when it creates its
 * dialog, so every setter call belongs before show().
 */
package com.framework.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

/**
 * Dialogs built on a DialogFragment: a Builder takes the content view and the window settings,
 * build() gives the fragment that shows them.
 */
public class BaseDialogFragment {

    /**
     * B should be the builder's own subclass. Each setter returns this, cast unchecked to B, so
     * chained calls keep the subclass type; a wrong B surfaces as a ClassCastException where the
     * caller uses the result.
     */
    @SuppressWarnings("unchecked")
    public static class Builder<B> {
        private final FragmentActivity activity;
        private final DialogFragmentHolder holder = new DialogFragmentHolder();

        public Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        /**
         * This must be called before show(), because the holder builds its dialog around this
         * view.
         */
        public B setContentView(View view) {
            holder.contentView = view;
            return (B) this;
        }

        public B setWidth(int width) {
            holder.width = width;
            return (B) this;
        }

        public B setHeight(int height) {
            holder.height = height;
            return (B) this;
        }

        public B setAnimStyle(BaseDialog.AnimStyle animStyle) {
            holder.animStyle = animStyle;
            return (B) this;
        }

        public B setGravity(int gravity) {
            holder.gravity = gravity;
            return (B) this;
        }

        public B setCancelable(boolean cancelable) {
            holder.setCancelable(cancelable);
            return (B) this;
        }

        public B setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            holder.canceledOnTouchOutside = canceledOnTouchOutside;
            return (B) this;
        }

        public DialogFragmentHolder build() {
            return holder;
        }

        public void show() {
            // The fragment tag is the builder's class name, so builders of the same class share a
            // tag.
            holder.show(activity.getSupportFragmentManager(), getClass().getName());
        }

        public void dismiss() {
            // dismissAllowingStateLoss also works after the activity has saved its state, where a
            // plain dismiss would throw.
            holder.dismissAllowingStateLoss();
        }
    }
}
