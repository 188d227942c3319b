/*
 * Wraps ShareSDK to send web-page shares either to a WeChat chat (Wechat.NAME) or to
 * WechatMoments, and saves screenshots as JPEG files. Each share call builds ShareParams and
 * stores the platform and params in shared fields. It then registers this object as the action
 * listener, starts the share and fires SHARE_STATUS_CHANGE with "init". The SDK callbacks post a
 * Message through UIHandler, tagged in arg1 as 1 for complete, 2 for error and 3 for cancel.
 * handleMessage fires "dissmiss", then "suc", "fal" or "cel", and shows a toast; on error it also
 * notifies the optional OnShareStateListener.
 */
package com.renvenix.goloz.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.renvenix.goloz.R;
import com.renvenix.goloz.config.ApplicationConfig;
import com.renvenix.goloz.tools.PropertyListener;
import com.renvenix.goloz.tools.PropertyObservable;
import com.renvenix.goloz.tools.Utils;
import com.mob.tools.utils.UIHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ShareSdkManager extends PropertyObservable  implements PropertyListener,Handler.Callback, PlatformActionListener  {
	
	/**
	 * The holder class creates the single instance on the first getInstance call, and JVM class
	 * initialization makes that creation happen once, even across threads.
	 */
	private static class SingletonHolder{
		static final ShareSdkManager INSTANCE=new ShareSdkManager();
	}
	
	public static ShareSdkManager getInstance(){
		return SingletonHolder.INSTANCE;
	}
	
	public void initSDK(Context context){
		ShareSDK.initSDK(context);
	} 
	
	public void stopSDK(Context context){
		ShareSDK.stopSDK(context);
	}
	
	/**
	 * Each share call overwrites these fields, so only the most recent platform and params are
	 * kept.
	 */
	private Platform mPlatform = null;
	private ShareParams mShareParams = null;
	/** 
	 * 微信 
	 */
	public static final String SHARE_WECHAT = Wechat.NAME;
	public static final String WECHAT_MOMENTS="WechatMoments";
	
	/**
	 * The title is the app name unless txt is non-empty. Text longer than 28 characters is cut to
	 * its first 28 plus "...", so a 40-character txt gives a 31-character title. Unlike the
	 * title-and-text variant, no text field is set here.
	 */
	private ShareParams getPlatformShareParams(String txt, String picUrl, String url) {
		// 微信分享
		ShareParams templateSp = new Wechat.ShareParams();
		templateSp.title = ApplicationConfig.context.getString(R.string.app_name);
		if (txt != null && !TextUtils.isEmpty(txt)) {
			String content=txt;
			if(content.length()>28){
				templateSp.title = content.substring(0, 28)+"...";
			}else{
				templateSp.title=content;
			}
		}
		// Only a null picUrl skips the image; an empty string is still passed to setImageUrl.
		if (picUrl != null) {
			templateSp.setImageUrl(picUrl);
		}
		templateSp.shareType = Wechat.SHARE_WEBPAGE;
		templateSp.setUrl(url);
		return templateSp;
	}
	
	private ShareParams getPlatformShareParams(String title,String txt, String picUrl, String url) {
		// 微信分享
		ShareParams templateSp = new Wechat.ShareParams();
		templateSp.title = ApplicationConfig.context.getString(R.string.app_name);
		if (title != null && !TextUtils.isEmpty(title)) {
			templateSp.title = title;
		}
		templateSp.text = ApplicationConfig.context.getString(R.string.app_name);
		if (txt != null && !TextUtils.isEmpty(txt)) {
			templateSp.text = txt;
		}
		if (picUrl != null) {
			templateSp.setImageUrl(picUrl);
		}
		templateSp.shareType = Wechat.SHARE_WEBPAGE;
		templateSp.setUrl(url);
		return templateSp;
	}
	
	/**
	 * Same as the picUrl variant, except that the image is sent as bitmap data and txt becomes the
	 * title without truncation.
	 */
	private ShareParams getPlatformShareParams(String txt, Bitmap picBitmap, String url) {
		// 微信分享
		ShareParams templateSp = new Wechat.ShareParams();
		templateSp.title = ApplicationConfig.context.getString(R.string.app_name);
		if (txt != null && !TextUtils.isEmpty(txt)) {
			templateSp.title = txt;
		}
		if (picBitmap != null) {
			templateSp.setImageData(picBitmap);
		}
		templateSp.shareType = Wechat.SHARE_WEBPAGE;
		templateSp.setUrl(url);
		return templateSp;
	}
	
	/**
	 * Title and text each fall back to the app name on their own when null or empty.
	 */
	private ShareParams getPlatformShareParams(String title, String txt, Bitmap picBitmap, String url) {
		// 微信分享
		ShareParams templateSp = new Wechat.ShareParams();
		templateSp.title = ApplicationConfig.context.getString(R.string.app_name);
		if (title != null && !TextUtils.isEmpty(title)) {
			templateSp.title = title;
		}
		templateSp.text = ApplicationConfig.context.getString(R.string.app_name);
		if (txt != null && !TextUtils.isEmpty(txt)) {
			templateSp.text = txt;
		}
		if (picBitmap != null) {
			templateSp.setImageData(picBitmap);
		}
		templateSp.shareType = Wechat.SHARE_WEBPAGE;
		templateSp.setUrl(url);
		return templateSp;
	}
	
	/**
	 * When getPlatform returns null, no share is started and no listener is registered, yet "init"
	 * is still fired.
	 */
	private void share(Context context,String platform,String txt, String picUrl, String url) {
		mPlatform = ShareSDK.getPlatform(context,platform);
		mShareParams = getPlatformShareParams(txt, picUrl, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		} 
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}
	
	private void share(Context context,String platform,String title,String txt, String picUrl, String url) {
		mPlatform = ShareSDK.getPlatform(context,platform);
		mShareParams = getPlatformShareParams(title,txt, picUrl, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}
	
	private void share(Context context,String platform,String txt,Bitmap picBitmap,String url){
		mPlatform = ShareSDK.getPlatform(context,platform);
		mShareParams = getPlatformShareParams(txt, picBitmap, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}
	
	private void share(Context context,String platform,String title,String txt,Bitmap picBitmap,String url){
		mPlatform = ShareSDK.getPlatform(context,platform);
		mShareParams = getPlatformShareParams(title,txt, picBitmap, url);
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}

	/**
	 * A null txt becomes "", and either way the title then falls back to the app name; the target
	 * is WechatMoments.
	 */
	public void shareToWxfriends(Context context,String txt, String picUrl, String url) {
		if(txt==null){
			txt="";
		}
		share(context,WECHAT_MOMENTS,txt,picUrl,url);
	}
	
	public void shareToWxfriends(Context context,String txt, Bitmap picBitmap, String url) {
		if(txt==null){
			txt="";
		}
		share(context,WECHAT_MOMENTS,txt,picBitmap, url);
	}
	
	/**
	 * title is passed through unchecked, and the params builder replaces a null or empty title
	 * with the app name.
	 */
	public void shareToWxfriend(Context context,String title, String txt, Bitmap picBitmap, String url) {
		if(txt==null){
			txt="";
		}
		share(context,SHARE_WECHAT, title, txt, picBitmap, url);
	}
	
	public void shareToWxfriend(Context context,String title, String txt, String picUrl, String url) {
		if(txt==null){
			txt="";
		}
		share(context, SHARE_WECHAT, title, txt, picUrl, url);
	}
	
	/**分享状态监听*/
	public static final int SHARE_STATUS_CHANGE=1;
	
	public static final int SHARE_SUCCESS = 0;
	public static final int SHARE_FAIL = 1;
	//没有安装分享
	public static final int NEED_INSTALL_APK=2;
	
	/**
	 * Each callback posts to UIHandler with this object as the callback, so the toast and events
	 * come from handleMessage; arg2 carries the SDK action code.
	 */
	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		Message msg = new Message();
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * For errors, obj holds the Throwable instead of the platform, because handleMessage inspects
	 * its class name.
	 */
	@Override
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Sends caller-built params unchanged and follows the same null-platform and "init" steps as
	 * the private share methods.
	 */
	public void shareToPlatform(Context context, String platform,
			ShareParams shareParams) {
		mPlatform = ShareSDK.getPlatform(context,platform);
		mShareParams = shareParams;
		if (mPlatform != null) {
			mPlatform.setPlatformActionListener(this);
			mPlatform.share(mShareParams);
		}
		fireEvent(SHARE_STATUS_CHANGE, "init");
	}

	@Override
	public void onMessageReceive(Object poster, int attr, Object... values) {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// "dissmiss" is fired first for every message, before the outcome event.
		fireEvent(SHARE_STATUS_CHANGE, "dissmiss");
		String toastMsg = "";
		switch (msg.arg1) {
		case 1: { // 成功
			fireEvent(SHARE_STATUS_CHANGE, "suc");
			// 分享成功
			toastMsg = ApplicationConfig.context.getString(R.string.share_send_suc);
		}
			break;
		case 2: { // 失败
			fireEvent(SHARE_STATUS_CHANGE, "fal");
			// Errors are sorted by simple class name. A missing WeChat client and an unsupported
			// moments feature both give the client-unavailable text.
			if ("WechatClientNotExistException".equals(msg.obj.getClass()
					.getSimpleName())) {
				// 微信客户端不可用
				toastMsg = ApplicationConfig.context.getString(R.string.wechat_client_inavailable);
			} else if ("WechatTimelineNotSupportedException".equals(msg.obj
					.getClass().getSimpleName())) {
				// 微信客户端不支持朋友圈
				toastMsg = ApplicationConfig.context.getString(R.string.wechat_client_inavailable);
			} else {
				toastMsg = ApplicationConfig.context.getString(R.string.share_failed);
			}
			// Every error, whatever its class, reports NEED_INSTALL_APK to the listener when one
			// is set.
			if(onsharestatelistener!=null){
				onsharestatelistener.getShareState(NEED_INSTALL_APK);
			}
		}
			break;
		case 3: { // 取消
			fireEvent(SHARE_STATUS_CHANGE, "cel");
			toastMsg = ApplicationConfig.context.getString(R.string.cancel_share);
		}
			break;
		}
		// If arg1 is not 1, 2 or 3, toastMsg stays empty and an empty toast is still shown.
		Toast.makeText(ApplicationConfig.context, toastMsg, Toast.LENGTH_LONG).show();
		return false;
	}
	
	/**
	 * 截取屏幕并保存，返回图片路径
	 */
	public String captureScreenPicPath(View view) {
		// Uses a "pic" directory under external storage. If it exists, Utils.deleteFile is called
		// on it; otherwise it is created.
		File oldFile=new File(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"pic"+File.separator);
		if(oldFile.exists()){
			Utils.deleteFile(oldFile);
		}else{
			oldFile.mkdirs();
		}
		// The file name is the current time in milliseconds plus ".jpg".
		File imageFile=new File(oldFile, System.currentTimeMillis()+".jpg");
		String path = imageFile.getPath();
		// The root view is measured with UNSPECIFIED on both axes, so its own wanted size is used
		// rather than the screen size. It is then laid out at the origin before the drawing cache
		// is built.
		view = view.getRootView();
		view.setDrawingCacheEnabled(true);
		// 测量并布局根视图
		view.measure(View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED));

		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache(true);
		Bitmap bitmap = view.getDrawingCache();
		if (bitmap != null) {
			try {
				// The drawing cache stays enabled when writing fails.
				FileOutputStream fos = new FileOutputStream(path);
				// 100 is the highest JPEG quality value.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
				// If opening or writing the file throws, null is returned instead of the path.
				return null;
			}
			view.setDrawingCacheEnabled(false);
		} else {
			// A null drawing cache means nothing is written and null is returned.
			path = null;
		}
		return path;
	}
	
	/**分享失败时监听主程序，如果需要下载微信客户端
	 * 
	 */
	public interface OnShareStateListener{
		public void getShareState(int state);
	}
	/**
	 * Set through setOnShareStateCallback; while it is null, errors only show the toast.
	 */
	private OnShareStateListener onsharestatelistener;
	
	public void setOnShareStateCallback(OnShareStateListener onsharestatelistener){
		this.onsharestatelistener=onsharestatelistener;
	}
	
	
}
