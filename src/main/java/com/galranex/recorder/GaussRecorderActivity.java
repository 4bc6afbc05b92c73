/*
 * Provides a screen for recording, playing, uploading and downloading audio through AudioSdkImp.
 * Holding the record button starts recording and releasing it stops. A successful stop stores the
 * returned name in fileName, which play and upload then read. A successful upload stores its
 * result in downloadUrl, which download reads, and a successful download overwrites fileName. Both
 * fields are written only inside SDK listener callbacks, so their values depend on which earlier
 * call has succeeded.
 */
package com.galranex.recorder;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galranex.sdk.AudioSdkImp;
import com.galranex.sdk.MyLog;
import com.galranex.sdk.ResultListener;
import com.seltedor.seltedor.R;

public class GaussRecorderActivity extends Activity implements
		View.OnClickListener {

	public static final int STOPPED = 0;
	public static final int RECORDING = 1;

	private static final String TAG = "GaussRecorderActivity";

	SpeexRecorder recorderInstance = null;

	SpeexPlayer splayer = null;

	Button recordButton = null;
	Button playButton = null;
	Button downloadButton = null;
	Button uploadButton = null;

	TextView stateText = null;

	String fileName;
	String downloadUrl;
	@Override
	public void onClick(View v) {

		if (v == playButton) {
			startPlay();
		}else if (v == downloadButton) {
			download();
		}else if(v == uploadButton){
			upload();
		}
	}

	/**
	 * Sample rates are tried in this order, lowest first, by findAudioRecord.
	 */
	private static int[] mSampleRates = new int[] { 8000, 11025, 22050, 44100 };

	/**
	 * Tries every pairing of the four rates with the two encodings and the two channel layouts, 16
	 * in all. It returns the first AudioRecord that reaches STATE_INITIALIZED, or null when none
	 * does. The caller becomes responsible for releasing the returned recorder.
	 */
	public AudioRecord findAudioRecord() {
		for (int rate : mSampleRates) {
			for (short audioFormat : new short[] {
					AudioFormat.ENCODING_PCM_8BIT,
					AudioFormat.ENCODING_PCM_16BIT }) {
				for (short channelConfig : new short[] {
						AudioFormat.CHANNEL_IN_MONO,
						AudioFormat.CHANNEL_IN_STEREO }) {
					try {
						Log.d("",
								"Attempting rate " + rate + "Hz, bits: "
										+ audioFormat + ", channel: "
										+ channelConfig);
						int bufferSize = AudioRecord.getMinBufferSize(rate,
								channelConfig, audioFormat);
						// getMinBufferSize returns ERROR_BAD_VALUE for a pairing the device
						// rejects, so no recorder is built for it.
						if (bufferSize != AudioRecord.ERROR_BAD_VALUE) {
							// check if we can instantiate and have a success
							AudioRecord recorder = new AudioRecord(
									MediaRecorder.AudioSource.DEFAULT, rate,
									channelConfig, audioFormat, bufferSize);
							if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
								return recorder;
							// A recorder that failed to initialize still holds native resources,
							// so it is released before the next pairing is tried.
							recorder.release();
						}
					} catch (Exception e) {
						// An exception from the constructor is logged and the loop moves on to the
						// next pairing, so one bad pairing does not end the search.
						Log.e("", rate + "Exception, keep trying.", e);
					}
				}
			}
		}
		return null;
	}

	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_main);
		recordButton = (Button) findViewById(R.id.Record);
		playButton = (Button) findViewById(R.id.PlayRecord);
		downloadButton = (Button) findViewById(R.id.downloadButton);
		uploadButton = (Button) findViewById(R.id.uploadButton);

		stateText = (TextView) findViewById(R.id.stateText);

		// recordButton gets no click listener because its presses are handled by the touch
		// listener set below.
		playButton.setOnClickListener(this);
		downloadButton.setOnClickListener(this);
		uploadButton.setOnClickListener(this);
		initAudio();
		stateText.setText("按住开始录音");
		playButton.setText("播放");
		recordButton.setText("按住开始录音");
		// Recording follows the press: it starts on ACTION_DOWN and stops on ACTION_UP, or on
		// ACTION_CANCEL when the touch ends another way.
		recordButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if (action == MotionEvent.ACTION_DOWN) {
					recordButton.setText("松开停止录音");
					stateText.setText("松开停止录音");
					startRecord();
				} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					recordButton.setText("按住开始录音");
					stateText.setText("按住开始录音");
					stopRecord();
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling,
				// such as its pressed look, still runs.
				return false;
			}
		});
	}
	private void initAudio(){
		AudioSdkImp.init(this, "1234");
		AudioSdkImp.init(this, "1234");
		MyLog.i("", "aaaafwoe");
	
	}
	/**
	 * 开始录音
	 */
	private void startRecord() {
		AudioSdkImp.startRecord(GaussRecorderActivity.this, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				 Log.d("audio","activity , startRecord onSuccess , "+result);
			}
			
			@Override
			public void onFail(String result) {
				 Log.d("audio","activity , startRecord  onFail , "+result);
			}
		});
	}
	/**
	 * 停止录音
	 */
	private void stopRecord() {
		AudioSdkImp.stopRecord(new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				// Play and upload read this field, so using them before any stop has succeeded
				// passes the previous name, or null.
				fileName = result;
				Log.d("audio","activity , stopRecord onSuccess , "+result);
			}
			
			@Override
			public void onFail(String result) {
				Log.d("audio","activity , stopRecord onFail , "+result);
			}
		});
	}
	/**
	 * 播放
	 */
	private void startPlay() {
		AudioSdkImp.startPlay(fileName, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "startPlay() ResultListener onSuccess");
			}
			
			@Override
			public void onFail(String result) {
				Log.i(TAG, "startPlay() ResultListener onFail");
			}
		});
	}
	/**
	 * 停止播放
	 */
	private void stopPlay(){
		AudioSdkImp.stopPlay(new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				Log.i(TAG, "stopPlay() ResultListener onSuccess");
			}
			
			@Override
			public void onFail(String result) {
				Log.i(TAG, "stopPlay() ResultListener onFail");
			}
		});
	}
	/**
	 * 删除文件
	 */
	private void deleteRecord() {
		String fileName = null;
		AudioSdkImp.delete(fileName);
	}
	private void download(){
		// downloadUrl is only set by a successful upload, and a successful download replaces
		// fileName with its result.
		AudioSdkImp.download(downloadUrl, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				fileName = result;
			}
			
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	private void upload(){
		AudioSdkImp.upload(fileName, new ResultListener() {
			
			@Override
			public void onSuccess(String result) {
				downloadUrl = result;
			}
			
			@Override
			public void onFail(String result) {
				
			}
		});
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Recording is started again only when the SDK reports true for this permission result.
		if(AudioSdkImp.onRequestPermissionsResult(requestCode, permissions, grantResults)){
			startRecord();
		}
	}
}
