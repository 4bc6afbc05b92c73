/*
 * Routes one ShareParams request to WeChatShare. The constructor copies the request fields,
 * share() picks session or timeline by platform, and each branch picks a webpage or image share by
 * shareType. Results pass through an inner listener to callbackListener. An unmatched platform or
 * shareType sends nothing and never calls back.
 */
package com.zaltaro.share;

import android.content.Context;

public class WeChatShareProxy {
	
	private Context context;
	private ShareListener callbackListener;
	private ShareParams mShareParams;
	private String wxAppId;

	private String shareType ;
	private String platform ;
	private String content;//分享网页时的内容
	private String title ;//分享网页时的标题
	private String url ;
	private String imagePath ;//本地图片地址
	
	private ShareListener mShareListener;
	
	public WeChatShareProxy(Context context , ShareParams shareParams, ShareListener callbackListener){
		this.context = context;
		this.callbackListener = callbackListener;
		this.mShareParams = shareParams;
		
		wxAppId = shareParams.wxAppId;
		shareType = shareParams.shareType;
		platform = shareParams.platform;
		content = shareParams.content;
		title = shareParams.title;
		url = shareParams.url;
		imagePath = shareParams.imagePath;
		

		// The wrapper routes every WeChatShare result through callback to the caller's listener.
		mShareListener = new ShareListener(){//分享结果返回的接口

			@Override
			public void onResult(int code, String msg) {
				callback(code, msg);
			}
			
		};
	}
	
	/**
	 * 分享
	 */
	public void share(){
		if(ShareParams.PLATFORM_WECHAT_SESSION.equals(platform)){//微信 好友
			shareWeChatSession();
		}else if(ShareParams.PLATFORM_WECHAT_TIMELINE.equals(platform)){//微信 朋友圈
			shareWeChatTimeline();
		}
	}
	

	private void shareWeChatSession(){
		// A new WeChatShare is created for each share, and its constructor registers its own
		// receiver.
		WeChatShare mWeChatShare = new WeChatShare(context, wxAppId);
		if(ShareParams.TYPE_WEBSITE.equals(shareType)){//分享网页
			// For a webpage, content becomes the description and imagePath only supplies the
			// thumbnail; for an image share it is the shared picture.
			mWeChatShare.shareWebpageUrl(url, title, content, imagePath, WeChatShare.TYPE_WECHAT_SESSION, mShareListener);
		}else if(ShareParams.TYPE_IMAGE.equals(shareType)){//分享图片
			mWeChatShare.shareImg(imagePath, WeChatShare.TYPE_WECHAT_SESSION, mShareListener);
		}
	}
	private void shareWeChatTimeline(){
		WeChatShare mWeChatShare = new WeChatShare(context, wxAppId);
		if(ShareParams.TYPE_WEBSITE.equals(shareType)){//分享网页
			mWeChatShare.shareWebpageUrl(url, title, content, imagePath, WeChatShare.TYPE_WECHAT_TIMELINE, mShareListener);
		}else if(ShareParams.TYPE_IMAGE.equals(shareType)){//分享图片
			mWeChatShare.shareImg(imagePath, WeChatShare.TYPE_WECHAT_TIMELINE, mShareListener);
		}
	}
	
	
	private void callback(int result,String info){
		callbackListener.onResult(result,info);//分享结果返回的接口
	}
	
}
