/*
 * Shares a web link or a local image to WeChat through the open SDK and reports the outcome to a
 * ShareListener. The constructor registers the app with the SDK and registers a broadcast receiver
 * on the application context. Each share method stores the listener, checks its input, builds a
 * 100x100 PNG thumbnail and sends a SendMessageToWX request whose scene comes from shareWay. The
 * result returns as the broadcast that sendWeChatShareBroadcast emits; the receiver passes it to
 * wxCallback, which unregisters the receiver and then notifies the listener. Input failures also
 * unregister before reporting, and the share methods never register again, so an instance reports
 * one result.
 */
package com.zaltaro.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class WeChatShare {
	private static final String TAG = "WeChatShare";
	
	private IWXAPI api;
	/**
	 * The application context is kept so that registering and unregistering the receiver always
	 * use the same context.
	 */
	private Context appContext;
	/**
	 * Null means no receiver is registered; the register and unregister methods test it so neither
	 * acts twice.
	 */
	private WeChatShareReceiver mWeChatShareReceiver;
	
	public static final String TYPE_WECHAT_TIMELINE = "timeline";//朋友圈
	public static final String TYPE_WECHAT_SESSION = "session";//微信好友
	public static final String WAY_WECHAT_WEBPAGE_URL = "webpage_url";//网页，链接分享
	public static final String WAY_WECHAT_LARGE_IMAGE = "large_image";//原图分享

	/**
	 * Each share call overwrites this, and wxCallback reads it, so the result goes to the listener
	 * of the latest call.
	 */
	public ShareListener shareListener;
	
	
	/**
	 * @param context
	 * @param appId	微信 AppId
	 */
	public WeChatShare(Context context,String appId){
		this.appContext = context.getApplicationContext();
		api = WXAPIFactory.createWXAPI(appContext, appId, true);
		api.registerApp(appId);
		
		// Registered before any request is sent, so the result broadcast can be caught.
		registerWeChatShareReceiver(appContext);
	}
	

	/**
	 * 网页，链接
	 * 微信分享
	 * @param url
	 * @param title
	 * @param desc
	 * @param picPath
	 * @param shareWay 	TYPE_WECHAT_TIMELINE,TYPE_WECHAT_SESSION
	 * @param listener
	 */
	public void shareWebpageUrl(String url,String title,String desc,String picPath,String shareWay,ShareListener listener){
		Log.d(TAG, "shareWebpageUrl");
		shareListener = listener;
		if(TextUtils.isEmpty(url)){
			// The receiver is unregistered before the error is reported, so a rejected call does
			// not leave it registered.
			unregisterWeChatShareReceiver(appContext);
			shareListener.onResult(1,"url不能为空");
			return;
		}else if(TextUtils.isEmpty(title)){
			unregisterWeChatShareReceiver(appContext);
			shareListener.onResult(1,"title不能为空");
			return;
		}
		byte[] picByteArray = null;
		// A thumbnail is tried from picPath first; an empty path, a missing file or an undecodable
		// file leaves picByteArray null.
		if(!TextUtils.isEmpty(picPath)){
			File file = new File(picPath);
			if(file.exists()){
				Bitmap src = BitmapFactory.decodeFile(picPath);
				if(src!=null){
					// Width and height are scaled independently to exactly 100x100, ignoring
					// aspect ratio; a 400x200 image is scaled by 0.25 and 0.5.
					Bitmap dst = zoomImg(src, 100, 100);
					// A 100x100 image comes back as the same bitmap, which is still to be compressed.
					if (dst != src) {
						src.recycle();
					}
					picByteArray = bmpToByteArray(dst, true);
					dst.recycle();
				}
			}	
		}
		// Reached when no usable picture came from picPath.
		if(picByteArray==null){
			// 没有可用图片时使用应用图标作为缩略图
			Bitmap icon = getApplicationIcon(appContext);
			if(icon!=null){
				Bitmap dst = zoomImg(icon, 100, 100);
				icon.recycle();
				picByteArray = bmpToByteArray(dst, true);
				dst.recycle();
			}
		}
		
		WXWebpageObject webObj = new WXWebpageObject();//分享网页，链接
		webObj.webpageUrl = url;
		WXMediaMessage wxMediaMessage = new WXMediaMessage(webObj);
		wxMediaMessage.title = title;
		wxMediaMessage.description = desc;
		if(picByteArray!=null){
			wxMediaMessage.thumbData = picByteArray;
		}
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "webpage" followed by the current time in milliseconds.
		req.transaction = buildTransaction("webpage");
		req.message = wxMediaMessage;
		// Any shareWay other than the timeline constant, null included, shares to a chat session.
		if(TYPE_WECHAT_TIMELINE.equals(shareWay)){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// Returns once the request is handed off; the result arrives later through the broadcast
		// receiver.
		api.sendReq(req);
	}
	
	/**
	 * 图片分享
	 * @param picPath 本地图片地址  
	 * @param shareWay	TYPE_WECHAT_TIMELINE,TYPE_WECHAT_SESSION
	 * @param listener
	 */
	public void shareImg(String picPath,String shareWay,ShareListener listener){
		Log.d(TAG, "shareImg");
		shareListener = listener;
		// Checks run in order: empty path, missing file, then undecodable image. Each one reports
		// code 1 with its own message.
		if(TextUtils.isEmpty(picPath)){
			unregisterWeChatShareReceiver(appContext);
			shareListener.onResult(1,"图片地址为空");
			return;
		}else{
			File file = new File(picPath);
			if(!file.exists()){
				unregisterWeChatShareReceiver(appContext);
				shareListener.onResult(1,"图片地址错误");
				return;
			}
		}
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);
		if(bitmap==null){
			unregisterWeChatShareReceiver(appContext);
			shareListener.onResult(1,"图片错误");
			return;
		}
		// The image object is built from the full bitmap before that bitmap may be recycled below,
		// so this order must stay.
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// The thumbnail is stretched to 100x100; createScaledBitmap can return the source itself,
		// so the source is recycled only when it differs.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
		if (thumbBmp != bitmap) {
			bitmap.recycle();
		}
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Unlike buildTransaction, the transaction here is bare milliseconds with no type prefix.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		if(TYPE_WECHAT_TIMELINE.equals(shareWay)){
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		}else{
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}
	
	private String buildTransaction(String type) {
		// A null type gives milliseconds alone; otherwise the type is prefixed, as in "webpage"
		// plus the millisecond count.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * 对图片进行缩放
	 * 
	 * @param bm
	 * @param newWidth
	 * @param newHeight
	 * @return 缩放后的图片
	 */
	private Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
		// 获得图片的宽高
		int width = bm.getWidth();
		int height = bm.getHeight();
		// A 50x200 source gives factors 2.0 and 0.5, so the result is exactly newWidth by
		// newHeight.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
		return newbm;
	}
	
	/**
	 * 获取应用程序的图标
	 *
	 */
	private Bitmap getApplicationIcon(Context context) {
		// Returns null when the package lookup fails or no icon drawable is found.
		Bitmap bm = null;
		PackageManager pm = null;
		ApplicationInfo info = null;
		Drawable d = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			info = pm.getApplicationInfo(context.getPackageName(), 0);
			d = pm.getApplicationIcon(info);

			Log.d("getApplicationIcon", "d=" + d);

			if (d != null) {
				bm = getBitmapFromDrawable(d);
				if (bm.isRecycled()) {
					Log.d("getApplicationIcon", "isRecycled ss" + bm);
				}
				Log.d("getApplicationIcon", "bm=" + bm);
			}
		} catch (NameNotFoundException e) {
			return bm;
		}

		return bm;
	}
	
	/**
	 * 
	 * 从drawable转换为bitmap
	 *
	 * 
	 */
	private Bitmap getBitmapFromDrawable(Drawable drawable) {
		// The bitmap takes the drawable's intrinsic size, and the drawable is stretched over the
		// whole canvas.
		Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight(), Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bmp;
	}
	 
	
	/**
	 * 
	 * bitmap 转换 二进制
	 *
	 * @param bmp
	 * @param needRecycle 是否要回收图片
	 * @return PNG 数据
	 * 
	 */
	private byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// quality的取值范围为0--100
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// The bytes are already in the stream, so recycling here is safe; callers passing true
			// must not use bmp afterwards.
			bmp.recycle();
		}

		byte[] result = output.toByteArray();
		try {
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Unregistering first ends this instance's receiver. Code 0 reports success, -2 reports a
	 * cancel, and any other code forwards errStr, which may be null.
	 */
	private void wxCallback(int errCode, String errStr){
		unregisterWeChatShareReceiver(appContext);
		if (errCode == 0) {
			shareListener.onResult(0,"success");
		} else if (errCode == -2) {
			shareListener.onResult(1,"取消微信分享");
		} else {
			shareListener.onResult(1,errStr);
		}	
	}
	

	class WeChatShareReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context c, Intent intent) {
			// A broadcast without errCode defaults to -2, which wxCallback reports as a cancelled
			// share.
			int errCode = intent.getIntExtra("errCode", -2);
			String errStr = intent.getStringExtra("errStr");
			Log.d(TAG, "WeChatShareReceiver");
			Log.d(TAG, "code=" + errCode + ",msg=" + errStr);
			wxCallback(errCode,errStr);
		}
	}
	
	public void registerWeChatShareReceiver(Context c) {
		if (mWeChatShareReceiver == null) {
			mWeChatShareReceiver = new WeChatShareReceiver();
			IntentFilter filter = new IntentFilter();
			// This action must match the one sendWeChatShareBroadcast uses, or results are never
			// received.
			filter.addAction("android.intent.action.WeChatShare");
			c.registerReceiver(mWeChatShareReceiver, filter);
		}
	}

	public void unregisterWeChatShareReceiver(Context c) {
		if (mWeChatShareReceiver != null) {
			c.unregisterReceiver(mWeChatShareReceiver);
			mWeChatShareReceiver = null;
		}
	}

	/**
	 * Static, so code holding no WeChatShare instance can deliver a result to whichever receiver
	 * is registered.
	 */
	static void sendWeChatShareBroadcast(Context c, int errCode, String errStr) {
		Intent intent = new Intent("android.intent.action.WeChatShare");
		intent.putExtra("errCode", errCode);
		intent.putExtra("errStr", errStr);
		c.sendBroadcast(intent);
	}
}
