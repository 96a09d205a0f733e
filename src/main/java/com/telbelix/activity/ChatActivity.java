/*
 * A chat screen backed by IndexPresenter. records holds the bubbles, the adapter shows that same
 * list, and each request carries a record's index so its reply can update the right bubble. Texts
 * are appended and translated. Photos are copied to the cache, uploaded, then read by OCR. Every
 * successful reply is followed by a consumption call, and the shell balance is checked at start.
 * The session id lives both in sessionId and in the preferences, and onDestroy ends the session
 * before the presenter's requests are dropped.
 */
package com.telbelix.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.framework.base.BaseActivity;
import com.talviro.translator.adapter.IndexAdapter;
import com.talviro.translator.mvp.activity.PreviewImgActivity;
import com.talviro.translator.widget.popupWindow.PopEditWindow;
import com.talviro.translator.widget.popupWindow.PopImgRecordWindow;
import com.talviro.translator.widget.popupWindow.PopLanguageWindow;
import com.talviro.translator.widget.popupWindow.PopRecordWindow;
import com.telbelix.bean.ChangeLanguageResp;
import com.telbelix.bean.ConsumpResp;
import com.telbelix.bean.GenerateTitleResp;
import com.telbelix.bean.ImageOcrResp;
import com.telbelix.bean.IndexBean;
import com.telbelix.bean.NewSessionResp;
import com.telbelix.bean.PreviewImgBean;
import com.telbelix.bean.RecordResp;
import com.telbelix.bean.RemoveRecordResp;
import com.telbelix.bean.RenameTitleResp;
import com.telbelix.bean.RewardBean;
import com.telbelix.bean.ShellBean;
import com.telbelix.bean.TitleListResp;
import com.telbelix.bean.TransMsgResp;
import com.telbelix.bean.UserInfoBean;
import com.telbelix.bean.VoiceTokenResp;
import com.telbelix.presenter.IndexPresenter;
import com.telbelix.view.IndexView;
import com.utils.Constants;
import com.utils.GsonUtil;
import com.utils.LanguageUtils;
import com.utils.OssUtil;
import com.utils.PageNavigator;
import com.utils.SPUtil;
import com.utils.StringUtils;
import com.utils.ToastUtils;
import com.widget.dialog.ExpandDialog;
import com.widget.dialog.FeedbackDialog;
import com.widget.dialog.NewSessionDialog;
import com.widget.popupWindow.PopRechargeWindow;
import com.widget.popupWindow.PopSlideGuideWindow;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The chat translator: texts typed on the left or right side, and photos, shown as bubbles with
 * their translations. Opened with an empty session id it starts a new session (and with camera,
 * picks a photo at once); with an id it shows that session's records and goes on in it.
 */
public class ChatActivity extends BaseActivity implements IndexView {

    /**
     * A page holding exactly this many messages makes onRecordSuccess ask for the next page.
     */
    public static final int PAGE_SIZE = 20;
    /** The shells a reply costs, as DataManager.consumption sends it. */
    public static final int REPLY_SHELL = 5;
    /** The languages the language popup offers, as LanguageUtils codes. */
    public static final String[] LANGUAGES = {"2", "3", "4", "5", "6", "a", "d"};

    /**
     * The presenter is created with this activity as its view, so every reply arrives at the
     * IndexView methods below.
     */
    public final IndexPresenter presenter = new IndexPresenter(this);
    /**
     * This is the adapter's own list, and the positions sent with requests and returned in
     * callbacks are indices into it.
     */
    public final List<IndexBean> records = new ArrayList<>();
    /**
     * The launcher is registered as a field because registerForActivityResult must be called
     * before the activity starts. A cancelled pick gives a null uri.
     */
    public final ActivityResultLauncher<String[]> imageLauncher =
            registerForActivityResult(new ActivityResultContracts.OpenDocument(), this::onImagePicked);
    public IndexAdapter adapter;
    public SPUtil spUtil;
    /**
     * Null or empty until a session exists; the same value is mirrored in the preferences.
     */
    public String sessionId;
    /**
     * Set from the intent; when true, the picker opens once the new session exists.
     */
    public boolean camera;
    /**
     * Null until the history or a generated title sets it; while it is null or empty, the first
     * reply generates one.
     */
    public String title;
    /**
     * These defaults stay when LanguageUtils.getCurrentLanguage returns null.
     */
    public String leftLanguage = "2";
    public String rightLanguage = "3";
    /**
     * The next page of history to load; it only grows while full pages keep arriving.
     */
    public int page = 1;
    public RecyclerView rvChat;
    public TextView tvTitle;
    /**
     * The last recharge popup, kept so the next one can close it.
     */
    public PopRechargeWindow rechargeWindow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        spUtil = SPUtil.getInstance(this);
        sessionId = getIntent().getStringExtra("sessionId");
        camera = getIntent().getBooleanExtra("camera", false);
        // A non-null list must hold at least two codes, left first and then right.
        List<String> recentLanguages = LanguageUtils.getCurrentLanguage();
        if (recentLanguages != null) {
            leftLanguage = recentLanguages.get(0);
            rightLanguage = recentLanguages.get(1);
        }
        // This runs before any language button can be tapped, so the preferences are filled by the
        // time PopLanguageWindow reads them.
        saveLanguageConfig();

        adapter = new IndexAdapter(records);
        adapter.setOnItemChildClickListener(this::onRecordChildClick);
        rvChat = findViewById(R.id.rv_chat);
        rvChat.setLayoutManager(new LinearLayoutManager(this));
        adapter.bindToRecyclerView(rvChat);
        tvTitle = findViewById(R.id.tv_title);
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.iv_new_session).setOnClickListener(v -> new NewSessionDialog(this, (btn, dialog) -> {
            if (btn == 1) {
                startNewSession();
            }
        }).show());
        // show2 gets 0 for the left button and 1 for the right, with that side's language passed
        // before the other.
        findViewById(R.id.tv_language_left).setOnClickListener(v ->
                new PopLanguageWindow(this, false, false, this::onLanguageSend).show2(0, leftLanguage, rightLanguage));
        findViewById(R.id.tv_language_right).setOnClickListener(v ->
                new PopLanguageWindow(this, false, false, this::onLanguageSend).show2(1, rightLanguage, leftLanguage));
        findViewById(R.id.tv_left_input).setOnClickListener(v -> showEditPopup(IndexAdapter.TYPE_LEFT_TEXT));
        findViewById(R.id.tv_right_input).setOnClickListener(v -> showEditPopup(IndexAdapter.TYPE_RIGHT_TEXT));
        findViewById(R.id.iv_camera).setOnClickListener(v -> openCamera());
        showLanguages();

        // DataManager sends each message into the stored session.
        spUtil.put(Constants.sessionIdKey, StringUtils.isEmpty(sessionId) ? "" : sessionId);
        spUtil.put(Constants.isNewChatKey, StringUtils.isEmpty(sessionId) ? "1" : "0");
        // A new chat asks for a session; an existing one loads its history from page 1.
        if (StringUtils.isEmpty(sessionId)) {
            // The language types of both codes go with the request.
            presenter.newSession(LanguageUtils.getLanguageType(leftLanguage), LanguageUtils.getLanguageType(rightLanguage));
        } else {
            presenter.getRecord(sessionId, page, PAGE_SIZE);
        }
        // Its reply, onShellSuccess, opens the recharge window when the balance is below
        // REPLY_SHELL.
        presenter.shell(true);
        if (spUtil.getBoolean(Constants.isFirstKey, true)) {
            // Posting the call makes the guide run after layout, when the anchors have a window
            // position and a size.
            rvChat.post(() -> showGuide(1));
        }
    }

    /**
     * The first-run guide over the chat's controls. Once it ends or is skipped, isFirstKey is
     * false, after which History shows its own guide.
     */
    public void showGuide(int step) {
        // Steps 1 to 4 point at these views in order, and step 5 or later ends the guide.
        View[] anchors = {findViewById(R.id.iv_new_session), findViewById(R.id.tv_left_input),
                findViewById(R.id.ll_language), findViewById(R.id.iv_camera)};
        if (step > anchors.length) {
            spUtil.put(Constants.isFirstKey, false);
            return;
        }
        // step must be at least 1, since step 0 would index -1.
        View anchor = anchors[step - 1];
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        new PopSlideGuideWindow(this, step, anchor, location[0], location[1], anchor.getWidth(), anchor.getHeight(),
                new PopSlideGuideWindow.OnPopBtnClickBack() {
                    @Override
                    public void btnClick(int select) {
                        showGuide(select);
                    }

                    @Override
                    public void btnSkip() {
                        spUtil.put(Constants.isFirstKey, false);
                    }
                }).initGuideWindow();
    }

    /**
     * PopLanguageWindow reads the languages and their pairs from the preferences; every language
     * pairs with every other one.
     */
    public void saveLanguageConfig() {
        // This runs once: a LANGUAGE_LIST that is already stored is kept as it is.
        if (StringUtils.isValid(spUtil.getString(Constants.LANGUAGE_LIST))) {
            return;
        }
        List<Map<String, Object>> languages = new ArrayList<>();
        List<Map<String, Object>> appKeys = new ArrayList<>();
        // Each code pairs with all the others: for "2" the pairs are "3", "4", "5", "6", "a" and
        // "d". Seven codes give seven entries of six pairs each.
        for (String language : LANGUAGES) {
            List<String> pairs = new ArrayList<>();
            for (String other : LANGUAGES) {
                if (!other.equals(language)) {
                    pairs.add(other);
                }
            }
            // LinkedHashMap keeps "name" before "value" in the stored JSON.
            Map<String, Object> languageDTO = new LinkedHashMap<>();
            languageDTO.put("name", language);
            languageDTO.put("value", pairs);
            languages.add(languageDTO);
            Map<String, Object> appKey = new LinkedHashMap<>();
            appKey.put("name", language);
            appKey.put("value", LanguageUtils.getLanguageType(language));
            appKeys.add(appKey);
        }
        spUtil.put(Constants.LANGUAGE_LIST, GsonUtil.parsListToJson(languages));
        spUtil.put(Constants.APP_KEY_LIST, GsonUtil.parsListToJson(appKeys));
    }

    public void showLanguages() {
        ((TextView) findViewById(R.id.tv_language_left)).setText(LanguageUtils.getDisplayName(leftLanguage));
        ((TextView) findViewById(R.id.tv_language_right)).setText(LanguageUtils.getDisplayName(rightLanguage));
    }

    /** languageMode is the left language's code followed by the right one's. */
    public void onLanguageSend(String languageMode) {
        // Each code is a single character, so "2a" gives left "2" and right "a". A string shorter
        // than two characters throws StringIndexOutOfBoundsException.
        leftLanguage = languageMode.substring(0, 1);
        rightLanguage = languageMode.substring(1, 2);
        // The pair is saved through LanguageUtils and passed to presenter.changeLanguage; only a
        // failure shows anything, as a toast.
        LanguageUtils.saveRecordKey(leftLanguage, rightLanguage);
        showLanguages();
        presenter.changeLanguage(languageMode);
    }

    public void startNewSession() {
        // Only an open session is ended; an empty id means none exists yet.
        if (StringUtils.isNotEmpty(sessionId)) {
            presenter.endSession();
        }
        records.clear();
        adapter.notifyDataSetChanged();
        title = null;
        tvTitle.setText("");
        // The id is cleared in both places until onNewSessionSuccess stores the new one.
        sessionId = "";
        spUtil.put(Constants.sessionIdKey, "");
        spUtil.put(Constants.isNewChatKey, "1");
        presenter.newSession(LanguageUtils.getLanguageType(leftLanguage), LanguageUtils.getLanguageType(rightLanguage));
    }

    /**
     * type is TYPE_LEFT_TEXT or TYPE_RIGHT_TEXT, and the confirmed text goes to sendText along
     * with it.
     */
    public void showEditPopup(int type) {
        new PopEditWindow(this, new PopEditWindow.EditCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm(String string, PopupWindow active) {
                sendText(type, string);
            }
        }).showEditPopup();
    }

    public void sendText(int type, String text) {
        // Blank or whitespace-only text adds nothing.
        if (StringUtils.isEmpty(text.trim())) {
            return;
        }
        records.add(new IndexBean(type, "", text, "", 2, 0, 0));
        adapter.notifyItemInserted(records.size() - 1);
        rvChat.scrollToPosition(records.size() - 1);
        // The new record is the last one, so its index is size - 1.
        translate(records.size() - 1);
    }

    /** A left text is sent as type 0 and a right one as type 1 (see DataManager.getTranslateMsg). */
    public void translate(int position) {
        IndexBean bean = records.get(position);
        // Clearing a previous failure makes a retry from cl_warn_net show as pending;
        // onTranslateSuccess later sets status 1.
        bean.setTxtError(false);
        bean.setTranslateStatus(0);
        adapter.notifyItemChanged(position);
        // A fresh UUID per attempt makes every retry a new request id. The language pair goes as
        // the left code followed by the right code.
        presenter.getTranslateMsg(bean.getOriginalContent(), position, bean.getItemType() == IndexAdapter.TYPE_LEFT_TEXT ? 0 : 1,
                sessionId, leftLanguage + rightLanguage, false, UUID.randomUUID().toString());
    }

    public void openCamera() {
        // The picker opens here only when requestPermission returns true; otherwise the camera
        // event below opens it.
        if (requestPermission(Collections.singletonList(Manifest.permission.CAMERA), REQUEST_CODE_CAMERA)) {
            imageLauncher.launch(new String[]{"image/*"});
        }
    }

    /**
     * Listens for the "app/IndexActivity/camera" event on the main thread and opens the picker.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/camera")
    private void onCameraGranted(String msg) {
        imageLauncher.launch(new String[]{"image/*"});
    }

    /** The photo is copied into the cache, uploaded, and then recognised from its uploaded address. */
    public void onImagePicked(Uri uri) {
        // The uri is null when the picker closes without a choice.
        if (uri == null) {
            return;
        }
        // The image is copied under a random name in the cache directory, and the .jpg suffix is
        // used whatever the picked format.
        File file = new File(getCacheDir(), UUID.randomUUID() + ".jpg");
        // try-with-resources closes both streams. Any IOException abandons the photo before a
        // record exists, with no message shown.
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            return;
        }
        // The original content is the local cache path, which onImageLanguage later matches
        // against.
        IndexBean bean = new IndexBean(IndexAdapter.TYPE_LEFT_IMAGE, "", file.getPath(), "", 2, 0, 0);
        bean.setLoading(true);
        records.add(bean);
        adapter.notifyItemInserted(records.size() - 1);
        rvChat.scrollToPosition(records.size() - 1);
        OssUtil.uploadFiles(file.getPath(), new OssUtil.OnOssUploadCallBack() {
            @Override
            public void onUploadProgress(Float progress) {
                bean.setProgress(progress);
                // records.indexOf(bean) is looked up each time, because deletes during the upload
                // can move the record.
                adapter.notifyItemChanged(records.indexOf(bean));
            }

            @Override
            public void onUploadSuccess(String url) {
                bean.setLoading(false);
                bean.setImgOssPath(url);
                adapter.notifyItemChanged(records.indexOf(bean));
                // OCR starts only after the upload finishes, using the uploaded address and the
                // screen's current language pair.
                presenter.imageOcr(records.indexOf(bean), sessionId, url, "", leftLanguage + rightLanguage,
                        bean.getOriginalContent(), UUID.randomUUID().toString());
            }

            @Override
            public void onUploadFail() {
                // A failed upload ends loading and shows the record as an OCR error.
                bean.setLoading(false);
                bean.setOcrError(true);
                adapter.notifyItemChanged(records.indexOf(bean));
            }
        });
    }

    /** PreviewImgActivity's language choice: the photo is recognised again in that language pair. */
    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/language")
    private void onImageLanguage(PreviewImgBean previewImgBean) {
        // Every record whose original content equals the preview's path is read again, using the
        // pair chosen in the preview instead of the screen's pair.
        for (int position = 0; position < records.size(); position++) {
            IndexBean bean = records.get(position);
            if (previewImgBean.getPath().equals(bean.getOriginalContent())) {
                bean.setOcrError(false);
                bean.setTranslateContent("");
                adapter.notifyItemChanged(position);
                presenter.retryImageOcr(position, sessionId, previewImgBean.getOssPath(), "", UUID.randomUUID().toString(),
                        previewImgBean.getLanguageMode(), bean.getOriginalContent());
            }
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "app/IndexActivity/scroll")
    private void onScroll(String msg) {
        // Jumps to the last record, which is the newest.
        rvChat.scrollToPosition(records.size() - 1);
    }

    public void onRecordChildClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped child view decides the action; the numbers given to preview become the "type"
        // extra that PreviewImgActivity receives.
        IndexBean bean = records.get(position);
        int id = view.getId();
        if (id == R.id.iv_more) {
            showRecordPopup(view, bean);
        } else if (id == R.id.cl_warn_net) {
            translate(position);
        } else if (id == R.id.iv_img_more) {
            showImgRecordPopup(view, bean);
        } else if (id == R.id.iv_img_original) {
            // A photo with an empty translation and no error opens with 3; one with a translation
            // or an error opens with 0.
            preview(bean, StringUtils.isEmpty(bean.getTranslateContent()) && !bean.isOcrError() ? 3 : 0);
        } else if (id == R.id.iv_img_translate) {
            preview(bean, 1);
        } else if (id == R.id.cl_error) {
            preview(bean, 2);
        }
    }

    /**
     * The preview receives both language codes and the whole record as extras.
     */
    public void preview(IndexBean bean, int type) {
        startActivity(new Intent(this, PreviewImgActivity.class)
                .putExtra("type", type)
                .putExtra("leftLanguageName", leftLanguage)
                .putExtra("rightLanguageName", rightLanguage)
                .putExtra("indexBean", bean));
    }

    public void showRecordPopup(View view, IndexBean bean) {
        // The popup gets 0 for a left text and 1 for anything else.
        new PopRecordWindow(this, bean.getItemType() == IndexAdapter.TYPE_LEFT_TEXT ? 0 : 1, new PopRecordWindow.RecordListener() {
            @Override
            public void onCopy() {
                // The copy takes the translation, not the original text.
                ClipboardManager clipboard = getSystemService(ClipboardManager.class);
                clipboard.setPrimaryClip(ClipData.newPlainText("translate", bean.getTranslateContent()));
                ToastUtils.show(R.string.chat_copied);
            }

            @Override
            public void onExpand() {
                new ExpandDialog(ChatActivity.this, bean.getTranslateContent(), null).show();
            }

            @Override
            public void onService() {
                presenter.tuFeedbackData();
            }

            @Override
            public void onStar() {
                showFeedbackDialog(bean);
            }

            @Override
            public void onDelete() {
                // The record leaves the list only when onRemoveRecordSuccess comes back with this
                // index.
                presenter.removeRecord(bean.getId(), records.indexOf(bean), sessionId);
            }
        }).show(view);
    }

    public void showImgRecordPopup(View view, IndexBean bean) {
        new PopImgRecordWindow(this, new PopImgRecordWindow.ImgRecordListener() {
            @Override
            public void onService() {
                presenter.tuFeedbackData();
            }

            @Override
            public void onStar() {
                showFeedbackDialog(bean);
            }

            @Override
            public void onDelete() {
                presenter.removeRecord(bean.getId(), records.indexOf(bean), sessionId);
            }
        }).show(view);
    }

    /** The rating goes out as the score and the typed text with it. */
    public void showFeedbackDialog(IndexBean bean) {
        new FeedbackDialog(this, (btn, rating, content, dialog) -> {
            // Records without an id are skipped. The id must be numeric, or parseInt throws
            // NumberFormatException.
            if (btn == 1 && StringUtils.isNotEmpty(bean.getId())) {
                presenter.scoreMessage(Integer.parseInt(bean.getId()), rating, content);
            }
        }).show();
    }

    public void showRechargeWindow() {
        // At most one recharge window is open: an existing one is dismissed before the new one is
        // made.
        if (rechargeWindow != null) {
            rechargeWindow.dismiss();
        }
        rechargeWindow = new PopRechargeWindow(this, new PopRechargeWindow.OnPopBtnClickBack() {
            @Override
            public void onShowProgress() {
                showProgressDialog();
            }

            @Override
            public void onHideProgress() {
                hideProgressDialog();
            }
        });
        rechargeWindow.initPopRechargeWindow();
    }

    /** Leaving ends the session. */
    @Override
    public void onDestroy() {
        // endSession goes out before removeReq, and both happen before super.onDestroy.
        if (StringUtils.isNotEmpty(sessionId)) {
            presenter.endSession();
        }
        presenter.removeReq();
        super.onDestroy();
    }

    @Override
    public void onNewSessionSuccess(NewSessionResp newSessionResp) {
        // The server's session id replaces the empty one, and the chat is no longer marked as new.
        sessionId = newSessionResp.getSession_id();
        spUtil.put(Constants.sessionIdKey, sessionId);
        spUtil.put(Constants.isNewChatKey, "0");
        // The flag is cleared first, so only the first session of this screen opens the picker.
        if (camera) {
            camera = false;
            openCamera();
        }
    }

    @Override
    public void onNewSessionError(String msg) {
        ToastUtils.show(msg);
    }

    /** Pages follow one another until a short page ends the session's records. */
    @Override
    public void onRecordSuccess(RecordResp recordResp, String text) {
        // Title and languages come only from the first page. The languages change only when both
        // server codes map to a known name.
        if (page == 1) {
            title = recordResp.getTitle();
            tvTitle.setText(title);
            if (StringUtils.isNotEmpty(LanguageUtils.getLanguageName(recordResp.getLang_one()))
                    && StringUtils.isNotEmpty(LanguageUtils.getLanguageName(recordResp.getLang_two()))) {
                leftLanguage = LanguageUtils.getLanguageName(recordResp.getLang_one());
                rightLanguage = LanguageUtils.getLanguageName(recordResp.getLang_two());
                showLanguages();
            }
        }
        for (RecordResp.MessagesDTO message : recordResp.getMessages()) {
            boolean image = "image".equals(message.getMsgType());
            // Messages of type "image" become image bubbles and all others become text bubbles;
            // isLeft picks the side.
            int type = image ? (message.isLeft() ? IndexAdapter.TYPE_LEFT_IMAGE : IndexAdapter.TYPE_RIGHT_IMAGE)
                    : (message.isLeft() ? IndexAdapter.TYPE_LEFT_TEXT : IndexAdapter.TYPE_RIGHT_TEXT);
            IndexBean bean = new IndexBean(type, message.getId(), message.getInput(), message.getOutput(), 2, 0, 1);
            if (image) {
                bean.setImgOssPath(message.getInput());
                // An image message without output is shown as an OCR failure.
                bean.setOcrError(StringUtils.isEmpty(message.getOutput()));
            }
            records.add(bean);
        }
        adapter.notifyDataSetChanged();
        // Example: a page of 20 messages asks for page 2, while a page of 7 stops and scrolls to
        // the end. A session of exactly 40 messages ends with a third, empty page.
        if (recordResp.getMessages().size() == PAGE_SIZE) {
            presenter.getRecord(sessionId, ++page, PAGE_SIZE);
        } else {
            rvChat.scrollToPosition(records.size() - 1);
        }
    }

    @Override
    public void onRecordError(String msg) {
        ToastUtils.show(msg);
    }

    /** Each reply costs shells; the first message of the session names it. */
    @Override
    public void onTranslateSuccess(int position, String originalContent, TransMsgResp transMsgResp, boolean isSpeak) {
        // The position is the one the presenter hands back, the same index given to
        // getTranslateMsg.
        IndexBean bean = records.get(position);
        bean.setId(transMsgResp.getId());
        bean.setTranslateContent(transMsgResp.getContent());
        bean.setTranslateStatus(1);
        adapter.notifyItemChanged(position);
        rvChat.scrollToPosition(records.size() - 1);
        // presenter.consumption runs after every successful text translation, with the session id
        // and the screen's language pair.
        presenter.consumption(sessionId, leftLanguage + rightLanguage);
        // This happens only for the record at index 0 while there is no title, such as the first
        // text of a new chat; later replies leave the title alone.
        if (position == 0 && StringUtils.isEmpty(title)) {
            presenter.getGenerateTitle(originalContent, position);
        }
    }

    @Override
    public void onTranslateError(int position, String originalContent, String msg, String sessionId) {
        // This marks the bubble as failed; tapping cl_warn_net calls translate again.
        records.get(position).setTxtError(true);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onGenerateTitleSuccess(GenerateTitleResp generateTitleResp, int option) {
        title = generateTitleResp.getTitle();
        tvTitle.setText(title);
        // The generated title is also sent through renameTitle for this session, as type "chat".
        presenter.renameTitle(sessionId, title, "chat");
    }

    @Override
    public void onGenerateTitleError(String msg, int option) {
    }

    @Override
    public void onImageOcrSuccess(ImageOcrResp imageOcrResp, String imagePath, int position, String url, String languageMode) {
        IndexBean bean = records.get(position);
        bean.setId(String.valueOf(imageOcrResp.getId()));
        bean.setTranslateContent(imageOcrResp.getOutput());
        // needVibrator is set only on a successful OCR.
        bean.setNeedVibrator(true);
        adapter.notifyItemChanged(position);
        // The charge uses the pair that was used for the reading, which may differ from the
        // screen's pair after a preview retry.
        presenter.consumption(sessionId, languageMode);
    }

    @Override
    public void onImageOcrError(String msg, String imagePath, int position, String url, String languageMode) {
        // Unlike the overload below, this stores no id.
        records.get(position).setOcrError(true);
        adapter.notifyItemChanged(position);
    }

    /** The photo was read but no text of the language was found; the record is kept under id. */
    @Override
    public void onImageOcrError(String msg, String id, String imagePath, int position, String url, String languageMode) {
        IndexBean bean = records.get(position);
        bean.setId(id);
        bean.setOcrError(true);
        adapter.notifyItemChanged(position);
    }

    @Override
    public void onRemoveRecordSuccess(RemoveRecordResp response, int position, String sessionId) {
        // The record is removed at the index the delete was sent with, and later records shift
        // down by one.
        records.remove(position);
        adapter.notifyItemRemoved(position);
    }

    @Override
    public void onRemoveRecordError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onScoreMessageSuccess() {
        ToastUtils.show(R.string.chat_score_thanks);
    }

    @Override
    public void onScoreMessageError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onTuFeedbackDataSuccess(String data) {
        // Opens the feedback web page and passes it the data returned by tuFeedbackData.
        PageNavigator.skip2PostWebActivity(this, "https://txc.qq.com/embed/phone/YOUR_PRODUCT_ID/new-post", data);
    }

    @Override
    public void onTuFeedbackDataError(String msg) {
    }

    @Override
    public void onConsumptionSuccess(ConsumpResp consumpResp) {
    }

    /** The server refuses the consumption when the shells run short. */
    @Override
    public void onConsumptionError(String msg) {
        showRechargeWindow();
    }

    @Override
    public void onShellSuccess(ShellBean shellBean) {
        // Example: a balance of 3 opens the recharge window, while 5 or more does not.
        if (shellBean.getUser_shell().getShell() < REPLY_SHELL) {
            showRechargeWindow();
        }
    }

    @Override
    public void onShellError(String msg) {
    }

    @Override
    public void onChangeLanguageSuccess(ChangeLanguageResp changeLanguageResp) {
    }

    @Override
    public void onChangeLanguageError(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void onEndSessionSuccess() {
    }

    @Override
    public void onEndSessionError(String msg) {
    }

    @Override
    public void onRenameTitleSuccess(RenameTitleResp renameTitleResp) {
    }

    @Override
    public void onRenameTitleError(String msg) {
    }

    @Override
    public void onShowProgress() {
        showProgressDialog();
    }

    @Override
    public void onHideProgress() {
        hideProgressDialog();
    }

    /**
     * The IndexView callbacks this screen has no use for are left empty from here on.
     */
    @Override
    public void onTranslateSuccess(int source, String state, TransMsgResp transMsgResp, boolean rate, int position) {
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
    public void onVoiceTokenSuccess(VoiceTokenResp voiceTokenResp) {
    }

    @Override
    public void onVoiceTokenError(String msg) {
    }

    @Override
    public void onTitleListSuccess(TitleListResp titleListResp) {
    }

    @Override
    public void onTitleListError(String msg) {
    }

    @Override
    public void onRemoveTitleSuccess(Object response) {
    }

    @Override
    public void onRemoveTitleError(String msg) {
    }

    @Override
    public void onUserInfoSuccess(UserInfoBean userInfoBean) {
    }

    @Override
    public void onUserInfoError(String msg) {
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
