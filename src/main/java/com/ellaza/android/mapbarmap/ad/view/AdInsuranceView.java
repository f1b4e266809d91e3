/*
 * Shows a form for claiming a free travel insurance policy of one of two kinds and submits it over
 * HTTP: a self-drive kind with extra car fields, and a public-transport kind. initview must run
 * first, because it binds the widgets and listeners. After that, checking a top tab sets the kind,
 * clears the province and city choice, and reloads that kind's web page into the embedded web
 * view. The province and city pickers are filled from a per-kind city-code response, which is
 * fetched on demand, cached as a raw JSON string and parsed into parallel name and code lists.
 * Submitting validates each field locally, posts the form, and turns the reply status into a
 * success dialog, a field error toast or a sold-out dialog.
 */
package com.ellaza.android.mapbarmap.ad.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ellaza.android.framework.struct.FuncPara;
import com.ellaza.android.mapbarmap.Configs;
import com.ellaza.android.mapbarmap.NaviApplication;
import com.ellaza.android.mapbarmap.R;
import com.ellaza.android.mapbarmap.map.NaviManager;
import com.ellaza.android.mapbarmap.option.view.MapbarJavaScript;
import com.ellaza.android.mapbarmap.option.view.WebViewNetUtil;
import com.ellaza.android.mapbarmap.route.view.RouteTools;
import com.ellaza.android.mapbarmap.util.AndroidUtil;
import com.ellaza.android.search.net.MapHttpHandler;
import com.ellaza.android.mapbarmap.util.MapNaviAnalysis;
import com.ellaza.android.mapbarmap.util.widget.FeatureWebView;
import com.ellaza.android.mapbarmap.util.widget.TitleBar;
import com.ellaza.android.mapbarmap.widget.Dialog;
import com.ellaza.android.mapbarmap.widget.SimpleTopBar;
import com.ellaza.android.mapbarmap.widget.SimpleTopBarClickListener;
import com.ellaza.android.mapbarmap.widget.SuperTopBar;
import com.ellaza.android.net.HttpHandler;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own HTTP response listener for the web page fetch, its own check-box listener, and
 * the AdInsuranceInterface that holds the host's OnActionListener.
 */
public class AdInsuranceView extends RelativeLayout implements
        HttpHandler.ResponseListener,CompoundButton.OnCheckedChangeListener,AdInsuranceInterface {

    private RadioGroup insurance_top;         //顶导航栏

    /**
     * Toggling it stores an on/off switch in shared preferences and notifies NaviManager; see
     * onCheckedChanged at the end of the class.
     */
    public CheckBox mCheckBox;    //选择框

    private RadioButton insurance_top_car;
    private RadioButton insurance_top_public;
    
    /**
     * Holds the car-only inputs; the tab listener shows it for the self-drive kind and hides it
     * for the public-transport kind.
     */
    private LinearLayout insurance_car_showlayout;
    private ImageView insurance_midlayout_pic;
    private EditText insurance_edit_name;
    private EditText insurance_edit_idcard;
    private EditText insurance_edit_carnumber;
    private EditText insurance_edit_carprice;
    private EditText insurance_edit_mail;
    private EditText insurance_edit_phone;
    private EditText insurance_edit_code;
    
    private Button insurance_btn_getcode;    //获取验证码按钮
    private Button insurance_btn_getfreeinsurance;   //获取免费机会
    private Button insurance_btn_month;
    private Button insurance_btn_province;
    private Button insurance_btn_city;

    private FeatureWebView mWebView;
    
    /**
     * The kind segment and a fixed source segment are appended to this base in getCityCode to form
     * the GET address.
     */
    private String getCityCodeurl = "https://uc.navi-service.example/insurance/ctiycode/";
    private String mfreeInsuranceurl = "https://uc.navi-service.example/insurance/fetch";
    private String carweburl = "http://life.navi-service.example/w/insurance/zijiax.html";
    private String publicweburl = "http://life.navi-service.example/w/insurance/ggjtx.html";
    /**
     * Raw city-code responses, one per kind, so returning to a tab can rebuild its province list
     * without a new request; each is null until the first successful fetch for that kind.
     */
    private String mcarjsonstr;
    private String mpublicjsonstr;

    private TitleBar title;
    
    /**
     * Code of the province picked last; showProvinceDialog passes it to refreshcityListData to
     * fill the city list.
     */
    private String provicecode;     //省份代码
    /**
     * Null or empty means no city is chosen; getFreeInsurance refuses to submit then, and
     * setdefault empties it on every tab switch.
     */
    private String citycode;   //城市代码
    
    private NaviApplication app;
    public Context mContext = null;
    /**
     * Receives the verification-code request; startGetAuthCodeTask calls it without a null check,
     * so setViewEvent must run before the code button is used.
     */
    private AdInsuranceViewEvent mViewEvent = null;
    /**
     * true selects the self-drive kind and false the public-transport kind; it picks the URLs, the
     * request type string and which cached JSON is parsed.
     */
    private boolean biscarInsurance = true;
    
    /**
     * 0 means no month is chosen; otherwise it holds the picked row index plus one, and
     * getFreeInsurance requires it to be at least 1 for the car kind.
     */
    private int month = 0;
    private OnActionListener mListener;
    
    /**
     * Labels loaded from R.array.year_or_month in initview; row i of the month picker shows
     * monthlist[i] and stores month i+1.
     */
    String[] monthlist;
    
    /**
     * Parallel lists: the name and the code at the same index describe the same province, so they
     * are always filled and cleared together.
     */
    private List<String> provincenamelist = new ArrayList<String>();
    private List<String> provincecodelist = new ArrayList<String>();
    
    /**
     * Parallel city name and code lists for the selected province, kept aligned by index just like
     * the province lists.
     */
    private List<String> citynamelist = new ArrayList<String>();
    private List<String> citycodelist = new ArrayList<String>();
    
    private int httplen = 0;
    
    private int nstarttime = 1369843200;
    private int nendtime = 1371311999;
    private View parent;

    /**
     * 当在xml中定义pView时使用
     * 
     * @param context
     * @param attrs
     */
    public AdInsuranceView( Context context, AttributeSet attrs ) {
        // The context is kept in mContext, and initview casts it to Activity, so the view must be
        // created with an Activity context.
        super(context, attrs);
        mContext = context;
    }

    public AdInsuranceView(Context context) {
        super(context);
        mContext = context;
    }
    
    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what){
            case 1:
                showToast("网络连接不稳定, 请稍候再试！");
                break;
            case 2:
                Toast.makeText(mContext, "手机验证码获取成功，请注意查收", Toast.LENGTH_LONG).show();
                break;
            case 3:
                showToast((String)msg.obj);
                break;
            case 4:
                mWebView.setVisibility(View.VISIBLE);
                break;
            case 5:
                showProvinceDialog();
                break;
            case 6:
                showSuccessNoDialog();
                break;
            case 7:
                showSuccessDialog();
                break;
            }
        }
    };
    
    /**
     * 显示成功弹出框
     */
    private void showSuccessDialog(){
        // Inflates the shared yesdialog layout and fills its message; its button logs an analytics
        // event, starts AdView, then asks the host to go back so this form closes.
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.yesdialog, null);
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        dialog.setTitle("领取成功");
        TextView tv = ((TextView)view.findViewById(R.id.yesdialog_message));
            tv.setText("恭喜您成功领取出行保障，请注意查收承保短信和电子保单。\n\n您已获取抽奖机会，三星S4、全国VIP数据、千元手机话费、网易电影优惠券等你赢取！");
        dialog.setSingleText("试试手气");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-试试手气");
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setClass(mContext, AdView.class);
                mContext.startActivity(intent);

                // The listener is optional, so onBack is skipped when none was set.
                if(getOnActionListener()!=null){
                    getOnActionListener().onBack();
                }
            }
        });
        dialog.show();

    }
    
    /**
     * 免费领取成功提示
     */
    private void showSuccessNoDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.yesdialog, null);
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        dialog.setTitle("领取成功");
        TextView tv = ((TextView)view.findViewById(R.id.yesdialog_message));
            tv.setText("恭喜您成功领取出行保障，请注意查收承保短信和电子保单。");
        dialog.setSingleText("确认");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if(getOnActionListener()!=null){
                    getOnActionListener().onBack();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * 显示失败弹出框
     */
    private void showFailDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.yesdialog, null);
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        dialog.setTitle("太火爆了");
        TextView tv = ((TextView)view.findViewById(R.id.yesdialog_message));
            tv.setText("今天的赠送额度已经被抢光啦，要不你试试另一个出行保障！\n\n或者明天再来看看。");
        dialog.setSingleText("确认");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                if(biscarInsurance){
                    insurance_top_public.setChecked(true);
                }else{
                    insurance_top_car.setChecked(true);
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Returns false, so freeInsuranceBack takes the message-6 path on success and the empty block
     * in initview does not run.
     */
    private boolean getTime() {
        return false;
    }
    
    /**
     * 获取手机验证码
     */
    private void startGetAuthCodeTask(){
        FuncPara para = new FuncPara();
        para.setActionType(33);
        
        if(biscarInsurance){
            para.arg3 = "zijiax";
        }else{
            para.arg3 = "ggjtx";
        }
        String phone = insurance_edit_phone.getText().toString();
        if(phone==null||phone.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入手机号码！");
        }else{
            if(phone.length()==11&&phone.substring(0, 1).equals("1")){
                para.setObj(phone);
                mViewEvent.sendAction(para);
            }else{
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请输入正确的手机号码！");
                return;
            }
        } 
    }
    
    /**
     * 免费领取车险接口
     */
    private void getFreeInsurance(){
        
        if(biscarInsurance){
            MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-自驾出行险领取");
        }else{
            MapNaviAnalysis.onEvent(mContext, "option_event", "车主服务-免费车险-公共交通险领取");
        }
        
        RouteTools.isProgressVisible(getContext(), true);
        
        String type = null;
        String source = "mapbarnavi";
        String name = null;
        String idNo = null;
        String mobile = null;
        String mobileAuthCode = null;
        String email = null;
        // startDate is sent as an empty string on every submit.
        String startDate = "";
        
        String carNo = null;
        String carPrice = null;

        
        name = insurance_edit_name.getText().toString();
        if(name==null||name.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入姓名");
            return;
        }else{
            // Only a lower bound is checked here: a one-character name is rejected, and any name
            // of two or more characters passes.
            if(name.length()<2){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请输入2-10位的中文");
                return;
            }
        }
        
        idNo = insurance_edit_idcard.getText().toString();
        if(idNo==null||idNo.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入身份证号！");
            return;
        }else{
            // The ID must be exactly 18 characters; its content is not checked here.
            if(idNo.length()!=18){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("身份证号的长度不对！");
                return;
            }
        }
        
        mobile = insurance_edit_phone.getText().toString();
        if(mobile==null||mobile.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入手机号码！");
            return;
        }else{
            // The same phone rule as startGetAuthCodeTask: 11 characters with a leading "1", so a
            // 10-character entry or one starting with "2" is rejected.
            if(mobile.length()!=11||(!mobile.substring(0, 1).equals("1"))){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请输入正确的手机号码！");
                return;
            }
        }
        
        mobileAuthCode = insurance_edit_code.getText().toString();
        if(mobileAuthCode==null||mobileAuthCode.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入验证码！");
            return;
        }
        
        email = insurance_edit_mail.getText().toString();
        if(email==null||email.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请输入邮箱！");
            return;
        }else{
            if(email.length()<6||email.length()>50){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("邮箱输入错误，请输入6-50位的邮箱！");
                return;
            }
        }
        
        // citycode is set only by picking from the city dialog, so the picker flow must finish
        // before submitting.
        if(citycode==null||citycode.equals("")){
            RouteTools.isProgressVisible(getContext(), false);
            showToast("请选择所在城市");
            return;
        }
        
        // Only the car kind requires a plate, a price and a month; the public kind skips these
        // checks and later sends no car parameters.
        if(biscarInsurance){
            type = "zijiax";
            carNo = insurance_edit_carnumber.getText().toString();
            if(carNo==null||carNo.equals("")){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请输入车牌号");
                return;
            }
        
            carPrice = insurance_edit_carprice.getText().toString();
            if(carPrice==null||carPrice.equals("")){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请输入汽车价格");
                return;
            }
        
            if(month<1){
                RouteTools.isProgressVisible(getContext(), false);
                showToast("请选择车险到期月份");
                return;
            }
        }else{
            type = "ggjtx";
        }
        
        
        // No cache and no gzip, so each tap makes a fresh POST; the device identifier from
        // AndroidUtil.getIdentifyId is sent as imei.
        HttpHandler handler = new MapHttpHandler(mContext);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setRequest(mfreeInsuranceurl, HttpHandler.HttpRequestType.POST);
        handler.setGzipEnabled(false);
        handler.addParam("imei", AndroidUtil.getIdentifyId());
        if(biscarInsurance)
        {
            handler.addParam("type", type);
            handler.addParam("carNo", carNo);
            handler.addParam("carPrice", carPrice);
            handler.addParam("carMonth", String.valueOf(month));
        }else{
            handler.addParam("type", type);
            
        }
        handler.addParam("source", source);
        handler.addParam("name", name);
        handler.addParam("idNo", idNo);
        handler.addParam("mobile", mobile);
        handler.addParam("mobileAuthCode", mobileAuthCode);
        handler.addParam("email", email);
        handler.addParam("cityCode", citycode);
        handler.addParam("startDate", startDate);
        // The progress indicator is hidden before the status is examined. On 200, the body is
        // decoded as UTF-8 and parsed, and any exception posts message 1. On any other status,
        // message 3 is posted with the code appended, so a 500 reply shows "网络异常：500".
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            
            @Override
            public void onResponse(int statusCode, String url, byte[] data) {
                RouteTools.isProgressVisible(mContext, false);
                if(statusCode==200){
                    try {
                        String strdata = new String(data, "UTF-8");
                        freeInsuranceBack(strdata);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                }else{
                    Message message = Message.obtain();
                    message.what = 3;
                    message.obj = "网络异常：" + String.valueOf(statusCode);
                    mHandler.sendMessage(message);
                }
            }
        });
        handler.execute();
    }
    
    /**
     * 处理免费获取车险接口返回
     * @param strdata
     */
    private void freeInsuranceBack(String strdata){
        try {
            JSONObject json = new JSONObject(strdata);
            int status = -3;
            
            if(json.has("status"))
            {
                status = json.getInt("status");
            }
            
            if(status==1){
                // getTime returns false, so a success always posts message 6 and the plain success
                // dialog appears.
                boolean btrue = getTime();
                if(btrue){
                    mHandler.sendEmptyMessage(7);
                }else{
                    mHandler.sendEmptyMessage(6);
                }
            }else if(status==0){
                Message message = Message.obtain();
                message.what = 3;
                // getJSONObject throws if errorInfo is missing or not an object, which ends in
                // message 1. The keys below are tested in a fixed order and the first present one
                // is shown: for {"mobile":"m","email":"e"}, only "m" is toasted. If none of the
                // keys exists, nothing is shown.
                JSONObject errorobject = json.getJSONObject("errorInfo");
                if(errorobject.has("type")){
                    message.obj = errorobject.getString("type");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("source")){
                    message.obj = errorobject.getString("source");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("name")){
                    message.obj = errorobject.getString("name");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("idNo")){
                    message.obj = errorobject.getString("idNo");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("mobile")){
                    message.obj = errorobject.getString("mobile");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("email")){
                    message.obj = errorobject.getString("email");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("cityCode")){
                    message.obj = errorobject.getString("cityCode");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("startDate")){
                    message.obj = errorobject.getString("startDate");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("carNo")){
                    message.obj = errorobject.getString("carNo");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("carPrice")){
                    message.obj = errorobject.getString("carPrice");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("carMonth")){
                    message.obj = errorobject.getString("carMonth");
                    mHandler.sendMessage(message);
                }else if(errorobject.has("mobileAuthCode")){
                    message.obj = errorobject.getString("mobileAuthCode");
                    mHandler.sendMessage(message);
                }
            }else{
                // Called directly rather than through mHandler, unlike the other outcomes in this
                // method.
                showFailDialog();
            }
            
        } catch (JSONException e) {
            mHandler.sendEmptyMessage(1);
            e.printStackTrace();
        }
        
    }
    
    /**
     * 按当前险种获取满足条件的城市代码
     * @param bCar
     */
    private void getCityCode(boolean bCar){
        
        RouteTools.isProgressVisible(getContext(), true);
        
        String url = "";
        if(biscarInsurance){
            url = getCityCodeurl + "zijiax/mapbarnavi";
        }else{
            url = getCityCodeurl + "ggjtx/mapbarnavi";
        }
        HttpHandler handler = new MapHttpHandler(mContext);
        handler.setCacheType(HttpHandler.CacheType.NOCACHE);
        handler.setRequest(url, HttpHandler.HttpRequestType.GET);
        handler.setGzipEnabled(false);
        handler.setResponseListener(new HttpHandler.ResponseListener() {
            
            @Override
            public void onResponse(int statusCode, String url, byte[] data) {
                RouteTools.isProgressVisible(mContext, false);
                if(statusCode==200){
                    try {
                        String strdata = new String(data,"UTF-8");
                        boolean bsuccess = false;    //是否成功接收
                        JSONObject json = new JSONObject(strdata);
                        // getInt throws when "status" is missing; the catch below turns that into
                        // message 1.
                        if(json.getInt("status")==1){
                            bsuccess = true;
                        }else{
                            Message message = Message.obtain();
                            message.what = 3;
                            message.obj = json.getString("errorInfo");
                            mHandler.sendMessage(message);
                        }
                        if(bsuccess){
                            if(biscarInsurance){
                                // The raw response must be stored before refreshProvinceListData
                                // runs, because that method parses the cached field, not the local
                                // string.
                                mcarjsonstr = strdata;
                            }else{
                                mpublicjsonstr = strdata;
                            }
                            // The lists are rebuilt here and message 5 then opens the picker, so
                            // the dialog reads filled lists.
                            refreshProvinceListData();
                            
                            mHandler.sendEmptyMessage(5);
                        }
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(1);
                        e.printStackTrace();
                    }
                    
                }else{
                    mHandler.sendEmptyMessage(1);
                }
                
            }
        });
        handler.execute();
    }
    
    /**
     * 根据当前满足的省份数据刷新省份界面列表数据
     */
    public void refreshProvinceListData()
    {   
        cleanProvinceList();
        
        try {
            if(biscarInsurance){
                JSONObject json = new JSONObject(mcarjsonstr);
                JSONArray citylist = json.getJSONArray("citylist");
                if(citylist!=null){
                    for(int i = 0;i<citylist.length();i++)
                    {
                        JSONObject cityobject = citylist.getJSONObject(i);
                        String provincename = cityobject.getString("provincename");
                        String provincecode = cityobject.getString("provincecode");
                        provincenamelist.add(provincename);
                        provincecodelist.add(provincecode);
                    }
                }
                
            }else{
                JSONObject json = new JSONObject(mpublicjsonstr);
                JSONArray citylist = json.getJSONArray("citylist");
                if(citylist!=null){
                    for(int i = 0;i<citylist.length();i++)
                    {
                        JSONObject cityobject = citylist.getJSONObject(i);
                        String provincename = cityobject.getString("provincename");
                        String provincecode = cityobject.getString("provincecode");
                        provincenamelist.add(provincename);
                        provincecodelist.add(provincecode);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 输入省份代码刷新城市数据
     * @param provincecode
     */
    private void refreshcityListData(String provincecode){
        cleanCityList();
        
        try {
            if(biscarInsurance){
                JSONObject json = new JSONObject(mcarjsonstr);
                JSONArray citylist = json.getJSONArray("citylist");
                JSONObject cityobject;
                
                if(citylist!=null){
                    for(int i = 0; i<citylist.length(); i++){
                        cityobject = citylist.getJSONObject(i);
                        // The break below means only the first matching province is used if codes
                        // repeat.
                        if(cityobject.getString("provincecode").equals(provincecode)){
                            JSONArray cityarray = cityobject.getJSONArray("city");
                            for(int j = 0; j<cityarray.length(); j++){
                                //  加载
                                cityobject = cityarray.getJSONObject(j);

                                String cityname = cityobject.getString("cityname");
                                String citycode = cityobject.getString("citycode");

                                citynamelist.add(cityname);
                                citycodelist.add(citycode);
                            }
                            break;
                        }
                    }
                }
            }else{
                JSONObject json = new JSONObject(mpublicjsonstr);
                JSONArray citylist = json.getJSONArray("citylist");
                JSONObject cityobject;
                
                if(citylist!=null){
                    for(int i = 0; i<citylist.length(); i++){
                        cityobject = citylist.getJSONObject(i);
                        if(cityobject.getString("provincecode").equals(provincecode)){
                            JSONArray cityarray = cityobject.getJSONArray("city");
                            for(int j = 0; j<cityarray.length(); j++){
                                //  加载
                                cityobject = cityarray.getJSONObject(j);
                                                    
                                String cityname = cityobject.getString("cityname");
                                String citycode = cityobject.getString("citycode");
                    
                                citynamelist.add(cityname);
                                citycodelist.add(citycode);
                            }
                            break;
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 清空省份列表
     */
    private void cleanProvinceList()
    {
        if(provincenamelist.size()>0)
        {
            provincenamelist.clear();
            provincecodelist.clear();
        }
    }
    
    /**
     * 清空城市列表
     */
    private void cleanCityList()
    {
        if(citynamelist.size()>0)
        {
            citynamelist.clear();
            citycodelist.clear();
        }
    }
    
    /**
     * Must run before any other method that touches widgets, since it assigns every view field and
     * listener. It locks the screen to portrait, marks the ad view as running in Configs, and
     * fetches the application object. No tab is checked here, so within this class no web page
     * loads until the tab listener fires.
     */
    public void initview(){
        // 界面是竖屏
        ((Activity) mContext)
                .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Configs.isAdViewIsRunning = true;
        app = (NaviApplication)mContext.getApplicationContext();
        
        SimpleTopBar barview = (SimpleTopBar)findViewById(R.id.option_top_layout);
        barview.setOnClickListener(new SimpleTopBarClickListener() {
            
            @Override
            public void onClick(SuperTopBar.SUPERTOPBUTTONID tbButtonId) {
                switch(tbButtonId) {
                case SUPER_L_LEFT:
                    if (getOnActionListener() != null) {
                        // The keyboard is hidden before going back so it does not stay open over
                        // the next screen.
                        hideKeyBoard();
                        getOnActionListener().onBack();
                    }
                    break;
                }
            }
        });
        
        barview.setCenterTitleText("免费领保险");
        
        mCheckBox = (CheckBox)findViewById(R.id.insurance_bottom_check);
        mCheckBox.setOnCheckedChangeListener(this);
        
        insurance_top = (RadioGroup)findViewById(R.id.insurance_top);
        insurance_top.setOnCheckedChangeListener(mradiolistener);
        
        insurance_midlayout_pic = (ImageView)findViewById(R.id.insurance_midlayout_pic);
        
        boolean btrue = getTime();
        if(btrue){
        }
        
        insurance_car_showlayout = (LinearLayout)findViewById(R.id.insurance_car_showlayout);
        insurance_edit_name = (EditText)findViewById(R.id.insurance_edit_name);
        insurance_edit_idcard = (EditText)findViewById(R.id.insurance_edit_idcard);
        insurance_edit_carnumber = (EditText)findViewById(R.id.insurance_edit_carnumber);
        insurance_edit_carprice = (EditText)findViewById(R.id.insurance_edit_carprice);
        insurance_edit_mail = (EditText)findViewById(R.id.insurance_edit_mail);
        insurance_edit_phone = (EditText)findViewById(R.id.insurance_edit_phone);
        insurance_edit_code = (EditText)findViewById(R.id.insurance_edit_code);
        
        insurance_btn_getcode = (Button)findViewById(R.id.insurance_btn_getcode);
        insurance_btn_getfreeinsurance = (Button)findViewById(R.id.insurance_btn_getfreeinsurance);
        insurance_btn_getcode.setOnClickListener(mclickLisenter);
        insurance_btn_getfreeinsurance.setOnClickListener(mclickLisenter);
        
        insurance_btn_month = (Button)findViewById(R.id.insurance_btn_month);
        insurance_btn_month.setOnClickListener(mclickLisenter);
        
        insurance_btn_province = (Button)findViewById(R.id.insurance_btn_province);
        insurance_btn_province.setOnClickListener(mclickLisenter);
        
        insurance_btn_city = (Button)findViewById(R.id.insurance_btn_city);
        insurance_btn_city.setOnClickListener(mclickLisenter);
        
        // The month adapter and the month click handler both index this array, so it must be
        // loaded before the month dialog opens.
        monthlist = mContext.getResources().getStringArray(R.array.year_or_month);
        
        mWebView = (FeatureWebView)findViewById(R.id.insurance_webview);
        
        insurance_top_car = (RadioButton)findViewById(R.id.insurance_top_btn_car);
        insurance_top_public = (RadioButton)findViewById(R.id.insurance_top_btn_public);
        
        
        findViewById(R.id.insurance_bottom_layout).setVisibility(View.GONE);
    }
    
    /**
     * 保存控制开关
     */
    private void saveControlSwitch(boolean btrue)
    {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putBoolean("ADVIEW_AD_SWITCH", btrue);
        editor.commit();
    }
    

    /**
     * Clears both pick lists and resets the choice before switching kind, so a province or city
     * from one kind's list cannot be submitted with the other kind. The listener then sets the
     * flag, shows or hides the car fields, recolours the tabs, swaps the banner and reloads the
     * web page. If that kind's JSON is cached, the province list is rebuilt from it; otherwise the
     * lists stay empty until the picker triggers a fetch.
     */
    private RadioGroup.OnCheckedChangeListener mradiolistener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            cleanProvinceList();
            cleanCityList();
            setdefault();
            switch(checkedId){
            case R.id.insurance_top_btn_car://自驾车险
                biscarInsurance = true;
                insurance_car_showlayout.setVisibility(View.VISIBLE);
                // Focus moves to the name field only when it is still empty, so typed input keeps
                // its focus.
                if(insurance_edit_name.getText().toString()==null||insurance_edit_name.getText().toString().equals("")){
                    insurance_edit_name.requestFocus();
                }
                
                insurance_top_car.setTextColor(getResources().getColor(R.color.insurance_top_red));
                insurance_top_public.setTextColor(getResources().getColor(R.color.insurance_top_black));

                insurance_midlayout_pic.setBackgroundResource(R.drawable.insurance_car_top);
                
                loadwebview();
                
                if(mcarjsonstr!=null&&!(mcarjsonstr.equals(""))){
                    refreshProvinceListData();
                }
                break;
            case R.id.insurance_top_btn_public://公共交通
                biscarInsurance = false;
                insurance_car_showlayout.setVisibility(View.GONE);
                if(insurance_edit_name.getText().toString()==null||insurance_edit_name.getText().toString().equals("")){
                    insurance_edit_name.requestFocus();
                }
                insurance_top_car.setTextColor(getResources().getColor(R.color.insurance_top_black));
                insurance_top_public.setTextColor(getResources().getColor(R.color.insurance_top_red));

                insurance_midlayout_pic.setBackgroundResource(R.drawable.insurance_public_top);
                
                loadwebview();
                
                if(mpublicjsonstr!=null&&!(mpublicjsonstr.equals(""))){
                    refreshProvinceListData();
                }

                break;
            }
        }
    };
    /**
     * 切换险初始化到默认状态
     */
    private void setdefault(){
        insurance_btn_province.setText("请选择");
        insurance_btn_city.setText("请选择");
        citycode = "";
        insurance_edit_code.setText(null);
    }
    
    /**
     * Every branch hides the soft keyboard first so the dialog or toast is not covered.
     */
    private OnClickListener mclickLisenter = new OnClickListener() {
        
        @Override
        public void onClick(View v) {
            switch(v.getId()){
            case R.id.insurance_btn_province:
                hideKeyBoard();
                // The car kind opens the cached picker only when both its JSON and the province
                // list are present, while the public kind checks only its JSON. Otherwise
                // getCityCode fetches the list and, on success, opens the picker through message
                // 5.
                if(biscarInsurance){
                    if(mcarjsonstr!=null&&!(mcarjsonstr.equals(""))&&provincecodelist.size()>0){
                        showProvinceDialog();
                    }else{
                        getCityCode(true);
                    }
                }else{
                    if(mpublicjsonstr!=null&&!(mpublicjsonstr.equals(""))){
                        showProvinceDialog();
                    }else{
                        getCityCode(true);
                    }
                }
                
                
                break;
            case R.id.insurance_btn_city:
                hideKeyBoard();
                // There are three cases: a filled city list opens the city picker; an empty
                // province list triggers a city-code fetch, which ends in the province picker;
                // provinces loaded with no province chosen shows a toast.
                if(citynamelist.size()>0){
                    showCityDialog();
                }else{
                    if(provincenamelist.size()<1){
                        getCityCode(true);
                    }else{
                        showToast("请先选择省份");
                    }
                }
                break;
            case R.id.insurance_btn_month:
                hideKeyBoard();
                showMonthDialog();
                break;
            case R.id.insurance_btn_getcode:hideKeyBoard();
                startGetAuthCodeTask();
                break;
            case R.id.insurance_btn_getfreeinsurance:hideKeyBoard();
                getFreeInsurance();
                break;
            }
        }
    };
    
    /**
     * 隐藏软键盘
     */
    private void hideKeyBoard(){
        // Uses this view's window token, so the keyboard hides for whichever field in this window
        // holds focus.
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0); //隐藏软键
    }
    
    /**
     * 月份选择弹出框
     */
    private void showMonthDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.data_choice_province_view, null);
        
        
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        ListView lv  = (ListView)dialog.findViewById(R.id.lv_province_list);

        dialog.setTitle("选择保险到期月份");
        lv.setAdapter(new MonthAdapter(mContext));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                month = position+1;
                insurance_btn_month.setText(monthlist[position]);
            }
        });
        dialog.setSingleText("取消");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    
    /**
     * 显示省份选择弹框
     */
    private void showProvinceDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.data_choice_province_view, null);
        
        
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        ListView lv  = (ListView)dialog.findViewById(R.id.lv_province_list);

        dialog.setTitle("选择省份");
        lv.setAdapter(new ProvinceAdapter(mContext));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                insurance_btn_province.setText(provincenamelist.get(position));
                provicecode = provincecodelist.get(position);
                refreshcityListData(provicecode);
                insurance_btn_city.setText("请选择");
            }
        });
        dialog.setSingleText("取消");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    
    /**
     * 显示城市选择弹框
     */
    private void showCityDialog(){
        LayoutInflater inflater = (LayoutInflater) mContext.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);   
        View view = inflater.inflate(R.layout.data_choice_province_view, null);
        
        
        Dialog dialog = new Dialog(mContext);
        dialog.setMiddleView(view);
        ListView lv  = (ListView)view.findViewById(R.id.lv_province_list);

        dialog.setTitle("选择城市");
        lv.setAdapter(new CityAdapter(mContext));
        
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                citycode = citycodelist.get(position);
                insurance_btn_city.setText(citynamelist.get(position));
            }
        });
        dialog.setSingleText("取消");
        dialog.setSingleClick(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        dialog.show();
    }
    
    /**
     * Reads the outer provincenamelist on each call, so a new adapter per dialog always shows the
     * current lists. Rows are recycled through the ViewHolder stored in the view tag.
     */
    private class ProvinceAdapter extends BaseAdapter{
        private Context mContext;
        
        public ProvinceAdapter(Context context){
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return provincenamelist.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the name; the click handlers index the outer lists
            // directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item2, parent, false);
            
                holder = new ViewHolder();
                holder.tv_province_name = (TextView)convertView.findViewById(R.id.text_id);
            
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tv_province_name.setText(provincenamelist.get(position));
        
            return convertView;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return true;
        }
        
    }
    
    /**
     * Same recycling pattern as ProvinceAdapter, but over citynamelist.
     */
    private class CityAdapter extends BaseAdapter{
        private Context mContext;
        
        public CityAdapter(Context context){
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return citynamelist.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item2, parent, false);
            
                holder = new ViewHolder();
                holder.tv_province_name = (TextView)convertView.findViewById(R.id.text_id);
            
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            holder.tv_province_name.setText(citynamelist.get(position));
        
            return convertView;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return true;
        }
        
    }
    
    
    /**
     * Count and labels come from monthlist, so the number of rows equals the length of the
     * resource array.
     */
    private class MonthAdapter extends BaseAdapter{
        private Context mContext;
        
        public MonthAdapter(Context context){
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return monthlist.length;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item2, parent, false);
            
                holder = new ViewHolder();
                holder.tv_province_name = (TextView)convertView.findViewById(R.id.text_id);
            
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            
            String strtext = monthlist[position];
            
            holder.tv_province_name.setText(strtext);
        
            return convertView;
        }
        
        @Override
        public boolean isEnabled(int position) {
            return true;
        }
        
    }
    
    /**
     * Shared by all three adapters; it caches the text view found in each list_item2 row so
     * recycled rows skip findViewById.
     */
    public class ViewHolder{
        private TextView tv_province_name;
    }
    
    
    /**
     * 显示短时Toast
     */
    private void showToast(String strmessage){
        Toast.makeText(mContext, strmessage, Toast.LENGTH_SHORT).show();
    }


    /**
     * Persists the switch and notifies NaviManager: event 52 when checked, and event 53 plus a
     * long toast when unchecked.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            saveControlSwitch(true);//打开保险广告
            NaviManager.getNaviManager().sendNaviViewEvents(52);
        }else{
            saveControlSwitch(false);//关闭保险广告
            NaviManager.getNaviManager().sendNaviViewEvents(53);
            Toast.makeText(mContext, "您还可以到车主服务免费领取保险", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * May return null; every caller in this class checks before calling onBack.
     */
    @Override
    public OnActionListener getOnActionListener() {
        return mListener;
    }

    @Override
    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    /**
     * Callback for the page fetch that loadwebview starts with this view as listener. On 200 it
     * posts message 4 to reveal the web view and decodes the body as UTF-8; if decoding throws,
     * htmlcode stays empty and an empty page is loaded. The kind's page URL is passed as both base
     * and history URL, so relative links in the HTML resolve against that page.
     */
    @Override
    public void onResponse(int statusCode, String url, byte[] data) {
        if (statusCode == 200) {
            mHandler.sendEmptyMessage(4);
            String htmlcode = "";
            try {
                htmlcode = new String(data, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (biscarInsurance) {
                mWebView.loadDataWithBaseURL(carweburl, htmlcode, "text/html", "UTF-8", carweburl);
            }else{
                mWebView.loadDataWithBaseURL(publicweburl, htmlcode, "text/html", "UTF-8", publicweburl);
            }
        } else {
            // On a failed fetch the web view stays hidden and MapbarJavaScript.useAndroidGoBack is
            // set to 0.
            MapbarJavaScript.useAndroidGoBack = 0;
        }
        // Runs after both branches, so the fetch is stopped whatever the status.
        WebViewNetUtil.sotpHttp();

    }
    
    /**
     * Stops any pending fetch and any in-progress page, then hides the web view so stale content
     * is not seen. It requests the active kind's page with this view as the listener; the web view
     * becomes visible again only when onResponse gets a 200.
     */
    public void loadwebview() {
        WebViewNetUtil.sotpHttp();
        mWebView.stopLoading();
        mWebView.setVisibility(View.GONE);
        if (biscarInsurance) {
            WebViewNetUtil.loadServiceUrl(carweburl, mContext, this);
        }else{
            WebViewNetUtil.loadServiceUrl(publicweburl, mContext, this);
        }
    }

    /**
     * Must be called before the verification-code button is used, since startGetAuthCodeTask sends
     * its FuncPara through this object.
     */
    public void setViewEvent(AdInsuranceViewEvent viewEvent) {
        mViewEvent = viewEvent;
    }

}
