/*
 * Starts the game. onCreate attaches an ad view at the bottom of the screen and creates one
 * MyPlayServices, and the start, stop and activity-result callbacks are then passed on to that
 * services object.
 */
package com.galridex.eatgame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;

import com.galridex.gameengine.WebViewAds;
import com.obteria.MyPlayServices;

// The app's start: a plain Activity in place of the game engine's own, which is not part of this code
public class AppActivity extends Activity
{
	/**
	 * Static so other code can reach it through getPlayServices. It is null until onCreate first
	 * runs, and each later onCreate replaces it.
	 */
	private static MyPlayServices _playServices = null;

	public static MyPlayServices getPlayServices()
	{
		return _playServices;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		new WebViewAds(this).init(this, Gravity.BOTTOM, false);
		_playServices = new MyPlayServices();
		_playServices.init(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		_playServices.onStart();
	}

	@Override
	protected void onStop()
	{
		_playServices.onStop();
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		_playServices.onActivityResult(requestCode, resultCode, data);
	}
}
