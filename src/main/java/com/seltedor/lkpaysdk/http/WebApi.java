package com.seltedor.lkpaysdk.http;

import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Maps integer action constants to endpoint paths and starts the background HTTP tasks for them.
 */
public class WebApi {

	private static final String	LOGTAG	= WebApi.class.getSimpleName();

	public static final String	HOST = "https://api.gamesdk.example", HOST_TEST = "http://apitest.gamesdk.example:7408";

	private static String host = HOST + "/";
	/**
	 * Indexed by the ACTION_ constants, so order matters. Inserting or removing an entry shifts
	 * every later action onto the wrong endpoint. Append new paths at the end together with a
	 * matching constant.
	 */
	public static final String[] API_ACTIONS=new String[]{
		"v1/Config/Init",
		"Reg/SendValidCodeMessage",
		"Reg/MobilePhone",
		"Reg/Do",
		"Reg/TryPlay",
		"Login/Do",
		"v1/Pay/EPay",
		"v1/Pay/ShengFuTong",
		"v1/Pay/YeePay",
		"v1/Pay/AlipayQuickWap",
		"v1/Pay/GetConfig",
		"v1/Pay/YeepayOnekeyPay",
		"v1/Pay/GaoYang",
		"v1/Pay/OrderList",
		"v1/game/findpassword",
		"User/ToNormal",
		"v1/Pay/WangYing",
	    "v1/Pay/GetVoucherChargesConfig",
	    "v1/Pay/HuiTongGETCode",
	    "v1/Pay/HuiTongPostCode",
	    "v1/PAy/HuiTongYDRequest",
	    "Lk78Api/Open",
		"Lk78Api/Reg",
		"UserInfo/LKGetBindPhoneNo",
		"User/LKAuthenByUpMessage",
		"User/LkAuthen",
		"User/LKAuthenByCall",
		"Email/SendForBindQQ",
		"PhoneMessage/SendForAuthen",
		"v1/Pay/AlipayQuickSDK",
		"UserSdkNoviceTask/GetTaskList",
		"UserSdkNoviceTask/GetTaskAward",
		"PhoneMessage/SendVerifyCode",
		"UserSdkNoviceTask/FinishedTask",
		"v1/pay/GetMyCoupons",
		"Reg/GetNickName",
		"User/ChangeNickNameForRegister",
		"User/IsChangedNickName",
		"v1/Pay/WeiXin",
		"UserInfo/LKGetVerifyCode",
		"UserInfo/LKCheckVerifyCode",
		"UserInfo/EditLoginPassword",
		"https://api.weixin.qq.com/sns/oauth2/access_token",
		"https://api.weixin.qq.com/sns/userinfo",
		"v1/Pay/MobileGameShopPay",			// 客户端游戏内支付
		"Voucher/IsEnableChargeBySpreader",	// 是否有充值代金卷
		"Login/IsBind",						// 是否绑定手机
		"Login/LoginByPwd",					// 密码登录
		"SDKSwitch",						// 使用注册图形验证
		"LKAuthenAutonym/GetDataByModel",	// 使用监测用户实名制是否合理
		"LKAuthenAutonym/AddModel",			// 提交用户实名制信息
		"v1/Pay/HFB"						// HFB 支付
	};
	
	/**
	 * Each value is the index of its path in API_ACTIONS and must stay within its length of 52
	 * entries. For example ACTION_HFB_WXPAY = 51 maps to "v1/Pay/HFB".
	 */
	public static final int	ACTION_INIT					= 0,		// 初始化
			ACTION_GETREGSMSCODE 		= 1,		// 获取手机验证过的验证码
			ACTION_MOBILEREGISTER		= 2,		// 手机注册(带验证码)
			ACTION_REGISTER				= 3,		// 注册
			ACTION_TESTPLAY				= 4,		// 试玩
			ACTION_LOGON 				= 5,		// 登陆
			ACTION_EPAY                 = 6,        // 易付通充值接口
			ACTION_UNIONPAY             = 7,        // 银联充值接口
			ACTION_YEEPAY               = 8,        // 易宝充值接口
			ACTION_ALIPAYQUICKWAP       = 9,        // 支付宝WAP充值接口
			ACTION_PAYCONFIG            = 10,
			ACTION_YEEPAYONEKEY			= 11,		// 易宝一键支付
			ACTION_GAOYANGPAY			= 12,		// 高阳支付专用接口
			ACTION_ORDERLIST			= 13,		// 充值记录接口
			ACTION_FINDPWDINFO			= 14,		// 获取用忘记密码信息
			ACTION_BIND					= 15,		// 升级正式会员
			ACTION_WANGYING				= 16,		// 网盈支付接口
			ACTION_CHARGECONFIG			= 17,		// 代金券充值选择
			ACTION_HUITONG_GETCODE		= 18,		// 汇通生成未认证验证码
			ACTION_HUITONG_POSTCODE		= 19,		// 汇通提交信息
			ACTION_HUITONG_GETCODE_YD	= 20,		// 汇通异地获取验证码
			ACTION_SJ_OPEN				= 21,		// SJ 开户
			ACTION_SJ_REG				= 22,		// SJ 第一次登陆的时候需要调用的注册
			ACTION_GETUSERBINDINFO		= 23,		// 绑定信息改变
			ACTION_LKAUTHENBYUPMESSAGE	= 24,		// 认证：上行短信
			ACTION_LKAUTHENBYDOWNMESSAGE= 25,		// 认证：切换到下行短信
			ACTION_LKAUTHENBYCALL		= 26,		// 认证 电话验证
			ACTION_SENDFORBINDQQ		= 27,		// 绑定qq
			ACTION_SENDFORAUTHEN		= 28,		// 收费认证发送短信
			ACTION_ALIPAYQUICKSDK       = 29,        // 支付宝SDK充值(和上面的WAP充值对应)
			ACTION_GETTASKLIST          = 30,        // 提现SDK新手任务列表
			ACTION_GETTASKAWARD         = 31,         // 领取任务奖励(提现SDK)
			ACTION_SENDVERIFYCODE		= 32,		// 验证码界面请求验证码
			ACTION_SEND_SHARE_SUCCESS	= 33,		// 分享成功获取礼品
			ACTION_COUPONLIST			= 34,		// 我的优惠券
			ACTION_GETNICKNAME			= 35,		// 注册时获取随机昵称
			ACTION_CHANGENICKNAME		= 36,		// 注册时修改昵称
			ACTION_ISCHANGENICKNAME		= 37,		// 获取昵称修改情况
			ACTION_WECHAT_PAY			= 38,		// 微信支付
			ACTION_GET_VERIFYCODE		= 39,		// 获取验证码
			ACTION_CHECK_VERIFYCODE		= 40,		// 检查验证码
			ACTION_CHANGE_LOGIN_PASSWORD= 41,		// 修改登陆密码
			ACTION_WX_TOKEN_BY_CODE		= 42,		// 微信分享时获取id,openid,token
			ACTION_WX_GET_USER_INFO		= 43,		// 微信分享：根据openid和token获取用户信息
			ACTION_SHOP_PAY				= 44,		// 手游内支付
			ACTION_CHECK_CAN_RECHARGE	= 45,		// 查询是否有代金卷
			ACTION_WX_LOGIN_DO			= 46,		// 微信登陆：登陆第一步：检查用户是否绑定手机
			ACTION_WX_LOGIN_SENT_PWD	= 47,		// 微信登陆：登陆第三步：是最后一步，发送密码登陆
			ACTION_REGISTER_USER_SWITCH	= 48,		// 获取号码请求方式
			ACTION_LKAUTHEN_AUTONYM_CHECK=49,		// 用户实名制监测
			ACTION_LKAUTHEN_AUTONYM		= 50,		// 用户实名制
			ACTION_HFB_WXPAY			= 51;		// HFB 微信支付

	/**
	 *	启动http线程并运行
	 *
	 * @param action		request action from constants above
	 * @param listener		request call back
	 * @param params		a hash map contains params
	 * @param appKey		application key passed to the request
	 *
	 */
	public static ApiAsyncTask startThreadRequest(int action, ApiRequestListener listener, HashMap<String, Object> params, String appKey)
	{
		// A null map is only logged. The task still starts with it.
		if (params == null){
			Log.e(LOGTAG, "http params could not be null");
		}

		ApiAsyncTask task = new HttpApiTask(action, listener, params, appKey);
		task.start();
		return task;
	}

	/**
	 *	启动http线程并运行
	 *
	 * @param action		request action from constants above
	 * @param listener		request call back
	 * @param params		A list of params needs sign if need
	 * @param postParams	A array contains params doesn't need sign if need
	 *
	 */
	public static ApiAsyncTask startThreadRequest_new(int action, ApiRequestListener listener, ArrayList<Pair<String, String>> params, HashMap<String, String> postParams)
	{
		// Only logged when both are null; the task starts regardless.
		if (params == null && postParams == null){
			Log.e(LOGTAG, "http params could not be null");
		}

		ApiAsyncTask task = new HttpApiTask(action, listener, params, postParams);
		task.start();
		return task;
	}

	/**
	 * Appends the trailing slash so action paths join directly. Passing HOST_TEST switches every
	 * relative action to the test server, while the WeChat URLs are unaffected.
	 */
	public static void setHost(String host) { WebApi.host = host + "/"; }

	// WeChat actions carry absolute URLs and bypass the host prefix
	public static String getApiUrl(int action)
	{
		// An action outside 0 to 51 throws ArrayIndexOutOfBoundsException.
		if(action == ACTION_WX_GET_USER_INFO || action == ACTION_WX_TOKEN_BY_CODE)
			return API_ACTIONS[action];
		else
			return host + API_ACTIONS[action];
	}

}
