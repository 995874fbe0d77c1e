package com.norlalio.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class HandlerUtils {

	/**
	 * Sends message what with the Bundle as its data.
	 */
	public static void sendMsg(Handler handler, int what, Bundle data) {
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Sends message what with obj as its obj.
	 */
	public static void sendMsg(Handler handler, int what, Object obj) {
		handler.sendMessage(handler.obtainMessage(what, obj));
	}
}
