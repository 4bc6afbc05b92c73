/*
 * Robolectric tests that drive the voice SDK's static AudioSdkImp calls and the demo recorder
 * screen against the server that TestEnv starts. Each call's result goes into an Answers queue
 * that the test waits on. Recorded files are checked in a fixed audio folder on external storage.
 * Playback is measured by adding up the PCM bytes written to any AudioTrack. init must run before
 * recording, and recording needs the RECORD_AUDIO grant.
 */
package com.galranex.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galranex.sdk.AudioSdkImp;
import com.galranex.sdk.ResultListener;
import com.seltedor.seltedor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import testsupport.TestEnv;

@RunWith(RobolectricTestRunner.class)
public class VoiceTest {

    /**
     * A plain activity, used only as the context handed to the SDK.
     */
    private Activity game;
    private File audioDir;
    /**
     * JUnit builds a fresh test object for each test, so this count starts at zero per test and
     * sums every playback in that test.
     */
    private final AtomicLong pcmBytes = new AtomicLong();

    /** Collects the answers of one call. */
    static class Answers implements ResultListener {
        /**
         * A blocking queue, because SDK callbacks may come from other threads; next() waits on it.
         */
        final BlockingQueue<String> queue = new LinkedBlockingQueue<>();

        @Override
        public void onSuccess(String result) {
            // The prefix lets one string record both which callback fired and its text.
            queue.add("ok " + result);
        }

        @Override
        public void onFail(String result) {
            queue.add("fail " + result);
        }

        String next() throws InterruptedException {
            // Waits up to 10 seconds, then fails the test instead of hanging when no callback
            // comes.
            String answer = queue.poll(10, TimeUnit.SECONDS);
            if (answer == null) {
                throw new AssertionError("no answer");
            }
            return answer;
        }
    }

    @Before
    public void setUp() {
        TestEnv.startServer();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // The folder the SDK writes recordings and downloads into; file names from the SDK are
        // resolved against it.
        audioDir = new File(Environment.getExternalStorageDirectory(), "lkgames/audio_sdk/com_seltedor_lkplaza4qq");
        // Registered in setUp so every AudioTrack write during the test adds its length to
        // pcmBytes.
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> pcmBytes.addAndGet(data.length));
    }

    /**
     * Starts recording, waits the given milliseconds, stops, and returns the file name. For
     * example, "ok abc.snd" becomes "abc.snd" after the three-character prefix is dropped.
     */
    private String record(long millis) throws Exception {
        Answers start = new Answers();
        AudioSdkImp.startRecord(game, start);
        // The start must succeed before the sleep; otherwise the timed span records nothing.
        assertTrue(start.next().startsWith("ok "));
        Thread.sleep(millis);
        Answers stop = new Answers();
        AudioSdkImp.stopRecord(stop);
        String answer = stop.next();
        assertTrue(answer, answer.startsWith("ok "));
        return answer.substring(3);
    }

    @Test
    public void recordsSpeexWithinTheSizeRuleAndPlaysItBack() throws Exception {
        // The user id given here becomes the first underscore-separated part of each recorded file
        // name.
        AudioSdkImp.init(game, "u42");
        Answers early = new Answers();
        // Stopping before any start must fail with this exact text. It runs before the permission
        // grant below.
        AudioSdkImp.stopRecord(early);
        assertEquals("fail 0fail", early.next());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String name = record(1500);
        // Without ".snd" the name splits on "_": part 0 is the user id, part 2 must be "1", and
        // part 3 must equal the file's byte length.
        String[] parts = name.replace(".snd", "").split("_");
        assertEquals("u42", parts[0]);
        assertEquals("1", parts[2]);
        File file = new File(audioDir, name);
        assertEquals(Long.parseLong(parts[3]), file.length());
        // 1.5 s at about 2 KB per second is roughly 3000 bytes, so the bound is 2999.
        assertTrue("within about 2 KB a second", file.length() <= 2999);
        byte[] bytes = Files.readAllBytes(file.toPath());
        // An Ogg page starts with "OggS". With a single-segment page, the 27-byte header plus one
        // lacing byte puts the Speex header packet at offset 28.
        assertEquals("OggS", new String(bytes, 0, 4, "US-ASCII"));
        assertEquals("Speex   ", new String(bytes, 28, 8, "US-ASCII"));

        Answers play = new Answers();
        AudioSdkImp.startPlay(name, play);
        assertTrue(play.next().startsWith("ok "));
        // 1.5 s × 8000 samples × 2 bytes is 24000 bytes; more than 20000 allows for the clip being
        // a little short.
        assertTrue("about 1.5 s of 8 kHz 16-bit PCM", pcmBytes.get() > 20000);

        Answers missing = new Answers();
        AudioSdkImp.startPlay("none.snd", missing);
        assertEquals("fail file not exist", missing.next());

        AudioSdkImp.delete(name);
        assertFalse(file.exists());
    }

    @Test
    public void stopPlayEndsPlayingAndUploadDownloadRoundTrips() throws Exception {
        AudioSdkImp.init(game, "u7");
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The remaining steps need an existing recording, so this test makes its own.
        String name = record(1200);

        Answers upload = new Answers();
        AudioSdkImp.upload(name, upload);
        // The upload answer carries the remote URL after the "ok " prefix.
        String url = upload.next().substring(3);
        assertTrue(url, url.startsWith("https://api.voice.example/voice/files/"));
        Answers download = new Answers();
        AudioSdkImp.download(url, download);
        String local = download.next().substring(3);
        // The download is saved under a new local name, but its bytes must match the uploaded
        // recording.
        assertFalse(local.equals(name));
        assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(audioDir, name).toPath()),
                Files.readAllBytes(new File(audioDir, local).toPath())));

        Answers play = new Answers();
        AudioSdkImp.startPlay(local, play);
        Answers stop = new Answers();
        // stopPlay right after startPlay answers "ok stopped", and the play call still ends with a
        // success answer.
        AudioSdkImp.stopPlay(stop);
        assertEquals("ok stopped", stop.next());
        assertTrue(play.next().startsWith("ok "));
        // Full playback of 1.2 s would be about 19200 bytes at 16000 bytes per second; under 8000
        // shows playback was cut short.
        assertTrue("stopped before the end", pcmBytes.get() < 8000);

        Answers unknown = new Answers();
        AudioSdkImp.download("https://api.voice.example/voice/files/unknown.snd", unknown);
        // A server 404 reaches the caller as the failure text with the status code appended.
        assertEquals("fail download fail: 404", unknown.next());
    }

    private static MotionEvent touch(int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now; the position (1, 1) only has to fall
        // inside the button.
        return MotionEvent.obtain(now, now, action, 1, 1, 0);
    }

    @Test
    public void demoScreenRecordsAfterThePermissionAndRunsTheRoundTrip() throws Exception {
        GaussRecorderActivity demo = Robolectric.buildActivity(GaussRecorderActivity.class).setup().get();
        TextView state = demo.findViewById(R.id.stateText);
        // The prompt text shown before any press.
        assertEquals("按住开始录音", state.getText().toString());

        // Pressing down switches the prompt and asks for RECORD_AUDIO before recording starts.
        demo.recordButton.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN));
        assertEquals("松开停止录音", state.getText().toString());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(demo).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(demo.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The permission answer is delivered by hand with the request code the screen used; a
        // grant value of 0 is PERMISSION_GRANTED.
        demo.onRequestPermissionsResult(shadowOf(demo).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.RECORD_AUDIO}, new int[] {0});
        // Gives the recording about a second of audio before release.
        Thread.sleep(1100);
        demo.recordButton.dispatchTouchEvent(touch(MotionEvent.ACTION_UP));
        assertEquals("按住开始录音", state.getText().toString());
        // The stop result arrives later; the screen stores the file name, so the test waits for
        // it.
        TestEnv.idleUntil(() -> demo.fileName != null);

        // Play, upload and download run one after another, each waiting for the state the screen
        // records.
        demo.playButton.performClick();
        TestEnv.idleUntil(() -> pcmBytes.get() > 0);
        demo.uploadButton.performClick();
        TestEnv.idleUntil(() -> demo.downloadUrl != null);
        String recorded = demo.fileName;
        demo.downloadButton.performClick();
        // A finished download replaces fileName with the new local name.
        TestEnv.idleUntil(() -> !recorded.equals(demo.fileName));
        assertTrue(new File(audioDir, demo.fileName).isFile());
    }
}
