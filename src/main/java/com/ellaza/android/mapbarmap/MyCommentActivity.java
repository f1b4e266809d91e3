package com.ellaza.android.mapbarmap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.datamodel.CommentReturnInfo;
import com.ellaza.android.datamodel.DataAnalysis;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.net.HttpConnectionListener;
import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.HttpHandlerStateListener;
import com.ellaza.android.mapbarmap.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Screen for posting a rating and a comment about a POI. A logged-in user (state 1) posts
 * directly. Anyone else gets login dialog 33, which also offers registration or posting as a
 * guest. On success it returns RESULT_OK with nickname, username, cent, time and content extras.
 */
public class MyCommentActivity extends MSubActivity implements View.OnClickListener{

	public ProgressDialog mProgressDialog = null;
	
	private static final int CONTENT_MAX_LENGTH = 140;
	
	private Button mycomment_issuance_btn;
	private TextView mycomment_register_tv;
	private EditText mycomment_username_et;
	private EditText mycomment_password_et;
	private EditText mycomment_content_et;
	private RatingBar comment_ratingBar;
	
	// 以游客身份发布
	private final String anonymous = "0"; 
	
	/**
	 * 当输入字符达到最大允许长度时，提示用户
	 */
	private TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String content = mycomment_content_et.getText().toString();
			// Fires only when the length is exactly 140. This watcher does not trim longer text.
			if(content.length() == CONTENT_MAX_LENGTH){
				Toast.makeText(MyCommentActivity.this, "您输入的信息已满"+CONTENT_MAX_LENGTH+"字符！", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layer_addcomment);
		findView();
		setListener();
		
	}
	
	private void findView() {
		mycomment_issuance_btn = (Button) findViewById(R.id.mycomment_issuance);
		mycomment_content_et = (EditText) findViewById(R.id.mycomment_content);
		comment_ratingBar =(RatingBar)findViewById(R.id.mycomment_ratingbar);
	}
	
	private void setListener() {
		mycomment_issuance_btn.setOnClickListener(this);
		mycomment_content_et.addTextChangedListener(watcher);
	}
	

	/**
	 * nid, uid, imei and un are appended only when non-empty, and scr is always appended. The
	 * comment text goes as the POST parameter "con", not in the URL.
	 */
	private void addCommentContent(String _nid, String _content,
			String _uid, float _cent, String _imei, String _userName) {
		StringBuffer url = new StringBuffer();
		url.append("http://search.example/").append("search/?gb=02&")
				.append("&tp=41_2&ch=UTF-8");

		if (!TextUtils.isEmpty(_nid)) {
			url.append("&nid=").append(_nid);
		}
		
		// The raw float rating, e.g. 3.5 stars appends "&scr=3.5".
		url.append("&scr=").append(_cent);
		
		if (!TextUtils.isEmpty(_uid)) {
			url.append("&uid=").append(_uid);
		}
		
		if(!TextUtils.isEmpty(_imei)){
			url.append("&imei=").append(_imei);
		}
		
		if (!TextUtils.isEmpty(_userName)) {
			url.append("&un=").append(_userName);
		}
		
		DebugManager.println("MyCommentActivity", "AddCommentUrl=" + url);
		final HttpHandler http = new MapHttpHandler(this, 3,
				0, false, false);
		http.setRequestUrl(url.toString());
		http.addPostParamete("con",
				_content);
		// The progress dialog is shown before execute, so back can cancel this request from the
		// start.
		showProgressDialog(http, "请稍后", "正在发表评论");

		http.setHttpHandlerListener(new HttpHandlerStateListener() {

			@Override
			public void setHttpResponseState(HttpHandler http, int responseState) {
				// Only a non-200 state is handled here; a successful body arrives in downloadEnd.
				if (responseState != 200) {
					if (mHandler != null) {
						mHandler.sendEmptyMessage(2);
					}
					if (mProgressDialog != null)
						mProgressDialog.cancel();
				}
			}

		});

		http.setHttpListener(new HttpConnectionListener() {

			@Override
			public void downloadEnd(HttpHandler http, Object obj) {
				if (mProgressDialog != null)
					mProgressDialog.cancel();
				CommentReturnInfo returnInfo = DataAnalysis
						.getAddCommentInfo((String) obj);
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = 1;
					msg.obj = returnInfo;

					mHandler.sendMessage(msg);
				}
			}

		});

		http.execute();
	}
	
	/**
	 * Message codes: 1 is the parsed reply to a comment, 2 is a non-200 HTTP response, and 33 and
	 * 36 are login outcomes forwarded by onFinishLogin.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: {
				CommentReturnInfo retInfo = (CommentReturnInfo)msg.obj;
				int addCent = retInfo.getCommentCent();
				int commentState = retInfo.getCommentState();
				int centState = retInfo.getCommentCentState();
				Intent intent = new Intent();
				// A failed comment only shows a toast and leaves the screen open for a retry. The
				// user's totals are not touched and no result is set.
				if(commentState == -1){
					Toast.makeText(MyCommentActivity.this, getString(R.string.comment_sendfail), Toast.LENGTH_SHORT).show();
					break;
				}else{
					if(centState == -1){
						Toast.makeText(MyCommentActivity.this, "积分增加失败，加分已经超过规定次数", Toast.LENGTH_SHORT).show();
					} else if (centState == 1) {
						if (addCent > 0) {
							Toast.makeText(MyCommentActivity.this,
									"评论成功！ 积分增加" + addCent + "分",
									Toast.LENGTH_SHORT).show();
						}
					} 
				}
				
				// Updates the cached totals even when centState is -1: addCent is added whatever
				// the server returned, and the comment count always goes up by one.
				if(ResultContainer.mLogonInfo != null){
					int nTotalCent = ResultContainer.mLogonInfo.getTotalCent();
					int nTotalCommentCount = ResultContainer.mLogonInfo.getTotalComment();
					nTotalCent+=addCent;
					ResultContainer.mLogonInfo.setTotalCent(nTotalCent);
					nTotalCommentCount+=1;
					ResultContainer.mLogonInfo.setTotalComment(nTotalCommentCount);
				}
				
				//设置昵称，用户名，日期，评分，评论
				Calendar MyDate=Calendar.getInstance();    
				MyDate.setTime(new Date());    
				Date date=MyDate.getTime(); 
				// Minute-resolution timestamp: 12 digits, year first, no separators.
				SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmm");   
				String time=dateFormat.format(date);
				String nickname = "";
				String username = "";
				// Content and rating are read from the widgets when the reply arrives, not when
				// the request was sent.
				String content = mycomment_content_et.getText().toString();
				float cent = comment_ratingBar.getRating();
 				Bundle bundle = new Bundle();
 				if(ResultContainer.mLogonInfo != null){
	 				nickname = ResultContainer.mLogonInfo
					.getNickName();
					username = ResultContainer.mLogonInfo
					.getUserName();
 				}
				bundle.putString("nickname", nickname);
				bundle.putString("username", username);
				bundle.putFloat("cent", cent);
				bundle.putString("time", time);
				bundle.putString("content", content);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
				break;
			}
			case 2:
				Toast.makeText(MyCommentActivity.this,
						R.string.connect_service_fail, Toast.LENGTH_LONG)
						.show();
				break;

			// With no cached login info the state stays 0, so nothing happens.
			case 33:
				int state = 0;
				if(ResultContainer.mLogonInfo != null){
					state = ResultContainer.mLogonInfo.getState();
				}
				
				switch (state) {
				// A successful login immediately sends the comment the user already typed.
				case 1: // LOGINSUCCEED
					String uid = ResultContainer.mLogonInfo
							.getUid();
					String username = ResultContainer.mLogonInfo
							.getUserName();
					
					String content = mycomment_content_et.getText().toString();
					float cent = comment_ratingBar.getRating();
					POIObject poiObject = null;
					// The detail POI takes precedence over the general one. If both are null,
					// nothing is sent and no message is shown. The same choice is repeated at
					// every send site.
					if (ResultContainer.mDetailPoiObject != null) {
						poiObject = ResultContainer.mDetailPoiObject;
					}
					else {
						poiObject = ResultContainer.getMPoiObject();
					}
					if (poiObject != null) {
					addCommentContent(poiObject.getNid(), content,
							uid, cent, ResultContainer.IMEI, username);
					}
					break;
				case -1: // NOTREGISTER
					if (mProgressDialog != null)
						mProgressDialog.cancel();
					Toast.makeText(MyCommentActivity.this,
							R.string.logon_failed_nonentity, Toast.LENGTH_SHORT)
							.show();
					// These fields are bound in the dialog's positive button before the login
					// starts, so they are set by the time this result arrives.
					mycomment_username_et.setText(null);
					mycomment_password_et.setText(null);
					break;
				case -2: // PASSWORDERROR
					if (mProgressDialog != null)
						mProgressDialog.cancel();
					Toast.makeText(MyCommentActivity.this,
							R.string.logon_failed_password_error,
							Toast.LENGTH_SHORT).show();
					mycomment_username_et.setText(null);
					mycomment_password_et.setText(null);
					break;
				default:
					break;
				}
				break;
				case 36:
					Toast.makeText(MyCommentActivity.this,
							R.string.logon_failed, Toast.LENGTH_LONG)
							.show();
					break;
			}
		};
	};

	/**
	 * One dialog is reused for every request. A null msg returns before showing it. The title is
	 * set only when non-blank, so a reused dialog keeps its earlier title.
	 */
	public void showProgressDialog(final HttpHandler http, String title,
			String msg) {
		if (mProgressDialog == null)
			mProgressDialog = new ProgressDialog(this);
		if (msg == null)
			return;
		if (title != null && !"".equals(title.trim()))
			mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent evnet) {
				// Back cancels the request and returns false, so the cancelable dialog still
				// closes itself.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (http != null)
						http.cancel(true);
					return false;
				}
				// Returning true swallows the search key while the dialog is up.
				return keyCode == KeyEvent.KEYCODE_SEARCH;
			}

		});
		mProgressDialog.show();
	}
	
	/**
	 * 33   to      登录对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
			case 33:
				LayoutInflater inflater = LayoutInflater.from(this);
				final View item = inflater.inflate(R.layout.layer_login_dialog, null);
				mycomment_register_tv =(TextView) item.findViewById(R.id.register_link_tv);
				mycomment_register_tv.setText("没有账号？免费快速注册");
				mycomment_register_tv.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						Intent registerIntent =new Intent();
						Bundle extras = new Bundle();
						extras.putString("from_comment", "from_comment");
						registerIntent.putExtras(extras);
						registerIntent.setClass(MyCommentActivity.this, RegisterActivity.class);
						startActivityForResult(registerIntent, 0);
						// The login dialog is closed here. A successful registration returns
						// through onActivityResult request 0.
						MyCommentActivity.this.dismissDialog(33);
						
					}
				});
				dialog = new AlertDialog.Builder(this)
				.setTitle("发表评论")
				.setView(item)
				.setPositiveButton(
						"登录",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// Lookups happen on click, which also binds the fields the
								// login-failure cases later clear.
								mycomment_username_et = (EditText) item
										.findViewById(R.id.username_edit);
								mycomment_password_et = (EditText) item
										.findViewById(R.id.password_edit);

								// 获取用户输入的用户名及密码
								String username = mycomment_username_et
										.getText().toString();
								String password = mycomment_password_et
										.getText().toString();

								// 判断用户输入字符是否有效
								if (!Utils.isStrAvail(username)) {
									Toast.makeText(
											MyCommentActivity.this,
											getString(R.string.input_null_username),
											Toast.LENGTH_SHORT).show();
									mycomment_username_et.requestFocus();
									mycomment_username_et
											.setFocusableInTouchMode(true);

								} else if (!Utils.isStrAvail(password)) {
									Toast.makeText(
											MyCommentActivity.this,
											getString(R.string.input_null_password),
											Toast.LENGTH_SHORT).show();
									mycomment_password_et.requestFocus();
									mycomment_password_et
											.setFocusableInTouchMode(true);
								} else {
									// The result arrives asynchronously through onFinishLogin.
									new LogonUtil(MyCommentActivity.this, "MyCommentActivity").getLogonInfos(username, password, null);
								}
							}
							
						}).setNegativeButton(
						"以游客身份发布",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String content = mycomment_content_et.getText().toString();
								String username = "";
								// Guest post: uid "0" and an empty username, so "un" is left out
								// of the URL.
								String uid = anonymous;
								float cent = comment_ratingBar.getRating();
								POIObject poiObject = null;
								if (ResultContainer.mDetailPoiObject != null) {
									poiObject = ResultContainer.mDetailPoiObject;
								}
								else {
									poiObject = ResultContainer.getMPoiObject();
								}
								if (poiObject != null) {
								addCommentContent(poiObject.getNid(), content, uid,
										cent, ResultContainer.IMEI, username);
								}
							}
						}).create();
				break ;
		}
		return dialog;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0:
			switch (resultCode) {
			// 53 with the "register_succeed" extra means registration finished. The comment is
			// then sent only if login info was cached.
			case 53:
				if (data != null) {
					Bundle retExtras = data.getExtras();
					if(retExtras != null){
						String fromRegister = retExtras.getString("register_succeed");
						if(fromRegister != null && "register_succeed".equals(fromRegister)){
							if(ResultContainer.mLogonInfo != null){
								String uid = ResultContainer.mLogonInfo
									.getUid();
								String username = ResultContainer.mLogonInfo
										.getUserName();
								String content = mycomment_content_et.getText().toString();
								float cent = comment_ratingBar.getRating();
								POIObject poiObject = null;
								if (ResultContainer.mDetailPoiObject != null) {
									poiObject = ResultContainer.mDetailPoiObject;
								}
								else {
									poiObject = ResultContainer.getMPoiObject();
								}
								if (poiObject != null) {
								addCommentContent(poiObject.getNid(), content,
										uid, cent, ResultContainer.IMEI, username);
								}
							}
						}
					}
				}
				break;
			default:
				break;
			}
			break;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 发表
		case R.id.mycomment_issuance:
			String content = mycomment_content_et.getText().toString();
			int length = content.length();
			float cent = comment_ratingBar.getRating();
			// Requires at least 5 characters and a non-zero rating before checking login.
			if(length < 5){
				Toast.makeText(MyCommentActivity.this, getString(R.string.comment_contentShort), Toast.LENGTH_SHORT).show();
			}else if(cent == 0.0){
				Toast.makeText(MyCommentActivity.this, getString(R.string.comment_ratingisempty), Toast.LENGTH_SHORT).show();
			}else{
				if(ResultContainer.mLogonInfo != null){
					if(ResultContainer.mLogonInfo
							.getState() == 1){
						String uid = ResultContainer.mLogonInfo
						.getUid();
						String username = ResultContainer.mLogonInfo
								.getUserName();
						POIObject poiObject = null;
						if (ResultContainer.mDetailPoiObject != null) {
							poiObject = ResultContainer.mDetailPoiObject;
						}
						else {
							poiObject = ResultContainer.getMPoiObject();
						}
						if (poiObject != null) {
						addCommentContent(poiObject.getNid(), content, uid, cent,
								ResultContainer.IMEI, username);
						}
					}else{
						showDialog(33);
					}
				}else {
					showDialog(33);
				}
			}
			break;

		default:
			break;
		}
	}
	  /**
     * 登录结束后回调此函数
     */
    public void onFinishLogin(int status) {
		if (mHandler != null) {
			mHandler.sendEmptyMessage(status);
		}
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		finish();
    	}
    	return super.onKeyDown(keyCode, event);
    }
}
