/*
 * Static audio output layer for speech and sound effects, linked to native code through native
 * methods. init must run first: it stores the AudioManager and stream type and builds a 16 kHz
 * mono 16-bit streaming AudioTrack for raw PCM, a foreground MediaPlayer, a background MediaPlayer
 * with prepared, error and completion listeners, a focus listener and a Handler. Every play path
 * checks mInited and requests transient audio focus first. PCM goes through play, files through
 * playSound, which prepares and blocks, or through playSoundInBackground, which prepares
 * asynchronously. forceStop and cleanup stop and release the players, and the role methods keep a
 * description in Java and pass its file name to native code.
 */
package com.ellaza.mapdal;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TTSManager {
	/**
	 * 声音播放状态定义类
	 */
	private class ErrorType {
		//无错误
		public static final int none 		= 0;
		//文件不存在
		public static final int fileError   = 1;
		//正在播放中
		public static final int isPlaying	= 2;
		//初始化错误
		public static final int initError	= 3;
		//其他错误
		public static final int otherError	= 4;
	}
	
	private static final String TAG = "[TTSManger]";
	
	private static final int FREQUENCE = 16000;
	private static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_OUT_MONO;
	private static final int AUDIO_ENCODING = AudioFormat.ENCODING_PCM_16BIT;
	private static final int AUDIO_MODE = AudioTrack.MODE_STREAM;
	/**
	 * Message code sent to mHandler; handleMessage ignores it and always calls callback.
	 */
	private static final int TTS_SUCCESS = 0;
	private static final String ASSETS_NAVICORE = "navicore/";
	private static final String PNG_SUFFIX = ".png";
	private static AudioTrack mAudioTrack = null;
	private static MediaPlayer mMediaPlayer = null;
	private static MediaPlayer mBackgroundMediaPlayer = null;
	private static OnAudioFocusChangeListener mOnAudioFocusListener = null;
	private static int mOldVolume = 0;
	private static int mBufferSize = 0;
	private static Handler mHandler = null;
	private static TTSRoleDescription mTtsRoleDescription = null;
	private static boolean mInited = false;
	private static AudioManager mAudioManager = null;
	/**
	 * True from prepareAsync until onPrepared or onError, and while true another background sound
	 * is refused.
	 */
	private static boolean mBackgroundSoundPrepared = false;
	/**
	 * Delays in milliseconds around each PCM write; zero or less means no wait.
	 */
	private static long mDelayedDurationBeforePlayTTS = 0;
	private static long mDelayedDurationAfterPlayTTS = 0;
	
	private static int mStreamType = AudioManager.STREAM_MUSIC;
	
	private native static TTSRoleDescription[] nativeEnumTTSRoles();
	private native static void nativeSetTTSPlayerListener(TTSPlayerListener listener);
	private native static void nativeSetTTSRoleByFileName(String fileName);
	
	/**
	 * Plays nothing unless init has run, the AudioTrack is initialized and focus is granted. In
	 * stream mode write blocks until the bytes are queued, so focus is given up in finally only
	 * after the whole buffer is handed over, even when play or write throws IllegalStateException.
	 */
	private static void play(byte[] audio) {
		if (mInited) {
			int retCode = requestAudioFocus();
			if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED && retCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				if (mDelayedDurationBeforePlayTTS > 0) {
					try {
						Thread.sleep(mDelayedDurationBeforePlayTTS);
					} catch (InterruptedException e) {
					}
				}
				try {
					mAudioTrack.play();
					mAudioTrack.write(audio, 0, audio.length);
				} catch (IllegalStateException e) {
				} finally {
					mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
				}
				if (mDelayedDurationAfterPlayTTS > 0) {
					try {
						Thread.sleep(mDelayedDurationAfterPlayTTS);
					} catch (InterruptedException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Returns an ErrorType code: isPlaying when a background sound is playing, is still preparing,
	 * or focus is refused; fileError or otherError when opening the data source fails; initError
	 * before init; otherwise none.
	 */
	private static int playSoundInBackground(String filename) {
		int errorType = ErrorType.none;
		if (mInited) {
			int retCode = requestAudioFocus();
			if (mBackgroundMediaPlayer.isPlaying() || mBackgroundSoundPrepared || retCode != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
				errorType = ErrorType.isPlaying;
			} else {
				try {
					mBackgroundMediaPlayer.reset();
					mBackgroundMediaPlayer.setAudioStreamType(mStreamType);
					// A leading "/" marks a full file path; any other name is an asset under
					// "navicore/" with ".png" added unless present, so "beep" and "beep.png" both
					// open "navicore/beep.png".
					if (filename.startsWith("/")) {
						FileInputStream fis = new FileInputStream(filename);
						mBackgroundMediaPlayer.setDataSource(fis.getFD());
						fis.close();
					} else {
						StringBuilder sb   = new StringBuilder();
						AssetManager am    = NativeEnv.getContext().getAssets();
						sb.append(ASSETS_NAVICORE).append(filename);
						if(!filename.endsWith(PNG_SUFFIX)){
							sb.append(PNG_SUFFIX);
						}
	
						AssetFileDescriptor afd = am.openFd(sb.toString());
						mBackgroundMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
					}
					// Playback starts later in the onPrepared listener set up in init, which also
					// clears the pending flag.
					mBackgroundMediaPlayer.prepareAsync();
					mBackgroundSoundPrepared = true;
				} catch (FileNotFoundException e) {
					errorType = ErrorType.fileError;
				} catch (IOException e) {
					errorType = ErrorType.otherError;
				} catch (IllegalArgumentException e) {
					errorType = ErrorType.fileError;
				}
			}
		} else {
			errorType = ErrorType.initError;
		}
		return errorType;
	}

	/**
	 * Unlike the background path, prepare blocks the calling thread until the file is ready, then
	 * playback starts at once; IOException is dropped and nothing plays.
	 */
	private static void playSound(String filename) {
		if (!mInited) {
			return;
		}
		int retCode = requestAudioFocus();
		if (retCode == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			// The player is rebuilt here only if it is null.
			if (mMediaPlayer == null) {
				mMediaPlayer = new MediaPlayer();
			}
			try {
				mMediaPlayer.reset();
				mMediaPlayer.setAudioStreamType(mStreamType);
				if (filename.startsWith("/")) { //表示传递的是全路径
					FileInputStream fis = new FileInputStream(filename);
					mMediaPlayer.setDataSource(fis.getFD());
					fis.close();
				} else {
					StringBuilder sb   = new StringBuilder();
					AssetManager am    = NativeEnv.getContext().getAssets();
					sb.append(ASSETS_NAVICORE).append(filename);
					if(!filename.endsWith(PNG_SUFFIX)){
						sb.append(PNG_SUFFIX);
					}
					AssetFileDescriptor afd = am.openFd(sb.toString());
					mMediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				}
				mMediaPlayer.prepare();
				mMediaPlayer.start();
			} catch (IOException e) {
				
			}
		}
	}

    /**
     * Uses the listener and stream type set in init, so it is only valid after init has stored a
     * non-null AudioManager.
     */
    private static int requestAudioFocus() {
        return mAudioManager.requestAudioFocus(mOnAudioFocusListener, mStreamType, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }
	
	/**
	 * The Handler was created on the thread that ran init, so callback runs on that thread's
	 * looper, not on the caller's.
	 */
	private static void sendMessageToMainThread() {
		if (mInited && mHandler != null)
			mHandler.sendEmptyMessage(TTS_SUCCESS);
	}

	private static native void callback();
	public static void setTTSPlayerListener(TTSPlayerListener listener) {
		if (mInited)
			nativeSetTTSPlayerListener(listener);
	}
	
	/**
	 * Moves the stream volume one step toward value rather than setting it: from 5 toward 8 a
	 * single ADJUST_RAISE gives 6.
	 */
	private static void setVolume(int value) {
        mOldVolume = getVolume();
        if (value == mOldVolume)
        	return;
        if (mAudioManager == null)
        	return;
        int direction = AudioManager.ADJUST_SAME;
        if (mOldVolume > value) {
            direction = AudioManager.ADJUST_LOWER;
        } else if(mOldVolume < value) {
            direction = AudioManager.ADJUST_RAISE;
        }
        mAudioManager.adjustStreamVolume(mStreamType, direction, AudioManager.FLAG_SHOW_UI);
    }
	
	private static int getVolume() {
		if(mAudioManager != null){
           return mAudioManager.getStreamVolume(mStreamType);
		}
		return -1;
	}
	
	/**
	 * Flush drops queued PCM before stop. The foreground player is reset after stopping so it can
	 * take a new data source, while the background player is only stopped.
	 */
	private static void forceStop() {
		if (mAudioTrack != null && mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
			try {
				mAudioTrack.flush();
				mAudioTrack.stop();
			} catch (IllegalStateException e) {
				
			}
		}
		if (mMediaPlayer != null) {
			try {
				if (mMediaPlayer.isPlaying()) {
					mMediaPlayer.stop();
				}
			} catch (Exception e) {
				
			}
			mMediaPlayer.reset();
		}
		if (mBackgroundMediaPlayer != null) {
			try {
				if (mBackgroundMediaPlayer.isPlaying()) {
					mBackgroundMediaPlayer.stop();
				}
			} catch (Exception e) {
				
			}
		}
	}
	
	public static void init(AudioManager audioManager) {
		init(audioManager, AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * A second call after success, or a call with a null AudioManager, returns without changing
	 * state; mInited is set last so other methods see every object built.
	 */
	public static void init(AudioManager audioManager, final int streamType) {
		if (mInited)
			return;
		mAudioManager = audioManager;
		if (mAudioManager == null)
			return;
		
		mStreamType = streamType;
		
		// The track buffer is three times the minimum but at least 8000 bytes: a minimum of 1280
		// gives 3840, so 8000 is used.
		mBufferSize = AudioTrack.getMinBufferSize(FREQUENCE, CHANNEL_CONFIG, AUDIO_ENCODING); // 最小缓冲区
		try {
			mAudioTrack = new AudioTrack(
					mStreamType, 
					FREQUENCE, 
					CHANNEL_CONFIG,
					AUDIO_ENCODING, 
					Math.max(mBufferSize * 3, 8000), 
					AUDIO_MODE);
		} catch (Exception e) {
			
		}
		
		mOnAudioFocusListener = new OnAudioFocusChangeListener() {

			@Override
			public void onAudioFocusChange(int focusChange) {
				// Only permanent loss stops playback; transient loss and regain are ignored.
				switch (focusChange) {
				case AudioManager.AUDIOFOCUS_LOSS:
					forceStop();
					break;
				default:
					break;
				}
			}
		};
		mMediaPlayer = new MediaPlayer();
		// Releases focus once a foreground sound ends.
		mMediaPlayer.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {
				mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
			}
		});
		mBackgroundMediaPlayer = new MediaPlayer();
		mBackgroundMediaPlayer.setOnPreparedListener(new OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
				mBackgroundSoundPrepared = false;
			}
		});
		mBackgroundMediaPlayer.setOnErrorListener(new OnErrorListener() {
			
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				mBackgroundSoundPrepared = false;
				mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
				return false;
			}
		});
		mBackgroundMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				mAudioManager.abandonAudioFocus(mOnAudioFocusListener);
			}
		});
		
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				callback();
			}
		};
		
		mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
		
		mInited = true;
	}
	
	/**
	 * Stops all output, releases and clears each player, and resets mInited so init can run again.
	 */
	public static void cleanup() {
		if (!mInited)
			return;
		
		forceStop();
		
		if (mAudioTrack != null) {
			mAudioTrack.release();
			mAudioTrack = null;
		}
		
		if (mMediaPlayer != null) {
			try {
				mMediaPlayer.release();
				mMediaPlayer = null;
			} catch (Exception e) {
				
			}
		}

		if (mBackgroundMediaPlayer != null) {
			try {
				mBackgroundMediaPlayer.release();
				mBackgroundMediaPlayer = null;
			} catch (Exception e) {
				
			}
		}
		
		mInited = false;
	}
	
	/**
	 * Both role getters return null before init.
	 */
	public static TTSRoleDescription[] enumTTSRoles() {
		return mInited ? nativeEnumTTSRoles() : null;
	}

	public static TTSRoleDescription getRole() {
		return mInited ? mTtsRoleDescription : null;
	}
	
	/**
	 * The native role is switched before the Java description, and the lock is the previous
	 * description object.
	 */
	public static void setRole(TTSRoleDescription ttsRoleDescription) {
		if (mInited) {
			String fileName = ttsRoleDescription.fileName;
			nativeSetTTSRoleByFileName(fileName);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = ttsRoleDescription;
			}
		}
	}
	
	public static void resetRole() {
		if (mInited) {
			// A null file name goes to native code together with a fresh default description.
			nativeSetTTSRoleByFileName(null);
			synchronized (mTtsRoleDescription) {
				mTtsRoleDescription = new TTSRoleDescription(1, "默认", null, 0);
			}
		}
	}
	
	public static void setDelayedDurationBeforePlayTTS(long durationMs) {
		mDelayedDurationBeforePlayTTS = durationMs;
	}
	
	public static void setDelayedDurationAfterPlayTTS(long durationMs) {
		mDelayedDurationAfterPlayTTS = durationMs;
	}
	
	/**
	 * Receiver handed to native code through setTTSPlayerListener, which only forwards it after
	 * init.
	 */
	public interface TTSPlayerListener {
		public void onPlayTTSText(String text);
	}
}
