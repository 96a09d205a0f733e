package com.telbelix.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.VideoItemAdapter;
import com.framework.network.callback.ApiCallback;
import com.framework.network.repository.LoginRepository;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.telbelix.bean.RegisterResp;
import com.telbelix.bean.VideoItemBean;
import com.utils.Constants;
import com.utils.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Local video translation through the real screen against the stand-in server: a video made
 * here with ffmpeg is hashed, its audio extracted and uploaded, translated, and shown as a
 * bilingual list and exported as an SRT file; reopened by id it shows the same lines; with too few
 * shells the no-shell panel shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private User user;

    @Test
    public void translatesExportsAndReopensAVideo() throws Exception {
        logIn("13900000951");
        user.shell = 100;
        LocalVideoActivity activity = open(makeVideo(7, 440));
        chooseLanguagesAndStart();

        RecyclerView list = activity.findViewById(R.id.rv_video);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0, 60);
        List<VideoItemBean> rows = ((VideoItemAdapter) list.getAdapter()).getData();
        assertEquals(3, rows.size());
        assertEquals("Sentence 1 of the audio", rows.get(0).getFirstContent());
        assertEquals("[zh] Sentence 1 of the audio", rows.get(0).getSecondContent());
        assertEquals(99, user.shell);

        activity.findViewById(R.id.iv_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_export_subtitle).performClick();
        TextView state = share.findViewById(R.id.tv_export_state);
        await(() -> state.getText().toString().equals(app.getString(R.string.video_share_export_done)), 30);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TransGull");
        File[] saved = folder.listFiles()[0].listFiles();
        String srt = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        for (VideoItemBean row : rows) {
            assertTrue(srt.contains(row.getFirstContent() + "\n" + row.getSecondContent() + "\n"));
        }

        Session media = server.sessions.get(server.sessions.size() - 1);
        Intent byId = new Intent(app, LocalVideoActivity.class).putExtra("id", media.sessionId);
        LocalVideoActivity reopened = Robolectric.buildActivity(LocalVideoActivity.class, byId).setup().get();
        RecyclerView again = reopened.findViewById(R.id.rv_video);
        await(() -> again.getVisibility() == View.VISIBLE && again.getAdapter().getItemCount() > 0, 30);
        List<VideoItemBean> rowsAgain = ((VideoItemAdapter) again.getAdapter()).getData();
        assertEquals(rows.size(), rowsAgain.size());
        assertEquals(rows.get(2).getSecondContent(), rowsAgain.get(2).getSecondContent());
    }

    @Test
    public void tooFewShellsShowsTheNoShellPanel() throws Exception {
        logIn("13900000952");
        user.shell = 0;
        LocalVideoActivity activity = open(makeVideo(5, 660));
        chooseLanguagesAndStart();

        View noShell = activity.findViewById(R.id.cl_no_shell);
        await(() -> noShell.getVisibility() == View.VISIBLE, 60);
        assertEquals(app.getString(R.string.video_shell_dialog_warn_2, 0, 1),
                ((TextView) activity.findViewById(R.id.tv_no_shell2)).getText().toString());
        assertEquals(0, user.shell);
    }

    /** The screen for a picked file; its first frame is what the cover upload reads. */
    private LocalVideoActivity open(File video) {
        Uri uri = Uri.fromFile(video);
        ShadowMediaMetadataRetriever.addFrame(app, uri, 1_000_000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        Intent intent = new Intent(app, LocalVideoActivity.class).putExtra("uri", uri.toString());
        return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
    }

    /** The language popup (English, then Simplified Chinese), then Start in the next step. */
    private void chooseLanguagesAndStart() throws Exception {
        await(() -> latestPopup() != null && latestPopup().isShowing(), 30);
        PopupWindow languages = latestPopup();
        tapRow(languages, "English");
        tapRow(languages, "简体中文");
        await(() -> latestPopup() != languages && latestPopup().isShowing(), 10);
        tapRow(latestPopup(), app.getString(R.string.pop_step_next_start));
    }

    private PopupWindow latestPopup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private static void tapRow(PopupWindow popup, String text) {
        View row = find(popup.getContentView(), text);
        if (row == null) throw new AssertionError("no row " + text);
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().endsWith(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A short test-pattern video with a tone, made by the system ffmpeg. */
    private static File makeVideo(int seconds, int frequency) throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        Process process = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                "-f", "lavfi", "-i", "testsrc=size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=frequency=" + frequency,
                "-t", String.valueOf(seconds), "-c:v", "mpeg4", "-c:a", "aac", video.getAbsolutePath())
                .inheritIO().start();
        assertEquals(0, process.waitFor());
        assertTrue(video.length() > 0);
        return video;
    }

    /** Runs the main looper until done, for at most the given seconds. */
    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not done within " + seconds + " s");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        List<Object> heard = new ArrayList<>();
        LoginRepository repository = new LoginRepository();
        repository.getVerifCode(phone, recorder(heard));
        StandInTestServer.await(() -> heard.size() == 1);
        repository.register(phone, "", server.lastCode(phone), recorder(heard));
        StandInTestServer.await(() -> heard.size() == 2);
        SPUtil spUtil = SPUtil.getInstance(app);
        spUtil.put(Constants.accessTokenKey, ((RegisterResp) heard.get(1)).getAccess_token());
        spUtil.put(Constants.isLoginKey, true);
        for (User known : server.users.values()) {
            if (phone.equals(known.phone)) {
                user = known;
            }
        }
    }

    private static ApiCallback<Object> recorder(List<Object> heard) {
        return new ApiCallback<Object>() {
            @Override
            public void onReqSuccess(Object data) {
                heard.add(data);
            }

            @Override
            public void onBizError(String code, String msg) {
                heard.add(msg);
            }

            @Override
            public void onGatewayError(String code, String msg) {
                heard.add(msg);
            }

            @Override
            public void onOtherError(String code, String msg) {
                heard.add(msg);
            }
        };
    }
}
