/*
 * Runs the payment screen. On creation it reads an AppPay extra, shows a blocking progress dialog
 * and requests the pay configuration through ApiSdk; the listener posts the result to the
 * main-thread handler. On success, handleData fills the channel and class maps from the returned
 * AppPayData list. detailDataPay then reveals one tab per configured channel, opens a default
 * fragment and sizes the tabs. Tab clicks hide every fragment and then show the chosen one, or
 * create it on first use. Each exit path in this class sets paySuccess and then calls exit, which
 * reports to LKPaySDK.payCallback before finishing.
 */
package com.seltedor.lkpaysdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.bean.AppPayConfig;
import com.seltedor.lkpaysdk.bean.AppPayData;
import com.seltedor.lkpaysdk.bean.AppSimpleMsg;
import com.seltedor.lkpaysdk.common.CustomDialog;
import com.seltedor.lkpaysdk.customui.DialogPayConfirm;
import com.seltedor.lkpaysdk.data.UserInfo;
import com.seltedor.lkpaysdk.fragment.AlipayFragment;
import com.seltedor.lkpaysdk.fragment.HfbWXPayFragment;
import com.seltedor.lkpaysdk.fragment.PayFragment;
import com.seltedor.lkpaysdk.fragment.WechatPayFragment;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppPayActivity extends FragmentActivity implements android.view.View.OnClickListener{
	public static final String TAG = "AppPayActivity";
	public static final int MAX_PAY_PER_TIME = 5000;
	private static final int REQUEST_CODE_WXPAY = 1; // 微信支付

	/**
	 * PAY_RESULT_SUCCESS is the only pay_res value that AppPayResult treats as success; any other
	 * string, PAY_RESULT_CLOSE included, gives a failed result.
	 */
	public static final String PAY_RESULT_SUCCESS = "success";
	public static final String PAY_RESULT_CLOSE = "close";

	// 支付渠道类型
	public static final String PAYCHANEL_WECHAT = "weixin";
	/**
	 * These channel names, with PAYCHANEL_WECHAT above, are compared case-insensitively with each
	 * AppPayData pay type in handleData and then serve as the payChannel keys that detailDataPay
	 * checks.
	 */
	public static final String PAYCHANEL_HFB_WECHAT = "heepay";
	public static final String PAYCHANEL_ALIPAY = "alipay";

	/**
	 * Incremented once for each channel found by detailDataPay; setPayTextWidth divides the screen
	 * width by it, clamped to the range 1 to 4.
	 */
	private int payWayCount;                                 // 几种支付方式
	private TextView alipayTv, wechatpayTv;               // 按钮定义
	private TextView hfbWechatpayTv;  
	private AlipayFragment alipayFragment = null;            // 支付方式Fragment的定义
	/**
	 * Each of these three fragments is created the first time its tab is chosen and is then reused
	 * through show and hide; currentFragment always points to one of them or is null.
	 */
	private PayFragment wechatPayFragment = null;
	private PayFragment hfbWechatPayFragment = null;
	
	private AppPay appPay = null;
	private String gameMoney = "";
	private int multiple = 0;
	private TextView recordsText;
	/**
	 * Set in init and cleared in onDestroy only if it still points to this activity, so destroying
	 * an older activity cannot clear a newer one. The handler reaches handleData and detailDataPay
	 * through it.
	 */
	public static AppPayActivity instance = null;
	/**
	 * Filled by handleData; a non-null entry for a channel key is what makes detailDataPay show
	 * that channel's tab.
	 */
	public Map<String, List<String>> payChannel = new HashMap<String, List<String>>();   // 支付渠道对应金额列表
	/**
	 * Set to null before each config request and rebuilt by handleData, mapping pay class names to
	 * client flags.
	 */
	public Map<String, String> payType = null;
	public Map<String, String> payClassName = new HashMap<String, String>();             //用于判断Method得到响应的继承支付类
	public Map<String, String> payFlatCode2Channel = new HashMap<String, String>();; 
	public Map<String, List<String>> cardValue = new HashMap<String, List<String>>();

	private PayFragment currentFragment;
	public FragmentManager fragmentManager;
	public CustomDialog dialog;
	private ApiAsyncTask task;

	public boolean isViewDisplay = false;
	private ImageView backImg;
	private TextView userTextView;
	/**
	 * Read by callback when exit runs; the paths in this class that call exit set it just before.
	 */
	private boolean paySuccess = false;

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the activity, so the
	 * posted results are handled on the UI thread, where views may be changed.
	 */
	public Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) 
			{
			case LKPaySDK.FLAG_PAY_RESULT:
				AppSimpleMsg simpleMsg = (AppSimpleMsg)msg.obj;
				// The outcome is stored before exit so that callback reports it. A failure only
				// shows the message and keeps the screen open.
				paySuccess = simpleMsg.isResult();
				if(simpleMsg.isResult())
				{
					LKPaySDK.showMyToast("支付成功");
					exit("");
				}
				else
					LKPaySDK.showMyToast(simpleMsg.getMsg());
				break;
			case LKPaySDK.FLAG_REQUEST_SUCCESS:
				AppPayConfig app = (AppPayConfig)msg.obj;
				if(app.isResult())
				{
					// handleData must run first, because detailDataPay reads the payChannel
					// entries it fills.
					instance.handleData(app.getAppPayDatas());
					instance.detailDataPay();
				}
				else
				{
					LKPaySDK.showMyToast(app.getMsg());
				}
				// The progress dialog opened by initData is dismissed whether or not the server
				// accepted the request.
				disProgress();
				break;
			case LKPaySDK.FLAG_REQUEST_FAILED:
				LKPaySDK.showMyToast((String)msg.obj);
				disProgress();
				paySuccess = false;
				// A failed config request closes the screen and passes the error text to the
				// callback.
				exit(""+msg.obj);
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, which init runs next.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);            //不创建标题
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);           //设置全屏
		
		// The caller must supply an AppPay parcelable under "appPay"; multiple and gameMoney are
		// later forwarded to RecordsActivity.
		appPay = this.getIntent().getParcelableExtra("appPay");
		multiple = appPay.getMultiple();
		gameMoney = appPay.getGameMoney();
		init();	
	}

	private void init()
	{
		setContentView(R.layout.app_pay);
		Log.i(TAG, "充值界面 onCreate");
		initPage();
		fragmentManager = getSupportFragmentManager();	//初始化
		instance = this;
		
		userTextView.setText("我的账号: " + UserInfo.getInstance().getAccount());
		
		initData();

	}

	private void initData() {
		payType = null;
		getPayConfig();
		// getPayConfig runs first so that task is already set when the dialog receives it; the
		// user cannot cancel the dialog.
		showProgress("请稍后", false, task);
	}

	private void getPayConfig() {
		// Both outcomes are posted as Messages to handler, so all UI work happens in
		// handleMessage. Every error code maps to the same fixed network-error text.
		task = ApiSdk.get().startPayConfig(new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				Message m = new Message();
				m.obj = obj;
				m.what = LKPaySDK.FLAG_REQUEST_SUCCESS;
				handler.sendMessage(m);

			}

			@Override
			public void onError(int errorCode) {
				Message m = new Message();
				m.obj = "网络错误";
				m.what = LKPaySDK.FLAG_REQUEST_FAILED;
				handler.sendMessage(m);
			}
		});
	}

	private void setPayTextWidth(TextView v){
		DisplayMetrics dm=new DisplayMetrics();    
		getWindowManager().getDefaultDisplay().getMetrics(dm);     
		float widthPixels= dm.widthPixels; 
		ViewGroup.LayoutParams params = v.getLayoutParams();	
		// The cast applies to widthPixels before the integer division. Example: on a 1080-pixel
		// screen with two channels each tab is 540 pixels; with no channels the divisor falls back
		// to 1, and above three it is capped at 4.
		params.width = (int) widthPixels / ((payWayCount>3)?4:((payWayCount>0)?payWayCount:1));
		v.setLayoutParams(params);
	}
	
	private void initPage() {
		alipayTv = (TextView)findViewById(R.id.alipay_tv);
		wechatpayTv = (TextView)findViewById(R.id.wechatpay_tv);
		hfbWechatpayTv = (TextView)findViewById(R.id.hfb_wechatpay_tv);
		userTextView = (TextView)findViewById(R.id.tv_title);
		
		alipayTv.setOnClickListener(this);
		wechatpayTv.setOnClickListener(this);
		hfbWechatpayTv.setOnClickListener(this);
		
		backImg = (ImageView)findViewById(R.id.img_back);
		recordsText = (TextView)findViewById(R.id.tv_right);	
		backImg.setOnClickListener(this);
		recordsText.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Clicking the tab already shown returns early, which skips the reset, the hiding and the
		// keyboard step at the end.
		if(v.getId() == alipayTv.getId()){
			if(currentFragment==alipayFragment){
				return;
			}
			// Selection states are cleared and all fragments hidden before the chosen one is
			// shown, so only one tab and one fragment stay active.
			resetBackground();	//button选择恢复原始背景
			hideAll();			//隐藏其他Fragment
			PayByAlipay();
			currentFragment=alipayFragment;
			
		}else if(v.getId() == wechatpayTv.getId()){
			if(currentFragment==wechatPayFragment){
				return;
			}
			resetBackground();	//button选择恢复原始背景
			hideAll();			//隐藏其他Fragment
			PayByWechat();
			currentFragment=wechatPayFragment;
		}
		else if(v.getId() ==hfbWechatpayTv.getId()){
			if(currentFragment==hfbWechatPayFragment){
				return;
			}
			resetBackground();	//button选择恢复原始背景
			hideAll();			//隐藏其他Fragment
			PayByHfbWechat();
			currentFragment=hfbWechatPayFragment;
		}
		else if(v.getId()==backImg.getId()){		//结束界面
			paySuccess = false;
			// Leaving through the back image reports failure with a cancel message.
			exit("取消支付");
		}else if(v.getId() == recordsText.getId()){
			this.PayRecords();
		}
		// Runs for every click that reaches this point and hides the soft keyboard bound to the
		// clicked view's window.
		InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE); 
		if (imm.isActive()) { 
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
		}
	}

	/**
	 * Opens MyCouponActivity with the same slide animation used for the records screen.
	 */
	public void MyCoupon() {
		Intent i = new Intent();
		i.setClass(this,MyCouponActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);					
	}
	
	/**
	 * Forwards the multiple and gameMoney values read from the AppPay extra in onCreate.
	 */
	private void PayRecords(){
		Intent intent = new Intent();
		intent.setClass(this,RecordsActivity.class);
		intent.putExtra("multiple", multiple);
		intent.putExtra("gameMoney", gameMoney);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);			
	}
	
	/**
	 * Marks the tab selected, then shows the cached fragment or creates it and adds it under the
	 * tag "alipay". The caller sets currentFragment afterwards; the two methods below follow the
	 * same pattern.
	 */
	private void PayByAlipay(){
		alipayTv.setSelected(true);
		if(alipayFragment!=null){
			display(alipayFragment);
		}else{
			alipayFragment = new AlipayFragment();
			exChange(alipayFragment, "alipay");
		}
	}
	
	private void PayByWechat(){
		wechatpayTv.setSelected(true);
		if(wechatPayFragment!=null){
			display(wechatPayFragment);
		}else{
			wechatPayFragment = new WechatPayFragment();
			exChange(wechatPayFragment, "wechatpay");
		}
	}	
	
	private void PayByHfbWechat(){
		hfbWechatpayTv.setSelected(true);
		if(hfbWechatPayFragment!=null){
			display(hfbWechatPayFragment);
		}else{
			hfbWechatPayFragment = new HfbWXPayFragment();
			exChange(hfbWechatPayFragment, "hfbwechatpay");
		}
	}
	
	
	// 恢复button初始背景
	private void resetBackground(){
		alipayTv.setSelected(false);
		wechatpayTv.setSelected(false);
		hfbWechatpayTv.setSelected(false);
	}

	// Fragment交换
	private void exChange(Fragment clazz, String table){
		// Adds the fragment to the payMain container under the given tag. commitAllowingStateLoss
		// lets the commit go through after state has been saved, at the cost of losing that change
		// on restore.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.payMain, clazz, table);
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.show(clazz);
		transaction.commitAllowingStateLoss();
	}
	
	private void display(Fragment clazz){
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
		transaction.show(clazz);
		transaction.commitAllowingStateLoss();
	}
	
	/**
	 * Null-safe removal done in its own transaction.
	 */
	private void delete(Fragment clazz){
		if(clazz!=null){
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(clazz);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Hides only the fragments created so far. It uses plain commit, unlike the other transactions
	 * here, so it must run before the activity saves its state.
	 */
	private void hideAll(){
		FragmentTransaction hideTrans = fragmentManager.beginTransaction();
		if(alipayFragment!=null){
			hideTrans.hide(alipayFragment);
		}
		if(wechatPayFragment!=null){
			hideTrans.hide(wechatPayFragment);
		}
		if(hfbWechatPayFragment!=null){
			hideTrans.hide(hfbWechatPayFragment);
		}
		hideTrans.commit();
	}

	/**
	 * 显示确认对话框
	 * 
	 * @param context
	 * @param content
	 *            对话框的内容
	 * @param listener
	 *            对话框按钮监听事件
	 */
	public static void showConfirmDialog(Context context, String content,
			DialogPayConfirm.OnCloseListener listener) {
		new DialogPayConfirm(context, listener).setContent(content).show();
	}	

	public void showProgress(String msg, boolean cancelable, ApiAsyncTask task) {
		// Each call builds a new dialog and overwrites the field, so disProgress dismisses only
		// the most recent one.
		dialog = new CustomDialog(this, R.style.MyDialog, msg, task);
		dialog.setCancelable(cancelable);
		dialog.show();
	}

	public void disProgress() {
		if (dialog != null)
			dialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// Dismisses any progress dialog still showing so that it is not left attached to the
		// window being destroyed.
		disProgress();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Public entry point that wraps pay_res and tx_id into an AppSimpleMsg and posts it, so
	 * handler decides the outcome on the UI thread. Example: ("success", id) shows a success toast
	 * and exits; ("close", id) shows id as the toast text and stays open.
	 */
	public void AppPayResult(String pay_res, String tx_id)
	{
		Message m = new Message();
		AppSimpleMsg apay = new AppSimpleMsg();
		if (pay_res.equals(PAY_RESULT_SUCCESS))
			apay.setResult(true);
		else
			apay.setResult(false);
		apay.setMsg(tx_id);
		m.what = LKPaySDK.FLAG_PAY_RESULT;
		m.obj = apay;
		handler.sendMessage(m);
	}

	/**
	 * The default tab follows the priority alipay, then wechat, then hfb wechat. If no channel is
	 * configured, no fragment is shown and currentFragment stays null.
	 */
	public void detailDataPay()
	{
		boolean hasAlipay = false;
		boolean hasWechat = false;
		boolean hasHfbWechat = false;

		if(payChannel.get(PAYCHANEL_ALIPAY) != null)
		{
			hasAlipay = true;
			alipayTv.setVisibility(View.VISIBLE);
			payWayCount ++ ;
		}
		if(payChannel.get(PAYCHANEL_WECHAT) != null)
		{
			hasWechat = true;
			wechatpayTv.setVisibility(View.VISIBLE);
			payWayCount ++ ;
		}
		if(payChannel.get(PAYCHANEL_HFB_WECHAT) != null)
		{
			hasHfbWechat = true;
			hfbWechatpayTv.setVisibility(View.VISIBLE);
			payWayCount ++ ;
		}
		//默认的支付方式  alipay > wechat > hfb wechat
		if(hasAlipay){
			PayByAlipay();
			currentFragment=alipayFragment;
		}else if(hasWechat){
			PayByWechat();
			currentFragment=wechatPayFragment;
		}else if(hasHfbWechat){
			PayByHfbWechat();
			currentFragment=hfbWechatPayFragment;
		}
		//调整宽度
		setPayTextWidth(alipayTv);
		// All three tabs get a width, visible or not, once payWayCount has its final value.
		setPayTextWidth(wechatpayTv);
		setPayTextWidth(hfbWechatpayTv);
	}

	private void handleData(List<AppPayData> list)
	{
		// payType is rebuilt on each call, while payChannel, payClassName and cardValue keep
		// earlier entries; a same-key entry from a later item replaces an earlier one.
		payType = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			this.payClassName.put(list.get(i).getClientFlag(), list.get(i).getClassName());
			// The pay type decides the payChannel entries. The pay class, checked separately
			// below, decides the cardValue and payType entries, so one item can land in both.
			if (AppPayActivity.PAYCHANEL_WECHAT.equalsIgnoreCase(list.get(i).getPayType()))
				payChannel.put(AppPayActivity.PAYCHANEL_WECHAT, list.get(i).getMoneyList());
			if (AppPayActivity.PAYCHANEL_HFB_WECHAT.equalsIgnoreCase(list.get(i).getPayType()))
				payChannel.put(AppPayActivity.PAYCHANEL_HFB_WECHAT, list.get(i).getMoneyList());
			if (AppPayActivity.PAYCHANEL_ALIPAY.equalsIgnoreCase(list.get(i).getPayType()))
				payChannel.put(AppPayActivity.PAYCHANEL_ALIPAY, list.get(i).getMoneyList());

			if ("AlipayQuick".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("AlipayQuick",list.get(i).getMoneyList());
				payType.put("AlipayQuick", list.get(i).getClientFlag());
			}
			if ("alipayquickwap".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("alipayquickwap",list.get(i).getMoneyList());
				payType.put("alipayquickwap", list.get(i).getClientFlag());
			}
			if ("weixin".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("weixin",list.get(i).getMoneyList());//支付业务微信
				payType.put("weixin", list.get(i).getClientFlag());
			}
			if ("heepay".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("heepay",list.get(i).getMoneyList());//汇付宝微信
				payType.put("heepay", list.get(i).getClientFlag());
			}
		}
	}
	
	//退出界面
	public void exit(String msg){
		// The result is reported before finish; the transition then replaces the default closing
		// animation.
		callback(msg);
		this.finish();
		//从哪里来到哪里去
		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}
	
	private void callback(String msg){
		LKPaySDK.payCallback(paySuccess, appPay, msg);
	}
	
	/**
	 * msg is ignored; only success is reported, with an empty message.
	 */
	public void outsideCallback(boolean success,String msg){
		paySuccess = success;
		exit("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("reqCode=" + requestCode);
		System.out.println("retCode=" + resultCode);
		System.out.println("data=" + data);
		// A null data intent ends handling here, so neither the request-code branch nor the 0x1020
		// result-code branch runs.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_WXPAY: {
			// For REQUEST_CODE_WXPAY, "00" is success and exits, "02" is a cancel, and any other
			// code is a failure; the last two keep the screen open.
			String respCode = data.getExtras().getString("respCode");
			String respMsg = data.getExtras().getString("respMsg");
			System.out.println("respCode=" + respCode);
			System.out.println("respMsg=" + respMsg);
			if (respCode.equals("00")) {// 支付成功！
				LKPaySDK.showMyToast("支付成功！");
				paySuccess = true;
				exit("");
			} else if (respCode.equals("02")) {// 用户取消
				LKPaySDK.showMyToast("用户取消");
				paySuccess = false;
			} else {// 其它表示支付失败！
				LKPaySDK.showMyToast("支付失败(" + respMsg + ")");
				paySuccess = false;
			}
		}
			break;
		default:

			break;

		}
		
		// Checked regardless of requestCode. With this result code, "01" is success, "00" is
		// cancel and "-1" is failure, so "00" means the opposite of the branch above. An empty or
		// null code does nothing.
		if(resultCode == 0x1020){
			String resCode = data.getExtras().getString("respCode"); //获取返回码
			String resMessage = data.getExtras().getString("respMessage"); //获取返回提示语
			System.out.println("resCode="+resCode);
			if(!TextUtils.isEmpty(resCode)){
				if("01".equals(resCode)){
					LKPaySDK.showMyToast("支付成功");
					paySuccess = true;
					exit("");
				}
				if("00".equals(resCode)){
					LKPaySDK.showMyToast("用户取消");
					paySuccess = false;
				}
				if("-1".equals(resCode)){
					LKPaySDK.showMyToast("支付失败");
					paySuccess = false;
				}
			}
		}
			
		
		
	}
	
	@Override
	protected void onResume() {
		// isViewDisplay stays true from onResume until onStop, not until onPause.
		isViewDisplay = true;
		super.onResume();

	}

	@Override
	protected void onStop() {
		isViewDisplay = false;
		super.onStop();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key reports a cancel through exit, then still passes the event on to the
		// default handling.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			paySuccess = false;
			exit("用户取消");
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {

		// Stores the new intent so later getIntent calls see it; appPay is not read again from it.
		super.onNewIntent(intent);
		// 设置新的intent
		this.setIntent(intent);
		
	}

	
}
