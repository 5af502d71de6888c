// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): registering the app id is kept, but
// there is no WeChat app on this device, so sendReq hands nothing on and returns false.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(appId);
	}

	private static class Api implements IWXAPI {
		private String mAppId;

		Api(String appId) {
			mAppId = appId;
		}

		@Override
		public boolean registerApp(String appId) {
			mAppId = appId;
			return true;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return false;
		}
	}
}
