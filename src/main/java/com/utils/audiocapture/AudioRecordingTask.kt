/*
 * Captures audio that other apps play, through a MediaProjection, and streams it as raw 16-bit
 * mono PCM at 44100 Hz into a FileOutputStream the caller supplies. The constructor checks the
 * RECORD_AUDIO permission and builds the AudioRecord, but only on Android Q or later. execute then
 * starts recording and copies chunks on the IO dispatcher until cancel clears the loop flag.
 * cancel stops, releases and drops the recorder, so a new instance is needed to record again.
 */
package com.utils.audiocapture

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.media.AudioFormat
import android.media.AudioPlaybackCaptureConfiguration
import android.media.AudioRecord
import android.media.projection.MediaProjection
import android.os.Build
import androidx.core.content.ContextCompat
import java.io.FileOutputStream
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioRecordingTask(context: Context, mediaProjection: MediaProjection) : CoroutineScope {
    companion object {
        const val TAG = "AudioCaptureTask"
    }
    private val job: Job = Job()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job
    private var audioRecord: AudioRecord? = null
    /**
     * The copy loop tests this flag on each pass, and cancel clears it to end the loop.
     */
    private var isRecording = false

    @SuppressLint("MissingPermission")
    fun execute(fileOutputStream: FileOutputStream) = launch {
        isRecording = true
        // Below Android Q the recorder stays null, so this call is skipped, every read falls back
        // to 0 and nothing is written until cancel.
        audioRecord?.startRecording()

        withContext(Dispatchers.IO) {
            while (isRecording) {
                // Each pass reads at most 1024 bytes, which is 512 mono 16-bit samples, or about
                // 11.6 ms at 44100 Hz.
                val buffer = ByteArray(1024)
                val read = audioRecord?.read(buffer, 0, buffer.size) ?: 0

                // *****作成したFileに書き込み*****
                if (read > 0) fileOutputStream.write(buffer, 0, read)
            }
        }
    }

    fun cancel() {
        isRecording = false
        // The flag is cleared first so the loop stops calling read; stop comes before release, and
        // the field is nulled afterwards so the released recorder is not touched again.
        job.cancel()
        audioRecord?.stop()
        audioRecord?.release()
        // *****AudioRecordをnullで上書き*****
        audioRecord = null
    }

    /**
     * The recorder buffer is 4096 * 512 = 2,097,152 bytes, about 23.8 s of audio at 88,200 bytes
     * per second.
     */
    init {
        // *****権限許可状態*****
        val state =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)
        // *****権限なし*****
        if (state != PackageManager.PERMISSION_GRANTED) {
            // Throwing here fails construction before any recorder exists.
            throw Exception("AudioPlaybackCapture: Permission Deny")
        }

        // *****権限あり*****
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // *****MediaProjectionを使用し他のアプリの音声を取得*****
            audioRecord = AudioRecord.Builder()
                .setAudioFormat(
                    AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(44100)
                        .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                        .build()
                )
                .setBufferSizeInBytes(4096 * 512)
                // *****実際の出力時と違いはここで変えられる*****
                // *****USAGE_MEDIA&&USAGE_GAME&&USAGE_UNKNOWNが録音できる*****
                .setAudioPlaybackCaptureConfig(
                    AudioPlaybackCaptureConfiguration.Builder(mediaProjection)
                        .addMatchingUsage(AudioAttributes.USAGE_MEDIA)
                        .addMatchingUsage(AudioAttributes.USAGE_GAME)
                        .addMatchingUsage(AudioAttributes.USAGE_UNKNOWN)
                        .build()
                )
                .build()
        }
    }
}
