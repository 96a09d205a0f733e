/*
 * Adds captured playback audio to the shared interpretation flow of SimultActivity by overriding
 * startAudio. Calls must happen in this order: consent result, stored captureResult, ready
 * listener on the foreground service, service start, then onCaptureReady. onCaptureReady builds
 * one stream from the stored result and uses it both as recogniser input and as the projection to
 * record from. stopInterpret adds cancelling that recording to the parent's shutdown.
 */
package com.telbelix.activity;

import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import com.R;
import com.microsoft.cognitiveservices.speech.audio.AudioConfig;
import com.service.RecordScreenPermissionService;
import com.utils.MediaAudioStream;
import com.utils.audiocapture.AudioRecordingTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * Simultaneous interpretation of other apps' audio (sim_int_live): after the screen capture
 * consent and its foreground service, the captured playback feeds the recogniser, and a copy of it
 * is written to media_audio.pcm.
 */
public class MediaAudioSimultActivity extends SimultActivity {

    /**
     * This stays null until the user grants capture, and onCaptureReady needs it to be set.
     */
    public ActivityResult captureResult;
    public AudioRecordingTask recordingTask;
    /**
     * It is registered while fields are initialised because AndroidX requires launchers to be
     * registered before the activity is started.
     */
    public final ActivityResultLauncher<Intent> captureLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), result -> {
                // If the user denies or cancels, nothing is stored and the service is not started.
                if (result.getResultCode() != RESULT_OK) {
                    return;
                }
                captureResult = result;
                // The listener is set before the service starts, so the ready signal cannot fire
                // before anyone is listening.
                RecordScreenPermissionService.setOnReadyListener(this::onCaptureReady);
                ContextCompat.startForegroundService(this, new Intent(this, RecordScreenPermissionService.class));
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.simult_title_media);
    }

    @Override
    public void startAudio() {
        MediaProjectionManager manager = (MediaProjectionManager) getSystemService(MEDIA_PROJECTION_SERVICE);
        captureLauncher.launch(manager.createScreenCaptureIntent());
    }

    public void onCaptureReady() {
        // One stream object serves both the recogniser and, through its projection, the recording.
        MediaAudioStream stream = MediaAudioStream.Companion.create(this, captureResult);
        startRecognizer(stream, AudioConfig.fromStreamInput(stream));
        try {
            recordingTask = new AudioRecordingTask(this, stream.getMediaProjection());
            // Opening FileOutputStream without append truncates the file, so each session
            // overwrites the last capture.
            recordingTask.execute(new FileOutputStream(new File(getCacheDir(), "media_audio.pcm")));
        } catch (FileNotFoundException e) {
            // If the file cannot be opened, recognition still runs without recording, and the null
            // value makes stopInterpret skip cancelling.
            recordingTask = null;
        }
    }

    @Override
    public Class<?> audioService() {
        return RecordScreenPermissionService.class;
    }

    /** 7 is sim_int_live (see DataManager.getTranslateMsg). */
    @Override
    public int sessionType() {
        // This override tells the shared flow which session type to report.
        return 7;
    }

    @Override
    public void stopInterpret() {
        super.stopInterpret();
        // The null check covers both the case where no recording was started and the case where
        // the file failed to open.
        if (recordingTask != null) {
            recordingTask.cancel();
            recordingTask = null;
        }
    }
}
