/*
 * Shows a speech-dictation dialog, runs recognition through the iFlytek SpeechRecognizer, and
 * hands the cleaned text to a Callback when the dialog closes. show builds the dialog and wires
 * its four buttons. startRecording then checks the network on a worker thread and starts listening
 * with mRecoListener. The listener collects the recognized text and switches the dialog to a
 * fetching state at end of speech. When recognition ends, it either shows the retry state or
 * cancels the dialog, and stores the text trimmed to 15 characters with VoiceInstruction words
 * stripped in resultTxt. The dismiss listener then passes resultTxt to the callback.
 */
package com.zalmevik.hiatis.android.utils.voice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.hiatis.android.R;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.speech.SpeechRecognizer;

import java.util.ArrayList;

/**
 * 语音输入
 * 
 */
public class VoiceInput {

	public static final String TAG = "VoiceInput";
	/**
	 * Must be set before the dialog closes, because onDismiss calls it with no null check.
	 */
	private Callback callback;
	private AlertDialog voiceInputPro;
	private Context con;
	/**
	 * Null until the first onEnd, so closing before any result delivers null, or the previous
	 * session's text.
	 */
	String resultTxt;

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	/**
	 * Start time of the current session, compared by the worker thread against a 300 ms minimum
	 * wait.
	 */
	private long intervalTime;
	private boolean isDismiss;

	public interface Callback {
		void onGetMessag(String msg);
	}

	public VoiceInput(Context context) {
		con = context;
	}

	public void show() {
		showVoiceInputDialog(con);
	}

	/**
	 * 显示语音输入界面
	 */
	private void showVoiceInputDialog(final Context context) {
		voiceInputPro = new AlertDialog.Builder(context).create();
		LayoutInflater mInflater = LayoutInflater.from(context);
		voiceInputPro.show();
		View modeView = mInflater.inflate(R.layout.voice_input_dialog, null);
		voiceInputPro.setContentView(modeView);

		Button end_btn = (Button) voiceInputPro.findViewById(R.id.voice_end);
		Button retry_btn = (Button) voiceInputPro.findViewById(R.id.voice_retry);
		Button cancel_btn = (Button) voiceInputPro
				.findViewById(R.id.voice_cancel);
		Button confirm = (Button) voiceInputPro.findViewById(R.id.voice_confirm);

		View.OnClickListener ocl = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
				switch (v.getId()) {
				// Stops listening and shows the fetching state at once, without waiting for the
				// engine's own end-of-speech event.
				case R.id.voice_end:
					if (recognizer != null) {
						recognizer.stopListening();
						mRecoListener.onEndOfSpeech();
					}
					break;
				case R.id.voice_retry:
					reActivateVoice(v.getContext());
					break;
				// Confirm is made visible only by noNetworkTask, so it closes the dialog after a
				// network failure.
				case R.id.voice_confirm:
					if(voiceInputPro!=null&&voiceInputPro.isShowing()){
						voiceInputPro.dismiss();
					}
					break;
				case R.id.voice_cancel:
					if (voiceInputPro != null) {
						voiceInputPro.dismiss();
						if (recognizer != null) {
							recognizer.stopListening();
						}
					}
				}
			}
		};
		end_btn.setOnClickListener(ocl);
		retry_btn.setOnClickListener(ocl);
		confirm.setOnClickListener(ocl);
		cancel_btn.setOnClickListener(ocl);
		voiceInputPro.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				// Runs however the dialog closes, including the cancel() in onEnd after a
				// successful result, and delivers whatever resultTxt holds.
				callback.onGetMessag(resultTxt);
				SpeechRecognizer sRecogniazer = SpeechRecognizer.getRecognizer();
				if (null != sRecogniazer) {
					// 停止听写
					sRecogniazer.stopListening();
					// 取消听写
					sRecogniazer.cancel();
				}
				Log.d(TAG, "sRecogniazer.cancel()");
			}
		});
		startRecording(context);
		voiceInputPro.show();
	}

	private void reActivateVoice(Context context) {

		TextView title = (TextView) voiceInputPro
				.findViewById(R.id.voice_input_title);
		TextView end_btn = (TextView) voiceInputPro
				.findViewById(R.id.voice_end);
		end_btn.setVisibility(View.VISIBLE);
		TextView err_btn = (TextView) voiceInputPro
				.findViewById(R.id.voice_retry);
		err_btn.setVisibility(View.GONE);

		ImageView img = (ImageView) voiceInputPro
				.findViewById(R.id.voice_input_img);
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
				View.VISIBLE);
		title.setText(context.getString(R.string.please_say_context));
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.mic));
		LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) voiceInputPro
				.findViewById(R.id.voice_input_btn_bar).getLayoutParams();
		// Undoes the +3 margin added by the error state.
		ll.topMargin -= 3;

		// Does nothing while bRecording is still true; onEnd or the no-network path must have
		// reset it.
		startRecording(context);

	}

	/**
	 * 显示错误提示
	 */
	private void setVoiceErrorDialog(Context context) {
		// Error state: hides the progress bar and the End button, then shows Retry with a warning
		// icon.
		if (voiceInputPro != null) {
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.GONE);
			LinearLayout btn_bar = (LinearLayout) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar);
			btn_bar.setVisibility(View.VISIBLE);
			voiceInputPro.findViewById(R.id.voice_input_pro).setVisibility(
					View.GONE);
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			TextView end_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_end);
			end_btn.setVisibility(View.GONE);
			TextView err_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_retry);
			err_btn.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			// Overrides the GONE set above, so the flag ends up INVISIBLE and keeps its space.
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			title.setText(context.getString(R.string.voice_error_imp));
			img.setVisibility(View.VISIBLE);
			img.setImageDrawable(context.getResources().getDrawable(
					R.drawable.voice_input_warning));
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar).getLayoutParams();
			ll.topMargin += 3;
		}
	}

	private void setVoiceResultDialog() {
		// Fetching state: hides the buttons and icon and shows the progress bar until onEnd picks
		// success or error.
		if (voiceInputPro != null) {
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			ProgressBar pro = (ProgressBar) voiceInputPro
					.findViewById(R.id.voice_input_pro);
			LinearLayout btn_bar = (LinearLayout) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar);
			btn_bar.setVisibility(View.GONE);
			img.setVisibility(View.GONE);
			pro.setVisibility(View.VISIBLE);
			title.setText("正在获取内容...");
		}
	}

	/**
	 * Posted to the UI thread when no network is found: shows the no-network message and the
	 * Confirm button so the user can close the dialog.
	 */
	private Runnable noNetworkTask = new Runnable() {

		@Override
		public void run() {
			TextView title = (TextView) voiceInputPro
					.findViewById(R.id.voice_input_title);
			TextView end_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_end);
			end_btn.setVisibility(View.GONE);
			TextView err_btn = (TextView) voiceInputPro
					.findViewById(R.id.voice_confirm);
			err_btn.setVisibility(View.VISIBLE);
			ImageView img = (ImageView) voiceInputPro
					.findViewById(R.id.voice_input_img);
			voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(
					View.INVISIBLE);
			title.setText(con.getString(R.string.net_unconnect_imp_label));
			img.setImageDrawable(con.getResources().getDrawable(
					R.drawable.voice_input_warning));
			LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) voiceInputPro
					.findViewById(R.id.voice_input_btn_bar).getLayoutParams();
			ll.topMargin += 3;
		}
	};

	private final String APP_ID = "YOUR_APP_ID";
	private boolean bRecording = false;
	private void startRecording(final Context context) {
		// bRecording allows one session at a time and is cleared by onEnd or the no-network
		// branch.
		if (!bRecording) {
			bRecording = true;
		} else {
			return;
		}
		intervalTime = System.currentTimeMillis();
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(50);
				} catch (Exception e) {
				}
				// 等待至少300毫秒后再开始识别
				if (System.currentTimeMillis() - intervalTime < 300) {
					MediaPlayerHandle.isPlaying = true;
					run();
					return;
				}

				// Resets bRecording so that a later startRecording can run.
				if (!isHaveNetwork(context)) {
					((Activity)con).runOnUiThread(noNetworkTask);
					bRecording = false;
					return;
				}
				((Activity) context).setVolumeControlStream(
						AudioManager.STREAM_MUSIC);

				// 语音识别初始化
				// 将“appid=”与在控制台申请到的应用appid进行拼接
				SpeechRecognizer.createRecognizer(context, "appid=" + APP_ID);
				// Returns the recognizer created by the line above; results and end events go to
				// mRecoListener.
				SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
				recognizer.startListening(mRecoListener, "sms", null, null);
			}
		}).start();
	}

	/**
	 * 网络判断
	 */
	private boolean isHaveNetwork(Context context) {
		// Returns true whenever an active network exists, even if it is not yet connected.
		ConnectivityManager mConnMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (null != mConnMgr) {
			NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
			if (networkInfo != null)
				return true;
		}
		return false;
	}

	private void stopRecording() {
		// Called from onResults once the text passes 15 characters; it acts like the End button.
		SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
		if (recognizer != null) {
			recognizer.stopListening();
			mRecoListener.onEndOfSpeech();
		}
	}

	private RecognizerListener mRecoListener = new RecognizerListener() {

		// Collects text across onResults calls of one session; onEnd replaces it so the next
		// session starts empty.
		private StringBuffer resultText = new StringBuffer();

		@Override
		public void onResults(ArrayList<RecognizerResult> results,
				boolean isLast) {
			Log.e(TAG, "onResults");
			for (int i = 0; i < results.size(); i++) {
				RecognizerResult result = results.get(i);
				resultText.append(result.text);
			}
			// Stops listening once more than 15 characters have arrived; onEnd later cuts the text
			// to 15.
			if (resultText.toString().length() > 15) {
				stopRecording();
			}
			Log.e(TAG, "onResults:" + resultText.toString());

		}

		private int privVolume = 0;

		@Override
		public void onBufferReceived(byte[] buffer, int volume) {
			privVolume = volume;
			Log.e(TAG, "onBufferReceived:");
		}

		@Override
		public void onCancel() {
			Log.e(TAG, "onCancel:");
		}

		@Override
		public void onEnd(SpeechError error) {
			// An error shows the retry state; success cancels the dialog, which leads to
			// onDismiss.
			if (error != null) {
				

				setVoiceErrorDialog(con);
				
			}else {
				if (voiceInputPro != null) {
					voiceInputPro.cancel();
				}
			}

			

			// E.g. a 17-character result keeps its first 15 characters before the words are
			// stripped.
			if (resultText.toString().length() > 15) {
				resultText = new StringBuffer(resultText.toString().substring(0,
						15));

			}
			String tmp = resultText.toString();
			// Each END_WITH entry is a regular expression whose matches are removed anywhere in
			// the text.
			for (String key : VoiceInstruction.END_WITH) {
				tmp = tmp.replaceAll(key, "");
			}
			// START_WITH entries are removed only when the text starts with them, in list order,
			// so one removal can expose the next prefix.
			for (String key : VoiceInstruction.START_WITH) {
				if (tmp.startsWith(key)) {
					tmp = tmp.replaceFirst(key, "");
				}
			}

			resultText = new StringBuffer(tmp);
			resultTxt = resultText.toString();

			// Allows the next startRecording and empties the buffer, so the log line below prints
			// an empty string.
			bRecording = false;
			resultText = new StringBuffer();
			Log.e(TAG, "onEnd:" + resultText.toString());
		}

		@Override
		public void onEndOfSpeech() {
			setVoiceResultDialog();
			Log.e(TAG, "onEndOfSpeech");
		}

		@Override
		public void onBeginOfSpeech() {
		}
	};
}
