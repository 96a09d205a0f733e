/*
 * Supplies the speech SDK's pull-based audio input with sound captured from other apps' playback.
 * Construction turns the screen-capture consent in activityResult into a MediaProjection, then
 * builds and starts an AudioRecord bound to it, and this order matters because the capture
 * configuration needs the projection. read copies 16 kHz mono 16-bit PCM into the SDK's buffer,
 * and close stops and releases both the recorder and the projection.
 */
package com.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import androidx.activity.result.ActivityResult
import androidx.core.content.ContextCompat
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback

class MediaAudioStream(
    val context: Activity,
    val activityResult: ActivityResult
) : PullAudioInputStreamCallback() {
    /**
     * Stays null below Android 10 or without the RECORD_AUDIO permission, in which case read
     * returns 0.
     */
    var recorder: AudioRecord? = null
    var mediaProjection: MediaProjection? = null

    init {
        initMediaProjection()
        doInitMic()
    }


    private fun doInitMic() {
        // Playback capture needs Android 10 (Q) or later; on older versions no recorder is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val format = AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build()
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.RECORD_AUDIO
                )
            ) {
                return
            }

            // 采集其他应用播放的音频
            recorder = AudioRecord.Builder()
                .setAudioFormat(format)
                .apply {
                    AudioSessionSetup.prepare()
                    // Only audio whose usage is media, game or unknown is captured.
                    setAudioPlaybackCaptureConfig(
                        AudioPlaybackCaptureConfiguration.Builder(mediaProjection!!)
                            .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                            .addMatchingUsage(AudioAttributes.USAGE_GAME)
                            .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                            .build()
                    )
                }
                .build()
        }
        recorder?.startRecording()
    }

    /**
     * Later calls do nothing once recorder is null. release runs even when stop throws. The
     * projection is stopped too, which ends the capture session.
     */
    override fun close() {
        recorder?.let {
            try {
                if (recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder?.stop()
                }
            } catch (e: IllegalStateException) {
                LogUtil.ktLog("Attempted to stop AudioRecord in invalid state", e)
            } finally {
                recorder?.release()
                recorder = null
            }
        }
        mediaProjection?.stop()
        mediaProjection = null
    }

    fun initMediaProjection() {
        val mediaProjectionManager =
            context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val result = activityResult.resultCode
        val data = activityResult.data

        // The result must carry its Intent; a null data throws here, inside the constructor.
        mediaProjection = mediaProjectionManager.getMediaProjection(result, data!!)
    }

    override fun read(bytes: ByteArray): Int {
        // Passes on AudioRecord's count of bytes read or its negative error code; with no recorder
        // it returns 0 and leaves the buffer untouched.
        return recorder?.read(bytes, 0, bytes.size) ?: 0
    }

    companion object {
        /**
         * At 16000 samples per second, 2 bytes each and one channel, one second of audio is 32000
         * bytes.
         */
        const val SAMPLE_RATE = 16000
        /**
         * Behaves like the constructor, so capture has already started when this returns.
         */
        fun create(context: Activity, activityResult: ActivityResult): MediaAudioStream {
            return MediaAudioStream(context, activityResult)
        }
    }
}
