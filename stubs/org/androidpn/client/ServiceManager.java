/*
 * Stand-in for the androidpn push client: connects to no server, keeps the managers started.
 */
package org.androidpn.client;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ServiceManager {

	public static final List<ServiceManager> started = new ArrayList<ServiceManager>();

	public int notificationIcon;

	public ServiceManager(Context context) {
	}

	public void setNotificationIcon(int iconId) {
		notificationIcon = iconId;
	}

	public void startService() {
		Log.i("ServiceManager", "startService, icon: " + notificationIcon);
		started.add(this);
	}
}
