package com.telbelix.activity;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.VideoItemAdapter;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.telbelix.bean.PodcastEpisodeInfo;
import com.telbelix.bean.VideoItemBean;
import com.telbelix.fragment.home.HomeFragment;
import com.utils.PodcastHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import static com.standin.server.Screens.chooseLanguagesAndStart;
import static com.standin.server.Screens.nextStarted;
import static com.standin.server.StandInTestServer.await;
import static com.standin.server.StandInTestServer.makeMedia;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online video and audio screens, from Home's dialogs through the real screens to the
 * bilingual list, against the stand-in server, which serves the media and pages made here.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaScreensTest {

    /**
     * Used to resolve string resources, such as the refusal text the podcast dialog must show.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by logIn; the tests store objects and pages on it and read back the sessions it
     * recorded.
     */
    private StandInServer server;
    private User user;

    @Test
    public void aVideoLinkGoesFromHomesVideoDialogToBilingualSubtitles() throws Exception {
        // Each test logs in with a phone no other test here uses, so the user, balance and
        // sessions it checks belong to it alone.
        logIn("13900000961");
        // A known balance of 100 lets the end of the test check that exactly one shell was taken,
        // leaving 99.
        user.shell = 100;
        // The media bytes go into the server's object store under the key that the page's video
        // tag points at through ossUrl.
        server.objects.put("media/lecture.mp4", Files.readAllBytes(makeMedia(7, true, 550).toPath()));
        // The page's title is Lecture, and the session recorded for it must later have a title
        // starting with that word.
        server.putPage("lecture.html", "<html><head><title>Lecture</title></head><body><video src=\""
                + server.ossUrl() + "/media/lecture.mp4\"></video></body></html>");
        // setup() runs the activity through create, start and resume, so homeFragment already has
        // a view to click.
        HomeFragment home = Robolectric.buildActivity(IndexActivity.class).setup().get().homeFragment;
        home.getView().findViewById(R.id.cl_video).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(server.pageUrl("lecture.html"));
        dialog.findViewById(R.id.tv_url).performClick();

        // nextStarted gives Home up to 60 to start the next activity instead of reading it at
        // once, since the page must be fetched and read first.
        Intent opened = nextStarted(shadowOf(home.requireActivity()), 60);
        assertEquals(VideoActivity.class.getName(), opened.getComponent().getClassName());
        // The screen is built from the very intent Home started, so it receives the extras Home
        // put on it.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, opened).setup().get();
        chooseLanguagesAndStart();
        List<VideoItemBean> rows = subtitles(activity);
        assertEquals(3, rows.size());
        assertEquals("Sentence 1 of the audio", rows.get(0).getFirstContent());
        assertEquals("[zh] Sentence 1 of the audio", rows.get(0).getSecondContent());
        assertEquals(99, user.shell);
        // The newest session is the last in the server's list, so this is the one the video screen
        // opened.
        Session media = server.sessions.get(server.sessions.size() - 1);
        assertTrue(media.title.startsWith("Lecture"));
        // The type and provider codes are compared as the server recorded them; the local-audio
        // and podcast tests expect other values.
        assertEquals(2, media.mediaType);
        assertEquals(0, media.provider);
    }

    @Test
    public void aLocalAudioFileGoesFromThePodcastDialogToItsSubtitles() throws Exception {
        logIn("13900000962");
        user.shell = 100;
        File audio = makeMedia(5, false, 550);
        Activity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        ((IndexActivity) index).homeFragment.getView().findViewById(R.id.cl_podcast).performClick();
        idle();
        // tv_album starts a picker for a result rather than opening the next screen itself.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_album).performClick();
        ShadowActivity shadow = shadowOf(index);
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        // Answering the picker with a file Uri for the generated audio stands in for the user
        // choosing that file.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(audio)));

        Intent opened = nextStarted(shadow, 60);
        assertEquals(AudioActivity.class.getName(), opened.getComponent().getClassName());
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, opened).setup().get();
        chooseLanguagesAndStart();
        List<VideoItemBean> rows = subtitles(activity);
        assertEquals(2, rows.size());
        assertEquals("[zh] Sentence 2 of the audio", rows.get(1).getSecondContent());
        Session media = server.sessions.get(server.sessions.size() - 1);
        assertEquals("audio", media.type);
        assertEquals(3, media.mediaType);
        assertEquals(2, media.provider);
    }

    @Test
    public void anApplePodcastsEpisodePageIsParsedAndTranslated() throws Exception {
        logIn("13900000963");
        user.shell = 100;
        // Only the stream URL inside the page leads to these bytes; the page itself holds no audio
        // element.
        server.objects.put("media/tides.m4a", Files.readAllBytes(makeMedia(4, false, 550).toPath()));
        String stream = server.ossUrl() + "/media/tides.m4a";
        String page = "podcasts.apple.com/us/podcast/tides/id1500000001";
        server.putPage(page, "<html lang=\"en\"><head>"
                + "<meta name=\"apple:title\" content=\"Episode 12: Tides\">"
                + "<meta name=\"apple:content_id\" content=\"1000650000012\">"
                + "<script id=schema:episode type=\"application/ld+json\">{\"datePublished\":\"2024-05-01\","
                + "\"duration\":\"PT4S\",\"productionCompany\":\"Harbour Radio\"}</script></head><body>"
                + "<script>{\"episode\":{\"streamUrl\":\"" + stream.replace("/", "\\/") + "\"}}</script></body></html>");
        // The ?i= query carries the same id as the apple:content_id meta tag of the page.
        String link = server.pageUrl(page) + "?i=1000650000012";

        // Java calls the Kotlin suspend functions by passing runBlocking's continuation itself;
        // runBlocking returns Object, hence the casts.
        String html = (String) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> PodcastHelper.INSTANCE.getHtml(link, continuation));
        PodcastEpisodeInfo episode = (PodcastEpisodeInfo) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, continuation) -> PodcastHelper.INSTANCE.parseApplePodcastEpisode(html, link, continuation));
        assertEquals("Episode 12: Tides", episode.getTitle());
        assertEquals(stream, episode.getFeedUrl());
        // The author comes from productionCompany in the ld+json block, not from any meta tag.
        assertEquals("Harbour Radio", episode.getAuthor());

        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.homeFragment.getView().findViewById(R.id.cl_podcast).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(link);
        dialog.findViewById(R.id.tv_url).performClick();
        Intent opened = nextStarted(shadowOf(index), 60);
        AudioActivity activity = Robolectric.buildActivity(AudioActivity.class, opened).setup().get();
        chooseLanguagesAndStart();
        assertEquals(2, subtitles(activity).size());
        Session media = server.sessions.get(server.sessions.size() - 1);
        // The session title is the episode title taken from the page, not the page's URL.
        assertEquals("Episode 12: Tides", media.title);
        assertEquals(3, media.provider);
    }

    @Test
    public void aLinkThatIsNotAMediumIsRefused() throws Exception {
        logIn("13900000964");
        server.putPage("notes.html", "<html><head><title>Notes</title></head><body>No media here</body></html>");
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        View home = index.homeFragment.getView();

        home.findViewById(R.id.cl_podcast).performClick();
        idle();
        Dialog podcast = ShadowDialog.getLatestDialog();
        ((EditText) podcast.findViewById(R.id.et_content)).setText(server.pageUrl("notes.html"));
        podcast.findViewById(R.id.tv_url).performClick();
        // The warning is read right after the click with no wait, so the podcast dialog must
        // refuse the page by then.
        TextView warn = podcast.findViewById(R.id.tv_warn);
        assertEquals(View.VISIBLE, warn.getVisibility());
        assertEquals(app.getString(R.string.dialog_audio_btn4), warn.getText().toString());
        // The podcast dialog is closed so the next getLatestDialog returns the video dialog
        // instead.
        podcast.findViewById(R.id.iv_close).performClick();

        home.findViewById(R.id.cl_video).performClick();
        idle();
        Dialog video = ShadowDialog.getLatestDialog();
        ((EditText) video.findViewById(R.id.et_content)).setText(server.pageUrl("notes.html"));
        video.findViewById(R.id.tv_url).performClick();
        // The video dialog gives no warning here; it closes, and no activity may have been
        // started.
        await(() -> !video.isShowing(), 60);
        assertNull(shadowOf(index).getNextStartedActivity());
    }

    /**
     * Returns the rows of a translation screen's list once they appear, for either video or audio
     * screens.
     */
    private static List<VideoItemBean> subtitles(Activity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv_video);
        // Waits up to 60 for the list to be shown and hold at least one row, since subtitles
        // arrive after the server answers.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0, 60);
        return ((VideoItemAdapter) list.getAdapter()).getData();
    }

    private static void idle() {
        // Runs every task queued on the main looper, so work posted by a click finishes before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Must run before anything that uses server or user, which stay null until here.
     */
    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
    }
}
