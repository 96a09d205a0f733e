/*
 * Exercises LocalVideoActivity, DownloadUtil and FoldScreenUtils under Robolectric. Videos come
 * from StandInTestServer.makeMedia; open registers a frame for each with
 * ShadowMediaMetadataRetriever and builds the screen from its uri, then
 * Screens.chooseLanguagesAndStart starts the translation. The assertions then read server state
 * (sessions, the user's shells, waitSee, stored objects) after the screen acts. The download test
 * forces a failure with a loopback socket that sends half a chunked body, then fetches the same
 * file in full from the server's object store. The fold test swaps WindowInfoTracker's flows and
 * restores global state in a finally block.
 */
package com.telbelix.activity;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.R;
import com.adapter.VideoItemAdapter;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.telbelix.bean.VideoItemBean;
import com.utils.DownloadUtil;
import com.utils.FoldScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

import static com.standin.server.Screens.chooseLanguagesAndStart;
import static com.standin.server.Screens.texts;
import static com.standin.server.StandInTestServer.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Local video translation through the real screen against the stand-in server: a video made
 * here with ffmpeg is hashed, its audio extracted and uploaded, translated, and shown as a
 * bilingual list and exported as an SRT file; reopened by id it shows the same lines; left by the
 * back arrow it is on Home's watch-later list until Read; with too few shells the no-shell panel
 * shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    /**
     * Used for resources, the files directory and intents; tests do not need a running activity to
     * reach these.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;
    private User user;

    @Test
    public void translatesExportsAndReopensAVideo() throws Exception {
        logIn("13900000951");
        // A balance of 100 covers the translation; afterwards the test expects 99, so this run
        // costs one shell.
        user.shell = 100;
        LocalVideoActivity activity = open(makeVideo(7, 440));
        chooseLanguagesAndStart();

        RecyclerView list = activity.findViewById(R.id.rv_video);
        // Upload and translation run asynchronously through the server, so this wait is given a
        // longer limit than the default.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0, 60);
        List<VideoItemBean> rows = ((VideoItemAdapter) list.getAdapter()).getData();
        assertEquals(3, rows.size());
        assertEquals("Sentence 1 of the audio", rows.get(0).getFirstContent());
        // The second column is the first line prefixed with the target language code in brackets.
        assertEquals("[zh] Sentence 1 of the audio", rows.get(0).getSecondContent());
        assertEquals(99, user.shell);

        activity.findViewById(R.id.iv_share).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_export_subtitle).performClick();
        TextView state = share.findViewById(R.id.tv_export_state);
        await(() -> state.getText().toString().equals(app.getString(R.string.video_share_export_done)), 30);
        // The export lands under Downloads/TransGull in a subfolder; the first subfolder's first
        // file is taken as the SRT, so the folder is expected to hold this one export.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TransGull");
        File[] saved = folder.listFiles()[0].listFiles();
        String srt = new String(Files.readAllBytes(saved[0].toPath()), StandardCharsets.UTF_8);
        for (VideoItemBean row : rows) {
            // Each row must appear in the SRT as its first line then its second line, each ending
            // with a newline.
            assertTrue(srt.contains(row.getFirstContent() + "\n" + row.getSecondContent() + "\n"));
        }

        // The newest session on the server is the one this translation created.
        Session media = server.sessions.get(server.sessions.size() - 1);
        // Opening with the "id" extra instead of "uri" loads the saved result by session id.
        Intent byId = new Intent(app, LocalVideoActivity.class).putExtra("id", media.sessionId);
        LocalVideoActivity reopened = Robolectric.buildActivity(LocalVideoActivity.class, byId).setup().get();
        RecyclerView again = reopened.findViewById(R.id.rv_video);
        await(() -> again.getVisibility() == View.VISIBLE && again.getAdapter().getItemCount() > 0, 30);
        List<VideoItemBean> rowsAgain = ((VideoItemAdapter) again.getAdapter()).getData();
        assertEquals(rows.size(), rowsAgain.size());
        // The reopened list must match the first one in length and in the third row's translation.
        assertEquals(rows.get(2).getSecondContent(), rowsAgain.get(2).getSecondContent());
    }

    @Test
    public void backArrowPutsTheVideoOnHomesWatchLaterList() throws Exception {
        logIn("13900000953");
        user.shell = 100;
        File video = makeVideo(5, 550);
        LocalVideoActivity activity = open(video);
        chooseLanguagesAndStart();
        RecyclerView list = activity.findViewById(R.id.rv_video);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0, 60);
        Session media = server.sessions.get(server.sessions.size() - 1);
        // The session is not on the watch-later list while the screen is open.
        assertFalse(media.waitSee);

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // The back arrow finishes the screen at once, but the server flag is set asynchronously,
        // so it is awaited.
        await(() -> media.waitSee);

        // A fresh IndexActivity's home fragment loads the watch-later list from the server.
        View home = Robolectric.buildActivity(IndexActivity.class).setup().get().homeFragment.getView();
        RecyclerView waitSee = home.findViewById(R.id.recycler_wait_see);
        await(() -> texts(waitSee).contains(video.getName()));
        // Taps Read only on the row whose texts contain this video's file name, leaving other rows
        // alone.
        for (int i = 0; i < waitSee.getChildCount(); i++) {
            if (texts(waitSee.getChildAt(i)).contains(video.getName())) {
                waitSee.getChildAt(i).findViewById(R.id.tv_wait_see_read).performClick();
            }
        }
        // Read must clear the server flag and remove the row from the list.
        await(() -> !media.waitSee && !texts(waitSee).contains(video.getName()));
    }

    @Test
    public void tooFewShellsShowsTheNoShellPanel() throws Exception {
        logIn("13900000952");
        // With no shells the translation must stop at the no-shell panel.
        user.shell = 0;
        LocalVideoActivity activity = open(makeVideo(5, 660));
        chooseLanguagesAndStart();

        View noShell = activity.findViewById(R.id.cl_no_shell);
        await(() -> noShell.getVisibility() == View.VISIBLE, 60);
        // The warning is formatted with the balance of 0 and a cost of 1.
        assertEquals(app.getString(R.string.video_shell_dialog_warn_2, 0, 1),
                ((TextView) activity.findViewById(R.id.tv_no_shell2)).getText().toString());
        // Nothing is charged when the panel shows.
        assertEquals(0, user.shell);
    }

    @Test
    public void rotatingInFullScreenBringsTheBarsBack() throws Exception {
        logIn("13900000954");
        LocalVideoActivity activity = open(makeVideo(5, 770));
        // Waits until the video has loaded far enough for the full-screen button to be shown.
        await(() -> activity.findViewById(R.id.iv_full_screen).isShown(), 30);
        activity.findViewById(R.id.iv_full_screen).performClick();
        View seekBar = activity.findViewById(R.id.custom_full_seekbar);
        // Two taps rotate and rotate back; after each tap the full-screen toolbar and seek bar
        // must still be visible.
        for (int tap = 0; tap < 2; tap++) {
            seekBar.findViewById(R.id.iv_rotate).performClick();
            assertTrue(activity.findViewById(R.id.cl_full_toolbar).isShown());
            assertTrue(seekBar.isShown());
        }
    }

    @Test
    public void aSubtitleDownloadCutOffMidStreamIsFetchedWholeNextTime() throws Exception {
        server = StandInTestServer.get();
        byte[] xml = "<subtitles>Sentence 1 of the audio</subtitles>".getBytes(StandardCharsets.UTF_8);
        // Stores the full XML in the server's object store under cut/cut.xml for the second
        // download.
        server.objects.put("cut/cut.xml", xml);
        File downloads = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "TransGull");
        // One target sits in the app's files directory and one in Downloads/TransGull/Cut, so both
        // DownloadUtil paths chosen in download are covered.
        for (File target : new File[]{new File(app.getFilesDir(), "cut.xml"), new File(downloads, "Cut/cut.srt")}) {
            List<Boolean> heard = new ArrayList<>();
            // The cut-off attempt must report failure, the full fetch success, and the file must
            // then hold exactly the full bytes, so nothing from the broken attempt remains.
            download(target, cutOff(xml), heard);
            download(target, server.ossUrl() + "/cut/cut.xml", heard);
            assertEquals(Arrays.asList(false, true), heard);
            assertArrayEquals(xml, Files.readAllBytes(target.toPath()));
        }
    }

    @Test
    public void foldStatesReachTheScreenOnceEachAndTheirCollectionEndsWithIt() throws Exception {
        // A StateFlow is used for IndexActivity because its subscription count shows whether
        // someone is collecting it.
        MutableStateFlow<WindowLayoutInfo> home = StateFlowKt.MutableStateFlow(fold(FoldingFeature.State.HALF_OPENED));
        // Four states with repeats; the test expects exactly one folded and one unfolded call in
        // total.
        WindowLayoutInfo[] states = {fold(FoldingFeature.State.HALF_OPENED), fold(FoldingFeature.State.HALF_OPENED),
                fold(FoldingFeature.State.FLAT), fold(FoldingFeature.State.HALF_OPENED)};
        // IndexActivity gets the live home flow; any other activity gets the fixed four-state
        // flow.
        WindowInfoTracker.overrideDecorator(tracker -> activity -> activity instanceof IndexActivity ? home : FlowKt.flowOf(states));
        try {
            // Single-element arrays let the callbacks below change the counts from inside lambdas.
            int[] folded = {0}, unfolded = {0};
            // Clears FoldScreenUtils' singleton state first so that earlier observers do not
            // affect the counts.
            FoldScreenUtils.INSTANCE.reset();
            FoldScreenUtils.INSTANCE.observe(Robolectric.buildActivity(ComponentActivity.class).setup().get(),
                    () -> { folded[0]++; return Unit.INSTANCE; }, () -> { unfolded[0]++; return Unit.INSTANCE; });
            await(() -> unfolded[0] == 1);
            assertEquals(1, folded[0]);

            logIn("13900000954");
            ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
            // The home flow must be collected exactly once while IndexActivity lives and not at
            // all after destroy, so collection ends with the screen.
            await(() -> home.getSubscriptionCount().getValue() == 1);
            index.pause().stop().destroy();
            await(() -> home.getSubscriptionCount().getValue() == 0);
        } finally {
            // Restores both globals even when an assertion fails, so later tests see the normal
            // tracker.
            FoldScreenUtils.INSTANCE.reset();
            WindowInfoTracker.reset();
        }
    }

    /** A vertical fold in this state. */
    private static WindowLayoutInfo fold(FoldingFeature.State state) {
        return new WindowLayoutInfo(Collections.singletonList(new FoldingFeature() {
            // A zero-width rectangle at x 400 from 0 to 800 gives a vertical line for the fold.
            public Rect getBounds() { return new Rect(400, 0, 400, 800); }
            public boolean isSeparating() { return false; }
            public OcclusionType getOcclusionType() { return OcclusionType.NONE; }
            public Orientation getOrientation() { return Orientation.VERTICAL; }
            public State getState() { return state; }
        }));
    }

    /** Downloads into the app's files (a subtitle) or, with another folder, into Downloads (an export). */
    private void download(File target, String url, List<Boolean> heard) {
        DownloadUtil.OnDownloadListener listener = new DownloadUtil.OnDownloadListener() {
            public void onDownloadSuccess() { heard.add(true); }
            public void onDownloadFailed() { heard.add(false); }
        };
        // A target in the files directory goes to downloadXMLFile; otherwise its parent folder's
        // name is passed as the folder, e.g. "Cut" for Downloads/TransGull/Cut/cut.srt.
        if (target.getParentFile().equals(app.getFilesDir())) {
            DownloadUtil.downloadXMLFile(app, url, target.getName(), listener);
        } else {
            DownloadUtil.downloadFile2Download(url, target.getName(), target.getParentFile().getName(), listener);
        }
    }

    /** An address that answers once with half of the data, then hangs up. */
    private static String cutOff(byte[] data) throws IOException {
        // Port 0 takes any free port, the backlog of 1 allows a single waiting client, and it
        // listens on loopback only.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            // Both sockets close after one exchange, so the address serves a single request.
            try (ServerSocket s = socket; Socket client = s.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Skips header lines until the blank line that ends them.
                while (!request.readLine().isEmpty()) {
                    // the request's head
                }
                // Announces a chunk of the full length in hex but sends only half; for the 46-byte
                // XML that is chunk size "2e" followed by 23 bytes, and then the connection closes
                // mid-chunk.
                client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                        + Integer.toHexString(data.length) + "\r\n").getBytes(StandardCharsets.UTF_8));
                client.getOutputStream().write(data, 0, data.length / 2);
            } catch (IOException ignored) {
                // the download gave up
            }
        }).start();
        // The URL points at the port just bound.
        return "http://127.0.0.1:" + socket.getLocalPort() + "/cut.xml";
    }

    /** The screen for a picked file; its first frame is what the cover upload reads. */
    private LocalVideoActivity open(File video) {
        Uri uri = Uri.fromFile(video);
        // Registers a 32×18 frame at 1,000,000 µs (one second) for this uri, so reading the cover
        // frame finds a bitmap.
        ShadowMediaMetadataRetriever.addFrame(app, uri, 1_000_000L, Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888));
        // The uri is passed as a string extra, the path used for picked files as opposed to the
        // "id" path.
        Intent intent = new Intent(app, LocalVideoActivity.class).putExtra("uri", uri.toString());
        return Robolectric.buildActivity(LocalVideoActivity.class, intent).setup().get();
    }

    /** A short test-pattern video with a tone, made by the system ffmpeg. */
    private static File makeVideo(int seconds, int frequency) throws Exception {
        File video = StandInTestServer.makeMedia(seconds, true, frequency);
        // Fails early if the video could not be generated.
        assertTrue(video.length() > 0);
        return video;
    }

    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
    }
}
