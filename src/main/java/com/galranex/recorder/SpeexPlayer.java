/*
 * Decodes an Ogg Speex file on its own thread and streams the PCM to an AudioTrack. startPlay sets
 * the volatile playing flag and starts a thread that runs play. stopPlay clears the flag, and the
 * decode loop checks it before each packet, so a stop takes effect at a packet boundary. play
 * reads the rate, mode, channel count and frames per packet from the Speex header, then decodes
 * packet by packet and paces itself with SpeexRecorder.RealTime. The listener is called on the
 * playing thread: onSuccess with the path when the loop ends, and onFail on any exception.
 */
package com.galranex.recorder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.galranex.sdk.MyLog;
import com.galranex.sdk.ResultListener;

import org.gagravarr.ogg.OggFile;
import org.gagravarr.ogg.OggPacket;
import org.gagravarr.ogg.OggPacketReader;
import org.xiph.speex.SpeexDecoder;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Plays an Ogg Speex file: decodes it back to 16-bit PCM into an AudioTrack, at real-time pace,
 * and answers when the playing ends (all played, or stopped).
 */
public class SpeexPlayer {

    private static final String TAG = "SpeexPlayer";

    private final String filePath;
    private final ResultListener listener;
    /**
     * Volatile because the caller's thread and the playing thread both write it.
     */
    private volatile boolean playing;

    public SpeexPlayer(String filePath, ResultListener listener) {
        this.filePath = filePath;
        this.listener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void startPlay() {
        playing = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                play();
            }
        }, TAG).start();
    }

    public void stopPlay() {
        playing = false;
    }

    private void play() {
        AudioTrack track = null;
        try (InputStream in = new FileInputStream(filePath)) {
            OggPacketReader reader = new OggFile(in).getPacketReader();
            OggPacket header = reader.getNextPacket();
            // The first Ogg packet must begin with the 8-byte Speex header marker, and a missing
            // packet fails the same way, so either case answers onFail.
            if (header == null || !new String(header.getData(), 0, 8, "US-ASCII").equals("Speex   ")) {
                throw new IllegalStateException("not a Speex file");
            }
            // The header fields are little-endian 32-bit ints at fixed offsets: rate at 36, mode
            // at 40, channel count at 48 and frames per packet at 64. A frames-per-packet value of
            // zero is treated as 1.
            ByteBuffer fields = ByteBuffer.wrap(header.getData()).order(ByteOrder.LITTLE_ENDIAN);
            int sampleRate = fields.getInt(36);
            int mode = fields.getInt(40);
            int channels = fields.getInt(48);
            int framesPerPacket = Math.max(1, fields.getInt(64));
            // The second packet holds the Speex comments and is skipped unread.
            reader.getNextPacket(); // the comment packet

            SpeexDecoder decoder = new SpeexDecoder();
            decoder.init(mode, sampleRate, channels, false);
            int channelMask = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
            track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelMask,
                    AudioFormat.ENCODING_PCM_16BIT,
                    AudioTrack.getMinBufferSize(sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT),
                    AudioTrack.MODE_STREAM);
            track.play();
            // Holds one second of 16-bit audio, so the output of one packet must fit in it: at
            // 8000 Hz mono that is 16000 bytes.
            byte[] pcm = new byte[sampleRate * 2 * channels];
            SpeexRecorder.RealTime clock = new SpeexRecorder.RealTime(sampleRate);
            OggPacket packet;
            while (playing && (packet = reader.getNextPacket()) != null) {
                byte[] data = packet.getData();
                decoder.processData(data, 0, data.length);
                // The first processData call decodes one frame from the packet's bytes. The rest
                // of a multi-frame packet is decoded from the same bits, framesPerPacket - 1 more
                // times.
                for (int frame = 1; frame < framesPerPacket; frame++) {
                    decoder.processData(false);
                }
                int size = decoder.getProcessedData(pcm, 0);
                track.write(pcm, 0, size);
                // Converts bytes to samples per channel: 320 bytes of mono audio is 160 samples,
                // which is 20 ms at 8000 Hz.
                clock.keepPace(size / 2 / channels);
            }
            MyLog.d(TAG, "play() , ended " + filePath);
            // Cleared here too, so isPlaying turns false when playback ends on its own. A stopped
            // playback also reaches this point and answers onSuccess.
            playing = false;
            listener.onSuccess(filePath);
        } catch (Exception e) {
            playing = false;
            MyLog.d(TAG, "play() , fail " + e);
            listener.onFail("play fail");
        } finally {
            // The track is still null if the file or its header failed before the track was
            // created.
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }
}
