/*
 * Runs one recording session at a time. startRecord builds a SpeexRecorder that writes to a
 * temporary file in a per-package directory on external storage and runs it on its own thread.
 * stopRecord clears the recording flag, and a helper thread waits for the recorder to finish,
 * checks the file size against the elapsed time, and renames the file so its name holds the uid,
 * end time, duration and size. cancelRecord stops the recorder and deletes the file. stopListener
 * and stopThread are shared between these synchronized methods and the helper thread, and a newer
 * stop or a cancel fails and interrupts any stop still pending.
 */
package com.galranex.sdk;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.galranex.recorder.SpeexRecorder;

import java.io.File;

/**
 * 录音调用接口类
 */
public class AudioRecorder {
	private final static String TAG = "AudioRecorder";
	private Context context;
	private SpeexRecorder recorder = null;
	private String tmpFileName;
	private long audioDuration;
	private long startTime;
	private long endTime;
	private String uid;
	private String pkgName;
	private String audioPath;
	public AudioRecorder() {
		context = AudioSdkImp.getContext();
		uid = AudioSdkImp.getUid();
		// Dots become underscores, so a package such as a.b.c gives the folder a_b_c. The folder
		// is not created here, and startRecord fails when it is missing.
		pkgName = context.getPackageName().replace(".", "_");
		audioPath = Environment.getExternalStorageDirectory() + "/lkgames/audio_sdk/"+pkgName;
		MyLog.d(TAG, "AudioRecorder() , audioPath=" + audioPath);
	}

	/**
	 * 开始录音
	 */
	public synchronized void startRecord(ResultListener listener) {
		File dir = new File(audioPath);
		if (!dir.exists()) {
			MyLog.d(TAG, "startRecord() , audioPath not exist");
			listener.onFail("fail");
			return;
		}
		if (!dir.isDirectory()) {
			MyLog.d(TAG, "startRecord() , audioPath is not directory");
			listener.onFail("fail");
			return;
		}
		startTime = System.currentTimeMillis();
		// The two zeros sit where the duration and the size go once stopRecord renames the file.
		tmpFileName = uid + "_" + startTime + "_" + "0" + "_" + "0" + ".snd";
		recorder = new SpeexRecorder(audioPath + "/" + tmpFileName, listener);
		Thread th = new Thread(recorder);
		th.start();
		recorder.setRecording(true);
		MyLog.d(TAG, "startRecord() , start record , file = " + audioPath + "/" + tmpFileName);
	}

	/**
	 * Holds the listener of the pending stop and is cleared once it has been told the outcome, so
	 * it is null when no stop is pending.
	 */
	private ResultListener stopListener;
	private Thread stopThread;
	/**
	 * 结束录音
	 */
	public synchronized void stopRecord(ResultListener listener) {
		if (recorder == null) {
			MyLog.d(TAG, "stopRecord() , recorder==null return");
			listener.onFail("0fail");
			return;
		}
		// Only the latest stop gets a result, because an earlier pending one is failed with
		// "1fail" and its thread is interrupted.
		if (stopListener != null) {
			stopListener.onFail("1fail");
			stopListener = null;
		}
		if (stopThread != null) {
			stopThread.interrupt();
			stopThread = null;
		}
		recorder.setRecording(false);
		MyLog.d(TAG, "stopRecord() , recorde stop");
		stopListener = listener;
		stopThread = new Thread(new Runnable() {
			@Override
			public void run() {
				long threadStartTime = System.currentTimeMillis();
				// wait up to one second for the recorder to finish writing
				while (!recorder.isFinish()) {
					MyLog.d(TAG, "stopRecord() , recorde not finish");
					long threadNow = System.currentTimeMillis();
					// The flag is polled every 5 ms, and after more than 1000 ms without finishing
					// the stop reports "2fail".
					if (threadNow - threadStartTime > 1000) {
						recorder.setRecording(false);
						if (stopListener != null) {
							stopListener.onFail("2fail");
							stopListener = null;
						}
						if (stopThread != null) {
							stopThread = null;
						}
						return;
					}
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
						// a newer stop or a cancel has replaced this one
						return;
					}
				}
				endTime = System.currentTimeMillis();
				// Integer division gives whole seconds, so 2500 ms becomes 2.
				audioDuration = (endTime - startTime) / 1000;

				String oldFilePath = audioPath + "/" + tmpFileName;
				File file = new File(oldFilePath);
				long fileSize = file.length();
				// reject files that are too large for the recorded duration
				if (fileSize / 1000 > audioDuration * 2) {
					Log.d("audio", "fileSize / 1000 = "+fileSize/1000);
					Log.d("audio", "audioDuration * 2 = "+audioDuration * 2);
					if (file.exists()) {
						file.delete();
					}
					if (stopListener != null) {
						stopListener.onFail("6fail");
						stopListener = null;
						stopThread = null;
					}
					return;
				}
				// A 2-second file of 3000 bytes, for example, becomes uid_endTime_2_3000.snd.
				String newFileName = uid + "_" + endTime + "_" + audioDuration + "_" + fileSize + ".snd";
				String newFilePath = audioPath + "/" + newFileName;
				boolean result = AudioSdkImp.renameFile(oldFilePath, newFilePath);
				MyLog.d(TAG, "stopRecord() , oldFilePath=" + oldFilePath);
				MyLog.d(TAG, "stopRecord() , newFilePath=" + newFilePath);
				MyLog.d(TAG, "stopRecord() , newFileName=" + newFileName);

				if (result) {
					MyLog.d(TAG, "stopRecord() ,  success ");
					if (stopListener != null) {
						stopListener.onSuccess(newFileName);
					}
				} else {
					MyLog.d(TAG, "stopRecord() ,  fail ");
					if (stopListener != null) {
						stopListener.onFail("3fail");
					}
				}
				stopListener = null;
				stopThread = null;
			}
		});
		stopThread.start();

	}

	/**
	 * Clears the recording flag, deletes the file by its temporary name, fails any pending stop
	 * with "4fail" and interrupts its thread, and then passes the temporary name to onSuccess.
	 */
	public synchronized void cancelRecord(ResultListener listener) {
		if (recorder == null) {
			MyLog.d(TAG, "cancelRecord() , recorder==null return");
			listener.onFail("fail");
			return;
		}
		recorder.setRecording(false);
		MyLog.d(TAG, "cancelRecord() , recorder stop");
		AudioSdkImp.delete(tmpFileName);
		MyLog.d(TAG, "cancelRecord() , success return tmpFileName=" + tmpFileName);
		if (stopListener != null) {
			stopListener.onFail("4fail");
			stopListener = null;
		}
		if (stopThread != null) {
			stopThread.interrupt();
			stopThread = null;
		}
		listener.onSuccess(tmpFileName);
	}
}
