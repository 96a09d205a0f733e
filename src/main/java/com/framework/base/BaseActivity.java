/*
 * Base activity that subclasses extend to get a shared layout shell, a toolbar, status-bar
 * styling, dialogs and a runtime-permission flow. onCreate installs activity_base, and the
 * overridden setContentView nests each subclass layout inside its root container.
 * requestPermission shows a notice dialog and asks the system for any missing permissions.
 * onRequestPermissionsResult then offers the app settings on a denial, posts a camera event when
 * every camera permission is granted, and closes the notice after a short timer. Back and Up both
 * finish with RESULT_CODE_FINISH and hand the launch extras back to the caller.
 */
package com.framework.base;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.R;
import com.blankj.utilcode.util.PermissionUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.widget.dialog.CameraPermissionDialog;
import com.widget.dialog.DefaultDialog;
import com.widget.dialog.LoadingDialog;
import com.widget.dialog.PermissionDialog;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.simple.eventbus.EventBus;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BaseActivity extends AppCompatActivity {

    public static final int REQUEST_CODE_PERMISSION = 998;
    /**
     * Both values are request codes for ActivityCompat.requestPermissions;
     * onRequestPermissionsResult switches on them to choose which follow-up dialog to show.
     */
    public static final int REQUEST_CODE_CAMERA = 999;

    /**
     * This is a result code for setResult, so sharing the value 999 with REQUEST_CODE_CAMERA does
     * not clash: the two are read on different channels.
     */
    public static final int RESULT_CODE_FINISH = 999;

    /**
     * Appending puts a newline before the text, so each call starts a new line; otherwise the text
     * replaces what was there. This runs on the calling thread, and the OnUiThread wrappers post
     * it to the UI thread.
     */
    public static void setTextOrAppend(boolean isAppend, TextView textView, String string) {
        if (isAppend) {
            textView.append("\n" + string);
        } else {
            textView.setText(string);
        }
    }

    /**
     * These are the extras the activity was launched with, returned unchanged to the caller on
     * Back or Up.
     */
    public Bundle extras;
    public String externalFilesPath;
    public LoadingDialog progressDialog;
    public DefaultDialog permissionDialog;
    /**
     * Both timer callbacks share this field, and each new permission result overwrites it with a
     * fresh timer.
     */
    public Disposable timerSubscription;
    public PermissionDialog confirmDialog;
    public CameraPermissionDialog choiceDialog;

    /**
     * This runs on the main thread 100 ms after a REQUEST_CODE_PERMISSION result. It disposes its
     * own one-shot timer and closes the notice dialog that requestPermission opened.
     */
    private void onPermissionTimerTick(
            Long aLong) throws Exception {
        if(!timerSubscription.isDisposed()) timerSubscription.dispose();

        dismissPermissionDialog();
    }

    private void onCameraTimerTick(
            Long aLong) throws Exception {
        if(!timerSubscription.isDisposed()) timerSubscription.dispose();

        dismissPermissionDialog();
    }

    private void setTextResOrAppend(boolean isAppend, TextView textView, int resId) {
        if (isAppend) {
            textView.append("\n" + getResources().getString(resId));
        } else {
            textView.setText(resId);
        }
    }

    /**
     * A choice of 1 opens this app's system settings page so the user can grant the permission
     * there; any other choice does nothing here.
     */
    private void onChoiceDialogClick(
            int i,
            Dialog dialog) {
        if(i == 1) {
            PermissionUtils.launchAppDetailsSettings();
        }
    }

    private void onConfirmDialogClick(
            int i,
            Dialog dialog) {
        if(i == 1) {
            PermissionUtils.launchAppDetailsSettings();
        }
    }

    /**
     * The asset folder is mirrored under getFilesDir() at the same relative path, and the target
     * path is returned. The result is "" when the asset is a single file or cannot be listed.
     */
    public String getAssetPath(String asset) {
        return copyAssetsDir(asset, getFilesDir().getPath() + '/' + asset);
    }

    /**
     * This copies recursively. Each entry is first passed to getAssetPath, which copies it as a
     * subfolder when it has entries of its own. Example: if "models" holds a.bin and sub/b.bin,
     * then "models/sub" is copied by that nested call and returns a path, so it is skipped here.
     * "models/a.bin" lists nothing, returns "", and is copied as a file below.
     */
    public String copyAssetsDir(String asset, String targetDir) {
        try {
            String[] files = getAssets().list(asset);
            if(files.length > 0) {
                File out = new File(targetDir);
                // An existing target folder is reused, and only the files that are still missing
                // get copied into it.
                if (out.exists() || out.mkdirs()){
                    for(String m: files) {
                        if(getAssetPath(asset + '/' + m).isEmpty()) {
                            File outFile = new File(out, m);
                            // Files that are already present are never overwritten, so later calls
                            // are cheap but will not pick up changed asset contents.
                            if (!outFile.exists()) {
                                try (InputStream inputStream = getAssets().open(asset + '/' + m);
                                     OutputStream outputStream = new FileOutputStream(outFile)) {
                                    byte[] buffer = new byte[1024];
                                    int length;
                                    while ((length = inputStream.read(buffer)) > 0) {
                                        outputStream.write(buffer, 0, length);
                                    }
                                } catch (IOException e) {
                                    // A partial copy would be skipped as present from now on.
                                    outFile.delete();
                                    throw e;
                                }
                            }
                        }
                    }
                    return out.getPath();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The result is "" for an asset with no entries and for any IOException, including one
        // rethrown after a failed copy.
        return "";
    }

    /**
     * The path is cached only on success. When storage is not mounted, getExternalFilesDir gives
     * null, or the folder cannot be created, the method returns "" and tries again on the next
     * call.
     */
    public String getExternalFilesPath() {
        if (externalFilesPath != null) {
            return externalFilesPath;
        }

        String sdCard = Environment.MEDIA_MOUNTED;

        if (sdCard.equals(Environment.getExternalStorageState())) {
            // 外部存储可用
            File file = getExternalFilesDir(null);
            if (file == null) {
                return "";
            }
            if (file.exists() || file.mkdirs()) {
                externalFilesPath = file.getAbsolutePath();
                return externalFilesPath;
            } else {
                return "";
            }
        } else {
            return "";
        }
    }

    public void dismissPermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }
    }

    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void initImmersionBar() {
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorWhite)
                .navigationBarColor(R.color.colorWhite)
                .navigationBarDarkIcon(true)
                .init();
    }

    /**
     * This uses REQUEST_CODE_PERMISSION, so on a denial the follow-up is the confirm dialog rather
     * than the camera choice dialog.
     */
    public boolean requestPermission(List<String> permissionList) {
        return requestPermission(permissionList, REQUEST_CODE_PERMISSION);
    }

    public boolean requestPermission(List<String> permissionList, int requestCode) {
        // On Android 13 and later, a camera request ignores the given list and asks for the media
        // read permissions instead.
        if (requestCode == REQUEST_CODE_CAMERA && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionList = Arrays.asList(
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            );
        }

        ArrayList<String> permissionsToRequest = new ArrayList<>();
        for (String permission : permissionList) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsToRequest.add(permission);
            }
        }
        // The result is true only when nothing needs asking. Otherwise the caller gets false and
        // must wait for onRequestPermissionsResult with the same request code.
        if (permissionsToRequest.isEmpty()) {
            return true;
        } else {
            // The notice is shown before the system prompt. It is closed again from
            // onRequestPermissionsResult, either by the timer or directly in the default case.
            showPermissionDialog(requestCode);
            ActivityCompat.requestPermissions(this, permissionsToRequest.toArray(new String[0]), requestCode);
            return false;
        }
    }

    /**
     * The background and the enabled state are switched together, so the look always matches
     * whether the button can be clicked.
     */
    public void setButtonEnabled(View button, boolean enabled) {
        if (enabled) {
            button.setBackground(getResources().getDrawable(R.drawable.btn_active_background));
            button.setEnabled(true);
        } else {
            button.setBackground(getResources().getDrawable(R.drawable.btn_negative_background));
            button.setEnabled(false);
        }
    }

    public void setTextRes(final TextView textView, final int resId) {
        setTextResOnUiThread(textView, resId, false);
    }

    public void setTextResOnUiThread(final TextView textView, final int resId, final boolean isAppend) {
        runOnUiThread(() -> setTextResOrAppend(isAppend, textView, resId));
    }

    public void setTextOnUiThread(final TextView textView, final String string) {
        setTextOnUiThreadAppend(textView, string, false);
    }

    public void setTextOnUiThreadAppend(final TextView textView, final String string, final boolean isAppend) {
        runOnUiThread(() -> setTextOrAppend(isAppend, textView, string));
    }

    /**
     * Back does the same as the toolbar Up button: it finishes with RESULT_CODE_FINISH and passes
     * along the original extras, if there were any.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();

        if (extras != null) intent.putExtras(extras);
        setResult(RESULT_CODE_FINISH, intent);

        finish();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility", "InflateParams", "HardwareIds"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This calls super directly to install the shell layout; later setContentView calls from
        // subclasses go through the override and fill root_container. Subclasses must therefore
        // call super.onCreate before setting their own layout.
        super.setContentView(R.layout.activity_base);

        // Every instance is registered with the default bus, and onDestroy unregisters it, so the
        // two calls have to stay paired.
        EventBus.getDefault().register(this);
        this.initImmersionBar();

        if (getIntent() != null) extras = getIntent().getExtras();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();

            if (extras != null) intent.putExtras(extras);
            setResult(RESULT_CODE_FINISH, intent);

            finish();
        }

        // Up is handled here, but the item is still passed on to the superclass, and its result is
        // what this method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case REQUEST_CODE_PERMISSION:
                // Check if all permissions were granted
                if (grantResults.length > 0) {
                    for (int i=0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // Permission denied: show the confirm dialog
                            showConfirmDialog();
                            // The break leaves only the loop, so the confirm dialog is shown at
                            // most once and the timer below still starts.
                            break;
                        }
                    }

                    // After 100 ms the timer closes the notice on the main thread. It starts only
                    // when grantResults is non-empty.
                    timerSubscription = Observable
                            .timer(100, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onPermissionTimerTick);
                }
                break;
            case REQUEST_CODE_CAMERA:
                // Check if all permissions were granted
                if (grantResults.length > 0) {
                    boolean allPermissionsGranted = true;
                    for (int i=0; i < grantResults.length; i++) {
                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                            // Permission denied: show the choice dialog
                            allPermissionsGranted = false;
                            showChoiceDialog();
                            break;
                        }
                    }
                    // All permissions granted, notify the camera subscriber
                    if (allPermissionsGranted) {
                        // The string is posted under the tag "app/IndexActivity/camera", so only
                        // subscribers registered for that tag receive it. A single denial sets the
                        // flag to false and suppresses the post.
                        EventBus.getDefault().post("camera", "app/IndexActivity/camera");
                    }

                    timerSubscription = Observable
                            .timer(100, TimeUnit.MILLISECONDS)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(this::onCameraTimerTick);
                }
                break;
            default:
                // Other request codes (Home's video file 1010, local audio 1020) showed the same
                // notice, which cannot be cancelled: it goes once the answer is in.
                dismissPermissionDialog();
                break;
        }
    }

    /**
     * This requires the main_toolbar view from activity_base. requireNonNull throws if
     * setSupportActionBar did not produce an action bar, for example under a theme that already
     * supplies one.
     */
    public void setToolbarTitle(int strId) {
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setVisibility(View.VISIBLE);
        toolbar.setTitle(strId);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
    }

    public final void showChoiceDialog() {
        choiceDialog = new CameraPermissionDialog(this, this::onChoiceDialogClick);
        choiceDialog.show();
    }

    /**
     * Any notice that is still open is dismissed before it is replaced, so the field always refers
     * to the dialog that dismissPermissionDialog will close.
     */
    public void showPermissionDialog(int requestCode) {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
        }

        permissionDialog = new DefaultDialog(this, requestCode);
        permissionDialog.show();
    }

    /**
     * The newest loading dialog is kept in progressDialog, and hideProgressDialog dismisses that
     * one.
     */
    public void showProgressDialog() {
        (progressDialog = new LoadingDialog(this)).show();
    }

    /**
     * Pads the content by the system bars, so it is not drawn under them.
     */
    public void applyWindowInsets() {
        View content = findViewById(android.R.id.content);
        ViewCompat.setOnApplyWindowInsetsListener(content, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            // The insets are returned unchanged rather than consumed, so child views still receive
            // them after the content has been padded.
            return insets;
        });
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layout is inflated and attached to root_container instead of replacing the whole
        // window content, so the shell toolbar from activity_base stays in place.
        LayoutInflater.from(this).inflate(layoutResID, findViewById(R.id.root_container));
    }

    /**
     * The type value 0 is passed through to PermissionDialog, and a click on 1 opens the app
     * settings through onConfirmDialogClick.
     */
    public final void showConfirmDialog() {
        confirmDialog = new PermissionDialog(this, 0, this::onConfirmDialogClick);
        confirmDialog.show();
    }
}
