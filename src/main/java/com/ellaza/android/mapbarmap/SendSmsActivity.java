/*
 * Lets the user send the location held in ResultContainer as a text message to up to eight
 * comma-separated numbers. onCreate fills the editable name, address, phone and detail fields from
 * that location and registers a receiver for the sent-status broadcast. Tapping the send button
 * runs checkInfo. Then sendAll builds one message string, shows a progress dialog and starts
 * sendSingleMsg, which sends to one number at a time. Each status broadcast updates the counters
 * and calls sendSingleMsg again. When all numbers are done, checkSendState shows the outcome,
 * saves the location to history if any number succeeded, and closes the activity.
 */
package com.ellaza.android.mapbarmap;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.gsm.SmsManager;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ellaza.android.MUtils;
import com.ellaza.android.activity.MSubActivity;
import com.ellaza.android.mapbarmap.pojo.POIObject;
import com.ellaza.android.map.provider.FavoriteProviderUtil;
import com.ellaza.android.mapbarmap.util.Utils;

import java.util.ArrayList;

/**
 * 发送位置信息类.
 */
public class SendSmsActivity extends MSubActivity implements View.OnClickListener {	
	
	private Button btn_get_contactor;
	private EditText et_contactor_number,et_poi_name,
										et_poi_address,et_poi_phone,et_poi_else;
	private Button btn_edit_info;
	
	private PendingIntent sentPI = null;
	private static final String SENTNAME = "SMS_SENT";
	
	/**
	 * checkInfo fills numArrs and sendAll fills msgArrs, always with one entry; sendSingleMsg
	 * walks both with sendedNum and sendMsgNum.
	 */
	private String[] msgArrs,numArrs;		//短信信息与号码，号码最多8个。
	private int sendedNum = 0, sendMsgNum =0;  //当前正在发送短信的号码索引,当前正在发送的信息索引。
	private SmsReceiverBroadCast smsReceiver = new SmsReceiverBroadCast();
	/**
	 * These count recipients, not texts: sendOKNum rises when all of a number's messages have gone
	 * out, and sendErrNum when a number is rejected or a send reports failure.
	 */
	private int sendOKNum = 0, sendErrNum = 0;		//发送成功与失败条数。
	/**
	 * Holds the message of the last failed check or the final result; onClick and checkSendState
	 * show it in a toast.
	 */
	private String alertWord = "";					
	/**
	 * Set on the first call to checkSendState, so the result toast, the history save and finishing
	 * happen only once.
	 */
	private boolean hasCheckSendState = false;		//判定发送是否成功
	
	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setTitle(R.string.title_send_sms);  
		
		setContentView(R.layout.layer_send_sms);
		
		btn_get_contactor = (Button)findViewById(R.id.btn_get_contactor);
		et_contactor_number = (EditText)findViewById(R.id.et_contactor_number);
		et_poi_name = (EditText)findViewById(R.id.et_poi_name);
		et_poi_address = (EditText)findViewById(R.id.et_poi_address);
		et_poi_phone = (EditText)findViewById(R.id.et_poi_phone);
		et_poi_else = (EditText)findViewById(R.id.et_poi_else);
		
		btn_edit_info = (Button)findViewById(R.id.sms_editor_save);
		
		btn_get_contactor.setOnClickListener(this);
		btn_edit_info.setOnClickListener(this);
		
		setInfo(ResultContainer.getMPoiObject());
		
		// One broadcast PendingIntent is reused for every send. The receiver registered next gets
		// each result code and drives the next send, and onDestroy unregisters it.
		sentPI = PendingIntent.getBroadcast(this, 0, new Intent(SENTNAME), 0);
		registerReceiver(smsReceiver, new IntentFilter(SENTNAME));
		
		//设置联系人
		et_contactor_number.addTextChangedListener(new TextWatcher(){

			/*
			 * (non-Javadoc)
			 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
			 */
			@Override
			public void afterTextChanged(Editable s) {	
			}

			/*
			 * (non-Javadoc)
			 * @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int)
			 */
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {	
			}

			/*
			 * (non-Javadoc)
			 * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int, int, int)
			 */
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {	
				// Splitting on commas counts the numbers typed so far; for example, nine numbers
				// give nine parts, and the field is rewritten with the first eight.
				String[] txt = s.toString().trim().split(",");
				StringBuilder sb = new StringBuilder();
				if(txt.length > 8){
					Toast.makeText(SendSmsActivity.this, 
							getString(R.string.send_sms_fail),
							5000).show();
					//只显示前八个号码
					for(int i=0;i<8;i++){
						sb.append(txt[i]);
						if(i != 7){
							sb.append(",");
						}						
					}
					// setText fires this listener again, but the rewritten text has eight parts,
					// so this branch does not run a second time.
					et_contactor_number.setText(sb);
				}
			}
			
		});		
	}	
	
	/**
	 * 给各个控件赋值.
	 * @param mPOIObject 要显示的位置
	 */
	private void setInfo(POIObject mPOIObject) {
		if (mPOIObject != null) {
			et_poi_name.setText(mPOIObject.getName());
			et_poi_address.setText(mPOIObject.getAddress());
			et_poi_phone.setText(mPOIObject.getPhone());
			String detail = mPOIObject.getDetail();
			
			//过滤附加信息，找到表格开头标签
			int startIndex = detail.indexOf("<br><br><table");
			//找到表格结束分割
			int endIndex = detail.indexOf("</table>");
			
			// Cuts from the table start marker up to the end marker; the second substring starts
			// at endIndex, so the closing tag itself stays in the text.
			if(startIndex != -1 && endIndex != -1){
				detail = detail.substring(0,startIndex) +
								 detail.substring(endIndex,detail.length());
			}
			
			//找到图片字符串开始标签
			startIndex = detail.indexOf("<center><br><img");
			if(startIndex == -1){
				startIndex = detail.indexOf("<center><img");	
			}			
			//找到图片字符串结束标签
			endIndex = detail.indexOf("</center>");
			// The same cut removes the image block, found by either of the two start forms tried
			// above.
			if(startIndex != -1 && endIndex != -1){
				detail = detail.substring(0,startIndex) +
								 detail.substring(endIndex,detail.length());
			}
			// The remaining HTML is rendered to styled text, so its tags are not shown in the
			// field.
			et_poi_else.setText(Html.fromHtml(detail));
		}
	}
	
	/**
	 * 检索各个输入信息是否正确.
	 */
	private boolean checkInfo() {
		boolean isOK = true;
		// Checks run in order and stop at the first failure, so alertWord names only that failure;
		// a zero longitude or latitude counts as no position.
		if(ResultContainer.getMPoiObject() == null){
			isOK = false;
			alertWord = "位置数据异常！";
		}else{
			if(ResultContainer.getMPoiObject().getLon() == 0 
					|| ResultContainer.getMPoiObject().getLat() == 0){
				isOK = false;
				alertWord = "未找到有效的位置信息！";
			}else{
				String plone = et_contactor_number.getText().toString().trim(); 
				if(("".equals(plone.trim())) 
						|| !Utils.availWholePhoneNum(plone) || plone.length() < 3){
					alertWord = "请输入或选择有效收件人！";
					isOK = false;
				}else if("".equals(et_poi_name.getText().toString().trim())){
					alertWord = "请输入位置名称！";
					isOK = false;
				}else{									
					// String.split drops trailing empty parts, so a space is appended first:
					// "12345," becomes "12345, ", which splits into two parts, and the blank
					// second part fails the length check below.
					if(plone.endsWith(",")){
						plone += " ";
					}
					numArrs = plone.split(",");  //为了保证正确分隔空字符串，此处不能用StringTokenizer
					for(String t: numArrs){
						// Each part must have at least four characters after trimming, which also
						// rejects empty entries such as the middle of "12345,,67890".
						if(t.trim().length() < 4){
							alertWord = "请输入或选择有效收件人！";
							return false;
						}
					}					
					// More than eight parts is refused here even though the text watcher trims the
					// field to eight.
					if(numArrs.length > 8){
						alertWord = "一次最多只能发送8条短信！";
						isOK = false;
					}	
				}
			}
		}
		return isOK;
	}	
	
	/**
	 * Used both by the back key and after sending, and always reports RESULT_OK to the caller.
	 */
	private void backActivity(){
		//设置返回结果并关闭当前Activity
		setResult(RESULT_OK, null);
		this.finish();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//按后退键返回
		if (keyCode == KeyEvent.KEYCODE_BACK) { // 按 退出键
			backActivity();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	private boolean sendAll(){
		// The tallies are reset before the first send, so each press of the send button starts a
		// fresh count.
		sendOKNum = 0;
		sendErrNum = 0;
		POIObject poi = ResultContainer.getMPoiObject();
		// The text is the prefix, then name, address and phone each followed by one backslash,
		// then region and type when a location exists, the detail text in parentheses and an ID.
		StringBuffer sb = new StringBuffer("[图吧服务]");
		sb.append(et_poi_name.getText().toString().trim()).append("\\");
		sb.append(et_poi_address.getText().toString().trim()).append("\\");
		sb.append(et_poi_phone.getText().toString().trim()).append("\\");
		if(poi != null){
			sb.append(poi.getRegionName()).append("\\");
			sb.append(Utils.formatStr(poi.getTypeName()));
	    }
		sb.append("(附加信息:").append(et_poi_else.getText().toString().trim()).append(")");
		// Without a location the ID stays "10000"; otherwise MUtils.encodeID derives it from the
		// coordinates.
		String id = "10000";
		if(poi != null){
			id = MUtils.encodeID(poi.getLon(), poi.getLat(), 10000);	//将坐标转成ID。
		}
		sb.append(" ID:").append(id);
		
		String msg = sb.toString();
		// The limit is checked before the CRC is appended, so the string actually sent is longer
		// by the bar and the code.
		if(msg.length() > 300){
			alertWord = "已超出短信最大字数！";
			return false;
		}else{
			msgArrs = new String[1];
			String crc = MUtils.getCRCCode(msg);
			msgArrs[0] = msg + "|" + crc;
			// The progress dialog is shown before the first send, and checkSendState dismisses it.
			this.showDialog(0);
			sendSingleMsg();	
		}
		
		return true;
	}
	
	/**
	 * 逐条发送短信，包括发送联系人列表与短信列表。
	 */
	private void sendSingleMsg() {
		// Called after each status broadcast, and recursively when a number is skipped or
		// finished. Each call either sends one message and returns or moves on, so at most one SMS
		// is pending at a time.
		if(numArrs != null){
			int num = numArrs.length;
			if(sendedNum < num){    //发送未结束。
				try {
					// Example with one message: the first call sends it and sets sendMsgNum to 1.
					// The next call, from the receiver, finds 1 equal to the array length and
					// counts the number as a success.
					if(sendMsgNum == msgArrs.length){ //已发完第一个电话号码的所有信息
						sendOKNum ++;
						sendedNum ++; //发送下一个号码的信息。
						sendMsgNum = 0; //信息序号设为0.
						sendSingleMsg();
						return;
					}
					String msg = msgArrs[sendMsgNum]; //获取一个所要发送的信息
					// A number is counted as an error without sending if Utils.availPhoneNum
					// rejects it, its cleaned form is outside 4 to 16 characters, or
					// availMulPhoneNum fails.
					String phoneNumber = Utils.availPhoneNum(numArrs[sendedNum]);	
					if(phoneNumber == null 
							|| phoneNumber.length() < 4
							|| phoneNumber.length() > 16
							|| !Utils.availMulPhoneNum(phoneNumber)){
						sendErrNum ++;
						sendedNum ++; //发送下一个号码的信息。
						sendMsgNum = 0; //信息序号设为0.
						sendSingleMsg();
						return;
					}	
					// The index is advanced before sending because the receiver's next call must
					// treat this message as done.
					sendMsgNum++;
					sendSMS(phoneNumber, msg);		
					return;
				} catch (Exception e) {	
					e.printStackTrace();
				}
			}
			//发送结束或出错后应检查信息发送状态
			checkSendState();
		}
	}
	
	/**
	 * 检查发送结果，提示并返回.
	 */
	private void checkSendState() {
		if(!hasCheckSendState){
			hasCheckSendState = true;		
			try{
				// dismissDialog throws if the dialog was never shown; that exception is ignored so
				// the result is still shown.
				dismissDialog(0);
			}catch(Exception e){
				
			}
			// Success means at least one number got all its messages; for example, 2 sent and 1
			// failed gives "发送成功(2),失败(1)".
			if(sendOKNum == 0){
				alertWord = "发送失败！";
			}else{
				alertWord = "发送成功！";
				if(sendErrNum > 0){
					alertWord = "发送成功(" + sendOKNum + "),失败(" + sendErrNum + ")";
				}
				//有一条成功，就保存到历史纪录中。
				save();	
			}
			
			Toast.makeText(this, alertWord, Toast.LENGTH_SHORT).show();
			backActivity();
		}
	}
	
	/**
	 * Stores the sent location, the current field text and the recipient list in the favorites
	 * provider. It uses the same 2 and 1 arguments that SmsListManagerActivity loads for its sent
	 * tab. It reads ResultContainer's location again, so that location must still be set.
	 */
	private void save(){
		//将发送成功的位置信息存入历史记录中。
		String toUser = et_contactor_number.getText().toString().trim();
		String name = et_poi_name.getText().toString().trim();
		String address = et_poi_address.getText().toString().trim();
		String phone = et_poi_phone.getText().toString().trim();
		String detail = et_poi_else.getText().toString().trim();		
		String city = ResultContainer.getMPoiObject().getRegionName();
		int lat = ResultContainer.getMPoiObject().getLat();
		int lon = ResultContainer.getMPoiObject().getLon();
		String type = Utils.formatStr(ResultContainer.getMPoiObject()
										.getTypeName());
		String link = Utils.formatStr(ResultContainer.getMPoiObject().getLink());
		POIObject poi = new POIObject();
		poi.setLat(lat);
		poi.setLon(lon);
		poi.setName(name);
		poi.setAddress(address);
		poi.setPhone(phone);
		poi.setDetail(detail);
		poi.setTypeName(type);
		poi.setLink(link);		
		poi.setRegionName(city);
		// The whole recipient field, with all its numbers, goes into number, which
		// SmsListManagerActivity shows as the row title.
		poi.number = toUser;
		FavoriteProviderUtil.insertSuggestion(this, poi, 2, 1);
	}
	
	/**
	 * 逐条发送短信.
	 * @param phoneNumber 收件人号码
	 * @param message 短信内容
	 */
	private void sendSMS(String phoneNumber, String message) {
		SmsManager sms = SmsManager.getDefault();
		// 70 characters is the single-message limit for non-GSM text such as Chinese. Longer text
		// goes out in parts, and only the last part carries the sent intent.
		if (message.length() > 70) { // 大于70时自动分多条发送
			ArrayList<String> messages = sms.divideMessage(message);
			ArrayList<PendingIntent> listOfIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < messages.size(); i++) {
				listOfIntents.add(i == messages.size() - 1 ? sentPI : null);
			}
			sms.sendMultipartTextMessage(phoneNumber, null, messages,
            		listOfIntents, null);
        } else {
            sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
        }		
		
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onCreateDialog(int)
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is the sending indicator. Back and search are consumed so the user cannot close
		// it while sends are pending; checkSendState closes it. Other ids return null.
		Dialog dialog = null;
		switch (id) {
		case 0:
			ProgressDialog pdlg = new ProgressDialog(this);
			pdlg.setMessage("短信发送中...");	
			pdlg.setIndeterminate(true);
			pdlg.setCancelable(true);					
			pdlg.setOnKeyListener(new DialogInterface.OnKeyListener() {				
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					//屏蔽搜索键和返回键
					if (keyCode == KeyEvent.KEYCODE_SEARCH) {
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK) {
						return true;
					} else {
						return false;
					}
				}
			});
			dialog = pdlg;
			break;
		default:
			break;
		}
		return dialog;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		// Request code 11 is matched in onActivityResult.
		case R.id.btn_get_contactor:
			Intent intentContactSearch = new Intent();
			intentContactSearch.setClass(SendSmsActivity.this, 
										ContactSearchActivity.class);
			startActivityForResult(intentContactSearch, 11);			
			break;
		case R.id.sms_editor_save:
			// Validation must pass first, because sendAll relies on numArrs, which checkInfo
			// fills.
			boolean isOk = checkInfo();
			if(isOk){
				isOk = sendAll();
				if(!isOk){
					Toast.makeText(this, alertWord, Toast.LENGTH_SHORT).show();
				}
			}else{				
				Toast.makeText(this, alertWord, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/*
	 * @see com.ellaza.android.activity.MSubActivity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, 
										  Intent intent) {
		if(resultCode == RESULT_OK){
			switch(requestCode){
			case 11: //返回要联系人号码
				// Selected contacts are appended after a comma to whatever is already typed:
				// "12345" plus "67890" gives "12345,67890", and the text watcher then trims the
				// field to eight numbers.
				Bundle bundle = intent.getExtras();
				String contactors = 
						bundle.getString("CONTACTS_SELECTED");
				String number = et_contactor_number.getText().toString();
				if(!TextUtils.isEmpty(number)){
					number += ",";
				}
				number += contactors;
				et_contactor_number.setText(number);

				// Focus and a cursor at the end let the user keep typing after the appended
				// numbers.
				et_contactor_number.requestFocus();
                Editable txt = et_contactor_number.getEditableText();
                if(txt != null)
                	Selection.setSelection(txt, txt.length());
				break;
			}
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.ellaza.android.activity.MSubActivity#onDestroy()
	 */
	@Override
	public void onDestroy(){	
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(smsReceiver);
	}
	
	/**
	 * Handles the sent-status broadcast of sentPI. On success it only calls sendSingleMsg, which
	 * counts the number once its messages are done. On any other result the number is counted as
	 * failed and its remaining messages are skipped.
	 */
	private class SmsReceiverBroadCast extends BroadcastReceiver{

		/*
		 * (non-Javadoc)
		 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
            	case Activity.RESULT_OK:
                break;
            	default:
            		sendErrNum ++;
	        		sendedNum ++; //发送下一个号码的信息。
	        		sendMsgNum = 0; //信息序号设为0.
                break;
			}		

			sendSingleMsg(); //无论发送成功与否均发送下一条。
		}		
	}	
}
