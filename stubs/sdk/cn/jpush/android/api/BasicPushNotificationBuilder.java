// Stand-in for the JPush push SDK (cn.jpush.android.api): the look of a push notification.
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int notificationDefaults;
	public int statusBarDrawable;

	public BasicPushNotificationBuilder(Context context) {
	}
}
