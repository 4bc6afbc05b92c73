/*
 * Dispatches a login request by type to WeChat, QQ or XF authorization. For the platform-account
 * types, it turns the authorized identity into a ThirdLogin call: the id is DES-encrypted and
 * Base64-encoded into a user name, then sent with a partner tag, user type, nickname, avatar and
 * sex. Every step reports through a LoginListener, so results climb back through nested anonymous
 * listeners rather than return values. One shared instance owns a preferences store named
 * login_params. Successful WeChat and QQ platform logins cache the user's profile there, and later
 * non-switch logins of those types read it to skip authorization. Listeners on ThirdLogin,
 * WeChatLogin and the QQ and XF activities are always set before the flow is started or launched.
 */
package com.zaltaro.login;

import android.content.Context;
import android.content.Intent;

import com.zaltaro.common.AppConfig;
import com.zaltaro.common.AppSharedPreferences;
import com.zaltaro.util.Base64;
import com.zaltaro.util.SecurityUtils;
import com.zaltaro.util.Utils;

/**
 * @desc 登录接口，包括微信/QQ/先锋登录，第三方登录
 */
public class LoginManager {
	private static final String APP_FILE_LOGIN = "app_file_login";
	
	/**
	 * Holds the cached WeChat and QQ profiles; the keys written by saveWxData and saveQQData must
	 * match the ones login reads back.
	 */
	private AppSharedPreferences mAppSharedPreferences;
	private AppConfig mAppConfig;
	
	/**
	 * Both helpers are built from the application context, so the singleton keeps no reference to
	 * whichever Context first called get.
	 */
	private LoginManager(Context context) {
		mAppSharedPreferences = new AppSharedPreferences(context.getApplicationContext(), "login_params");
		mAppConfig = AppConfig.get(context.getApplicationContext());
	}
	private static LoginManager instance;
	/**
	 * Lazily creates the single instance on the first call; the Context passed on any later call
	 * is ignored.
	 */
	public static LoginManager get(Context context) {
		if (instance == null) {
			instance = new LoginManager(context.getApplicationContext());
		}
		return instance;
	}
	
	
	/**
	 * 登录
	 * @param context 建议使用ApplicationContext。当使用微信登录或者QQ登录时context必须是ApplicationContext
	 * @param params 登录参数，不可为空
	 * @param listener 登录回调
	 */
	public void login(Context context, LoginParams params, LoginListener listener) {
		// Result code 0 means success throughout this class; any other code is passed back to the
		// caller as it is.
		if (params.type == LoginParams.TYPE_WECHAT) {
			wxLogin(context, listener);
		} else if (params.type == LoginParams.TYPE_QQ) {
			qqLogin(context, listener);
		} else if (params.type == LoginParams.TYPE_WECHAT_LK) { //微信以平台账号登录
			// switchLogin forces a fresh WeChat authorization even when a profile is cached.
			if(params.switchLogin){
				wxLkLogin(context, listener);
			}else{
				String wxUnionid = mAppSharedPreferences.getString("wxUnionid", "");
				String wxHeadImg = mAppSharedPreferences.getString("wxHeadImg", "");
				String wxNickname = mAppSharedPreferences.getString("wxNickname", "");
				String wxSex = mAppSharedPreferences.getString("wxSex", "");
				// An empty stored unionid means saveWxData has cached nothing, so authorization
				// runs. Otherwise the cached profile goes straight to the platform login with an
				// empty token, and that result is neither merged with WeChat data nor saved again.
				if(wxUnionid.equals("")){
					wxLkLogin(context, listener);
				}else{
					lk4wx(context, wxUnionid, "", wxNickname, wxHeadImg, wxSex, 
					new LoginListener(){
		                @Override
		                public void onResult(LoginResult result) {
		                    listener.onResult(result);
		                }
		            });
				}
			}
			
		} else if (params.type == LoginParams.TYPE_QQ_LK) { //QQ以平台账号登录
			if(params.switchLogin){
				qqLkLogin(context, listener);
			}else{
				// The QQ openid is written and read under the key qqUnionid, so saveQQData and
				// this read must keep using the same key.
				String qqOpenid = mAppSharedPreferences.getString("qqUnionid", "");
				String qqHeadImg = mAppSharedPreferences.getString("qqHeadImg", "");
				String qqNickname = mAppSharedPreferences.getString("qqNickname", "");
				String qqSex = mAppSharedPreferences.getString("qqSex", "");
				// Same choice as the WeChat branch: an empty cached id runs QQ authorization,
				// otherwise the cached profile is used directly.
				if(qqOpenid.equals("")){
					qqLkLogin(context, listener);
				}else{
					lk4qq(context, qqOpenid, "", qqNickname, qqHeadImg, qqSex,
					new LoginListener(){
		                @Override
		                public void onResult(LoginResult result) {
		                    listener.onResult(result);
		                }
		            });
				}
			}
			
		} else if (params.type == LoginParams.TYPE_XF_LK) { //XF
			// XF keeps no cache, so this path launches the XF login activity every time.
			xfLoginLK(context, listener); 
		}
	}
	
	
	 /**
     * 第三方登录
     * @param context 建议使用ApplicationContext
     * @param params 登录参数，不可为空
     * @param listener 登录回调
     */
	public void thirdLogin(Context context, ThirdLoginParams params, LoginListener listener) {
		// Uses the ThirdLogin constructor that takes the caller's partner, user, password and user
		// type directly, with no encryption or hashing applied here.
		ThirdLogin mThirdLogin = new ThirdLogin(context, params.partner, params.user, params.password, params.userType, params.nickname, params.source);
		mThirdLogin.setListener(listener);
		mThirdLogin.start();
	}
	/**
     * 存储QQ 数据
     * @param qqOpenid 
     * @param qqHeadImg 
     * @param qqNickname 
     * @param qqSex 
     */
	private void saveQQData(String qqOpenid, String qqHeadImg, String qqNickname, String qqSex) {
		// Called only after a successful QQ platform login; login reads these four keys back when
		// switchLogin is false.
		mAppSharedPreferences.setString("qqUnionid", qqOpenid);
		mAppSharedPreferences.setString("qqHeadImg",  qqHeadImg);
		mAppSharedPreferences.setString("qqNickname", qqNickname);
		mAppSharedPreferences.setString("qqSex", qqSex);
	}
	/**
     * 存储微信 数据
     * @param wxUnionid 
     * @param wxHeadImg 
     * @param wxNickname 
     * @param wxSex 
     */
	private void saveWxData(String wxUnionid, String wxHeadImg, String wxNickname, String wxSex) {
		// Called only after a successful WeChat platform login; login reads these four keys back
		// when switchLogin is false.
		mAppSharedPreferences.setString("wxUnionid", wxUnionid);
		mAppSharedPreferences.setString("wxHeadImg",  wxHeadImg);
		mAppSharedPreferences.setString("wxNickname", wxNickname);
		mAppSharedPreferences.setString("wxSex", wxSex);
	}
	private void saveToken(String token){
		mAppConfig.setToken(token);
	}
	
	/**
	 * Forwards a WeChat authorization outcome, an error code and a code string, to WeChatLogin's
	 * static broadcaster.
	 */
	public void sendWeChatAuthBroadcast(Context c, int errCode, String code) {
		WeChatLogin.sendWeChatAuthBroadcast(c, errCode, code);
	}
	
	/**
	 * 微信登录
	 * @param context
	 * @param listener
	 */
	private void wxLogin(Context context, final LoginListener listener) {
		// Plain WeChat login: the WeChat result reaches the caller unchanged, with no platform
		// login and no caching.
		WeChatLogin mWeChatLogin = new WeChatLogin(context);
		mWeChatLogin.setListener(new LoginListener() {
			
			@Override
			public void onResult(LoginResult result) {
				listener.onResult(result);
				
			}
		});
		mWeChatLogin.start();
		
	}
	/**
	 * 微信登录:作为平台账号登录
	 * @param context
	 * @param listener
	 */
	private void wxLkLogin(final Context context, final LoginListener listener) {
		WeChatLogin mWeChatLogin = new WeChatLogin(context);
		mWeChatLogin.setListener(new LoginListener() {
			
			@Override
			public void onResult(final LoginResult wxResult) {
				// Only a successful authorization goes on to the platform login; otherwise the
				// WeChat result itself, with its nonzero code, goes back.
				if (wxResult.code == 0) {
					lk4wx(context,wxResult.wxUnionid,"",wxResult.wxNickname,wxResult.wxHeadImgUrl,wxResult.wxSex, 
							new LoginListener(){

						@Override
						public void onResult(LoginResult result) {
							//如果登录成功，把微信用户信息存到本地
							if (result.code == 0) {
								// setWXLoginResult also copies code and msg from wxResult: code
								// stays 0 because wxResult.code was 0, but msg becomes the WeChat
								// message.
								result.setWXLoginResult(wxResult);
								// Caching here is what lets a later login with switchLogin false
								// skip WeChat authorization.
								saveWxData(wxResult.wxUnionid, wxResult.wxHeadImgUrl, wxResult.wxNickname, wxResult.wxSex);
							}
							listener.onResult(result);
							
						}
						
					});
				} else {
					listener.onResult(wxResult);
				}
				
				
			}
		});
		mWeChatLogin.start();
		
	}
	
	/**
	 * 平台账号登录
	 * @param openid
	 * @param listener
	 */
	private void lk4wx(Context context,String openid, String token,String nickname, String headimgurl, String sex,
			LoginListener listener) {
		byte[] b;
		String userNameWx,passwordWx;
		LoginResult result;
		try {
			// The id is encrypted here and Base64-encoded below to form the platform user name. If
			// encryption throws, the caller gets code 1 with "login fail" and no ThirdLogin is
			// started.
			b = Utils.DES_Encrypt(openid, "YOUR_KEY");	
		} catch (Exception e) {
			e.printStackTrace();
			result = new LoginResult(1, "login fail");
			listener.onResult(result);
			return;
		}
		userNameWx = Base64.encode(b);
		passwordWx = SecurityUtils.getMD5Str(token);
		String partner = "weixin";
	 	String phone = "";
	 	// Partner weixin with user type 3 marks the WeChat route; lk4qq uses qq with 2, and lk4xf
	 	// uses XianFeng with 5.
	 	int userType = 3;
		ThirdLogin mThirdLogin = new ThirdLogin(context, partner, userNameWx, passwordWx, phone, userType, nickname, headimgurl, sex);
		mThirdLogin.setListener(new LoginListener() {
			
			@Override
			public void onResult(LoginResult result) {
				listener.onResult(result);
			}
		});
		mThirdLogin.start();
	}
	
	/**
	 * qq登录
	 * @param context
	 * @param listener
	 */
	private void qqLogin(Context context, final LoginListener listener) {
		// The callback is passed through a static setter on the activity class, not through the
		// Intent, and is registered before the activity starts.
		QQLoginActivity.setListener(new LoginListener() {
			
			@Override
			public void onResult(LoginResult result) {
				listener.onResult(result);
			}
		});
		
		context.startActivity(new Intent(context, QQLoginActivity.class));
	}
	
	/**
	 * QQ账号登陆，作为平台账号登陆
	 */
	private void qqLkLogin(final Context context, final LoginListener listener) {
		QQLoginActivity.setListener(new LoginListener() {
			
			@Override
			public void onResult(final LoginResult qqResult) {
				// Only a successful QQ authorization continues to the platform login; otherwise
				// the QQ result is returned unchanged.
				if(qqResult.code == 0){
					lk4qq(context,qqResult.qqOpenid,"",qqResult.qqNickname,qqResult.qqHeadImgUrl,qqResult.qqSex,
							new LoginListener(){
						@Override
						public void onResult(LoginResult result) {
							//如果登录成功，把QQ用户信息存到本地
							if (result.code == 0) {
								// setQQLoginResult overwrites code and msg with qqResult's values;
								// code remains 0 because qqResult succeeded.
								result.setQQLoginResult(qqResult);
								saveQQData(qqResult.qqOpenid, qqResult.qqHeadImgUrl, qqResult.qqNickname, qqResult.qqSex);
							}
							listener.onResult(result);
						}
						
					});
				}else{
					listener.onResult(qqResult);
				}
				
			}
		});
		
		context.startActivity(new Intent(context, QQLoginActivity.class));
	}
	
	/**
	 * @param context
	 * @param openid。qq的openid
	 * @param token
	 * @param username
	 * @param headimgurl
	 * @param sex
	 * @param listener
	 */
	private void lk4qq(Context context,String openid, String token,String username, String headimgurl, String sex,
			LoginListener listener) {
		byte[] b;
		String userNameQQ, passwordQQ;
		LoginResult result;
		try {
			// Same encryption as lk4wx, applied to the QQ openid; a failure reports code 1 with
			// its own message.
			b = Utils.DES_Encrypt(openid, "YOUR_KEY");
			
		} catch (Exception e) {
			e.printStackTrace();
			result = new LoginResult(1, "lk4qq  encrypt error");
			listener.onResult(result);
			return;
		}
		userNameQQ = Base64.encode(b);
		passwordQQ = SecurityUtils.getMD5Str(token);
		String partner = "qq";
		String phone = "";
		int userType = 2;
		String sex2;
		// Maps the sex text to the platform code: 男 gives 1, 女 gives 2, and anything else, such as
		// a blank cached value, gives 0.
		if(sex.equals("男")){
			sex2 = "1";
		}else if(sex.equals("女")){
			sex2 = "2";
		}else{
			sex2 = "0";
		}
		ThirdLogin mThirdLogin = new ThirdLogin(context, partner, userNameQQ, passwordQQ, phone, userType, username, headimgurl, sex2);
		mThirdLogin.setListener(new LoginListener() {
			
			@Override
			public void onResult(LoginResult result) {
				listener.onResult(result);
			}
		});
		mThirdLogin.start();
	}

	/**
	 * 先锋账号登陆，作为平台账号登陆
	 */
	private void xfLoginLK(final Context context, final LoginListener listener) {
		XFLoginActivity.setListener(new LoginListener() {
			
			@Override
			public void onResult(final LoginResult xfResult) {
				// Success goes on to the platform login with the caller's listener passed through,
				// with no merging of XF data and no caching.
				if(xfResult.code == 0){
					lk4xf(context,xfResult.xfUserid,xfResult.xfUsername,xfResult.xfHeadImgUrl,xfResult.xfSex,listener);
				}else{
					listener.onResult(xfResult);
				}
				
			}
		});
		context.startActivity(new Intent(context, XFLoginActivity.class));
	}
	
	private void lk4xf(Context context,final String userid, String username, String headImgUrl, String sex,
			LoginListener listener) {
		byte[] b;
		String userNameXF,passwordXF;
		LoginResult result;
		
		try {
			// The XF user id is both encrypted into the user name and, below, hashed with MD5 to
			// form the password.
			b = Utils.DES_Encrypt(userid, "YOUR_KEY");
		} catch (Exception e) {
			e.printStackTrace();
			result = new LoginResult(1, "lk4xf  encrypt error");
			listener.onResult(result);
			return;
		}
		userNameXF = Base64.encode(b);
		passwordXF = SecurityUtils.getMD5Str(userid);
		String partner = "XianFeng";
		String phone = "";
		int userType = 5;
		// Same mapping as lk4qq; the initial 0 is also the fallback.
		String sex2 = "0";
		if(sex.equals("男")){
			sex2 = "1";
		}else if(sex.equals("女")){
			sex2 = "2";
		}else{
			sex2 = "0";
		}

		ThirdLogin mThirdLogin = new ThirdLogin(context, partner, userNameXF, passwordXF, phone, userType, username, headImgUrl, sex2);
		mThirdLogin.setListener(new LoginListener() {
			@Override
			public void onResult(LoginResult result) {
				// Every ThirdLogin result, success or failure, gets the XF user id written onto
				// it, so the caller receives that id either way.
				result.xfUserid = userid;
				listener.onResult(result);
			}
		});
		mThirdLogin.start();
	}
	
	
}
