/*
 * Shows a bottom popup with a grid of share targets for one ShareModel: WeChat chat, WeChat
 * Moments, QQ, QZone, SMS and the system share chooser. showShareWindow builds the content and
 * starts a background thread that registers with WeChat and creates the QQ client. That thread
 * sets res and mTencent, which share checks at tap time, so a tap before the thread finishes
 * reports a registration failure. initShareParams must supply the model before any tap, because
 * every share path reads it. A grid tap runs share for that position and then dismisses the popup;
 * QQ results come back to BaseUiListener as toasts.
 */
package com.brinevan.logistics.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.brinevan.logistics.activity.R;
import com.brinevan.logistics.adapter.ShareAdapter;
import com.brinevan.logistics.data.ShareModel;
import com.brinevan.logistics.util.Constants;
import com.brinevan.logistics.util.Tools;
import com.brinevan.logistics.util.Util;

import java.util.ArrayList;

/**
 * @Description: 分享弹出窗口
 */
public class SharePopupWindow extends PopupWindow {

	/**
	 * Set by the background registration and read on the UI thread when a WeChat target is tapped.
	 */
	private boolean res = false;

	private Context context;

	private Tencent mTencent = null;
	private IWXAPI api;
	private ShareModel mshareModel;
	/**
	 * Label of the chosen target; wechat reads it to pick the chat or timeline scene.
	 */
	private String platform;

	public SharePopupWindow(Context cx) {
		this.context = cx;
	}
	public void showShareWindow(){
		// Created before the thread starts, because the thread's registerApp call uses it.
		api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		new Thread() {
			@Override
			public void run() {
				res = api.registerApp("YOUR_WECHAT_APP_ID");
				mTencent =  Tencent.createInstance(Constants.APP_ID_QQ, context);
			}
		}.start();
		
		// 设置弹出窗口的View
		View view = LayoutInflater.from(context).inflate(R.layout.share_layout,
				null);
		GridView gridView = (GridView) view.findViewById(R.id.share_gridview);
		ShareAdapter adapter = new ShareAdapter(context);
		gridView.setAdapter(adapter);
		Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
		
		/**
		 * 取消按钮
		 */
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});
		
		this.setContentView(view);
		
		this.setWidth(LayoutParams.MATCH_PARENT);
		
		
		this.setHeight(LayoutParams.WRAP_CONTENT);

		// Being focusable, together with the background drawable set below, lets a back press or a
		// touch outside dismiss the popup.
		this.setFocusable(true);

		this.setAnimationStyle(R.style.AnimBottom);
		
		ColorDrawable dw = new ColorDrawable(Color.WHITE);
		
		this.setBackgroundDrawable(dw);
		
		gridView.setOnItemClickListener(new ShareItemClickListener(this));

	}

	/**
	 * Maps grid positions 0 to 5 to WeChat chat, WeChat Moments, QQ, QZone, SMS and the system
	 * chooser, and ignores any other position. platform is reset first so that a label from an
	 * earlier tap never carries over.
	 */
	private void share(int position) {
		platform = "";
		switch (position) {
		// 微信
		case 0:
			platform = "Wechat";
			if(res){
				wechat();
			}else{
				Toast.makeText(context, "注册微信失败,无法分享!", Toast.LENGTH_LONG).show();
			}
			break;
		// 朋友圈
		case 1:
			platform = "WechatMoments";
			if(res){
				wechat();
			}else{
				Toast.makeText(context, "注册微信失败,无法分享!", Toast.LENGTH_LONG).show();
			}
			break;
		// QQ
		case 2:
			if(mTencent != null){
				platform = "QQ";
				qq();
			}else{
				Toast.makeText(context, "注册QQ失败,无法分享!", Toast.LENGTH_LONG).show();
			}
			break;
		// QQ空间
		case 3:
			if(mTencent != null){
				platform = "QZone";
				qzone();
			}else{
				Toast.makeText(context, "注册QQ失败,无法分享!", Toast.LENGTH_LONG).show();
			}
			break;
		// 短信
		case 4:
			platform = "ShortMessage";
			shortMessage();
			break;
		// 其他
		case 5:
			platform = "SinaWeibo";
			qita();
			break;
		default:
			break;
		}

	}

	
	/**
	 * 微信分享方法
	 */
	private void wechat() {

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = mshareModel.getUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = mshareModel.getTitle();
		msg.description = mshareModel.getText();
		// The thumbnail comes from a drawable resource id in the model, whereas the QQ paths send
		// the model's image URL.
		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),mshareModel.getImageId());
		msg.thumbData = Util.bmpToByteArray(thumb, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// Any label other than Wechat, which here means WechatMoments, posts to the timeline
		// scene.
		req.scene = platform.equals("Wechat") ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;

		api.sendReq(req);

	}

	/**
	 * Builds a per-request tag from the type and the current millis, e.g. type webpage at 1234 ms
	 * gives webpage1234; a null type yields just the millis.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void initShareParams(ShareModel shareModel) {
		mshareModel = shareModel;

	}

	/**
	 * QQ
	 */
	private void qq() {
		Bundle bundle = new Bundle();
		// QQ takes imageUrl as a single string, whereas qzone sends a list; the Activity cast
		// below requires an Activity context.
		bundle.putInt("req_type", 1);
		bundle.putString("title", mshareModel.getTitle());
		bundle.putString("summary", mshareModel.getText());
		bundle.putString("targetUrl", mshareModel.getUrl());
		bundle.putString("imageUrl", mshareModel.getImageUrl());
		bundle.putString("appName", "运钢网");
		
		mTencent.shareToQQ((Activity) context, bundle, new BaseUiListener());

	}

	/**
	 * QQ空间
	 */
	private void qzone() {

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", mshareModel.getTitle());
		params.putString("summary", mshareModel.getText());
		params.putString("targetUrl", mshareModel.getUrl());
		// QZone receives the image as a one-element list of URLs.
		ArrayList<String> pList =  new ArrayList<String>();
		pList.add(mshareModel.getImageUrl());
		params.putStringArrayList("imageUrl", pList);
		params.putString("appName", "运钢网");
		
		mTencent.shareToQzone((Activity) context, params, new BaseUiListener());		

	}
	
    /**
     * Shared by the QQ and QZone calls; each outcome is only reported to the user as a toast.
     */
    public class BaseUiListener implements IUiListener {

		@Override
		public void onError(UiError e) {
			Tools.showToast(context, e.errorMessage);
		}

		@Override
		public void onCancel() {
			Tools.showToast(context, "取消了发送!");
		}

		@Override
		public void onComplete(Object arg0) {
			
			 Toast.makeText(SharePopupWindow.this.context,
			            R.string.errcode_success, Toast.LENGTH_LONG).show();
			
		}
    	
    }

	/**
	 * 短信
	 */
	private void shortMessage() {
		// smsto with no number opens messaging without a recipient; the body is the model text, a
		// newline, then the URL.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		String text = mshareModel.getText();
		String body = text + "\n" + mshareModel.getUrl();
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	/**
	 * 其他
	 */
	private void qita() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain"); // 纯文本
		intent.putExtra(Intent.EXTRA_SUBJECT, "");
		String text = mshareModel.getText();
		String body = text + "\n" + mshareModel.getUrl();
		intent.putExtra(Intent.EXTRA_TEXT, body);
		// The chooser is titled with the host Activity's title, so the constructor's context must
		// be an Activity here too.
		context.startActivity(Intent.createChooser(intent, ((Activity) context)
				.getTitle()));

	}

	private class ShareItemClickListener implements AdapterView.OnItemClickListener {

		/**
		 * The popup that is dismissed after a tap; it is the enclosing window itself.
		 */
		private PopupWindow pop;

		public ShareItemClickListener(PopupWindow pop) {
			this.pop = pop;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Shares first, then closes the popup whatever the outcome, including when only a
			// failure toast was shown.
			SharePopupWindow.this.share(position);
			pop.dismiss();
		}

	}

}
