/*
 * Runs MyPlayServices inside a set-up AppActivity against the stub Play services, where connecting
 * succeeds at once. It checks sign-in state across sign-out and an Activity restart, and that the
 * achievements and leaderboards screens start for a result when signed in. It checks that a
 * reconnect-required result signs the player out, that alerts replace the screens when signed out
 * or offline, and that scores and achievements reach the stub only while signed in.
 */
package com.obteria;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;

import com.galridex.eatgame.AppActivity;
import com.galridex.eatgame.R;
import com.google.android.gms.games.Games;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MyPlayServicesTest
{
	private ActivityController<AppActivity> _controller;
	private AppActivity _activity;
	private MyPlayServices _playServices;

	@Before
	public void startApp()
	{
		// setup runs onCreate, onStart and onResume, so GameHelper has already connected by the
		// time each test begins.
		_controller = Robolectric.buildActivity(AppActivity.class).setup();
		_activity = _controller.get();
		_playServices = AppActivity.getPlayServices();
	}

	private IntentForResult nextScreen()
	{
		shadowOf(getMainLooper()).idle();
		return shadowOf(_activity).getNextStartedActivityForResult();
	}

	private void assertAlert(int message)
	{
		shadowOf(getMainLooper()).idle();
		assertEquals(_activity.getString(message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void signsInOnStartSignsOutAndSignsInAgain()
	{
		assertTrue(_playServices.isSignedInPlayServices());
		_playServices.signOutPlayServices();
		// A full stop and restart would reconnect if sign-out only disconnected. Staying signed
		// out shows the sign-out lasts across starts.
		_controller.pause().stop().restart().start().resume();
		assertFalse(_playServices.isSignedInPlayServices());
		_playServices.signInPlayServices();
		assertTrue(_playServices.isSignedInPlayServices());
	}

	@Test
	public void signedInTheGamesScreensOpenAndReconnectRequiredSignsOut()
	{
		_playServices.showAchievements(_activity);
		IntentForResult achievements = nextScreen();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", achievements.intent.getAction());
		// Both screens are expected under request code 5001.
		assertEquals(5001, achievements.requestCode);
		_playServices.showLeaderboard(_activity);
		IntentForResult leaderboards = nextScreen();
		assertEquals("com.google.android.gms.games.VIEW_LEADERBOARDS", leaderboards.intent.getAction());
		assertEquals(5001, leaderboards.requestCode);

		// 10001 is the stub's RESULT_RECONNECT_REQUIRED. Delivered for request 5001, it reaches
		// GameHelper through onActivityResult and disconnects the client.
		shadowOf(_activity).receiveResult(leaderboards.intent, 10001, null);
		assertFalse(_playServices.isSignedInPlayServices());
	}

	@Test
	public void signedOutOrOfflineTheScreensAlert()
	{
		_playServices.signOutPlayServices();
		_playServices.showLeaderboard(_activity);
		assertAlert(R.string.leaderboards_not_available);
		_playServices.showAchievements(_activity);
		assertAlert(R.string.achievements_not_available);

		// With no active network, the no-connection messages are expected even though the player
		// is also signed out.
		shadowOf(_activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		_playServices.showLeaderboard(_activity);
		assertAlert(R.string.leaderboards_no_connection);
		_playServices.showAchievements(_activity);
		assertAlert(R.string.achievements_no_connection);
		// Neither the signed-out nor the offline calls started a screen.
		assertNull(nextScreen());
	}

	@Test
	public void scoresAndAchievementsAreSentOnlyWhenSignedIn()
	{
		_playServices.addRanking(_activity, 120, "board");
		_playServices.addAchievement(_activity, "first_meal");
		_playServices.addAchievementWithPercentage(_activity, "glutton", 40);
		_playServices.signOutPlayServices();
		_playServices.addAchievement(_activity, "second_meal");
		// Idles the looper in case the submissions are posted, before the stub's maps are read.
		shadowOf(getMainLooper()).idle();

		assertEquals(Long.valueOf(120), Games.Leaderboards.scores.get("board"));
		// The stub keeps the step count exactly as given, here 40.
		assertEquals(Integer.valueOf(40), Games.Achievements.steps.get("glutton"));
		assertTrue(Games.Achievements.unlocked.contains("first_meal"));
		// The unlock made after sign-out never reached the stub.
		assertFalse(Games.Achievements.unlocked.contains("second_meal"));
	}
}
