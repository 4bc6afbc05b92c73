/*
 * Captures microphone audio on the thread that runs it and writes it as Speex packets into an Ogg
 * file. setRecording is called from other threads: the first true releases run from its wait on
 * lock, and a later false ends the capture loop, after which the file is closed. The listener gets
 * onSuccess with the path once capture has started, and onFail if the AudioRecord cannot be
 * initialised or anything throws, so one recording can answer both. isFinish turns true once run
 * has left by any path.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.galranex.sdk.MyLog;
import com.galranex.sdk.ResultListener;

import org.xiph.speex.OggSpeexWriter;
import org.xiph.speex.SpeexEncoder;

/**
 * Records the microphone as 8 kHz 16-bit mono PCM and writes it, Speex encoded (narrowband, about
 * 1 KB a second), into an Ogg file. The thread waits until recording is switched on, records while
 * it stays on, and is finished once the file is closed.
 */
public class SpeexRecorder implements Runnable {

    private static final String TAG = "SpeexRecorder";
    static final int SAMPLE_RATE = 8000;
    private static final int MODE_NARROWBAND = 0;
    private static final int QUALITY = 4;

    private final String filePath;
    private final ResultListener listener;
    private final Object lock = new Object();
    /**
     * Guarded by lock and sticky: once true it stays true, and a setRecording(false) made before
     * any true does not release the waiting thread.
     */
    private boolean started;
    private volatile boolean recording;
    private volatile boolean finish;

    public SpeexRecorder(String filePath, ResultListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public void setRecording(boolean recording) {
        synchronized (lock) {
            this.recording = recording;
            // An OR keeps started set even after recording is switched off again.
            started |= recording;
            lock.notifyAll();
        }
    }

    public boolean isFinish() {
        return finish;
    }

    @Override
    public void run() {
        AudioRecord record = null;
        try {
            synchronized (lock) {
                // The loop re-checks the flag after each wake, so spurious wakeups and calls with
                // false keep the thread waiting.
                while (!started) {
                    lock.wait();
                }
            }
            SpeexEncoder encoder = new SpeexEncoder();
            encoder.init(MODE_NARROWBAND, QUALITY, SAMPLE_RATE, 1);
            int frameSize = encoder.getFrameSize();
            // The buffer holds at least ten frames of 16-bit samples, or the platform minimum if
            // that is larger. A narrowband frame is 160 samples, which gives 3200 bytes.
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), frameSize * 2 * 10);
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            // On an init failure run returns before the file is opened. The finally block still
            // releases the record and sets finish.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                listener.onFail("record init fail");
                return;
            }
            // Writes one frame per Ogg packet without VBR. SpeexPlayer reads this frame count back
            // from the header.
            OggSpeexWriter writer = new OggSpeexWriter(MODE_NARROWBAND, SAMPLE_RATE, 1, 1, false);
            writer.open(filePath);
            writer.writeHeader("Encoded with: " + SpeexEncoder.VERSION);
            record.startRecording();
            listener.onSuccess(filePath);
            short[] frame = new short[frameSize];
            byte[] packet = new byte[frameSize * 2];
            RealTime clock = new RealTime(SAMPLE_RATE);
            while (recording) {
                int read = 0;
                // A read may return fewer samples than asked for, so this loop keeps filling the
                // frame and stops early only when recording is switched off.
                while (read < frameSize && recording) {
                    int n = record.read(frame, read, frameSize - read);
                    if (n < 0) {
                        throw new IllegalStateException("read error " + n);
                    }
                    read += n;
                }
                // A partial frame left when recording stops is dropped, because the encoder only
                // takes whole frames.
                if (read < frameSize) {
                    break;
                }
                encoder.processData(frame, 0, frameSize);
                int size = encoder.getProcessedData(packet, 0);
                writer.writePacket(packet, 0, size);
                clock.keepPace(frameSize);
            }
            writer.close();
            MyLog.d(TAG, "run() , recorded " + filePath);
        } catch (Exception e) {
            MyLog.d(TAG, "run() , fail " + e);
            listener.onFail("record fail");
        } finally {
            if (record != null) {
                // stop is called only if recording actually began. A failure before startRecording
                // leaves the record idle.
                if (record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    record.stop();
                }
                record.release();
            }
            // Set on every exit, including an interrupted wait, because the wait is inside the
            // try.
            finish = true;
        }
    }

    /**
     * Keeps a loop over audio frames at real-time pace: on a device reading or writing audio
     * blocks for the frame's length; where it returns at once, the loop waits that long itself.
     */
    static class RealTime {
        private final long start = System.nanoTime();
        private final int sampleRate;
        private long samples;

        RealTime(int sampleRate) {
            this.sampleRate = sampleRate;
        }

        void keepPace(int frameSamples) throws InterruptedException {
            samples += frameSamples;
            // Gives audio time minus elapsed time in ms, with integer division. After 50 frames of
            // 160 samples at 8000 Hz the audio time is 1000 ms; with 980 ms elapsed, the loop
            // sleeps 20 ms.
            long aheadMillis = (samples * 1000L / sampleRate) - (System.nanoTime() - start) / 1_000_000L;
            if (aheadMillis > 0) {
                Thread.sleep(aheadMillis);
            }
        }
    }
}
