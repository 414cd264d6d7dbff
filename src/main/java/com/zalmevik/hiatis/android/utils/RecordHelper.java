/*
 * Records microphone audio to an AAC/MPEG-4 file and plays the latest recording back, reporting
 * progress to a single listener. startRecording and startPlayback each call stop() first, which
 * releases whichever recorder or player was running. State moves between IDLE, RECORDING, PLAYING
 * and PLAYCOMPLETE through setState, which notifies only on a real change; failures go to onError
 * without changing the state.
 */
package com.zalmevik.hiatis.android.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.zalmevik.hiatis.android.config.AppConfig;

import java.io.File;

/**
 * 录音与播放 (MediaRecorder / MediaPlayer); 录音文件放在 AppConfig.getRecord() 下.
 */
public class RecordHelper implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {
	public static final int IDLE_STATE = 0;
	public static final int RECORDING_STATE = 1;
	public static final int PLAYING_STATE = 2;
	public static final int PLAYCOMPLETE_STATE = 3;

	public static final int NO_ERROR = 0;
	public static final int SDCARD_ACCESS_ERROR = 1;
	public static final int INTERNAL_ERROR = 2;
	public static final int IN_CALL_RECORD_ERROR = 3;

	public interface OnStateChangedListener {
		public void onStateChanged(int state);

		public void onError(int error);
	}

	OnStateChangedListener mOnStateChangedListener = null;

	int mState = IDLE_STATE;
	/**
	 * Wall-clock millis, set only after start() succeeds; stopRecording subtracts it.
	 */
	long mSampleStart = 0; // 录音开始时间
	int mSampleLength = 0; // 录音长度, 单位秒
	File mSampleFile = null;

	MediaRecorder mRecorder = null;
	MediaPlayer mPlayer = null;

	public RecordHelper() {
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		mOnStateChangedListener = listener;
	}

	public int state() {
		return mState;
	}

	public int sampleLength() {
		return mSampleLength;
	}

	public File sampleFile() {
		return mSampleFile;
	}

	/**
	 * 开始录音到 AppConfig.getRecord() + name + extension
	 */
	public void startRecording(String name, String extension, Context context) {
		stop();

		File dir = new File(AppConfig.getRecord());
		// Only a missing directory that cannot be created is an error; mSampleFile then keeps its
		// earlier value.
		if (!dir.exists() && !dir.mkdirs()) {
			setError(SDCARD_ACCESS_ERROR);
			return;
		}
		mSampleFile = new File(dir, name + extension);

		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mSampleFile.getAbsolutePath());
			mRecorder.prepare();
		} catch (Exception e) {
			// A failure while configuring or preparing is reported as SDCARD_ACCESS_ERROR, and the
			// recorder is reset and released.
			setError(SDCARD_ACCESS_ERROR);
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
			return;
		}

		try {
			mRecorder.start();
		} catch (RuntimeException e) {
			AudioManager audioMngr = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			// A start() failure during an ordinary or VoIP call is told apart as
			// IN_CALL_RECORD_ERROR; any other failure, or a missing AudioManager, gives
			// INTERNAL_ERROR.
			boolean isInCall = audioMngr != null
					&& (audioMngr.getMode() == AudioManager.MODE_IN_CALL
					|| audioMngr.getMode() == AudioManager.MODE_IN_COMMUNICATION);
			setError(isInCall ? IN_CALL_RECORD_ERROR : INTERNAL_ERROR);
			mRecorder.reset();
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mSampleStart = System.currentTimeMillis();
		setState(RECORDING_STATE);
	}

	public void stopRecording() {
		if (mRecorder == null)
			return;
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// 录音太短时 stop 会失败
		}
		mRecorder.release();
		mRecorder = null;

		// Truncated to whole seconds: 2999 ms of recording gives 2.
		mSampleLength = (int) ((System.currentTimeMillis() - mSampleStart) / 1000);
		setState(IDLE_STATE);
	}

	/**
	 * 播放最近的录音
	 */
	public void startPlayback() {
		stop();
		// Checked after stop(), so a call with no recording still stops whatever was running.
		if (mSampleFile == null)
			return;

		mPlayer = new MediaPlayer();
		try {
			mPlayer.setDataSource(mSampleFile.getAbsolutePath());
			mPlayer.setOnCompletionListener(this);
			mPlayer.setOnErrorListener(this);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalArgumentException e) {
			// IllegalArgumentException counts as INTERNAL_ERROR; any other failure, such as an
			// unreadable file, as SDCARD_ACCESS_ERROR.
			setError(INTERNAL_ERROR);
			mPlayer.release();
			mPlayer = null;
			return;
		} catch (Exception e) {
			setError(SDCARD_ACCESS_ERROR);
			mPlayer.release();
			mPlayer = null;
			return;
		}

		setState(PLAYING_STATE);
	}

	public void stopPlayback() {
		if (mPlayer == null)
			return;
		try {
			mPlayer.stop();
		} catch (IllegalStateException e) {
			// 播放器处于错误状态时 stop 会失败
		}
		mPlayer.release();
		mPlayer = null;
		setState(IDLE_STATE);
	}

	public void stop() {
		stopRecording();
		stopPlayback();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// With mPlayer released and null, a later stopPlayback does nothing, so the state stays
		// PLAYCOMPLETE until the next start.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		setState(PLAYCOMPLETE_STATE);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		stop();
		setError(SDCARD_ACCESS_ERROR);
		// Returning true marks the error as handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	private void setState(int state) {
		// Repeated states are dropped, so stop() after stopRecording has already gone idle
		// notifies only once.
		if (state == mState)
			return;
		mState = state;
		if (mOnStateChangedListener != null)
			mOnStateChangedListener.onStateChanged(mState);
	}

	private void setError(int error) {
		if (mOnStateChangedListener != null)
			mOnStateChangedListener.onError(error);
	}
}
