/*
 * Drives ChatActivity and the views around it under Robolectric against the StandInServer. Most
 * tests sign a phone in through the logIn helper and open the chat through PageNavigator. They
 * then act on the screen and wait, by running the main looper, for bubbles, records or server
 * state to change. The server's fields (sessions, consumptions, stored objects, the user's shell
 * count) are read directly to check what the app sent. Some tests run a local HttpServer to check
 * image loading against real HTTP replies, and others build plain activities to test popups on
 * their own.
 */
package com.telbelix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.framework.base.BaseActivity;
import com.framework.network.repository.IndexRepository;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInServer.User;
import com.standin.server.StandInTestServer;
import com.sun.net.httpserver.HttpServer;
import com.talviro.translator.mvp.activity.PreviewImgActivity;
import com.talviro.translator.widget.popupWindow.PopEditWindow;
import com.talviro.translator.widget.popupWindow.PopImgRecordWindow;
import com.talviro.translator.widget.popupWindow.PopLanguageWindow;
import com.talviro.translator.widget.popupWindow.PopRecordWindow;
import com.telbelix.bean.IndexBean;
import com.telbelix.fragment.history.HistoryFragment;
import com.sun.net.httpserver.HttpServer;
import com.utils.Constants;
import com.utils.GlideUtil;
import com.utils.LanguageUtils;
import com.utils.PageNavigator;
import com.utils.SPUtil;
import com.widget.popupWindow.PopSlideGuideWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import static com.standin.server.Screens.texts;
import static com.standin.server.StandInTestServer.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The chat translator, started as PageNavigator starts it, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {

    /**
     * Set by logIn; tests that never call it leave this null.
     */
    private StandInServer server;
    /**
     * The server's user object for the signed-in phone; consumed compares against it by identity.
     */
    private User user;

    @Test
    public void twoTextsShowTranslatedNameTheSessionAndReopen() throws Exception {
        logIn("13900001101");
        ActivityController<ChatActivity> controller = open("", false);
        ChatActivity chat = controller.get();
        // The session id is filled in once the server answers, and text typed before that would
        // have no session to go to.
        StandInTestServer.await(() -> !chat.sessionId.isEmpty());
        type(chat, R.id.tv_left_input, "Hello there my friend");
        // The server's translation is the source text with the target language code in brackets,
        // so the English typed on the left comes back as a zh line.
        StandInTestServer.await(() -> texts(chat.rvChat).contains("[zh] Hello there my friend"));
        type(chat, R.id.tv_right_input, "你好");
        // Each source bubble is followed by its translation, in the order typed. Using equals also
        // proves there are no extra bubbles.
        List<String> bubbles = Arrays.asList("Hello there my friend", "[zh] Hello there my friend", "你好", "[en] 你好");
        StandInTestServer.await(() -> texts(chat.rvChat).equals(bubbles));
        Session session = session(chat.sessionId);
        // The title and the charge arrive in separate replies, so both are awaited before the
        // screen and the balance are checked.
        StandInTestServer.await(() -> "Hello there my".equals(session.title) && consumed() == 2);
        assertEquals("Hello there my", chat.tvTitle.getText().toString());
        // logIn set the balance to 100 shells, and the two chat translations left 90.
        assertEquals(90, user.shell);

        // Destroying the chat is what ends the session on the server.
        controller.pause().stop().destroy();
        StandInTestServer.await(() -> session.ended);
        BaseActivity main = Robolectric.buildActivity(BaseActivity.class).setup().get();
        HistoryFragment history = new HistoryFragment();
        // commitNow attaches the fragment at once, so its view exists when the next line reads it.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, history).commitNow();
        RecyclerView titles = history.getView().findViewById(R.id.rv_slide_title);
        StandInTestServer.await(() -> texts(titles).contains("Hello there my"));
        // Every row that shows the title is clicked, and the click starts the chat through the
        // host activity.
        for (int i = 0; i < titles.getChildCount(); i++) {
            if (texts(titles.getChildAt(i)).contains("Hello there my")) {
                titles.getChildAt(i).performClick();
            }
        }
        // The intent started by the history row, with its extras, opens the chat the way the app
        // would reopen it.
        ChatActivity reopened = Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        // The reopened chat rebuilds the same four bubbles from the server's record of the
        // session.
        StandInTestServer.await(() -> texts(reopened.rvChat).equals(bubbles));
        assertEquals("Hello there my", reopened.tvTitle.getText().toString());
    }

    @Test
    public void aPhotoGivesABubbleAndNoPictureGivesTheErrorRow() throws Exception {
        logIn("13900001102");
        Application app = RuntimeEnvironment.getApplication();
        // Granting the media permissions lets the chat open the photo picker without asking first.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO);
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        // Puts one red pixel at (1,1) on an otherwise black 4 by 4 picture; the recognised result
        // is read back at the same pixel.
        red.setRGB(1, 1, 0xFF0000);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        // Opening with camera set to true makes the chat start the photo picker itself, and pick
        // then answers it.
        ChatActivity chat = open("", true).get();

        IndexBean photo = pick(chat, png.toByteArray());
        StandInTestServer.await(() -> !photo.getTranslateContent().isEmpty());
        String output = photo.getTranslateContent().substring(server.ossUrl().length() + 1);
        BufferedImage recognised = ImageIO.read(new ByteArrayInputStream(server.objects.get(output)));
        // Masking with 0xFFFFFF drops the alpha byte that getRGB returns.
        assertEquals(0x00FFFF, recognised.getRGB(1, 1) & 0xFFFFFF);
        assertEquals(1, consumed());

        // Bytes that no image decoder can read must mark only the new record as failed.
        IndexBean notAPicture = pick(chat, "no picture".getBytes());
        StandInTestServer.await(notAPicture::isOcrError);
        // The error row is found by a fixed text fragment that the chat shows when recognition
        // fails.
        StandInTestServer.await(() -> texts(chat.rvChat).stream().anyMatch(text -> text.contains("「左侧语言」")));
        assertFalse(photo.isOcrError());
    }

    @Test
    public void aSignedPictureAddressIsLoadedWithItsSignature() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        // Port 0 lets the system pick a free loopback port, which is read back below to build the
        // address.
        HttpServer store = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        store.createContext("/", exchange -> {
            // Only the exact query sig=1 gets the picture. Anything else, including a request with
            // the query stripped, gets 403 with no body (length -1).
            boolean signed = "sig=1".equals(exchange.getRequestURI().getQuery());
            exchange.sendResponseHeaders(signed ? 200 : 403, signed ? png.size() : -1);
            if (signed) exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        store.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ImageView picture = new ImageView(app);
            // A fixed size gives the image load a target to fit.
            picture.setLayoutParams(new ViewGroup.LayoutParams(40, 40));
            List<Boolean> loaded = new ArrayList<>();
            GlideUtil.INSTANCE.glideBanner2(app, picture, "signed", "http://127.0.0.1:" + store.getAddress().getPort() + "/a.png?sig=1", 8,
                    new GlideUtil.OnGLideClickBack() {
                        public void onSuccess() { loaded.add(true); }
                        public void onFail() { loaded.add(false); }
                    });
            StandInTestServer.await(() -> !loaded.isEmpty());
            // A single true proves the query was kept in the request and that the load finished
            // exactly once.
            assertEquals(Arrays.asList(true), loaded);
        } finally {
            store.stop(0);
        }
    }

    @Test
    public void theGuideRunsOnceDeletingABubbleRemovesItAndAnEmptyTextIsNotSent() throws Exception {
        logIn("13900001103");
        SPUtil spUtil = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        // Forces the first-run guide to show, overriding the value logIn stored.
        spUtil.put(Constants.isFirstKey, true);
        ChatActivity chat = open("", false).get();
        StandInTestServer.await(() -> PopSlideGuideWindow.showing && !chat.sessionId.isEmpty());
        // The guide has four steps, and each one is closed with its OK button.
        for (int step = 1; step <= 4; step++) {
            PopSlideGuideWindow.guidePopup.getContentView().findViewById(R.id.tv_ok).performClick();
        }
        assertFalse(PopSlideGuideWindow.showing);
        assertFalse(spUtil.getBoolean(Constants.isFirstKey, true));
        // Text made only of spaces must add no record, and settle gives time for a request to show
        // up if one were sent.
        type(chat, R.id.tv_left_input, "   ");
        settle();
        assertTrue(chat.records.isEmpty());

        type(chat, R.id.tv_left_input, "Delete me");
        StandInTestServer.await(() -> texts(chat.rvChat).contains("[zh] Delete me"));
        // Row 0 is the only typed source bubble, because the blank text was never sent.
        chat.rvChat.getChildAt(0).findViewById(R.id.iv_more).performClick();
        PopRecordWindow.popupWindow.getContentView().findViewById(R.id.cl_del).performClick();
        StandInTestServer.await(() -> chat.records.isEmpty() && texts(chat.rvChat).isEmpty());
        // Reopening the same session after settle checks that the deletion reached the server, not
        // just the screen.
        ChatActivity reopened = open(chat.sessionId, false).get();
        settle();
        assertTrue(reopened.records.isEmpty());
    }

    @Test
    public void theLanguagePopupOpensFromTheChatAndBeforeTheListsAreStored() throws Exception {
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        // Removing the stored language lists checks that the popup can still show when none have
        // been saved.
        SPUtil.getInstance(plain).remove(Constants.LANGUAGE_LIST);
        // The callback ignores the chosen pair, since only whether the popup shows matters here.
        new PopLanguageWindow(plain, false, false, pair -> { }).show2(0, "English", "Chinese");
        assertTrue(PopLanguageWindow.popupWindow.isShowing());
        PopLanguageWindow.dismissPopup();

        logIn("13900001104");
        ChatActivity chat = open("", false).get();
        chat.findViewById(R.id.tv_language_left).performClick();
        assertTrue(PopLanguageWindow.popupWindow.isShowing());
        PopLanguageWindow.dismissPopup();
    }

    @Test
    @Config(qualifiers = "h891dp")
    public void theImageBubbleMenuOpensAboveARowNearTheBottom() {
        // The h891dp qualifier gives a tall screen, and the 600-pixel spacer pushes the 100-pixel
        // row into its lower part.
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout screen = new LinearLayout(chat);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(new View(chat), new LinearLayout.LayoutParams(1, 600));
        FrameLayout row = new FrameLayout(chat);
        View more = new View(chat);
        row.addView(more, new FrameLayout.LayoutParams(40, 40));
        screen.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 100));
        chat.setContentView(screen);
        // Idling lays the views out, so the anchor has a location before the popup is placed.
        shadowOf(Looper.getMainLooper()).idle();

        new PopImgRecordWindow(chat, null).show(more);
        int[] at = new int[2];
        more.getLocationInWindow(at);
        View popup = PopImgRecordWindow.popupWindow.getContentView().getRootView();
        // The popup window's y position is compared with the anchor's top; a smaller value means
        // it opened above the row.
        int y = ((WindowManager.LayoutParams) popup.getLayoutParams()).y;
        PopImgRecordWindow.dismissPopup();
        assertTrue("popup at " + y + ", row at " + at[1], y < at[1]);
    }

    @Test
    public void aPreviewRetriesAMissingImageEverySecondOnlyWhileItShowsIt() throws Exception {
        // Counts requests per path. The map is concurrent because the HttpServer's threads write
        // to it while the test reads it.
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        images.createContext("/", exchange -> {
            hits.merge(exchange.getRequestURI().getPath(), 1, Integer::sum);
            // Every request gets 404 with no body, so the image never loads and the preview keeps
            // retrying.
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        images.start();
        String address = "http://127.0.0.1:" + images.getAddress().getPort();
        // The two addresses differ only by path, so the hit counts show which image the preview is
        // asking for.
        IndexBean bean = new IndexBean(0, "7", address + "/original.png", address + "/translated.png", 0, 0, 0);
        ActivityController<PreviewImgActivity> preview = Robolectric.buildActivity(PreviewImgActivity.class,
                new Intent().putExtra("type", 0).putExtra("indexBean", bean)).setup();
        // Two settles take about a second, so the first load plus at most one retry gives 1 or 2
        // hits.
        settle();
        settle();
        int first = hits.getOrDefault("/original.png", 0);
        assertTrue(hits.toString(), first >= 1 && first <= 2);

        // After the switch, the original's count must stay the same over the next second and a
        // half.
        preview.get().findViewById(R.id.tv_switch_original).performClick();
        settle();
        int original = hits.getOrDefault("/original.png", 0);
        settle();
        settle();
        settle();
        assertEquals(original, (int) hits.getOrDefault("/original.png", 0));
        preview.pause().stop().destroy();
        settle();
        // At least one request for the translated image was made while it was shown.
        int translated = hits.getOrDefault("/translated.png", 0);
        assertTrue(hits.toString(), translated >= 1);
        settle();
        settle();
        settle();
        // Once the preview is destroyed, requests for the translated image stop too.
        assertEquals(translated, (int) hits.getOrDefault("/translated.png", 0));
        images.stop(0);
    }

    @Test
    public void aRetryWithoutASessionSendsThePhotosAddress() throws Exception {
        logIn("13900001104");
        List<String> paths = new CopyOnWriteArrayList<>();
        // Keeps the real handler so the wrapper can hand calls to it and be removed afterwards.
        StandInServer.Endpoint ocr = server.endpoint("image_ocr_new_version");
        server.on("image_ocr_new_version", call -> {
            // Records the path field of each request body, then gives the normal answer.
            paths.add(call.body("path"));
            return ocr.handle(call);
        });
        List<Object> heard = new ArrayList<>();
        try {
            // An empty session id takes the path where no session exists, and the photo's address
            // must be sent as the path.
            new IndexRepository().retryImageOcr("", server.ossUrl() + "/photo.png", "", "request", "23", StandInTestServer.recorder(heard));
            StandInTestServer.await(() -> heard.size() == 1);
        } finally {
            // Restored in finally, so a failure here still leaves the endpoint normal for later
            // tests, which share the one server.
            server.on("image_ocr_new_version", ocr);
        }
        assertEquals(List.of(server.ossUrl() + "/photo.png"), paths);
    }

    private ActivityController<ChatActivity> open(String sessionId, boolean camera) {
        // A plain activity gives PageNavigator something to start from, and the intent it starts
        // carries the same extras the app would send.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        PageNavigator.skip2ChatActivity(from, sessionId, camera);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(ChatActivity.class, intent).setup();
    }

    private static void type(ChatActivity chat, int input, String text) {
        // Clicking an input opens the shared edit popup, and OK sends the text set in it.
        chat.findViewById(input).performClick();
        View edit = PopEditWindow.editPopup.getContentView();
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(R.id.tv_ok).performClick();
    }

    /** Answers the photo picker that the chat opened with a photo of these bytes. */
    private static IndexBean pick(ChatActivity chat, byte[] data) throws InterruptedException {
        ShadowActivity shadow = shadowOf(chat);
        // The first pick answers the picker that the chat started when opened with camera set to
        // true; later picks start it again with the camera button.
        if (!chat.records.isEmpty()) {
            chat.findViewById(R.id.iv_camera).performClick();
        }
        // Screens started earlier in the test are listed too; the picker is the one that opens a document.
        StandInTestServer.await(() -> shadow.peekNextStartedActivityForResult() != null
                && (Intent.ACTION_OPEN_DOCUMENT.equals(shadow.peekNextStartedActivityForResult().intent.getAction())
                || shadow.getNextStartedActivityForResult() == null));
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        // nanoTime keeps each content address distinct, so a stream registered for an earlier pick
        // is not reused.
        Uri uri = Uri.parse("content://photos/" + System.nanoTime());
        shadowOf(chat.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(data));
        int count = chat.records.size();
        // The result is handled synchronously, so exactly one record must have been added, at
        // index count.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(count + 1, chat.records.size());
        return chat.records.get(count);
    }

    private long consumed() {
        // Counts only this test's user, by identity, and only chat charges, because other tests
        // leave their consumptions on the shared server.
        return server.consumptions.stream().filter(consumption -> consumption.user == user && "chat".equals(consumption.chatType)).count();
    }

    private Session session(String sessionId) {
        // Scans every session on the shared server; an id that is not found fails the test.
        for (Session session : server.sessions) {
            if (session.sessionId.equals(sessionId)) {
                return session;
            }
        }
        throw new AssertionError("no session " + sessionId);
    }

    /**
     * Signs in by phone code on the stand-in, with 100 shells, English on the left and Chinese on
     * the right, and the first-run guides already seen.
     */
    private void logIn(String phone) throws Exception {
        server = StandInTestServer.get();
        user = StandInTestServer.logIn(phone);
        SPUtil spUtil = SPUtil.getInstance(RuntimeEnvironment.getApplication());
        // Both first-run flags are cleared so no guide covers the screen.
        spUtil.put(Constants.isFirstKey, false);
        spUtil.put(Constants.isFirstSlideKey, false);
        LanguageUtils.saveRecordKey("2", "3");
        // A fixed starting balance keeps the shell checks independent of the server's default.
        user.shell = 100;
    }
}
