/*
 * Supplies the shared fragment lifecycle for screens built on view bindings. onAttach captures the
 * host as BaseActivity, and onCreateView inflates the binding class named by the type argument
 * through reflection. onViewCreated then calls initView and after it initData, so subclasses run
 * with mBinding already set. onResume forwards to onFragmentResume, and a loading dialog can be
 * shown and hidden around work.
 */
package com.framework.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.widget.dialog.LoadingDialog;

import java.lang.reflect.ParameterizedType;

/**
 * A fragment whose view is the binding named by its type argument. mBinding is null outside
 * onCreateView..onDestroyView.
 */
public abstract class BaseBindingFragment<VB extends ViewBinding> extends Fragment {

    public VB mBinding;
    public BaseActivity mActivity;
    public LoadingDialog progressDialog;
    /**
     * Lives on the fragment instance, not the view, so it stays false after the view is destroyed
     * and created again.
     */
    private boolean firstResume = true;

    public abstract String subclassTag();

    public abstract void initView(Bundle savedInstanceState);

    public abstract void initData();

    /**
     * Called on every resume; isFirst is true only the first time.
     */
    public void onFragmentResume(boolean isFirst, boolean isFragmentVisible) {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity, or attaching throws ClassCastException.
        mActivity = (BaseActivity) context;
    }

    @SuppressWarnings("unchecked")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reads the type argument from the direct superclass, so the concrete fragment must extend
        // BaseBindingFragment<SomeBinding> directly. An intermediate or raw subclass yields a
        // different or non-parameterized superclass, and this lookup or cast fails.
        Class<?> clazz = (Class<?>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        try {
            // Calls the binding's static inflate(LayoutInflater, ViewGroup, boolean) with attach
            // false, because the fragment manager adds the returned root itself.
            mBinding = (VB) clazz.getMethod("inflate", LayoutInflater.class, ViewGroup.class, boolean.class)
                    .invoke(null, inflater, container, false);
        } catch (ReflectiveOperationException e) {
            // A missing inflate method, or an exception thrown inside it such as a missing
            // required view, surfaces here wrapped in IllegalStateException.
            throw new IllegalStateException(e);
        }
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isVisible() is true only when the fragment is added, not hidden, and its view is
        // attached and visible.
        onFragmentResume(firstResume, isVisible());
        firstResume = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBinding = null;
    }

    /**
     * Each call builds a new LoadingDialog and replaces progressDialog, so hideProgressDialog
     * reaches only the latest one.
     */
    public void showProgressDialog() {
        (progressDialog = new LoadingDialog(mActivity)).show();
    }

    public void hideProgressDialog() {
        // The null check covers the case where no dialog was ever shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
