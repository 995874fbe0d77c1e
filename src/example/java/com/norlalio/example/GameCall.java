/*
 * Runs one plug-in method from the command line inside Robolectric and prints what it caused. The
 * call method launches the game through AndroidHost, invokes the named method by reflection,
 * settles the host and fires up to three alarms, then prints the return value and whatever the
 * Unity, Flurry and push-service classes, the notifications, the toasts and the outside intents
 * recorded.
 */
package com.norlalio.example;

import android.content.Intent;

import com.flurry.android.FlurryAgent;
import com.norlalio.UnityPlayerInterface;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;

import org.androidpn.client.ServiceManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's part: Android (AndroidHost) starts UnityPlayerInterface, then the method that
 * the system property game.call names (its words one per line: the method, then its arguments)
 * is called by name, as Unity's AndroidJavaObject.Call does. Run it with example/call.
 */
@RunWith(RobolectricTestRunner.class)
public class GameCall {

	@Test
	public void call() throws Exception {
		// With no property the call is GetClientInfo with the single argument "x"; a property of
		// "logEvent\nboss\ntrue" gives the method logEvent with the arguments boss and true.
		String[] words = System.getProperty("game.call", "GetClientInfo\nx").split("\n");
		String[] args = Arrays.copyOfRange(words, 1, words.length);

		AndroidHost host = new AndroidHost();
		UnityPlayerInterface game = host.launch();
		// Drops what launch sent to Unity, so the printout shows only what the call itself caused.
		UnityPlayer.messages.clear();

		Object result = invoke(game, words[0], args);
		host.settle();
		// Fires at most three alarms and stops early once none is set; each firing settles the
		// host again.
		for (int alarm = 0; alarm < 3 && host.fireNextAlarm(); alarm++) {
		}

		System.out.println("\n" + words[0] + Arrays.toString(args) + " returned: " + result);
		for (String[] message : UnityPlayer.messages) {
			System.out.println("Unity got: " + message[0] + ", " + message[1] + ", " + message[2]);
		}
		for (FlurryAgent.Event event : FlurryAgent.events) {
			System.out.println("Flurry got: " + event);
		}
		for (ServiceManager push : ServiceManager.started) {
			System.out.println("push service started, icon: 0x" + Integer.toHexString(push.notificationIcon));
		}
		for (String notification : host.notifications()) {
			System.out.println("notification: " + notification);
		}
		if (ShadowToast.shownToastCount() > 0) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (Intent intent : host.outside) {
			System.out.println("for another app: " + intent + " " + intent.getExtras());
		}
	}

	/**
	 * Calls the public method of that name whose parameters the arguments fit: an int or a
	 * boolean is taken before a String.
	 */
	private static Object invoke(Object target, String name, String[] args) throws Exception {
		Method[] methods = target.getClass().getMethods();
		// Methods with fewer String parameters come first. For logEvent with boss and true, the
		// (String, boolean) overload, with one String, is tried before (String, String), with two.
		// For level_up and {...}, the boolean check fails, so the String overload is taken.
		Arrays.sort(methods, (a, b) -> Integer.compare(stringParameters(a), stringParameters(b)));
		for (Method method : methods) {
			Class<?>[] types = method.getParameterTypes();
			if (!method.getName().equals(name) || types.length != args.length) {
				continue;
			}
			Object[] values = new Object[args.length];
			boolean fits = true;
			for (int i = 0; i < args.length && fits; i++) {
				if (types[i] == int.class) {
					fits = args[i].matches("-?\\d+");
					values[i] = fits ? Integer.valueOf(args[i]) : null;
				} else if (types[i] == boolean.class) {
					fits = args[i].equals("true") || args[i].equals("false");
					values[i] = Boolean.valueOf(args[i]);
				} else if (types[i] == Throwable.class) {
					// A Throwable parameter gets a new Exception whose message is the argument
					// text.
					values[i] = new Exception(args[i]);
				} else {
					values[i] = args[i];
				}
			}
			if (fits) {
				return method.invoke(target, values);
			}
		}
		throw new NoSuchMethodException(name + " with " + args.length + " arguments " + Arrays.toString(args));
	}

	private static int stringParameters(Method method) {
		int count = 0;
		for (Class<?> type : method.getParameterTypes()) {
			count += type == String.class ? 1 : 0;
		}
		return count;
	}
}
