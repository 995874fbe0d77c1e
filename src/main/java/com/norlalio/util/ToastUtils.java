package com.norlalio.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtils {

	public static void toast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shows the toast on the handler's thread, so that it can be called from any thread.
	 */
	public static void toastLong(Handler handler, final Context context, final String text) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, Toast.LENGTH_LONG).show();
			}
		});
	}
}
