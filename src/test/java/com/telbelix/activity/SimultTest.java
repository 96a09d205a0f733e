package com.telbelix.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;

import com.R;
import com.google.gson.Gson;
import com.host.AppHost;
import com.service.MicPermissionService;
import com.service.RecordScreenPermissionService;
import com.standin.server.StandInServer;
import com.standin.server.StandInServer.Session;
import com.standin.server.StandInTestServer;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.WordAudioItem;
import com.utils.AudioHelper;
import com.utils.Constants;
import com.utils.MediaAudioStream;
import com.utils.PageNavigator;
import com.utils.SPUtil;
import com.utils.WavPlayerUtil;
import com.widget.PopSimultAudioCtlPanelWindow;
import com.widget.dialog.RewardDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.AudioDeviceInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static com.standin.server.Screens.texts;
import static com.standin.server.StandInTestServer.logIn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Simultaneous interpretation: the mode choice, the microphone screen fed two tone bursts as
 * speech (the Speech SDK stand-in and the server stand-in turn each burst into a sentence), the
 * reopened session and the ear panel.
 */
@RunWith(RobolectricTestRunner.class)
public class SimultTest {

    /**
     * The sample rate pcm writes and the rate a matching WAV header must give.
     */
    private static final int RATE = 16000;

    private final Application app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInTestServer.get();
        // Without this grant the microphone screen could not start recording.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void selectSimultTypeOpensEachScreenWithItsExtrasAndShowsTheRewardOnce() {
        // Storing a reward bean makes the mode screen show its reward dialog; only the first of
        // the three screens may show it.
        SPUtil.getInstance(app).putObject(Constants.rewardBeanKey,
                new Gson().fromJson("{\"first_register_reward\":50,\"new_customer_reward\":20}", RewardBean.class));
        int[] options = {R.id.cl_single_simult, R.id.cl_both_simult, R.id.record_screen_single_simult};
        String[] screens = {"SimultActivity", "SimultActivity", "MediaAudioSimultActivity"};
        // A fresh mode screen is built for each option because choosing one finishes the screen.
        for (int i = 0; i < options.length; i++) {
            Activity select = Robolectric.buildActivity(SelectSimultTypeActivity.class).setup().get();
            if (i == 0) {
                RewardDialog reward = (RewardDialog) ShadowDialog.getLatestDialog();
                // tv_first leaves the reward dialog for the user info screen, which is checked
                // before the option is picked.
                reward.findViewById(R.id.tv_first).performClick();
                assertTrue(shadowOf(select).getNextStartedActivity().getComponent().getClassName().endsWith("UserInfoActivity"));
            }
            select.findViewById(options[i]).performClick();
            select.findViewById(R.id.tv_ok).performClick();
            Intent opened = shadowOf(select).getNextStartedActivity();
            assertEquals("com.telbelix.activity." + screens[i], opened.getComponent().getClassName());
            // Every option starts a new session, so the id is empty and isEnded is true; only the
            // second option sets isDouble.
            assertEquals("", opened.getStringExtra("sessionId"));
            assertTrue(opened.getBooleanExtra("isEnded", false));
            assertEquals(i == 1, opened.getBooleanExtra("isDouble", false));
            assertTrue(select.isFinishing());
        }
        // Three mode screens were built, but only one dialog was shown over the whole loop, so the
        // reward appears once.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void microphoneSentencesAreTranslatedSpokenAndShownAgainWhenReopened() throws Exception {
        logIn("13900000301");
        SimultActivity screen = interpret(false);
        // With a single language both sentences are translated into zh; each tone burst becomes
        // one sentence, named by its pitch and length.
        StandInTestServer.await(() -> texts(screen.rvTranslate).equals(Arrays.asList(
                "[zh] A tone of 440 hertz for 400 milliseconds", "[zh] A tone of 880 hertz for 400 milliseconds")));
        assertEquals(Arrays.asList("A tone of 440 hertz for 400 milliseconds", "A tone of 880 hertz for 400 milliseconds"),
                texts(screen.rvOriginal));
        // The player moves on to simult_1.wav, showing that spoken audio is produced for the
        // sentences.
        StandInTestServer.await(() -> screen.wavPlayer.currentPath != null && screen.wavPlayer.currentPath.endsWith("simult_1.wav"));

        // The second click on tv_start, now labelled Stop, ends the session on the server.
        screen.findViewById(R.id.tv_start).performClick();
        Session session = session("sim_int");
        StandInTestServer.await(() -> session.ended);

        // Reopening an ended session by id must show the same original and translated rows as the
        // live screen did.
        Intent reopen = new Intent(app, SimultActivity.class).putExtra("sessionId", session.sessionId).putExtra("isEnded", true);
        SimultActivity reopened = Robolectric.buildActivity(SimultActivity.class, reopen).setup().get();
        StandInTestServer.await(() -> texts(reopened.rvTranslate).size() == 2);
        assertEquals(texts(screen.rvOriginal), texts(reopened.rvOriginal));
        assertEquals(texts(screen.rvTranslate), texts(reopened.rvTranslate));
    }

    @Test
    public void bilingualSentencesAreTranslatedEachIntoTheOtherLanguage() throws Exception {
        logIn("13900000302");
        AudioManager audio = app.getSystemService(AudioManager.class);
        SimultActivity screen = interpret(true);
        StandInTestServer.await(() -> texts(screen.rvTranslate).equals(Arrays.asList(
                "[zh] A tone of 440 hertz for 400 milliseconds", "[en] A tone of 880 hertz for 400 milliseconds")));
        session("sim_int_double");
        // The audio mode is MODE_IN_COMMUNICATION while bilingual interpretation runs and goes
        // back to MODE_NORMAL as soon as it stops.
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        screen.findViewById(R.id.tv_start).performClick();
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void aFileTheAudioTrackRefusesIsSkippedAndTheNextOnePlays() throws Exception {
        WavPlayerUtil player = new WavPlayerUtil(app, null);
        // Both files hold the same 16 kHz samples; the first header claims 2000 Hz, the second
        // 16000 Hz, so only the header differs.
        File refused = wav(2000), played = wav(RATE);
        player.playListAsync(Arrays.asList(new WordAudioItem(refused.getPath(), 1), new WordAudioItem(played.getPath(), 1)));
        // The player must skip the refused file and reach the second path rather than stall on the
        // first.
        StandInTestServer.await(() -> played.getPath().equals(player.currentPath));
        player.release();
    }

    @Test
    public void audioHelperFollowsAWiredHeadset() {
        AudioHelper helper = new AudioHelper(app);
        helper.startMonitoring();
        AudioDeviceInfo headset = AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_WIRED_HEADSET).build();
        // The last argument tells the shadow to announce the change to registered callbacks, and
        // the idle that follows delivers it.
        shadowOf(helper.audioManager).addOutputDevice(headset, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(helper.wiredHeadsetConnected);
        shadowOf(helper.audioManager).removeOutputDevice(headset, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(helper.wiredHeadsetConnected);
    }

    @Test
    public void screenAudioAsksForTheCaptureThenStartsItsService() {
        MediaAudioSimultActivity screen = Robolectric.buildActivity(MediaAudioSimultActivity.class,
                new Intent(app, MediaAudioSimultActivity.class)).setup().get();
        assertEquals("Screen audio interpretation", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
        screen.findViewById(R.id.tv_start).performClick();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A RESULT_OK answer to the capture consent must be what makes the screen start its
        // service.
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(RecordScreenPermissionService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void screenAudioIsSavedAsHeardAndStopEndsTheCapture() throws Exception {
        logIn("13900000303");
        AppHost.capturePlayback();
        // 300 ms at 16 kHz is 4800 samples or 9600 bytes, the exact size the saved file must
        // reach.
        byte[] sound = pcm(300, 440);
        // Each AudioRecord gets its own buffer over the sound, so a newly opened record starts
        // from the beginning; the map is synchronized since reads may come from other threads.
        Map<AudioRecord, ByteBuffer> heard = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                ByteBuffer left = heard.computeIfAbsent(record, r -> ByteBuffer.wrap(sound));
                // Reads return at most 700 bytes, so the 9600 bytes come in 14 reads (13 of 700
                // and one of 500), then 0 once the buffer is empty.
                int count = Math.min(Math.min(sizeInBytes, 700), left.remaining());
                left.get(audioData, offsetInBytes, count);
                return count;
            }
        });
        MediaAudioSimultActivity screen = Robolectric.buildActivity(MediaAudioSimultActivity.class,
                new Intent(app, MediaAudioSimultActivity.class)).setup().get();
        screen.findViewById(R.id.tv_start).performClick();
        Intent consent = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new AppHost.Projection()));
        // Robolectric only records startService, so the service is built and its command run here
        // by hand.
        Robolectric.buildService(RecordScreenPermissionService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // The record is taken before stopping, so its state can be checked after the screen has
        // released it.
        AudioRecord recording = ReflectionHelpers.getField(screen.recordingTask, "audioRecord");
        File saved = new File(screen.getCacheDir(), "media_audio.pcm");
        // Stop is pressed only once every byte has been saved; the file must then equal the sound
        // exactly, with nothing added.
        StandInTestServer.await(() -> saved.length() >= sound.length);
        screen.findViewById(R.id.tv_start).performClick();

        assertArrayEquals(sound, Files.readAllBytes(saved.toPath()));
        assertEquals(AudioRecord.STATE_UNINITIALIZED, recording.getState());
        // The projection must also be stopped, which the shadow reports through its
        // MediaProjection log tag.
        assertTrue(ShadowLog.getLogsForTag("MediaProjection").stream().anyMatch(log -> log.msg.contains("stopping projection")));
    }

    @Test
    public void belowAndroid10TheScreenAudioStreamOpensSilent() {
        // SDK_INT is set to P so MediaAudioStream takes its path for versions before Android 10.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        Activity screen = Robolectric.buildActivity(MediaAudioSimultActivity.class).setup().get();
        MediaAudioStream stream = MediaAudioStream.Companion.create(screen, new ActivityResult(Activity.RESULT_OK,
                new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new AppHost.Projection())));
        // On that path a read returns 0 bytes instead of captured audio.
        assertEquals(0, stream.read(new byte[320]));
        stream.close();
    }

    @Test
    public void theEarPanelStoresItsChoice() {
        SimultActivity screen = Robolectric.buildActivity(SimultActivity.class, new Intent(app, SimultActivity.class)).setup().get();
        screen.findViewById(R.id.tv_ear).performClick();
        View panel = PopSimultAudioCtlPanelWindow.popWindow.getContentView();
        // radioLan12 stores 1 for the left language, while radioLan23 asks for the headset, which
        // is refused.
        panel.findViewById(R.id.radioLan12).performClick();
        panel.findViewById(R.id.radioLan23).performClick();
        SPUtil spUtil = SPUtil.getInstance(app);
        assertEquals(1, spUtil.getInt(Constants.leftLanguageAudioOutputTypeKey, -1));
        // the headset is refused while none is connected
        assertEquals(-1, spUtil.getInt(Constants.rightLanguageAudioOutputTypeKey, -1));
        // radioLan21 and radioLan22 then give the right language the value 1 as well.
        panel.findViewById(R.id.radioLan21).performClick();
        panel.findViewById(R.id.radioLan22).performClick();
        assertEquals(1, spUtil.getInt(Constants.rightLanguageAudioOutputTypeKey, -1));
        assertEquals("Speech in English and in 简体中文 plays on the speaker.",
                ((TextView) panel.findViewById(R.id.ctlInfo)).getText().toString());
    }

    /** Opens a new session's screen, starts it, and speaks two tone bursts into the microphone. */
    private SimultActivity interpret(boolean isDouble) {
        // 200 ms of silence, 400 ms at 440 Hz, 700 ms of silence, then 400 ms at 880 Hz: 1700 ms
        // or 54400 bytes in total, the silence separating two sentences.
        byte[] speech = pcm(200, 0, 400, 440, 700, 0, 400, 880);
        ByteBuffer microphone = ByteBuffer.wrap(speech);
        ShadowAudioRecord.setSourceProvider(record -> new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                // The buffer is zeroed and the full size is always returned, so once the speech
                // runs out the microphone keeps giving silence instead of ending.
                Arrays.fill(audioData, offsetInBytes, offsetInBytes + sizeInBytes, (byte) 0);
                int count = Math.min(sizeInBytes, microphone.remaining());
                microphone.get(audioData, offsetInBytes, count);
                return sizeInBytes;
            }
        });
        Activity select = Robolectric.buildActivity(SelectSimultTypeActivity.class).setup().get();
        // Opens the screen with the same extras the mode screen gives a new session: empty id,
        // isEnded true, and isDouble as asked.
        PageNavigator.skip2SimultActivity(select, "", true, isDouble);
        Intent intent = shadowOf(select).getNextStartedActivity();
        SimultActivity screen = Robolectric.buildActivity(SimultActivity.class, intent).setup().get();
        screen.findViewById(R.id.tv_start).performClick();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MicPermissionService.class.getName(), service.getComponent().getClassName());
        // The microphone service is created and started by hand, since Robolectric only records
        // the startService request.
        Robolectric.buildService(MicPermissionService.class, service).create().startCommand(0, 1);
        // The button reading Stop shows interpretation is running before the caller starts waiting
        // for sentences.
        assertEquals("Stop", ((TextView) screen.findViewById(R.id.tv_start)).getText().toString());
        return screen;
    }

    /** A WAV file whose header gives this sample rate, holding 100 ms of a tone at 16 kHz. */
    private static File wav(int rate) throws Exception {
        // 100 ms at 16 kHz is 1600 samples or 3200 bytes, so the RIFF size written below is 36 +
        // 3200 = 3236.
        byte[] pcm = pcm(100, 440);
        ByteBuffer head = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        // A 44-byte header: RIFF size, a 16-byte fmt chunk for PCM with one channel, the rate,
        // rate * 2 bytes per second, 2-byte frames of 16 bits, then the data size.
        head.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(pcm.length);
        File file = File.createTempFile("speech", ".wav");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(head.array());
            out.write(pcm);
        }
        return file;
    }

    /** Pairs of length (ms) and pitch (Hz; 0 is silence), as 16 kHz 16-bit mono PCM. */
    private static byte[] pcm(int... parts) {
        int samples = 0;
        // Each part gives length * 16000 / 1000 samples, so 400 ms is 6400 samples and 12800
        // bytes.
        for (int i = 0; i < parts.length; i += 2) samples += parts[i] * RATE / 1000;
        ByteBuffer pcm = ByteBuffer.allocate(samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < parts.length; i += 2) {
            for (int n = 0; n < parts[i] * RATE / 1000; n++) {
                // Amplitude 8000 stays well inside the 16-bit range; a pitch of 0 gives sin(0),
                // pure silence; n restarts at 0 so every part starts at phase 0.
                pcm.putShort((short) (8000 * Math.sin(2 * Math.PI * parts[i + 1] * n / RATE)));
            }
        }
        return pcm.array();
    }

    /** The one session of its type that the logged-in user's sentences opened on the stand-in. */
    private Session session(String type) {
        String token = SPUtil.getInstance(app).getString(Constants.accessTokenKey);
        List<Session> found = new ArrayList<>();
        for (Session session : server.sessions) {
            if (session.user == server.tokens.get(token) && type.equals(session.type)) found.add(session);
        }
        // Exactly one session of the type must exist, so a screen that opened a second one fails
        // here.
        assertEquals(1, found.size());
        return found.get(0);
    }
}
