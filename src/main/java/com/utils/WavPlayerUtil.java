/*
 * Plays queued WAV clips one after another on a single background thread, sending each through a
 * voice-communication AudioTrack to a headset or the built-in speaker. playListAsync adds items to
 * a concurrent queue and wakes loopPlay, which takes one item at a time and passes its path and
 * direction to playOnce. playOnce parses the 44-byte header, builds a new track, posts the routing
 * choice to the main thread, waits 200 ms, then streams the PCM body while reporting elapsed
 * milliseconds to the callback. The running flag, the silenced flag and the track field are shared
 * by the player thread, the main thread and release(), which stops the loop and frees the current
 * track.
 */
package com.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MicrophoneInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.RequiresApi;

import com.app.MyApp;
import com.telbelix.bean.WordAudioItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WavPlayerUtil {
    public static final String LOG_TAG = "WavPlayer";
    public static final int AUDIO_OUTPUT_UNSET = -1;
    public static final int AUDIO_OUTPUT_AUTO = 0;
    public static final int AUDIO_OUTPUT_SPEAKER = 1;
    public static final int AUDIO_OUTPUT_HEADSET = 2;

    public AudioTrack track;
    public HighlightCallback callback;

    /**
     * Skips dataOffset bytes, then copies the rest of the file into the track in 4 KB chunks until
     * end of file or a negative write result; any error ends streaming silently.
     */
    private void streamPcm(String path, int dataOffset) {
        int bufferSize = 4096;

        try (InputStream inputStream = new FileInputStream(path)) {
            // 跳过音频文件的头部信息
            long skipped = 0;
            long toSkip = dataOffset;
            // skip() may skip fewer bytes than asked, so it is repeated; a zero or negative return
            // stops the loop so it cannot spin at end of file.
            while (toSkip > 0) {
                skipped = inputStream.skip(toSkip);
                if (skipped <= 0) {
                    break;
                }
                toSkip -= skipped;
            }

            byte[] buffer = new byte[bufferSize];
            int bytesRead;

            // 循环读取音频数据并写入 AudioTrack
            while ((bytesRead = inputStream.read(buffer)) > 0) {
                int bytesWritten = track.write(buffer, 0, bytesRead);
                // A negative return is an AudioTrack error code, so writing stops instead of
                // feeding a track that refuses data.
                if (bytesWritten < 0) {
                    break;
                }
            }
        } catch (Throwable t) {

        }
    }

    /**
     * This is the streaming path playOnce uses; besides copying PCM it mutes on demand and reports
     * progress after every chunk.
     */
    private void streamPcm(String path, int dataOffset, WavInfo info) {
        final int bufferSize = 4096;          // 4KB

        try (FileInputStream fis = new FileInputStream(path)) {
            fis.skip(dataOffset);              // 跳过头部


            byte[] buffer = new byte[bufferSize];
            int bytesRead;
            long totalBytesWritten = 0L;
            // 循环读取音频数据并写入 AudioTrack
            while ((running && (bytesRead = fis.read(buffer)) > 0)) {
                // 静音时写入空数据
                if(silenced) Arrays.fill(buffer, (byte) 0);
                track.write(buffer, 0, bytesRead);
                totalBytesWritten += bytesRead;
                // 16-bit samples take 2 bytes each, so for 16000 Hz mono bytesPerSecond is 16000 *
                // 1 * 2 = 32000; after three 4096-byte chunks totalBytesWritten is 12288 and
                // currentMs is 12288 * 1000 / 32000 = 384. This counts bytes handed to the track,
                // which can run ahead of what has been heard by up to the track's buffer.
                long bytesPerSecond = info.sampleRate * info.channels * ( 16 / 8 );
                // 播放了多少毫秒
                long currentMs = totalBytesWritten * 1000 / bytesPerSecond;
                // A local copy makes the null check and the call use the same reference even if
                // the field is reassigned meanwhile.
                HighlightCallback highlightCallback = callback;
                if(highlightCallback != null) {
                    // No progress is reported while muted, so a silenced clip produces no
                    // highlight updates.
                    if(!silenced) highlightCallback.onProgress(currentMs, path);
                }
            }
        } catch (Exception ignore) {
        }
    }
    /**
     * Filled by playListAsync and drained by loopPlay; both touch it while holding this object's
     * monitor, which is also used for wait/notifyAll.
     */
    public final Queue<WordAudioItem> pendingItems = new ConcurrentLinkedQueue<>();
    /**
     * A single worker thread means clips never overlap; release() shuts it down with shutdownNow,
     * which interrupts it.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Read by the player thread without a lock; release() clears it and nothing sets it back, so a
     * released instance cannot play again.
     */
    public volatile boolean running = true;
    /**
     * loopPlay starts before callback and audioManager are set, but it only waits until items
     * arrive through playListAsync, which callers can reach only once this constructor returns.
     */
    public WavPlayerUtil(Context context, HighlightCallback callback) {
        executor.submit(this::loopPlay);

        this.callback = callback;

        initDevice();
    }

    /**
     * Set by initDevice; updateAudioOutDevice uses it on the main thread.
     */
    public AudioManager audioManager;
    public AudioDeviceInfo earPhoneDevice = null;
    /**
     * Only assigned on Android 12 and later, and initDevice does not clear it, so it keeps its
     * last value if a later scan finds no built-in microphone.
     */
    public MicrophoneInfo builtInMicrophone = null;
    public AudioDeviceInfo speakerDevice = null;
    /**
     * Set by the routing task on the main thread and read for every chunk in streamPcm, so a
     * routing change takes effect mid-clip.
     */
    public boolean silenced = false;

    /**
     * Any channel count other than exactly 2 is played as mono. The buffer is at least 4096 bytes;
     * if the builders or constructor reject the format they throw IllegalArgumentException, which
     * playOnce catches to skip the file.
     */
    private void initTrack(WavInfo info, int direct) {
        int channelConfig = info.channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int minBufferSize = AudioTrack.getMinBufferSize(
                info.sampleRate,
                channelConfig,
                AudioFormat.ENCODING_PCM_16BIT);

        // Create audio track for voice communication
        track = new AudioTrack(
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build(),
                new AudioFormat.Builder()
                        .setEncoding(AudioFormat.ENCODING_PCM_16BIT)
                        .setSampleRate(info.sampleRate)
                        .setChannelMask(channelConfig)
                        .build(),
                Math.max(minBufferSize, 4096),
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    private boolean isBuiltInMicrophone(MicrophoneInfo microphone) {
        // Only TYPE_BUILTIN_MIC qualifies; an unknown location is accepted at once, otherwise the
        // mic must be omnidirectional or of unknown directionality, so a cardioid built-in mic is
        // rejected.
        boolean isBuiltInType = microphone.getType() == AudioDeviceInfo.TYPE_BUILTIN_MIC;
        if (!isBuiltInType) {
            return false;
        }
        int location = microphone.getLocation();
        if (location == MicrophoneInfo.LOCATION_UNKNOWN) {
            return true;
        }
        int directionality = microphone.getDirectionality();
        return (directionality == MicrophoneInfo.DIRECTIONALITY_UNKNOWN) ||
                (directionality == MicrophoneInfo.DIRECTIONALITY_OMNI);
    }

    /*
     * 返回所有内建麦克风
     * */
    @RequiresApi(api = Build.VERSION_CODES.P)
    public List<MicrophoneInfo> getBuiltInMicrophones(AudioManager audioManager) {
        // Never returns null: if getMicrophones throws IOException the list returned holds
        // whatever was collected, usually nothing.
        List<MicrophoneInfo> microphoneInfoList  = new ArrayList<>();
        List<MicrophoneInfo> microphones;
        try {
            microphones = audioManager.getMicrophones();
            microphones.forEach(microphone -> {
                if(isBuiltInMicrophone(microphone)){
                    microphoneInfoList.add(microphone);
                }
            });

        } catch (IOException e) {
            e.printStackTrace();
        }
        return microphoneInfoList;
    }

    /**
     * Waits on this object's monitor, woken by playListAsync or release. The inner loop re-checks
     * its condition after every wake-up, so spurious wake-ups are harmless. Playback runs outside
     * the lock, so queuing and release() are not blocked while a clip plays.
     */
    private void loopPlay() {
        while (running) {
            WordAudioItem item;
            synchronized (this) {
                while (pendingItems.isEmpty() && running) {
                    try {
                        wait();
                    } catch (InterruptedException ignored) {}
                }
                if (!running) break;
                item = pendingItems.poll();
            }

            // poll() returns null only if the queue was emptied between the check and the call;
            // skipping keeps the loop alive.
            if (item != null) {
                playOnce(item.getAudioPath(), item.direct);
            }
        }
    }
    /**
     * Reads exactly 44 bytes and assumes the canonical layout: RIFF at 0, WAVE at 8, the fmt
     * fields at fixed offsets 20, 22, 24 and 34, and sample data starting at 44. Each failure
     * throws, and playOnce turns that into skipping the file.
     */
    private WavInfo parseWavHeader(InputStream in) throws Exception {
        byte[] head = new byte[44];
        if (!readExact(in, head, 0, head.length)) {
            throw new IllegalArgumentException("WAV header too\u77ed");
        }

        // Check "RIFF"
        if (head[0] != 'R' || head[1] != 'I' || head[2] != 'F' || head[3] != 'F') {
            throw new IllegalArgumentException("Not a RIFF/WAVE file");
        }
        // Check "WAVE" at [8..11]
        if (head[8] != 'W' || head[9] != 'A' || head[10] != 'V' || head[11] != 'E') {
            throw new IllegalArgumentException("Not a RIFF/WAVE file");
        }


        // Offsets are fixed positions in the canonical fmt chunk; for example bytes 0x01 0x00 at
        // 22 give channels = 1, and 0x80 0x3E 0x00 0x00 at 24 give sampleRate = 0x3E80 = 16000.
        int audioFormat = leShort(head, 20);      // PCM = 1
        int channels     = leShort(head, 22);
        int sampleRate   = leInt(head, 24);
        int bitsPerSample= leShort(head, 34);     // 16

        if (audioFormat != 1) {
            throw new IllegalArgumentException("Only PCM supported");
        }
        if (bitsPerSample != 16) {
            throw new IllegalArgumentException("Only 16-bit PCM supported");
        }

        WavInfo info = new WavInfo();
        info.sampleRate = sampleRate;
        info.channels   = channels;
        info.bitsPerSample = bitsPerSample;
        // The data chunk is assumed to start right after the 44-byte header; chunk sizes in the
        // header are not read.
        info.dataOffset = 44;
        return info;
    }
    // ========================= 工具：完整读取 =========================
    private static boolean readExact(InputStream in, byte[] buf, int off, int len) throws Exception {
        int read = 0;
        while (read < len) {
            int r = in.read(buf, off + read, len - read);
            if (r < 0) return false;
            read += r;
        }
        return true;
    }

    // ========================= 小端工具 =========================
    private static int leInt(byte[] b, int pos) {
        // Masking with 0xFF undoes sign extension of each byte; bytes 0x44 0xAC 0x00 0x00 give
        // 0xAC44 = 44100. A top byte of 0x80 or more yields a negative int.
        return (b[pos] & 0xFF) | ((b[pos + 1] & 0xFF) << 8) | ((b[pos + 2] & 0xFF) << 16) | ((b[pos + 3] & 0xFF) << 24);
    }
    private static int leShort(byte[] b, int pos) {
        // The result is always between 0 and 65535; bytes 0x10 0x00 give 16.
        return (b[pos] & 0xFF) | ((b[pos + 1] & 0xFF) << 8);
    }

    /*当前正在播放的路径*/
    public String currentPath;

    /**
     * currentPath is set before any check, so even a file that is skipped becomes the path later
     * passed to onRelease.
     */
    private void playOnce(String path, final int direct) {
        currentPath = path;

        final WavInfo info;
        File file = new File(path);
        // Files shorter than a full header are skipped without any report.
        if (!file.exists() || file.length() < 44) return;
        // The header is read through its own stream; streamPcm reopens the file and skips to
        // dataOffset.
        try (InputStream in = new FileInputStream(file)){
            info = parseWavHeader(in);
        } catch (Exception e) {
            return;
        }

        // Each file gets its own AudioTrack built from its own header, and it is stopped and
        // released once streaming ends. A format the track rejects skips the file.
        try {
            initTrack(info, direct);
        } catch (IllegalArgumentException e) {
            return;
        }

        // This only posts a task to the main thread; the 200 ms sleep below gives it a head start
        // before play(), but nothing waits for it to finish.
        updateAudioOutDevice(direct);

        LogUtil.instance.showLog("xxccbb", "updateAudioOutDevice(), threaid" + Thread.currentThread().getName());
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {
            // An interrupt during the sleep, such as the one shutdownNow in release() sends,
            // leaves loopPlay as a RuntimeException and ends the player task.
            throw new RuntimeException(e);
        }
        track.play();
        LogUtil.instance.showLog("xxccbb", "track.play()， threaid = " + Thread.currentThread().getName());

        streamPcm(path, info.dataOffset, info);

        track.stop();
        track.release();
        // Clearing the field tells release() there is no track left to stop.
        track = null;

    }

    /**
     * direct 1 uses the right-side setting, 2 the left-side setting, and any other value always
     * routes to the speaker. Example: left = HEADSET, right = SPEAKER, no headset connected; both
     * become AUTO, so a direct 2 clip sets silenced and streams zeros.
     */
    public void updateAudioOutDevice(final int direct) {
        // 确保主线程执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int leftLanguageAudioOutputType = SPUtil.getInstance().getInt(Constants.leftLanguageAudioOutputTypeKey, AUDIO_OUTPUT_UNSET);
                int rightLanguageAudioOutputType = SPUtil.getInstance().getInt(Constants.rightLanguageAudioOutputTypeKey, AUDIO_OUTPUT_UNSET);

                // With neither side configured, both default to the speaker.
                if(leftLanguageAudioOutputType == AUDIO_OUTPUT_UNSET && rightLanguageAudioOutputType == AUDIO_OUTPUT_UNSET) {
                    leftLanguageAudioOutputType = AUDIO_OUTPUT_SPEAKER;
                    rightLanguageAudioOutputType = AUDIO_OUTPUT_SPEAKER;
                } else if(!HeadsetUtils.isBluetoothHeadsetConnected(MyApp.instance) && !HeadsetUtils.isHeadsetConnected(MyApp.instance)
                        && (leftLanguageAudioOutputType == AUDIO_OUTPUT_HEADSET || rightLanguageAudioOutputType == AUDIO_OUTPUT_HEADSET)) {
                    // 耳机未连接时两侧都改为自动
                    leftLanguageAudioOutputType = AUDIO_OUTPUT_AUTO;
                    rightLanguageAudioOutputType = AUDIO_OUTPUT_AUTO;
                }
                // If the chosen device was not found, silenced keeps whatever value the previous
                // clip left.
                if(direct == 1) {
                    if( rightLanguageAudioOutputType == AUDIO_OUTPUT_HEADSET) {
                        if(earPhoneDevice != null) {
                            // Android 12 and later route through setCommunicationDevice; older
                            // versions fall back to Bluetooth SCO or speakerphone mode.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                try {
                                    audioManager.setCommunicationDevice(earPhoneDevice);
                                } catch (RuntimeException e) {
                                    // Devices are enumerated again, because the cached
                                    // AudioDeviceInfo may no longer be available, and the call
                                    // is then retried once if a headset is still there.
                                    initDevice();
                                    if (earPhoneDevice != null) audioManager.setCommunicationDevice(earPhoneDevice);
                                    LogUtil.instance.showLog("xxccbb", "audioManager.setCommunicationDevice(earPhoneDevice) exception");
                                }
                            } else {
                                audioManager.startBluetoothSco();                    // 建立蓝牙 SCO 通道
                                audioManager.setBluetoothScoOn(true);                // 强制路由到蓝牙
                            }
                            silenced = false;
                        }
                    } else if(rightLanguageAudioOutputType == AUDIO_OUTPUT_SPEAKER) {
                        if(speakerDevice != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                try {
                                    audioManager.setCommunicationDevice(speakerDevice);
                                } catch (RuntimeException e) {
                                    initDevice();
                                    audioManager.setCommunicationDevice(speakerDevice);
                                    LogUtil.instance.showLog("xxccbb", "audioManager.setCommunicationDevice(speakerSelectedDevice) exception");
                                }
                            } else {
                                audioManager.setSpeakerphoneOn(true);
                            }
                            silenced = false;
                        }
                    } else if(rightLanguageAudioOutputType == AUDIO_OUTPUT_AUTO) {
                        // AUTO and any unrecognized value both mute the clip instead of picking a
                        // device.
                        silenced = true;
                    } else {
                        silenced = true;
                    }
                } else if(direct == 2) {
                    if(leftLanguageAudioOutputType == AUDIO_OUTPUT_HEADSET) {
                        if(earPhoneDevice != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                try {
                                    audioManager.setCommunicationDevice(earPhoneDevice);
                                } catch (RuntimeException e) {
                                    initDevice();
                                    if (earPhoneDevice != null) audioManager.setCommunicationDevice(earPhoneDevice);
                                    LogUtil.instance.showLog("xxccbb", "audioManager.setCommunicationDevice(earPhoneDevice) exception");
                                }
                            } else {
                                audioManager.startBluetoothSco();                    // 建立蓝牙 SCO 通道
                                audioManager.setBluetoothScoOn(true);                // 强制路由到蓝牙
                            }
                            silenced = false;
                        }
                    } else if(leftLanguageAudioOutputType == AUDIO_OUTPUT_SPEAKER) {
                        if(speakerDevice != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                try {
                                    audioManager.setCommunicationDevice(speakerDevice);
                                } catch (RuntimeException e) {
                                    initDevice();
                                    audioManager.setCommunicationDevice(speakerDevice);
                                    LogUtil.instance.showLog("xxccbb", "audioManager.setCommunicationDevice(speakerSelectedDevice) exception");
                                }
                            } else {
                                audioManager.setSpeakerphoneOn(true);
                            }
                            silenced = false;
                        }
                    } else if(leftLanguageAudioOutputType == AUDIO_OUTPUT_AUTO) {
                        silenced = true;
                    } else {
                        silenced = true;
                    }
                } else {
                    // With no side to consult, the speaker is chosen whatever the stored settings
                    // are.
                    if(speakerDevice != null) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            try {
                                audioManager.setCommunicationDevice(speakerDevice);
                            } catch (RuntimeException e) {
                                initDevice();
                                audioManager.setCommunicationDevice(speakerDevice);
                                LogUtil.instance.showLog("xxccbb", "audioManager.setCommunicationDevice(speakerSelectedDevice) exception");
                            }
                        } else {
                            audioManager.setSpeakerphoneOn(true);
                        }
                        silenced = false;
                    }
                }
            }
        });
    }

    /**
     * Both device fields are reset before scanning, so a device gone since the last scan is
     * dropped. Android 12 and later scan communication devices and also choose the first built-in
     * microphone; older versions scan all output devices.
     */
    public void initDevice() {
        // 初始化用户所有可以用到的通讯设备
        audioManager  = (AudioManager) MyApp.instance.getSystemService(Context.AUDIO_SERVICE);
        earPhoneDevice = null;
        speakerDevice = null;

        // 列出可用的通信设备
        List<AudioDeviceInfo> devices;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            devices = audioManager.getAvailableCommunicationDevices();
            List<MicrophoneInfo> micList  = getBuiltInMicrophones(audioManager);
            // 取第一个内建麦克风
            if (micList  != null && !micList .isEmpty()) {
                builtInMicrophone = micList .get(0);
            }
        } else {
            devices = Arrays.asList(audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS));
        }

        if(devices != null) {
            // 查找第一个耳机设备
            for (AudioDeviceInfo device : devices) {
                // The first wired, USB or Bluetooth SCO headset in list order wins.
                if(device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES || device.getType() == AudioDeviceInfo.TYPE_USB_HEADSET || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    earPhoneDevice = device;
                    break;
                }
            }

            // 查找内置扬声器
            for (AudioDeviceInfo device : devices) {
                if(device.getType() == AudioDeviceInfo.TYPE_BUILTIN_SPEAKER) {
                    speakerDevice = device;
                    break;
                }
            }
        }
    }

    /**
     * Items are appended in list order behind anything still queued; notifyAll is called under the
     * same lock loopPlay waits on. Items added after release() stay queued and are never played.
     */
    public void playListAsync(List<WordAudioItem> byteList) {
        synchronized (this) {
            pendingItems.addAll(byteList);
            notifyAll();
        }
    }

    /**
     * Synchronized so that notifyAll is legal and the flag change and wake-up happen together;
     * onRelease receives the last path playOnce started.
     */
    public synchronized void release() {
        running = false;
        LogUtil.instance.showLog("xxccbb", "release() running = false");
        notifyAll();  // 唤醒循环等待的线程令其退出
        executor.shutdownNow();

        if (track != null) {
            try { track.stop(); } catch (Exception ignored) {}
            track.release();
            track = null;
        }
        if(callback != null) {
            callback.onRelease(currentPath);
        }
    }

    /**
     * The private constructor lets only the enclosing class create instances; parseWavHeader fills
     * all four fields.
     */
    public static class WavInfo {
        int sampleRate;
        int channels;
        int bitsPerSample;
        int dataOffset;

        private WavInfo() {}
    }

}
