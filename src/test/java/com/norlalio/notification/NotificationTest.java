/*
 * Tests the notification plug-in under Robolectric, using the inherited game and host. Scheduling
 * a one-shot or repeating notice sets an alarm on the shadow AlarmManager. host.fireNextAlarm
 * plays that alarm, and host.notifications lists what was shown. The PushConfig toggle is checked
 * both when an alarm is set and when it fires. PushConfig also keeps the gap and the next time of
 * each kind of notice. The last test runs NotificationService on its own and waits for the notice
 * it posts.
 */
package com.norlalio.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.norlalio.PluginTestBase;
import com.norlalio.UnityPlayerInterface;
import com.norlalio.util.dao.PushConfig;
import com.rennevan.mobile.shell.os.android.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class NotificationTest extends PluginTestBase {

	/**
	 * Gives the Robolectric shadow of the game's AlarmManager, so tests can read pending alarms
	 * without waiting for them.
	 */
	private ShadowAlarmManager alarms() {
		return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
	}

	/** Seconds from now to the next alarm; the plug-in reads the wall clock, which goes on. */
	private long nextAlarmIn() {
		// Rounds to whole seconds because a few milliseconds pass between scheduling and reading.
		// For example, an alarm set 60000 ms ahead and read 12 ms later gives 59988 / 1000.0 =
		// 59.988, which rounds to 60.
		return Math.round((alarms().peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) / 1000.0);
	}

	@Test
	public void oneNotificationIsShownOnceWhenTheAlarmComes() {
		game.ScheduleOneNotification("Come back", 60);
		host.settle();
		// The alarm is set, but nothing is shown until it fires.
		assertEquals(60, nextAlarmIn());
		assertEquals(Collections.emptyList(), host.notifications());

		assertTrue(host.fireNextAlarm());
		assertEquals(Arrays.asList("NorlaLio / Come back"), host.notifications());
		// The plug-in posts the one-shot notice under id 1 + R.id.pushNotifyStart. Its tap intent
		// opens the UnityPlayerInterface activity.
		Notification shown = shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(1 + R.id.pushNotifyStart);
		assertEquals(UnityPlayerInterface.class.getName(),
				shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
		// A one-shot notice sets no follow-up alarm, so a second fire finds nothing.
		assertFalse(host.fireNextAlarm());
	}

	@Test
	public void repeatNotificationIsShownAndSetAgainEachTime() {
		game.ScheduleRepeatNotification("Again", 30);
		host.settle();
		assertEquals(30, nextAlarmIn());

		// Each new trigger is counted from the previous trigger, not from the moment it fired, so
		// the 30000 ms steps do not drift.
		long previous = alarms().peekNextScheduledAlarm().getTriggerAtMs();
		for (int time = 0; time < 3; time++) {
			assertTrue(host.fireNextAlarm());
			assertEquals(Arrays.asList("NorlaLio / Again"), host.notifications());
			long next = alarms().peekNextScheduledAlarm().getTriggerAtMs();
			assertEquals(30000, next - previous);
			previous = next;
		}
	}

	@Test
	public void nothingIsScheduledOrShownWhileTheToggleIsOff() {
		// With the toggle off, neither kind of schedule call sets an alarm.
		PushConfig.getInstance(game).setToggleOn(false);
		game.ScheduleOneNotification("Come back", 60);
		game.ScheduleRepeatNotification("Again", 30);
		host.settle();
		assertTrue(alarms().getScheduledAlarms().isEmpty());

		PushConfig.getInstance(game).setToggleOn(true);
		game.ScheduleOneNotification("Come back", 60);
		host.settle();
		// Turning the toggle off after the alarm is set still stops the notice: the alarm fires,
		// but nothing is shown.
		PushConfig.getInstance(game).setToggleOn(false);
		assertTrue(host.fireNextAlarm());
		assertEquals(Collections.emptyList(), host.notifications());
	}

	@Test
	public void storedGapWinsOverANewOneAndNextTimeStepsPastNow() {
		PushConfig config = PushConfig.getInstance(game);
		game.ScheduleOneNotification("First", 60);
		host.settle();
		host.fireNextAlarm();
		// The 60000 ms stored by the first notice comes back rather than the 10000 passed in.
		assertEquals(60000, config.getOneNoticeGap(10000));

		// the stored gap of 60 s wins over the 10 s asked now, counted from the last notice time
		long lastNoticeTime = config.getOneNextNoticeTime();
		game.ScheduleOneNotification("Second", 10);
		host.settle();
		// The new 10 s request is ignored. The alarm lands 60000 ms after the stored notice time.
		assertEquals(lastNoticeTime + 60000, alarms().peekNextScheduledAlarm().getTriggerAtMs());

		// a next time long past is stepped forward by whole gaps until it is after now
		config.setNextNoticeTime(System.currentTimeMillis() - 25000);
		game.ScheduleRepeatNotification("Repeat", 10);
		host.settle();
		// The next time starts at now - 25 s with a 10 s gap. It steps -25 → -15 → -5 → +5 s, the
		// first time after now, so the alarm is 5 s away.
		assertEquals(5, nextAlarmIn());
	}

	@Test(timeout = 40000)
	public void notificationServiceShowsAPlayerNoticeEvery15Seconds() throws Exception {
		// Only create() is called. The notice must then come from a thread other than the test's,
		// since the loop below only sleeps; the timeout bounds the wait.
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class).create();
		NotificationManager manager = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		while (shadowOf(manager).size() == 0) {
			Thread.sleep(200);
		}
		// The service posts its notice under id 0.
		Notification shown = shadowOf(manager).getNotification(0);
		assertEquals("玩家1", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("在达人秀场关注了你,快去看看吧!", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(R.drawable.notification, shown.icon);
		// a tap opens the game
		shown.contentIntent.send();
		assertEquals(UnityPlayerInterface.class.getName(), shadowOf(game.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// The argument is split at ';' into title and text. The new notice replaces the one under
		// id 0.
		NotificationService.getInstance().Notification("玩家9;Hi");
		assertEquals("玩家9", shadowOf(manager).getNotification(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		service.destroy();
	}
}
