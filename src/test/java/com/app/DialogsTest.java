/*
 * Robolectric tests that run real dialogs on a started SplashActivity. The first shows each
 * listener-based dialog, taps its tv_ok and counts the answers. The second submits two links in
 * the podcast dialog and checks that the field can still be edited. The third opens a builder-made
 * node picker, taps a node, and expects the choice to be reported and the dialog removed.
 */
package com.app;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.R;
import com.databinding.DialogPodcastBinding;
import com.telbelix.bean.VersionBean;
import com.talviro.translator.mvp.activity.SplashActivity;
import com.widget.dialog.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    @Test
    public void everyDialogShowsAndItsButtonsAnswer() {
        // setup() drives the activity through create, start and resume, so the dialogs have a live
        // window to attach to.
        FragmentActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<Integer> answers = new ArrayList<>();
        // Parsed from JSON, so the dialog gets a non-mandatory update with a short info text.
        VersionBean version = new com.google.gson.Gson().fromJson("{\"info\":\"new\\n\",\"mandatory\":false}", VersionBean.class);
        // Every listener stores only its first argument, the button answer, in answers.
        Dialog[] dialogs = {
                new CameraPermissionDialog(a, (b, d) -> answers.add(b)),
                new CancelAccountFailDialog(a, (b, d) -> answers.add(b)),
                new ChangeDialog(a, (b, d) -> answers.add(b)),
                new CheckVersionDialog(a, version, (b, d) -> answers.add(b)),
                new EditDialog(a, "text", (b, c, d) -> answers.add(b)),
                new FeedbackDialog(a, (b, r, c, d) -> answers.add(b)),
                new LoginPhoneDialog(a, (b, d) -> answers.add(b)),
                new NetErrorDialog(a, "sub", (b, d) -> answers.add(b)),
                new NewSessionDialog(a, (b, d) -> answers.add(b)),
                new NewVideoDialog(a, (b, d) -> answers.add(b)),
                new PermissionDialog(a, 0, (b, d) -> answers.add(b)),
                new PermissionDialogV2(a, "x", (b, d) -> answers.add(b)),
                new PrivacyAgreementDialog(a, (b, d) -> answers.add(b)),
                new RechargeCodeDialog(a, 5, (b, d) -> answers.add(b)),
                new RechargeDialog(a, (b, d) -> answers.add(b)),
                new RecordPermissionDialog(a, (b, d) -> answers.add(b)),
                new SlideRenameDialog(a, "t", (b, c, d) -> answers.add(b)),
                new SmitWarnDialog(a, (b, d) -> answers.add(b)),
                new SwitchImgLanguageDialog(a, (b, d) -> answers.add(b)),
                new SwitchLanguageDialog(a, (b, d) -> answers.add(b)),
                new VideoWarnDialog(a, (b, d) -> answers.add(b)),
                new WalletStopDialog(a, (b, d) -> answers.add(b)),
                new WalletWarnDialog(a, (b, d) -> answers.add(b)),
        };
        for (Dialog d : dialogs) {
            d.show();
            // The class name is the failure message, so a dialog that does not show is named.
            assertTrue(d.getClass().getSimpleName(), d.isShowing());
            // Every dialog here must have a tv_ok view, or findViewById returns null and the click
            // throws.
            d.findViewById(R.id.tv_ok).performClick();
        }
        // Expects at least one answer per dialog, counted as a total.
        assertTrue(answers.size() >= dialogs.length);
        // These dialogs only have to show without throwing; only the loading dialog's state is
        // checked.
        new DefaultDialog(a, 999).show();
        new ExpandDialog(a, "long", (b, c, d) -> { }).show();
        LoadingDialog loading = new LoadingDialog(a);
        loading.show();
        assertTrue(loading.isShowing());
    }

    @Test
    public void thePodcastLinkCanBeTypedAgainAfterAnError() {
        FragmentActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        DialogPodcastBinding podcast = new AudioDialog.Builder(a).getMBinding();
        podcast.etContent.setText("https://youtu.be/clip");
        // Each tap submits the text set just before it.
        podcast.tvUrl.performClick();
        podcast.etContent.setText("https://example.com/clip");
        podcast.tvUrl.performClick();
        // After the second submit, the field still takes typing and the content area is enabled.
        assertTrue(podcast.etContent.isFocusableInTouchMode());
        assertTrue(podcast.clContent.isEnabled());
    }

    @Test
    public void builderDialogShowsAndDismisses() {
        FragmentActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        List<Integer> picked = new ArrayList<>();
        NodeSelectionDialog.Builder builder = new NodeSelectionDialog.Builder(a);
        // The Kotlin lambda has to return Unit.INSTANCE when written in Java.
        builder.setSelectNode(n -> { picked.add(n); return kotlin.Unit.INSTANCE; });
        builder.show();
        // Runs the posted fragment transaction so the dialog is on screen before it is queried.
        ShadowLooper.idleMainLooper();
        assertTrue(builder.build().getDialog().isShowing());
        View node = builder.build().getDialog().findViewById(R.id.tv_node_3);
        assertEquals("Node 3", ((TextView) node).getText().toString());
        node.performClick();
        // Runs the dismissal posted by the tap before the fragment's state is checked.
        ShadowLooper.idleMainLooper();
        assertEquals(3, (int) picked.get(0));
        assertFalse(builder.build().isAdded());
    }
}
