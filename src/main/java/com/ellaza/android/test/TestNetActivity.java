/*
 * Test screen with two buttons that send the same request to one HTTPS endpoint through
 * RetryHttpHandler. One sends it as a POST with form parameters; the other sends it as a GET with
 * the same values in the query string. onClick picks the type, TestHttpsRequest builds and starts
 * the request, and the response listener formats the outcome into mResult. The listener then posts
 * message 0 to responseHandler, which shows a toast and writes mResult into the text view. mResult
 * is the only state shared between the network callback and the handler.
 */
package com.ellaza.android.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.net.HttpHandler;
import com.ellaza.android.net.RetryHttpHandler;
import com.ellaza.android.mapbarmap.R;

public class TestNetActivity extends Activity implements View.OnClickListener{
	
	
	private Button testButton = null;
	private Button testPostButton = null;
	private TextView testTextView = null;
	
	
	public static enum TYPE{
		POST,
		GET
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		
		testButton = (Button)findViewById(R.id.testButton);
		
		testButton.setOnClickListener(this);
		testTextView =  (TextView)findViewById(R.id.textView1);
		testPostButton =  (Button)findViewById(R.id.testPostButton);
		testPostButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		
		// testPostButton is the only view that maps to POST; testButton, the other view with this
		// listener, maps to GET.
		TestHttpsRequest(v == testPostButton ? TYPE.POST : TYPE.GET);
	}

	private void TestHttpsRequest(TYPE type){
		String url = null;
		try {
			url = "https://ds.navdata.example/datastore/rest/services/authority/getAuthority";
		} catch (Exception e) {
			e.printStackTrace();
		}
		testTextView.setText("sending...");
		RetryHttpHandler http  = new RetryHttpHandler(TestNetActivity.this); 
		http.setCacheType(HttpHandler.CacheType.NOCACHE);
		switch (type) {
		case POST:
			http.addParamDeprecated("_use_product", "ios_navi");
			http.addParamDeprecated("_imei", "2222");
			http.setRequest(url, HttpHandler.HttpRequestType.POST);
			break;
		// GET carries the parameters in the URL itself, so this branch makes no addParamDeprecated
		// calls.
		case GET:
			http.setRequest(url.concat("?_use_product=ios_navi&_imei=2222"), HttpHandler.HttpRequestType.GET);
			break;

		default:
			break;
		}
		http.setGzipEnabled(false);
		http.setResponseListener(new HttpHandler.ResponseListener() {

			@Override
			public void onResponse(int status, String url,
					byte[] response) {
				Bundle b = new Bundle();
				String res;
				try {
					// There are three outcomes: a non-empty body decoded as UTF-8 text, a null
					// body, or an empty body reported by its length, which is then 0.
					if (response!=null && response.length!=0){
						res = "res:"+"OK--"+new String(response,"utf-8");
					}else if(response==null){
						res = "res:null";
					}else{
						res = "res:" + response.length;
					}
				} catch (Exception e) {
					res = "res:"+"error--"+e.toString();
					e.printStackTrace();
				}
				// Set on the callback's thread and read later in handleMessage; the Message itself
				// carries no payload beyond what=0.
				mResult = (res + "\n" + url + "\n");
				Message m = Message.obtain();
				m.what  = 0;
				responseHandler.sendMessage(m);
				
			}

		});
		http.startGroupRequest();
	}
	private String mResult = "n/a";
	/**
	 * Created along with the activity, so its messages are handled on the thread that owns the
	 * activity's views, where setText may be called.
	 */
	private Handler responseHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Toast.makeText(TestNetActivity.this, "result back", Toast.LENGTH_SHORT).show();
				testTextView.setText("result...\n"+mResult);
				break;

			default:
				break;
			}
		};
	};
}
