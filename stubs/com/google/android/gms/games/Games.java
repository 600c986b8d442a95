// Stand-in for Play Games services' Games, which no registry here serves: no games server is behind it;
// leaderboards and achievements keep what they are given in memory, and the games screens are plain Intents.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class Games
{
	public static final Api<Void> API = new Api<Void>();
	public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
	public static final AchievementsApi Achievements = new AchievementsApi();

	public static final class LeaderboardsApi
	{
		// Best score per leaderboard id
		public final Map<String, Long> scores = new HashMap<String, Long>();

		public Intent getAllLeaderboardsIntent(GoogleApiClient apiClient)
		{
			return new Intent("com.google.android.gms.games.VIEW_LEADERBOARDS");
		}

		public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score)
		{
			scores.merge(leaderboardId, score, Math::max);
		}
	}

	public static final class AchievementsApi
	{
		public final Set<String> unlocked = new HashSet<String>();
		public final Map<String, Integer> steps = new HashMap<String, Integer>();

		public Intent getAchievementsIntent(GoogleApiClient apiClient)
		{
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public void unlock(GoogleApiClient apiClient, String id)
		{
			unlocked.add(id);
		}

		public void setSteps(GoogleApiClient apiClient, String id, int numSteps)
		{
			// Overwrites the count even when it is lower, whereas Play Games' setSteps never
			// lowers progress already made.
			steps.put(id, numSteps);
		}
	}
}
