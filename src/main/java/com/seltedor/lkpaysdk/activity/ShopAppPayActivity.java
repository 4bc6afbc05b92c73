/*
 * Runs the in-app charge screen. It fetches the pay configuration and the charge configuration in
 * parallel, merges both replies on the main thread through handler, then shows a tab for each
 * available channel and opens the first one. The two replies can arrive in either order; initData
 * nulls payType and chargeList so that detailDataPay runs only once both have been parsed. Channel
 * tabs swap between the Alipay and WeChat fragments by hiding everything and then showing or
 * adding one. Exit paths report a result string to LKPaySDK.payCallback and finish the screen, and
 * the static instance lets the handler and outside callers reach the live screen.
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
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.bean.AppChargeConfig;
import com.seltedor.lkpaysdk.bean.AppChargeData;
import com.seltedor.lkpaysdk.bean.AppPay;
import com.seltedor.lkpaysdk.bean.AppPayConfig;
import com.seltedor.lkpaysdk.bean.AppPayData;
import com.seltedor.lkpaysdk.common.CustomDialog;
import com.seltedor.lkpaysdk.customui.MyHorizontalScrollView;
import com.seltedor.lkpaysdk.data.UserInfo;
import com.seltedor.lkpaysdk.fragment.ShopAlipayFragment;
import com.seltedor.lkpaysdk.fragment.ShopPayFragment;
import com.seltedor.lkpaysdk.fragment.ShopWechatPayFragment;
import com.seltedor.lkpaysdk.fragment.TipsInfoFragment;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APP充值主界面Activity </br>
 * 功能: 1. 接收充值入口传过来的值 2. 处理数据，更换不同的Fragment<br>
 */

public class ShopAppPayActivity extends FragmentActivity implements View.OnClickListener {
	public static final String TAG = "ShopAppPayActivity";

	/**
	 * Result strings passed to LKPaySDK.payCallback. Close is the default until outsideCallback or
	 * a request failure records another.
	 */
	public static final String PAY_RESULT_SUCCESS = "success";
	public static final String PAY_RESULT_CLOSE = "close";

	/**
	 * Keys of payChannel and chargeList. handleData and handleChargeData fill the maps with these
	 * exact strings, and detailDataPay looks them up the same way.
	 */
	public static final String PAYCHANEL_ALIPAY = "alipay";
	public static final String PAYCHANEL_UNIONPAY = "unionpay";
	public static final String PAYCHANEL_WECHAT = "weixini";

	/**
	 * Flat codes from the charge configuration; handleChargeData maps 01 to the Alipay key and 02
	 * to the WeChat key.
	 */
	public static final String PAYFLATCODE_ALIPAY = "01";
	public static final String PAYFLATCODE_WECHAT = "02";

	private static final int UNIONPAY = 10;
	/**
	 * Counted up by detailDataPay for each channel it finds; setPayTextWidth divides the screen
	 * width by it.
	 */
	private int payWayCount = 0;
	private TextView alipayTv;
	private TextView wechatTv;
	private ImageView backImg;
	private TextView userTextView;
	private TextView recordsText;
	private ImageView goLeft;
	private ImageView goRight;
	private AnimationSet goLeftSet;
	private AnimationSet goRightSet;
	private MyHorizontalScrollView payHeadScroll;

	/**
	 * Static reference that the handler and outside callers use to reach the live screen; cleared
	 * in exit, outsideCallback and onDestroy.
	 */
	public static ShopAppPayActivity instance = null;
	public static final int MAX_PAY_PER_TIME = 5000;
	private ShopAlipayFragment shopAlipayFragment = null;
	private TipsInfoFragment tipsInfoFragment = null;
	private ShopWechatPayFragment shopWechatPayFragment = null;
	private int multiple = 0;
	public FragmentManager fragmentManager;
	private AppPay appPay;
	/**
	 * Channel key to its money list, filled by handleData. Whether a key is present decides
	 * whether its tab is shown.
	 */
	public Map<String, List<String>> payChannel = new HashMap<String, List<String>>();
	/**
	 * Null until the charge reply is parsed; the handler uses this to tell whether that reply has
	 * arrived.
	 */
	public Map<String, Double> chargeList = null;
	/**
	 * Null until the pay reply is parsed; the charge case in the handler checks it to decide
	 * whether both replies are in.
	 */
	public Map<String, String> payType = null;
	public Map<String, String> payClassName = new HashMap<String, String>();
	public Map<String, String> payFlatCode2Channel = new HashMap<String, String>();
	public Map<String, List<String>> cardValue = new HashMap<String, List<String>>();
	public CustomDialog dialog;
	public boolean isViewDisplay = false;

	/**
	 * True when the tips fragment is the current page; the back paths then take their result from
	 * that fragment instead of close.
	 */
	private boolean isCurrentTips = false;

	private ApiAsyncTask task;

	private ShopPayFragment currentFragment;
	/**
	 * Result reported when back is pressed outside the tips page; outsideCallback and a request
	 * failure overwrite it.
	 */
	private String payResult = PAY_RESULT_CLOSE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_pay);
		Log.i(TAG, "充值界面 onCreate");
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initPage();
		fragmentManager = getSupportFragmentManager();
		// appPay comes from the launch intent and is passed to every payCallback this screen
		// makes.
		appPay = getIntent().getParcelableExtra("appPay");
		instance = this;
		userTextView.setText("我的账号: " + UserInfo.getInstance().getAccount());
		initData();
	}

	private void initData() {
		// Both requests start here. The task field ends up holding the pay-config request because
		// getPayConfig assigns it last, and that task is handed to the progress dialog, which
		// cannot be cancelled.
		payType = null;
		chargeList = null;
		getChargeConfig();
		getPayConfig();
		showProgress("请稍后", false, task);
	}

	/**
	 * Runs on the main thread. FLAG_REQUEST_SUCCESS brings the pay configuration, FLAG_CHARGE_CONFIG
	 * the charge configuration, and FLAG_REQUEST_FAILED any network error, which closes the screen with a close result. Once the screen is
	 * closing, a later reply is dropped.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
			case LKPaySDK.FLAG_REQUEST_SUCCESS: // 付费点配置
				// handleData fills payType. If the charge reply already set chargeList, both are
				// in and the tabs are built now; otherwise the charge case builds them later.
				AppPayConfig payConfig = (AppPayConfig) msg.obj;
				if (payConfig.isResult()) {
					instance.handleData(payConfig.getAppPayDatas());
					if (instance.chargeList != null) {
						instance.detailDataPay();
					}
				} else {
					Toast.makeText(instance, payConfig.getMsg(), Toast.LENGTH_SHORT).show();
				}
				// Only the pay-configuration reply dismisses the progress dialog; the charge reply
				// leaves it showing.
				disProgress();
				break;
			case LKPaySDK.FLAG_REQUEST_FAILED:
				Toast.makeText(instance, (String) msg.obj, Toast.LENGTH_SHORT).show();
				// Either request failing closes the whole screen with close, even if the other
				// request succeeded.
				payResult = PAY_RESULT_CLOSE;
				disProgress();
				exit(payResult);
				break;
			case LKPaySDK.FLAG_CHARGE_CONFIG: // 充值档位
				// Mirrors the pay case: detailDataPay runs here only if the pay reply came first.
				AppChargeConfig chargeConfig = (AppChargeConfig) msg.obj;
				if (chargeConfig.isResult()) {
					instance.handleChargeData(msg.obj);
					if (instance.payType != null) {
						instance.detailDataPay();
					}
				} else {
					Toast.makeText(instance, chargeConfig.getMsg(), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		};
	};

	// 获取充值金额
	private void getChargeConfig() {
		// The listener only forwards the reply as a Message, so all parsing and view changes
		// happen in handler on the main thread.
		task = ApiSdk.get().startChargeConfig(this, new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				Message msg = new Message();
				msg.obj = obj;
				msg.what = LKPaySDK.FLAG_CHARGE_CONFIG;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(int statusCode) {
				Message msg = new Message();
				// Errors carry a user-facing message as obj, which the failure case shows as a
				// toast; statusCode is not passed on.
				msg.obj = "网络好像不太给力";
				msg.what = LKPaySDK.FLAG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}
		});
	}

	private void getPayConfig() {
		task = ApiSdk.get().startPayConfig(new ApiRequestListener() {

			@Override
			public void onSuccess(Object obj) {
				Message msg = new Message();
				msg.obj = obj;
				msg.what = LKPaySDK.FLAG_REQUEST_SUCCESS;
				handler.sendMessage(msg);
			}

			@Override
			public void onError(int statusCode) {
				Message msg = new Message();
				msg.obj = "网络好像不太给力";
				msg.what = LKPaySDK.FLAG_REQUEST_FAILED;
				handler.sendMessage(msg);
			}
		});
	}

	private void setPayTextWidth(TextView v) {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams params = v.getLayoutParams();
		// Divides the screen width by the channel count, capped at 4 and floored at 1. On a 1080
		// px screen, two channels give 540 px each, five give 270 px, and zero gives the full
		// width.
		params.width = dm.widthPixels / (payWayCount > 3 ? 4 : payWayCount > 0 ? payWayCount : 1);
		v.setLayoutParams(params);
	}

	private void initPage() {
		alipayTv = (TextView) findViewById(R.id.alipay_tv);
		wechatTv = (TextView) findViewById(R.id.wechatpay_tv);
		userTextView = (TextView) findViewById(R.id.tv_title);
		alipayTv.setOnClickListener(this);
		wechatTv.setOnClickListener(this);
		backImg = (ImageView) findViewById(R.id.img_back);
		recordsText = (TextView) findViewById(R.id.tv_right);
		backImg.setOnClickListener(this);
		recordsText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == alipayTv.getId()) {
			// Tapping the tab that is already showing does nothing, so the fragment is neither
			// re-shown nor re-added.
			if (currentFragment == shopAlipayFragment) {
				return;
			}
			resetBackground();
			// On the Alipay path the tips fragment is removed outright, while on the WeChat path
			// hideAll only hides it.
			delete(tipsInfoFragment);
			hideAll();
			PayByAlipay();
			currentFragment = shopAlipayFragment;
		} else if (v.getId() == wechatTv.getId()) {
			if (currentFragment == shopWechatPayFragment) {
				return;
			}
			resetBackground();
			hideAll();
			PayByWechat();
			currentFragment = shopWechatPayFragment;
		} else if (v.getId() == backImg.getId()) {
			if (isCurrentTips) {
				// On the tips page the result comes from the tips fragment; otherwise a tap on
				// back reports close.
				exit(tipsInfoFragment.getResult());
			} else {
				exit(PAY_RESULT_CLOSE);
			}
		}

		else if (v.getId() == recordsText.getId()) {
			PayRecords();
		}
		// Hides the soft keyboard after any tap handled here, including the tab switches.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	private void PayRecords() {
		Intent intent = new Intent();
		intent.setClass(this, RecordsActivity.class);
		intent.putExtra("multiple", multiple);
		intent.putExtra("gameMoney", "礼包");
		startActivity(intent);
	}

	private void PayByAlipay() {
		alipayTv.setSelected(true);
		// Reuses the fragment once it exists; the first time, it is added to payMain under the tag
		// alipay.
		if (shopAlipayFragment != null) {
			display(shopAlipayFragment);
		} else {
			shopAlipayFragment = new ShopAlipayFragment();
			exChange(shopAlipayFragment, PAYCHANEL_ALIPAY);
		}
	}

	private void PayByWechat() {
		wechatTv.setSelected(true);
		if (shopWechatPayFragment != null) {
			display(shopWechatPayFragment);
		} else {
			shopWechatPayFragment = new ShopWechatPayFragment();
			exChange(shopWechatPayFragment, "wechatpay");
		}
	}

	private void resetBackground() {
		alipayTv.setSelected(false);
		wechatTv.setSelected(false);
	}

	/**
	 * Adds the fragment into payMain under the given tag. commitAllowingStateLoss lets the commit
	 * go through even after the activity state is saved, which matters because this can run from a
	 * network reply.
	 */
	private void exChange(Fragment fragment, String table) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.payMain, fragment, table);
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	private void display(Fragment fragment) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.show(fragment);
		transaction.commitAllowingStateLoss();
	}

	private void delete(Fragment fragment) {
		if (fragment != null) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.remove(fragment);
			transaction.commitAllowingStateLoss();
		}
	}

	/**
	 * Hides every fragment created so far in one transaction and clears isCurrentTips; callers
	 * then show or add the chosen fragment.
	 */
	private void hideAll() {
		isCurrentTips = false;
		FragmentTransaction hideTrans = fragmentManager.beginTransaction();
		if (shopAlipayFragment != null) {
			hideTrans.hide(shopAlipayFragment);
		}
		if (tipsInfoFragment != null) {
			hideTrans.hide(tipsInfoFragment);
		}
		if (shopWechatPayFragment != null) {
			hideTrans.hide(shopWechatPayFragment);
		}
		hideTrans.commit();
	}

	public void showProgress(String text, boolean isCancel, ApiAsyncTask task) {
		// Each call creates a new dialog and replaces the field, so disProgress only dismisses the
		// latest one.
		dialog = new CustomDialog(this, R.style.MyDialog, text, task);
		dialog.setCancelable(isCancel);
		dialog.show();
	}

	public void disProgress() {
		if (dialog != null) {
			dialog.dismiss();
		}

	}

	@Override
	protected void onDestroy() {
		disProgress();
		// Clears the static only if it still points here, so a newer screen already stored there
		// is left alone.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows a tab for each channel present in payChannel, opens Alipay if it is available and
	 * otherwise WeChat, then sizes both tabs. If neither channel is present, no fragment is
	 * opened.
	 */
	public void detailDataPay() {
		boolean hasAlipay = false;
		boolean hasWechat = false;
		if (payChannel.get(PAYCHANEL_ALIPAY) != null) {
			hasAlipay = true;
			alipayTv.setVisibility(View.VISIBLE);
			payWayCount++;
		}
		if (payChannel.get(PAYCHANEL_WECHAT) != null) {
			hasWechat = true;
			wechatTv.setVisibility(View.VISIBLE);
			payWayCount++;
		}
		if (hasAlipay) {
			PayByAlipay();
			currentFragment = shopAlipayFragment;
		} else if (hasWechat) {
			PayByWechat();
			currentFragment = shopWechatPayFragment;
		}
		setPayTextWidth(alipayTv);
		setPayTextWidth(wechatTv);
	}

	/**
	 * Hides the arrow and cancels its animation only when the arrow is not already gone.
	 */
	private void hideArrow(AnimationSet animSet, ImageView view) {
		if (view.getVisibility() != View.GONE) {
			view.clearAnimation();
			view.setVisibility(View.GONE);
			animSet.cancel();
		}
	}

	/**
	 * Builds a looping hint animation on the left or right arrow. It slides from 60 to -60 for
	 * go_left, or the reverse otherwise, over 1300 ms after a 200 ms delay, while a fade from
	 * opaque to clear starts at 700 ms and lasts 800 ms. Any value other than go_left, ignoring
	 * case, means right, and an arrow that is already visible returns early so its animation is
	 * not restarted.
	 */
	private void showArrowAnim(String leftOrRight) {
		float fromX, toX;
		ImageView view = null;
		AnimationSet animSet = null;
		if (leftOrRight.equalsIgnoreCase("go_left")) {
			fromX = 60f;
			toX = -60f;

			if (goLeft.getVisibility() == View.VISIBLE) {
				return;
			}
			view = goLeft;
			goLeftSet = new AnimationSet(true);
			animSet = goLeftSet;
		} else {
			fromX = -60f;
			toX = 60f;

			if (goRight.getVisibility() == View.VISIBLE) {
				return;
			}
			view = goRight;
			goRightSet = new AnimationSet(true);
			animSet = goRightSet;
		}
		animSet.reset();
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		TranslateAnimation tranAnim = new TranslateAnimation(fromX, toX, 0, 0);

		tranAnim.setStartOffset(200);
		tranAnim.setDuration(1300);
		tranAnim.setFillBefore(true);
		// A repeat count of -1 is Animation.INFINITE, so both parts loop until hideArrow cancels
		// them.
		tranAnim.setRepeatCount(-1);
		tranAnim.setRepeatMode(Animation.RESTART);
		alphaAnim.setStartOffset(700);
		alphaAnim.setDuration(800);
		alphaAnim.setFillBefore(true);
		alphaAnim.setRepeatCount(-1);
		alphaAnim.setRepeatMode(Animation.RESTART);

		animSet.addAnimation(tranAnim);
		animSet.addAnimation(alphaAnim);

		view.setVisibility(View.VISIBLE);
		view.startAnimation(animSet);
	}

	/**
	 * Takes the multiplier from the text after the first '*' in expression1, or 1 when there is no
	 * '*'; for example, an expression ending in *10 gives 10.0. A later entry with the same flat
	 * code overwrites an earlier one, and codes other than 01 and 02 are ignored. A null data list
	 * leaves chargeList empty but non-null, which the handler still counts as arrived.
	 */
	private void handleChargeData(Object obj) {
		chargeList = new HashMap<String, Double>();
		AppChargeConfig chargesConfig = (AppChargeConfig) obj;
		List<AppChargeData> list = chargesConfig.getDataList();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				String exp1 = list.get(i).getExpression1();
				double charge = 1;
				if (exp1.contains("*")) {
					charge = Double.parseDouble(exp1.substring(exp1.indexOf('*') + 1));
				}
				String payFlatCode = list.get(i).getPayFlatCode();
				if (payFlatCode.equals(PAYFLATCODE_ALIPAY)) {
					chargeList.put(PAYCHANEL_ALIPAY, charge);
					payFlatCode2Channel.put(payFlatCode, PAYCHANEL_ALIPAY);
				}
				if (payFlatCode.equals(PAYFLATCODE_WECHAT)) {
					chargeList.put(PAYCHANEL_WECHAT, charge);
					payFlatCode2Channel.put(payFlatCode, PAYCHANEL_WECHAT);
				}
			}
		}
	}

	/**
	 * For each entry, records the class name by client flag. When the pay type matches ignoring
	 * case, it stores the money list under alipay or weixini. For the pay classes AlipayQuick,
	 * alipayquickwap and weixin, it stores both the money list and the client flag. payType is
	 * rebuilt on each call, while the other maps keep entries from earlier calls.
	 */
	private void handleData(List<AppPayData> list) {
		payType = new HashMap<String, String>();
		for (int i = 0; i < list.size(); i++) {
			payClassName.put(list.get(i).getClientFlag(), list.get(i).getClassName());
			if (PAYCHANEL_ALIPAY.equalsIgnoreCase(list.get(i).getPayType())) {
				payChannel.put(PAYCHANEL_ALIPAY, list.get(i).getMoneyList());
			}
			if (PAYCHANEL_WECHAT.equalsIgnoreCase(list.get(i).getPayType())) {
				payChannel.put(PAYCHANEL_WECHAT, list.get(i).getMoneyList());
			}
			if ("AlipayQuick".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("AlipayQuick", list.get(i).getMoneyList());
				payType.put("AlipayQuick", list.get(i).getClientFlag());
			}
			if ("alipayquickwap".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("alipayquickwap", list.get(i).getMoneyList());
				payType.put("alipayquickwap", list.get(i).getClientFlag());
			}
			if ("weixin".equalsIgnoreCase(list.get(i).getPayClass())) {
				cardValue.put("weixin", list.get(i).getMoneyList());
				payType.put("weixin", list.get(i).getClientFlag());
			}
		}
	}

	public void exit(String result) {
		// Reports the result first, then finishes and clears the static reference.
		callBack(result);
		finish();
		instance = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back reports the tips fragment's result on the tips page and payResult otherwise, and
		// then still passes the key on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (isCurrentTips) {
				exit(tipsInfoFragment.getResult());
			} else {
				exit(payResult);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public void callBack(String result) {
		Intent i = new Intent();
		i.putExtra("result", result);
		// Reports with false as the first argument; outsideCallback is the only place that passes
		// true, and only for success.
		LKPaySDK.payCallback(false, appPay, result);
	}

	public void outsideCallback(String result) {
		// Called with a final result from outside the screen. Success reports with true and any
		// other string with false; both branches finish the screen and clear the static reference.
		payResult = result;
		if (result.equals(PAY_RESULT_SUCCESS)) {
			Intent i = new Intent();
			i.putExtra("result", result);
			LKPaySDK.payCallback(true, appPay, result);
			finish();
			instance = null;
		} else {
			Intent i = new Intent();
			i.putExtra("result", result);
			LKPaySDK.payCallback(false, appPay, result);
			finish();
			instance = null;
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it; appPay was read in onCreate and
		// is not refreshed here.
		setIntent(intent);
	}
}
