/*
 * Static entry point of the voice SDK. All state lives in static fields that init sets: the
 * application context, the user id and the audio folder. Recording goes through one lazily created
 * AudioRecorder, which is dropped when init sees a different user id. Playback goes through at
 * most one SpeexPlayer, which each startPlay replaces. Every call answers through the
 * ResultListener it is given. Input checks answer at once on the calling thread, playback answers
 * on the player's thread, and upload and download answer on OkHttp's callback threads.
 */
package com.galranex.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galranex.recorder.SpeexPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The voice SDK: records, plays, deletes, uploads and downloads voice files. File names are
 * relative to the audio folder that init creates; init must run before any other call.
 */
public class AudioSdkImp {

    private static final String TAG = "AudioSdkImp";

    /** The voice server: files are posted to its upload path and served under its files path. */
    private static final String VOICE_SERVER = "https://api.voice.example/voice";

    private static final int REQUEST_RECORD_AUDIO = 0x6b61;

    /**
     * One shared client serves every upload and download.
     */
    private static final OkHttpClient client = new OkHttpClient();

    private static Context context;
    private static String uid;
    private static String audioPath;
    private static AudioRecorder recorder;
    private static SpeexPlayer player;

    public static synchronized void init(Context ctx, String userId) {
        context = ctx.getApplicationContext();
        // String.valueOf keeps a null id from throwing. A different user id drops the recorder, so
        // the next recording call creates a fresh one.
        if (recorder != null && !String.valueOf(userId).equals(uid)) {
            recorder = null;
        }
        uid = userId;
        // Dots in the package name become underscores, so com.foo.game ends the path in
        // com_foo_game.
        audioPath = Environment.getExternalStorageDirectory() + "/lkgames/audio_sdk/"
                + context.getPackageName().replace(".", "_");
        new File(audioPath).mkdirs();
        MyLog.d(TAG, "init() , uid=" + uid + ", audioPath=" + audioPath);
    }

    public static Context getContext() {
        return context;
    }

    public static String getUid() {
        return uid;
    }

    /**
     * Synchronized so that concurrent first calls create only one recorder.
     */
    private static synchronized AudioRecorder recorder() {
        if (recorder == null) {
            recorder = new AudioRecorder();
        }
        return recorder;
    }

    /** Records into a new file; without the RECORD_AUDIO permission it asks for it and fails. */
    public static void startRecord(Activity activity, ResultListener listener) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            // onRequestPermissionsResult matches the answer by this request code.
            ActivityCompat.requestPermissions(activity,
                    new String[] {Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO);
            // Fails at once while the dialog is shown; the caller must start recording again after
            // the permission is granted.
            listener.onFail("no permission");
            return;
        }
        recorder().startRecord(listener);
    }

    public static void stopRecord(ResultListener listener) {
        recorder().stopRecord(listener);
    }

    /** True when the answer is to this SDK's own RECORD_AUDIO request and grants it. */
    public static boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked, because the request asks for a single permission.
        return requestCode == REQUEST_RECORD_AUDIO && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    public static synchronized void startPlay(String fileName, ResultListener listener) {
        // String.valueOf keeps a null name from throwing in the File constructor. The next line
        // then rejects the null.
        File file = new File(audioPath, String.valueOf(fileName));
        if (fileName == null || !file.isFile()) {
            listener.onFail("file not exist");
            return;
        }
        // The earlier player is only told to stop. Its thread ends after the current packet and
        // answers its own listener.
        if (player != null) {
            player.stopPlay();
        }
        player = new SpeexPlayer(file.getPath(), listener);
        player.startPlay();
    }

    public static synchronized void stopPlay(ResultListener listener) {
        // isPlaying is false once playback has ended by itself, so this answers "not playing" even
        // though a player is still set.
        if (player == null || !player.isPlaying()) {
            listener.onFail("not playing");
            return;
        }
        player.stopPlay();
        // The stopped player's own listener still gets onSuccess with the path, from the playing
        // thread.
        player = null;
        listener.onSuccess("stopped");
    }

    public static boolean delete(String fileName) {
        // The name is relative to the audio folder. The result is false for a null name, a missing
        // file or a failed delete.
        return fileName != null && new File(audioPath, fileName).delete();
    }

    public static boolean renameFile(String oldPath, String newPath) {
        // Unlike the other calls, this one takes full paths, not names in the audio folder.
        return new File(oldPath).renameTo(new File(newPath));
    }

    /** Posts the file to the voice server; success answers the URL that download takes. */
    public static void upload(String fileName, final ResultListener listener) {
        File file = new File(audioPath, String.valueOf(fileName));
        if (fileName == null || !file.isFile()) {
            listener.onFail("file not exist");
            return;
        }
        Request request = new Request.Builder()
                .url(VOICE_SERVER + "/upload?name=" + Uri.encode(fileName))
                .post(RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("upload fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read whatever the status is. On success its trimmed text is the
                // answer.
                String body = response.body().string();
                if (response.isSuccessful()) {
                    listener.onSuccess(body.trim());
                } else {
                    listener.onFail("upload fail: " + response.code());
                }
            }
        });
    }

    /** Fetches a voice file by its URL into the audio folder; success answers its file name. */
    public static void download(String url, final ResultListener listener) {
        // The file name is the URL's last path segment: a URL ending in /files/abc.spx saves as
        // abc.spx. A URL with no path segment fails as "bad url".
        final String fileName = url == null ? null : Uri.parse(url).getLastPathSegment();
        if (fileName == null || fileName.isEmpty()) {
            listener.onFail("bad url");
            return;
        }
        client.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onFail("download fail: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    listener.onFail("download fail: " + response.code());
                    return;
                }
                File file = new File(audioPath, fileName);
                // The whole body is held in memory and then written, overwriting any file of the
                // same name.
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(response.body().bytes());
                }
                listener.onSuccess(fileName);
            }
        });
    }
}
