/*
 * Plays the app's raw title clip in a VideoView that fills the screen. When the clip ends it calls
 * Game.instance.finishPlayMp4() and then closes itself. The static instance points at the live
 * screen so other code can reach it while it is open.
 */
package com.seltedor.playVedio;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.seltedor.Game;
import com.seltedor.seltedor.R;

/**
 * Plays the game's clip full screen; when it ends, the game is told and the screen closes.
 */
public class VideoActivity extends Activity {

    public static VideoActivity instance;

    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                Game.instance.finishPlayMp4();
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.title));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Clear the static only if it still points here, so a newer VideoActivity that was already
        // created keeps its reference.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
