/*
 * Captures 16 kHz, 16-bit mono PCM from the device microphone and serves it to the Speech SDK as a
 * pull audio stream. Constructing the object builds and starts an AudioRecord right away. The SDK
 * then calls read repeatedly and close once, which stops and frees the recorder. When isBothSimult
 * is true, the audio mode is switched to communication mode and the old mode is kept so close can
 * put it back. The microphone helper methods work only on the AudioManager passed to them and do
 * not touch the recorder.
 */
package com.utils

import android.annotation.SuppressLint
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioRecord
import android.media.MediaRecorder
import android.media.MicrophoneInfo
import android.media.audiofx.AcousticEchoCanceler
import android.os.Build

import androidx.annotation.RequiresApi

import com.app.MyApp
import com.microsoft.cognitiveservices.speech.audio.AudioStreamFormat
import com.microsoft.cognitiveservices.speech.audio.PullAudioInputStreamCallback

import java.io.IOException

class MicrophoneStream(val isBothSimult: Boolean) : PullAudioInputStreamCallback() {
    var recorder: AudioRecord? = null
    var acousticEchoCanceler: AcousticEchoCanceler? = null
    /**
     * Only restored when audioManager was set, which happens only on the isBothSimult path.
     */
    private var previousMode = 0
    private var audioManager: AudioManager? = null

    /**
     * Describes the same rate, sample size and channel count as the AudioRecord, so the bytes from
     * read can be passed to the SDK unchanged.
     */
    val format = AudioStreamFormat.getWaveFormatPCM(SAMPLE_RATE.toLong(), 16.toShort(), 1.toShort())

    companion object {
        private const val SAMPLE_RATE = 16000

        // Gives the plain variant, which records from the MIC source and leaves the audio mode
        // alone.
        fun create(): MicrophoneStream = MicrophoneStream(false)
    }

    init {
        initMic()
    }

    @SuppressLint("MissingPermission")
    @RequiresApi(Build.VERSION_CODES.P)
    private fun initMic() {
        // MyApp.context must already be set before construction, or the non-null assertion throws
        // here.
        val manager = MyApp.context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager

        if (isBothSimult) {
            // The mode is saved before it is switched so that close can restore exactly what was
            // active.
            previousMode = manager.mode
            audioManager = manager
            manager.mode = AudioManager.MODE_IN_COMMUNICATION

            val format = AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build()
            LogUtil.ktLog(DeviceUtils.isSamsung())
            if (DeviceUtils.isSamsung()) {
                recorder = AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.MIC).setAudioFormat(format).build()
            } else {
                recorder = AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.VOICE_COMMUNICATION).setAudioFormat(format).build()
            }
        } else {
            val format = AudioFormat.Builder()
                .setSampleRate(SAMPLE_RATE)
                .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                .setChannelMask(AudioFormat.CHANNEL_IN_MONO)
                .build()
            recorder = AudioRecord.Builder().setAudioSource(MediaRecorder.AudioSource.MIC).setAudioFormat(format).build()
        }

        // The canceler is tied to the recorder's audio session, so it acts only on this capture.
        if (AcousticEchoCanceler.isAvailable()) {
            acousticEchoCanceler = recorder?.let { AcousticEchoCanceler.create(it.audioSessionId) }

            acousticEchoCanceler?.apply { setEnabled(true) }
        }

        // Recording starts in the constructor, so read can return data right away, and the
        // microphone stays held until close.
        recorder!!.startRecording()
        LogUtil.ktLog("~~~~~~~~~~~~~~~~init")
    }

    override fun read(bytes: ByteArray): Int {
        return if (recorder != null) {
            // Returns the count AudioRecord reports, which can be fewer than bytes.size. After
            // close it returns 0.
            recorder!!.read(bytes, 0, bytes.size)
        } else {
            0
        }
    }

    /**
     * Stops only while recording, but always releases and clears the recorder, and puts back the
     * audio mode a simultaneous stream switched from. A second close does nothing.
     */
    override fun close() {
        if (recorder != null) {
            try {
                if (recorder?.recordingState == AudioRecord.RECORDSTATE_RECORDING) {
                    recorder?.stop()
                }
            } catch (e: IllegalStateException) {
                LogUtil.ktLog("Attempted to stop AudioRecord in invalid state", e)
            } finally {
                recorder?.release()
                recorder = null
                // This is done in finally, so the mode is put back even when stop throws.
                audioManager?.mode = previousMode
                audioManager = null
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun getBuiltInMicrophones(audioManager: AudioManager): List<MicrophoneInfo> {
        val builtInMics: MutableList<MicrophoneInfo> = ArrayList()

        try {
            // If this throws IOException, the list so far is returned, which is empty.
            val allMics = audioManager.microphones

            for (mic in allMics) {
                if (isBuiltInMicrophone(mic)) builtInMics.add(mic)
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return builtInMics
    }

    @RequiresApi(Build.VERSION_CODES.P)
    private fun isBuiltInMicrophone(microphoneInfo: MicrophoneInfo): Boolean {
        val type = microphoneInfo.type
        if (type != AudioDeviceInfo.TYPE_BUILTIN_MIC) return false

        val location = microphoneInfo.location
        // A built-in mic with an unknown location is accepted whatever its directionality.
        // Otherwise it must be omnidirectional or unknown.
        if (location == MicrophoneInfo.LOCATION_UNKNOWN) return true

        val directionality = microphoneInfo.directionality
        return directionality == MicrophoneInfo.DIRECTIONALITY_UNKNOWN ||
                directionality == MicrophoneInfo.DIRECTIONALITY_OMNI
    }

    @RequiresApi(Build.VERSION_CODES.P)
    fun findAudioDeviceInfoFromMicInfo(audioManager: AudioManager, targetMic: MicrophoneInfo): AudioDeviceInfo? {
        try {
            val targetMicAddress = targetMic.address

            // Get the AudioDeviceInfo objects from the microphone address.
            val allInDevices = audioManager.getDevices(AudioManager.GET_DEVICES_INPUTS)

            for (device in allInDevices) {
                // The MicrophoneInfo is matched to an input device by address. Null means no
                // built-in source shares that address.
                if (device.isSource && device.type == AudioDeviceInfo.TYPE_BUILTIN_MIC && targetMicAddress == device.address) return device
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return null
    }
}
