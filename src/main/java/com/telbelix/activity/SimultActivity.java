/*
 * Runs live interpretation on one screen. The start button asks for the microphone permission and
 * starts the microphone foreground service; once the service reports ready, a MicrophoneStream
 * feeds a continuous speech recognizer. Each recognised sentence is appended on the UI thread to
 * sentences and speakers, shown in both columns and sent to the presenter with its index.
 * onTranslateSuccess fills that row and hands the text to speak, which writes a WAV file on a
 * single background thread and queues it on WavPlayerUtil, whose progress callback scrolls back to
 * the row. The row index is the one key through all of this, so the two lists must stay the same
 * length, and rows are only ever appended.
 */
package com.telbelix.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.adapter.FloatWinOrigSimultAdapter;
import com.adapter.FloatWinSimultAdapter;
import com.framework.base.BaseActivity;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageConfig;
import com.microsoft.cognitiveservices.speech.AutoDetectSourceLanguageResult;
import com.microsoft.cognitiveservices.speech.SpeechConfig;
import com.microsoft.cognitiveservices.speech.SpeechRecognizer;
import com.microsoft.cognitiveservices.speech.SpeechSynthesizer;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback;
import com.service.MicPermissionService;
import com.telbelix.bean.ChangeLanguageResp;
import com.telbelix.bean.ConsumpResp;
import com.telbelix.bean.GenerateTitleResp;
import com.telbelix.bean.ImageOcrResp;
import com.telbelix.bean.IndexBean;
import com.telbelix.bean.NewSessionResp;
import com.telbelix.bean.RecordResp;
import com.telbelix.bean.RemoveRecordResp;
import com.telbelix.bean.RenameTitleResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.TransMsgResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VoiceTokenResp;
import com.telbelix.bean.WordAudioItem;
import com.telbelix.presenter.IndexPresenter;
import com.telbelix.view.IndexView;
import com.utils.Constants;
import com.utils.HeadsetMonitorManager;
import com.utils.HighlightCallback;
import com.utils.LanguageUtils;
import com.utils.MicrophoneStream;
import com.utils.SPUtil;
import com.utils.StringUtils;
import com.utils.WavPlayerUtil;
import com.widget.PopSimultAudioCtlPanelWindow;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Simultaneous interpretation from the microphone. Each sentence the recogniser hears is listed,
 * translated through IndexPresenter (sim_int, or sim_int_double between two speakers) and its
 * translation spoken to the output the ear panel chose for its language. Opened with a session id,
 * it lists that session's sentences and goes on in it.
 */
public class SimultActivity extends BaseActivity implements IndexView, HighlightCallback {

    /**
     * Created with this screen as its IndexView, so every result comes back through the callbacks
     * below; onDestroy calls removeReq on it.
     */
    public final IndexPresenter presenter = new IndexPresenter(this);
    /**
     * One list backs both adapters, so a row's original and its translation share an index; that
     * index is also the request position and part of the WAV file name.
     */
    public final List<IndexBean> sentences = new ArrayList<>();
    /** Per sentence: 1 when said in the left language, 2 in the right one. */
    public final List<Integer> speakers = new ArrayList<>();
    /**
     * One thread, so syntheses run one after another in the order speak queued them; onDestroy
     * shuts it down, and speak checks isShutdown to drop late work.
     */
    public final ExecutorService synthesisExecutor = Executors.newSingleThreadExecutor();
    public SPUtil spUtil;
    public String sessionId;
    public boolean isDouble;
    /**
     * Used as the left and right language until LanguageUtils.getCurrentLanguage returns a list,
     * or onRecordSuccess reads both languages from the session.
     */
    public String leftLanguage = "2";
    public String rightLanguage = "3";
    public RecyclerView rvOriginal;
    public RecyclerView rvTranslate;
    public TextView tvStart;
    public FloatWinOrigSimultAdapter origAdapter;
    public FloatWinSimultAdapter translateAdapter;
    /**
     * Kept only so stopInterpret can close the microphone stream after closing the recognizer.
     */
    public PullAudioInputStreamCallback audioStream;
    /**
     * Non-null exactly while interpreting runs: the start button toggles on it, the ear panel is
     * told about it, and onDestroy stops interpreting only when it is set.
     */
    public SpeechRecognizer recognizer;
    public WavPlayerUtil wavPlayer;
    public HeadsetMonitorManager headsetMonitor;
    /**
     * Null until the ear panel is first opened; each opening replaces it, and onHeadsetChanged
     * refreshes only the latest one.
     */
    public PopSimultAudioCtlPanelWindow audioCtlPanel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simult);
        spUtil = SPUtil.getInstance(this);
        // An empty or absent session id means a new session; the first successful translation
        // supplies one.
        sessionId = getIntent().getStringExtra("sessionId");
        isDouble = getIntent().getBooleanExtra("isDouble", false);
        // Only the first two entries are read, so a non-null list needs at least two.
        List<String> recentLanguages = LanguageUtils.getCurrentLanguage();
        if (recentLanguages != null) {
            leftLanguage = recentLanguages.get(0);
            rightLanguage = recentLanguages.get(1);
        }

        origAdapter = new FloatWinOrigSimultAdapter(sentences);
        translateAdapter = new FloatWinSimultAdapter(sentences);
        // A click on a row's child view sends that sentence again; translate clears its error mark
        // and status first, so this is how a failed row is retried.
        translateAdapter.setOnItemChildClickListener((adapter, view, position) -> translate(position));
        rvOriginal = findViewById(R.id.rv_original);
        rvOriginal.setLayoutManager(new LinearLayoutManager(this));
        rvOriginal.setAdapter(origAdapter);
        rvTranslate = findViewById(R.id.rv_translate);
        rvTranslate.setLayoutManager(new LinearLayoutManager(this));
        rvTranslate.setAdapter(translateAdapter);
        tvStart = findViewById(R.id.tv_start);
        tvStart.setOnClickListener(v -> {
            if (recognizer == null) {
                start();
            } else {
                stopInterpret();
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_ear).setOnClickListener(v -> showAudioCtlPanel());
        showLanguages();

        // DataManager sends each sentence into the stored session, or opens one when there is none.
        spUtil.put(Constants.sessionIdKey, StringUtils.isEmpty(sessionId) ? "" : sessionId);
        // Both keys are written again in onTranslateSuccess once the server returns a session id.
        spUtil.put(Constants.isNewChatKey, StringUtils.isEmpty(sessionId) ? "1" : "0");
        // Whatever comes back is appended in onRecordSuccess, which may also replace the two
        // languages; the same call is made whether or not sessionId is set.
        presenter.getRecordSimult(sessionId, 1, 100);

        // The second this is the HighlightCallback, so playback progress reaches onProgress.
        wavPlayer = new WavPlayerUtil(this, this);
        // Connection and disconnection both lead to onHeadsetChanged; onDestroy releases the
        // monitor.
        headsetMonitor = new HeadsetMonitorManager(this, HeadsetMonitorManager.MODE_RECEIVER,
                new HeadsetMonitorManager.HeadsetConnectionListener() {
                    @Override
                    public void onHeadsetConnected(boolean isBluetooth, boolean hasMic) {
                        onHeadsetChanged();
                    }

                    @Override
                    public void onHeadsetDisconnected(boolean isBluetooth) {
                        onHeadsetChanged();
                    }
                });
        headsetMonitor.startMonitoring();
    }

    public void showLanguages() {
        ((TextView) findViewById(R.id.tv_language_left)).setText(LanguageUtils.getDisplayName(leftLanguage));
        ((TextView) findViewById(R.id.tv_language_right)).setText(LanguageUtils.getDisplayName(rightLanguage));
    }

    /**
     * Re-runs the player's device setup on any headset change and, when the ear panel exists, has
     * it redraw its earphone state.
     */
    public void onHeadsetChanged() {
        wavPlayer.initDevice();
        if (audioCtlPanel != null) {
            audioCtlPanel.updateSettingEarphoneState();
        }
    }

    public void showAudioCtlPanel() {
        // Each language's choice is stored as the index the panel reports; this screen never reads
        // these keys back itself.
        audioCtlPanel = new PopSimultAudioCtlPanelWindow(this, new PopSimultAudioCtlPanelWindow.OnPopBtnClickBack() {
            @Override
            public void onSelectLeft(int idx) {
                spUtil.put(Constants.leftLanguageAudioOutputTypeKey, idx);
            }

            @Override
            public void onSelectRight(int idx) {
                spUtil.put(Constants.rightLanguageAudioOutputTypeKey, idx);
            }
        });
        // The last argument tells the panel whether interpreting is running right now.
        audioCtlPanel.initSmallWindow(LanguageUtils.getDisplayName(leftLanguage), LanguageUtils.getDisplayName(rightLanguage), recognizer != null);
    }

    public void start() {
        // A false result leaves startAudio to onRequestPermissionsResult once the user answers.
        if (requestPermission(Collections.singletonList(Manifest.permission.RECORD_AUDIO))) {
            startAudio();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since one permission was asked for; a denial leaves
        // the screen stopped with no message.
        if (requestCode == REQUEST_CODE_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startAudio();
        }
    }

    /** The microphone's foreground service comes first; the microphone opens once it runs. */
    public void startAudio() {
        // The listener is set before the service starts, so it is already in place when the
        // service reports ready.
        MicPermissionService.setOnReadyListener(() -> {
            MicrophoneStream stream = new MicrophoneStream(isDouble);
            startRecognizer(stream, AudioConfig.fromStreamInput(stream, stream.getFormat()));
        });
        ContextCompat.startForegroundService(this, new Intent(this, audioService()));
    }

    /**
     * Starting and stopping the service both go through this one method, so they always name the
     * same class.
     */
    public Class<?> audioService() {
        return MicPermissionService.class;
    }

    /** 4 is sim_int, 5 sim_int_double (see DataManager.getTranslateMsg). */
    public int sessionType() {
        return isDouble ? 5 : 4;
    }

    /**
     * Builds a fresh config from the stored token and region on every call, so the recognizer and
     * each synthesis get their own, and setting a synthesis language touches nothing else.
     */
    public SpeechConfig speechConfig() {
        return SpeechConfig.fromAuthorizationToken(spUtil.getString(Constants.regionTokenKey, ""),
                spUtil.getString(Constants.regionValueKey, ""));
    }

    public void startRecognizer(PullAudioInputStreamCallback stream, AudioConfig audioConfig) {
        audioStream = stream;
        SpeechConfig speechConfig = speechConfig();
        // The left language's recognizer code: the fixed recognition language in single mode, and
        // the value the detected language is compared with in double mode.
        String left = LanguageUtils.getLanguageType(leftLanguage);
        if (isDouble) {
            recognizer = new SpeechRecognizer(speechConfig, AutoDetectSourceLanguageConfig.fromLanguages(
                    Arrays.asList(left, LanguageUtils.getLanguageType(rightLanguage))), audioConfig);
        } else {
            speechConfig.setSpeechRecognitionLanguage(left);
            recognizer = new SpeechRecognizer(speechConfig, audioConfig);
        }
        // The event arrives off the UI thread, so the speaker is worked out here and only the list
        // change is posted.
        recognizer.recognized.addEventListener((sender, e) -> {
            String text = e.getResult().getText();
            // Single mode always gives speaker 1. In double mode, a sentence whose detected
            // language equals the left code gives 1, and any other detected language gives 2.
            int speaker = !isDouble || left.equals(AutoDetectSourceLanguageResult.fromResult(e.getResult()).getLanguage()) ? 1 : 2;
            runOnUiThread(() -> onSentence(text, speaker));
        });
        // Starting is asynchronous; the button shows stop at once, before recognition has begun.
        recognizer.startContinuousRecognitionAsync();
        tvStart.setText(R.string.simult_stop);
    }

    public void stopInterpret() {
        // Clearing the field is what lets the next button click start again.
        recognizer.close();
        recognizer = null;
        // Set together with recognizer in startRecognizer; closed here so the microphone stream
        // ends along with the recognizer.
        if (audioStream != null) {
            audioStream.close();
            audioStream = null;
        }
        stopService(new Intent(this, audioService()));
        tvStart.setText(R.string.simult_start);
        // A session is ended only if one exists, whether it came from the intent or from a
        // translation reply.
        if (StringUtils.isNotEmpty(sessionId)) {
            presenter.endSession();
        }
    }

    public void onSentence(String text, int speaker) {
        // An empty recognition result adds no row.
        if (StringUtils.isEmpty(text)) {
            return;
        }
        // A new row holds the recognised text where translate reads the original content, with no
        // id or translation yet; speakers grows in the same step to stay aligned.
        sentences.add(new IndexBean(FloatWinSimultAdapter.TYPE_TRANSLATE, "", text, "", 0, 0, 0));
        speakers.add(speaker);
        origAdapter.notifyDataSetChanged();
        translateAdapter.notifyDataSetChanged();
        rvOriginal.scrollToPosition(sentences.size() - 1);
        rvTranslate.scrollToPosition(sentences.size() - 1);
        translate(sentences.size() - 1);
    }

    /** The speaker goes out as the person, and marks a left sentence for sim_int_double. */
    public void translate(int position) {
        IndexBean bean = sentences.get(position);
        // Clears the error mark and sets status to 0; onTranslateSuccess later sets 1, and
        // onTranslateError sets the mark again.
        bean.setTxtError(false);
        bean.setTranslateStatus(0);
        translateAdapter.notifyItemChanged(position);
        int speaker = speakers.get(position);
        // The position goes with the request and comes back in onTranslateSuccess or
        // onTranslateError to find the row; each call gets a new UUID, so a retry is its own
        // request.
        presenter.getTranslateMsg(bean.getOriginalContent(), position, sessionType(), "",
                leftLanguage + rightLanguage, true, UUID.randomUUID().toString(), speaker, speaker == 1);
    }

    /**
     * A left sentence's translation is in the right language, which WavPlayerUtil sends where the
     * right language's choice says (direct 1), and a right one's to the left language's (direct 2).
     */
    public void speak(int position, String text, int speaker) {
        // a translation that comes back after the screen closed is not spoken
        if (synthesisExecutor.isShutdown()) {
            return;
        }
        SpeechConfig speechConfig = speechConfig();
        // A left sentence (speaker 1) is voiced in the right language, and a right one in the left
        // language.
        speechConfig.setSpeechSynthesisLanguage(LanguageUtils.getLanguageType(speaker == 1 ? rightLanguage : leftLanguage));
        // Named by position, so a retried row overwrites its old file, and onProgress reads the
        // position back from this name; row 7 is simult_7.wav.
        File file = new File(getCacheDir(), "simult_" + position + ".wav");
        synthesisExecutor.execute(() -> {
            // With no audio config, the synthesizer plays nothing itself; the audio comes back in
            // the result and is written to the file, and both are closed when the block ends.
            try (SpeechSynthesizer synthesizer = new SpeechSynthesizer(speechConfig, null);
                 FileOutputStream out = new FileOutputStream(file)) {
                out.write(synthesizer.SpeakText(text).getAudioData());
            } catch (IOException e) {
                // A failed write plays nothing for that row.
                return;
            }
            // Reached only after the file is written and closed, so the player never gets a
            // half-written file.
            wavPlayer.playListAsync(Collections.singletonList(new WordAudioItem(file.getPath(), speaker)));
        });
    }

    /** Keeps the sentence being spoken in sight. */
    @Override
    public void onProgress(long currentTimeMs, String sentence) {
        String name = new File(sentence).getName();
        // Inverts the name from speak: for .../simult_12.wav the name is 13 characters long, so
        // substring(7, 9) gives 12.
        int position = Integer.parseInt(name.substring("simult_".length(), name.length() - ".wav".length()));
        // The callback may come from the player's thread, so the scroll is posted to the UI
        // thread.
        runOnUiThread(() -> rvTranslate.scrollToPosition(position));
    }

    @Override
    public void onRelease(String sentence) {
    }

    /**
     * When the token is refreshed, a running recognizer takes the new one; a stopped one needs
     * nothing, since speechConfig reads the stored token on each start and each synthesis.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/MainActivity/refreshToken")
    private void onRefreshToken(String msg) {
        if (recognizer != null) {
            recognizer.setAuthorizationToken(spUtil.getString(Constants.regionTokenKey, ""));
        }
    }

    @Override
    public void onDestroy() {
        // Stopping first closes the stream, stops the microphone service and ends the session
        // before the other parts are released.
        if (recognizer != null) {
            stopInterpret();
        }
        wavPlayer.release();
        headsetMonitor.release();
        // shutdownNow drops queued syntheses and makes isShutdown true, so translations that
        // arrive later are not spoken.
        synthesisExecutor.shutdownNow();
        presenter.removeReq();
        super.onDestroy();
    }

    @Override
    public void onTranslateSuccess(int position, String originalContent, TransMsgResp transMsgResp, boolean isSpeak, int speaker) {
        // The first successful reply in a new session supplies its id, which is stored so the
        // following sentences go into the same session.
        if (StringUtils.isEmpty(sessionId)) {
            sessionId = transMsgResp.getSession_id();
            spUtil.put(Constants.sessionIdKey, sessionId);
            spUtil.put(Constants.isNewChatKey, "0");
        }
        IndexBean bean = sentences.get(position);
        // A live row gets its server id only here; history rows get theirs from the record.
        bean.setId(transMsgResp.getId());
        bean.setTranslateContent(transMsgResp.getContent());
        bean.setTranslateStatus(1);
        translateAdapter.notifyItemChanged(position);
        // isSpeak decides whether the translation is voiced; the row is updated either way.
        if (isSpeak) {
            speak(position, transMsgResp.getContent(), speaker);
        }
    }

    @Override
    public void onTranslateError(int position, String originalContent, String msg, String sessionId) {
        // The row is marked as failed; a click on its child view retries it through translate.
        sentences.get(position).setTxtError(true);
        translateAdapter.notifyItemChanged(position);
    }

    @Override
    public void onRecordSuccess(RecordResp recordResp, String text) {
        // The session's languages replace the current pair only when LanguageUtils finds a name
        // for both; if either is unknown, the pair stays as it was.
        if (StringUtils.isNotEmpty(LanguageUtils.getLanguageName(recordResp.getLang_one()))
                && StringUtils.isNotEmpty(LanguageUtils.getLanguageName(recordResp.getLang_two()))) {
            leftLanguage = LanguageUtils.getLanguageName(recordResp.getLang_one());
            rightLanguage = LanguageUtils.getLanguageName(recordResp.getLang_two());
            showLanguages();
        }
        // History rows are appended after any live rows already listed, each with its speaker
        // taken from isLeft, so both lists keep the same length.
        for (RecordResp.MessagesDTO message : recordResp.getMessages()) {
            sentences.add(new IndexBean(FloatWinSimultAdapter.TYPE_TRANSLATE, message.getId(),
                    message.getInput(), message.getOutput(), 0, 0, 1));
            speakers.add(message.isLeft() ? 1 : 2);
        }
        // Unlike a live sentence, history does not scroll the columns.
        origAdapter.notifyDataSetChanged();
        translateAdapter.notifyDataSetChanged();
    }

    /**
     * A failed history load changes nothing, and interpreting still works.
     */
    @Override
    public void onRecordError(String msg) {
    }

    /**
     * From here down, the IndexView callbacks this screen does not use are left empty, including
     * the end-session results.
     */
    @Override
    public void onTranslateSuccess(int source, String state, TransMsgResp transMsgResp, boolean rate) {
    }

    @Override
    public void onTuFeedbackDataSuccess(String listId) {
    }

    @Override
    public void onTuFeedbackDataError(String msg) {
    }

    @Override
    public void onAccessTokenSuccess(String expires_in, int token_type, String token) {
    }

    @Override
    public void onAccessTokenError(String msg) {
    }

    @Override
    public void onRegionListSuccess() {
    }

    @Override
    public void onRegionListError(String msg) {
    }

    @Override
    public void onConsumptionSuccess(ConsumpResp consumpResp) {
    }

    @Override
    public void onConsumptionError(String msg) {
    }

    @Override
    public void onNewSessionSuccess(NewSessionResp newSessionResp) {
    }

    @Override
    public void onEndSessionSuccess() {
    }

    @Override
    public void onEndSessionError(String msg) {
    }

    @Override
    public void onNewSessionError(String msg) {
    }

    @Override
    public void onScoreMessageSuccess() {
    }

    @Override
    public void onScoreMessageError(String msg) {
    }

    @Override
    public void onVoiceTokenSuccess(VoiceTokenResp voiceTokenResp) {
    }

    @Override
    public void onVoiceTokenError(String msg) {
    }

    @Override
    public void onImageOcrSuccess(ImageOcrResp imageOcrResp, String origin_lang, int target_lang, String origin_path, String cropping_path) {
    }

    @Override
    public void onImageOcrError(String msg, String origin_lang, int target_lang, String origin_path, String cropping_path) {
    }

    @Override
    public void onShowProgress() {
    }

    @Override
    public void onHideProgress() {
    }

    @Override
    public void onTitleListSuccess(TitleListResp titleListResp) {
    }

    @Override
    public void onTitleListError(String msg) {
    }

    @Override
    public void onGenerateTitleSuccess(GenerateTitleResp generateTitleResp, int option) {
    }

    @Override
    public void onGenerateTitleError(String msg, int option) {
    }

    @Override
    public void onRemoveTitleSuccess(Object response) {
    }

    @Override
    public void onRemoveTitleError(String msg) {
    }

    @Override
    public void onRenameTitleSuccess(RenameTitleResp renameTitleResp) {
    }

    @Override
    public void onRenameTitleError(String msg) {
    }

    @Override
    public void onRemoveRecordSuccess(RemoveRecordResp response, int source, String title_id) {
    }

    @Override
    public void onRemoveRecordError(String msg) {
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean userInfoBean) {
    }

    @Override
    public void onUserInfoError(String msg) {
    }

    @Override
    public void onImageOcrError(String msg, String origin_lang, String target_lang, int wordColor, String origin_path, String cropping_path) {
    }

    @Override
    public void onShellSuccess(ShellBean shellBean) {
    }

    @Override
    public void onShellError(String msg) {
    }

    @Override
    public void onChangeLanguageSuccess(ChangeLanguageResp changeLanguageResp) {
    }

    @Override
    public void onChangeLanguageError(String msg) {
    }

    @Override
    public void onRewardSuccess(RewardBean rewardBean) {
    }

    @Override
    public void onRewardError(String msg) {
    }

    @Override
    public void onNewCustomerRewardSuccess(String msg) {
    }

    @Override
    public void onNewCustomerRewardError(String msg) {
    }

    @Override
    public void onPreTranslateSuccess(String text, TransMsgResp transMsgResp) {
    }
}
