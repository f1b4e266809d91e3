/*
 * Shows a voice-input dialog that records speech through the iFlytek SpeechRecognizer and hands
 * the recognized text to a Callback when the dialog closes. show() builds the dialog and calls
 * startRecording. startRecording waits on a worker thread, checks the network, logs in through
 * SpeechUser if needed, and then setAutolistener starts listening with mRecoListener. The listener
 * switches the dialog between its progress, error and result layouts. Once a result still has
 * content after VoiceInstruction words are stripped, it stores the result and cancels the dialog,
 * and the dismiss listener passes it to the callback, so setCallback must be called before the
 * dialog closes.
 */
package com.ellaza.android.mapbarmap.util.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.cloud.speech.RecognizerListener;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechRecognizer;
import com.iflytek.cloud.speech.SpeechUser;
import com.ellaza.android.MediaPlayerHandle;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.log.Log;
import com.ellaza.android.mapbarmap.log.LogTag;
import com.ellaza.android.mapbarmap.map.view.VoiceInstruction;
import com.ellaza.android.net.ConnectedReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class VoiceInput {
	public static final String TAG = "VoiceInput"; 
	private Callback callback;
	private SpeechRecognizer recognizer;
	/**
	 * Guards startRecording against starting twice; it is set when a recording starts and cleared
	 * on an accepted result, an error or dismissal.
	 */
	private boolean bRecording = false;
	private final String APP_ID = "YOUR_APP_ID";
	private Context con;
	/**
	 * Text passed to the callback on dismissal; it is null when nothing was accepted and is reset
	 * to null after each dismissal.
	 */
	String resultTxt;
	private AlertDialog voiceInputPro;
	private boolean isDismiss;
	/**
	 * Start time of the latest startRecording call; the worker thread keeps waiting until 300 ms
	 * have passed since it.
	 */
	private long intervalTime;
	public void setCallback(Callback callback){
		this.callback = callback;
		
	}
	
	
	public VoiceInput(Context con) {
		this.con = con;

	}

	public void show() {
		showVoiceInputDialog(con);
	}

	private void showVoiceInputDialog(Context con) {
		voiceInputPro = new AlertDialog.Builder(con).create();
		LayoutInflater mInflater = LayoutInflater.from(con);
		voiceInputPro.show();
		View modeView = mInflater.inflate(R.layout.voice_input_dialog, null);
		// The context must be an Activity, or this cast throws.
		Display display = ((Activity) con).getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The width is 274/320 of the shorter screen side, so a 320x480 screen gives 320*274/320 =
		// 274 px.
		android.view.ViewGroup.LayoutParams vl = new ViewGroup.LayoutParams(
				Math.min(width, height) * 274 / 320,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		voiceInputPro.setContentView(modeView, vl);
		Button end_btn = (Button) voiceInputPro.findViewById(R.id.voice_end);
		Button retry_btn = (Button) voiceInputPro.findViewById(R.id.voice_retry);
		Button cancel_btn = (Button) voiceInputPro.findViewById(R.id.voice_cancel);
		Button confirm = (Button) voiceInputPro.findViewById(R.id.voice_confirm);
			View.OnClickListener ocl = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.voice_end:
					if(recognizer != null){
					recognizer.stopListening();
					// Calls onEndOfSpeech directly so the dialog switches to the progress layout
					// at once.
					mRecoListener.onEndOfSpeech();
					}
					break;
				case R.id.voice_retry:
					reActivateVoice(v.getContext());
					break;
				case R.id.voice_confirm:
					// Only dismisses; the dismiss listener below then reports the result and stops
					// the recognizer.
					if(voiceInputPro != null && voiceInputPro.isShowing())
						voiceInputPro.dismiss();
					break;
				case R.id.voice_cancel:
					if(voiceInputPro != null)
					{
						voiceInputPro.dismiss();
	                    if(recognizer != null)
	                    	recognizer.stopListening();
					}
					break;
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
				// Runs on every dismissal, including the cancel() from onResult, so the callback
				// receives null when no text was accepted and throws if no callback was set.
				callback.onGetMessag(resultTxt);
				resultTxt = null;
				bRecording = false;
				if(recognizer != null){
					recognizer.stopListening();
					recognizer.cancel();
				}
				Log.d(TAG, "sRecogniazer.cancel()");
				
			}
		});
		startRecording(con);

	}
	  /**
	   * Posted to the UI thread when no active network is found: it shows the warning icon and
	   * no-network text, hides the end button, shows the confirm button and adds 3 to the button
	   * bar's top margin on each run.
	   */
	  private Runnable noNetworkRunnable  = new Runnable() {
		public void run() {
			TextView title = (TextView) voiceInputPro.findViewById(R.id.voice_input_title);
			  TextView end_btn = (TextView) voiceInputPro.findViewById(R.id.voice_end);
			  end_btn.setVisibility(View.GONE);
			  TextView retry_btn = (TextView) voiceInputPro.findViewById(R.id.voice_confirm);
			  retry_btn.setVisibility(View.VISIBLE);				
			  ImageView img = (ImageView) voiceInputPro.findViewById(R.id.voice_input_img);
			  voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(View.INVISIBLE);
			  title.setText(con.getString(R.string.net_unconnect_imp_label));									  
			  img.setImageDrawable(con.getResources().getDrawable(R.drawable.voice_input_warning));			  
			  LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams)voiceInputPro.findViewById(R.id.voice_input_btn_bar).getLayoutParams();
			  ll.topMargin+=3;
		}
		  
	  };
	/**
	 * Restores the listening layout and records again; startRecording only proceeds if bRecording
	 * was cleared, for example by an error.
	 */
	private void reActivateVoice(Context con) {
		TextView title = (TextView) voiceInputPro.findViewById(R.id.voice_input_title);
		TextView end_btn = (TextView) voiceInputPro.findViewById(R.id.voice_end);
		end_btn.setVisibility(View.VISIBLE);
		TextView retry_btn = (TextView) voiceInputPro.findViewById(R.id.voice_retry);
		retry_btn.setVisibility(View.GONE);
		
		ImageView img = (ImageView) voiceInputPro.findViewById(R.id.voice_input_img);
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(View.VISIBLE);
		title.setText(con.getString(R.string.please_say_context));
		img.setImageDrawable(con.getResources().getDrawable(R.drawable.mic));
		
		startRecording(con);
	}

	/**
	 * Clears bRecording so the retry button can start a new recording, then shows the warning
	 * layout with the retry button in place of the end button.
	 */
	private void setVoiceErrorDialog(Context context) {
		bRecording = false;
		if(voiceInputPro != null){
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(View.GONE);
		LinearLayout btn_bar = ((LinearLayout) voiceInputPro.findViewById(R.id.voice_input_btn_bar));
		btn_bar.setVisibility(View.VISIBLE);
		voiceInputPro.findViewById(R.id.view_line).setVisibility(View.VISIBLE);
	     ProgressBar pro = (ProgressBar) voiceInputPro.findViewById(R.id.voice_input_pro);
		pro.setVisibility(View.GONE);
		
		TextView title = (TextView) voiceInputPro.findViewById(R.id.voice_input_title);
		TextView end_btn = (TextView) voiceInputPro.findViewById(R.id.voice_end);
		end_btn.setVisibility(View.GONE);
		TextView retry_btn = (TextView) voiceInputPro.findViewById(R.id.voice_retry);
		retry_btn.setVisibility(View.VISIBLE);
		
		ImageView img = (ImageView) voiceInputPro.findViewById(R.id.voice_input_img);
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(View.INVISIBLE);
		title.setText(context.getString(R.string.voice_error_imp));
		img.setVisibility(View.VISIBLE);
		img.setImageDrawable(context.getResources().getDrawable(R.drawable.voice_input_warning));
		}
	}

	/**
	 * Hides the buttons and icon and shows the spinner while the recognizer's result is awaited.
	 */
	private void setVoiceResultDialog() {
		if(voiceInputPro != null){
		TextView title = (TextView) voiceInputPro.findViewById(R.id.voice_input_title);
		ImageView img = (ImageView) voiceInputPro.findViewById(R.id.voice_input_img);
		voiceInputPro.findViewById(R.id.voice_input_flag).setVisibility(View.INVISIBLE);
		ProgressBar pro = (ProgressBar) voiceInputPro.findViewById(R.id.voice_input_pro);
		LinearLayout btn_bar = ((LinearLayout) voiceInputPro.findViewById(R.id.voice_input_btn_bar));
		btn_bar.setVisibility(View.GONE);
		voiceInputPro.findViewById(R.id.view_line).setVisibility(View.GONE);
		 img.setVisibility(View.GONE);
		 pro.setVisibility(View.VISIBLE);
		title.setText("正在获取内容...");
	
		}
	}
	private RecognizerListener mRecoListener = new RecognizerListener() {
		private StringBuffer resultText = new StringBuffer();
		private int privVolume = 0;

		@Override
		public void onEvent(int eventCode, int msgCode, int len, String info) {

		}

		@Override
		public void onVolumeChanged(int volume) {
			privVolume = volume;
		}

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			// Any non-null error switches the dialog to the error layout.
			if (error != null)
				setVoiceErrorDialog(con);
		}

		@Override
		public void onEndOfSpeech() {
			setVoiceResultDialog();
			Log.e(TAG, "onEndOfSpeech");
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Each result replaces the previous text rather than appending to it.
			resultText = parseGrammarResult(results.getResultString());
			// a "nomatch" result yields null: nothing was recognized
			if(resultText == null){
				resultText = new StringBuffer();
			}
			// Keeps at most 15 characters, so a 20-character phrase is cut to its first 15.
			if(resultText.toString().length()>15){
				resultText = new StringBuffer(resultText.toString().substring(0, 15));
			}
			String tmp = resultText.toString();
			// tmp is only a test copy. Every END_WITH key is removed throughout, with replaceAll
			// treating each key as a regular expression, and a START_WITH key is removed once when
			// tmp starts with it. A phrase made only of these words is therefore rejected, while
			// the stored text keeps them.
			for(String key: VoiceInstruction.END_WITH){
				tmp = tmp.replaceAll(key,"");
			}
			for(String key: VoiceInstruction.START_WITH){
				if(tmp.startsWith(key)){
					tmp = tmp.replaceFirst(key,"");
				}
			}
			// An accepted result is stored and the dialog cancelled, which fires the dismiss
			// listener and the callback; an empty result leaves the dialog open.
			if(!TextUtils.isEmpty(tmp)) {
				resultTxt = resultText.toString();
				bRecording = false;
				resultText = new StringBuffer();
				if (voiceInputPro != null)
					voiceInputPro.cancel();
			}

		}

	};
	/**
	 * Completes the SpeechUser login started in startRecording: success starts listening, and a
	 * failure shows the error layout.
	 */
	SpeechListener loglistener = new SpeechListener(){

		@Override
		public void onEvent(int eventType, Bundle params) {
			
		}

		@Override
		public void onData(byte[] buffer) {
			
		}

		@Override
		public void onCompleted(SpeechError error) {
			if(error == null){
				setAutolistener();
			}else{
				setVoiceErrorDialog(con);
			}		
		}};

	private void startRecording(final Context context) {
		// bRecording is cleared when onResult accepts a non-empty text, on an error or on dismissal,
		// so until then further calls start nothing.
		if(!bRecording){
			bRecording = true;
			intervalTime = System.currentTimeMillis();
			new Thread(new Runnable() {
				@Override
				public void run() {
				   try {
					   Thread.sleep(50);
				   }catch (Exception e){
				   }
					// run() calls itself after each 50 ms sleep until 300 ms have passed since
					// startRecording, roughly six passes, setting MediaPlayerHandle.isPlaying on
					// each pass.
					if(System.currentTimeMillis() - intervalTime < 300){
						MediaPlayerHandle.isPlaying = true;
						this.run();
					}else{
						// This check runs on the worker thread; without a network, the no-network
						// layout is applied on the UI thread.
						if (isHaveNetwork(context)){
							if(SpeechUser.getUser().getLoginState() == SpeechUser.Login_State.Logined){
								setAutolistener();
							}else{
								SpeechUser.getUser().login(context, null, null,
										"appid=" + APP_ID, loglistener);
							}
						}else{
							((Activity)con).runOnUiThread(noNetworkRunnable);
						}
					}
				}
			}).start();
		}
	}

	/**
	 * Returns true when any active NetworkInfo exists, without checking whether it is actually
	 * connected.
	 */
	private boolean isHaveNetwork(Context context) {
		ConnectedReceiver mConnectedReceiver = ConnectedReceiver.getInstance(context);
		ConnectivityManager mConnMgr = mConnectedReceiver.getConnectivityManager();
		if (mConnMgr != null) {
			NetworkInfo networkInfo = mConnMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Does the same as the end button: it stops listening and shows the progress layout.
	 */
	private void stopRecording() {
		if (recognizer != null) {
			recognizer.stopListening();
			mRecoListener.onEndOfSpeech();
		}
	}

	private void setAutolistener() {
		// A new recognizer is created on every call and replaces the field, which the buttons and
		// dismiss listener then stop.
		recognizer = SpeechRecognizer.createRecognizer(con);
		if (recognizer != null) {
			((Activity) con).setVolumeControlStream(AudioManager.STREAM_MUSIC);

			// Parameters are set before startListening so that they apply to this session.
			recognizer.setParameter("domain", "mapbar");
			recognizer.setParameter("cloud_grammar", null);
			recognizer.setParameter("sample_rate", "16000");
			recognizer.startListening(mRecoListener);
			if (Log.isLoggable(LogTag.VOICE, android.util.Log.VERBOSE)) {
				Log.d(LogTag.VOICE, " -->> ");
			}
		}
	}

	/**
	 * Joins the "w" value of every "cw" item in each "ws" entry, so
	 * {"ws":[{"cw":[{"w":"go"}]},{"cw":[{"w":"home"}]}]} yields "gohome". It returns null as soon
	 * as any word contains "nomatch". On a parse error it returns whatever text was gathered so
	 * far, which may be empty.
	 */
	private StringBuffer parseGrammarResult(String json) {
		if (Log.isLoggable(LogTag.VOICE, android.util.Log.VERBOSE)) {
			Log.d(LogTag.VOICE, " -->> ,json=" + json);
		}
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(json);
			JSONObject joResult = new JSONObject(tokener);
			JSONArray words = joResult.getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				for (int j = 0; j < items.length(); j++) {
					JSONObject obj = items.getJSONObject(j);
					if (obj.getString("w").contains("nomatch")) {
						return null;
					} else {
						ret.append(obj.getString("w"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Receives resultTxt on each dismissal, or null when no text was accepted.
	 */
	public interface  Callback{
		void onGetMessag(String result);
	}
}
