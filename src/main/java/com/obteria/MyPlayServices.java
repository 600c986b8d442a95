/*
 * Wraps a GameHelper for the Play Games client, forwarding activity lifecycle and result calls and
 * offering leaderboard and achievement actions. init must run first: it keeps the activity as
 * context and registers this object as the sign-in listener, whose callbacks do nothing. Each
 * leaderboard or achievement call runs on the given activity's UI thread and acts only while
 * signed in. The two screen-opening calls check connectivity first and show an alert instead when
 * offline or signed out.
 */
package com.obteria;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.galridex.eatgame.R;
import com.google.android.gms.games.Games;

public class MyPlayServices implements GameHelper.GameHelperListener
{
	/**
	 * RC_UNUSED is the request code used to launch the leaderboard and achievement screens.
	 */
	final int RC_RESOLVE = 5000, RC_UNUSED = 5001;

	private GameHelper _gameHelper;
	private Context _context = null;

	public MyPlayServices()
	{

	}

	public void init(Activity pActivity)
	{
		// The context must be an Activity, because onStart casts it back to one.
		_context = pActivity;
		_gameHelper = new GameHelper(pActivity, GameHelper.CLIENT_GAMES);
		_gameHelper.setup(this);
	}

	public boolean isSignedInPlayServices()
	{
		return _gameHelper.isSignedIn();
	}

	public void signInPlayServices()
	{
		_gameHelper.beginUserInitiatedSignIn();
	}

	public void signOutPlayServices()
	{
		_gameHelper.signOut();
	}

	/**
	 * Meant to be called from the activity's matching onStart and onStop.
	 */
	public void onStart()
	{
		_gameHelper.onStart((Activity) _context);
	}

	public void onStop()
	{
		_gameHelper.onStop();
	}

	/**
	 * Every result is forwarded to the helper without filtering by request code.
	 */
	public void onActivityResult(int request, int response, Intent data)
	{
		_gameHelper.onActivityResult(request, response, data);
	}

	public void showLeaderboard(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// Connectivity is checked before sign-in, so an offline user gets the
				// no-connection message instead of not-available.
				if (!checkNetworkConnection())
				{
					_gameHelper.showAlert(activity
							.getString(R.string.leaderboards_no_connection));
					return;
				}
				if (isSignedInPlayServices())
				{
					activity.startActivityForResult(Games.Leaderboards
							.getAllLeaderboardsIntent(_gameHelper
									.getApiClient()), RC_UNUSED);
				}
				else
				{
					_gameHelper
							.showAlert(activity
									.getString(R.string.leaderboards_not_available));
				}
			}
		});
	}

	public void addRanking(final Activity activity, final int score, final String leaderBoardId)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				// When the player is not signed in, the score is dropped silently with no alert.
				if (isSignedInPlayServices())
				{
					Games.Leaderboards.submitScore(_gameHelper.getApiClient(),
							leaderBoardId, score);
				}
			}
		});
	}

	public void showAchievements(final Activity activity)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (!checkNetworkConnection())
				{
					_gameHelper.showAlert(activity
							.getString(R.string.achievements_no_connection));
					return;
				}
				if (isSignedInPlayServices())
				{
					activity.startActivityForResult(Games.Achievements
							.getAchievementsIntent(_gameHelper.getApiClient()),
							RC_UNUSED);
				}
				else
				{
					_gameHelper
							.showAlert(activity
									.getString(R.string.achievements_not_available));
				}
			}
		});
	}

	public void addAchievement(final Activity activity,
			final String achievementId)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (isSignedInPlayServices())
				{
					Games.Achievements.unlock(_gameHelper.getApiClient(),
							achievementId);
				}
			}
		});
	}

	public void addAchievementWithPercentage(final Activity activity,
			final String achievementId, final int percentage)
	{
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (isSignedInPlayServices())
				{
					// The percentage is passed directly as the achievement's step count.
					Games.Achievements.setSteps(_gameHelper.getApiClient(),
							achievementId, percentage);
				}
			}
		});
	}

	private boolean checkNetworkConnection()
	{
		ConnectivityManager cm = (ConnectivityManager) _context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means no connection, and a network that is still connecting counts
		// as connected.
		return cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isConnectedOrConnecting();
	}

	@Override
	public void onSignInFailed()
	{
	}

	@Override
	public void onSignInSucceeded()
	{
	}
}
