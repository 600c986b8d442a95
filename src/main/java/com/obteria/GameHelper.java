/*
 * Wraps a Google API client for Play Games sign-in. setup builds the client with this object as
 * its connection callback, and every other method goes through that client. onStart and onStop tie
 * connecting to the Activity's lifecycle. signOut and beginUserInitiatedSignIn flip
 * _connectOnStart, so a sign-out lasts across later starts. Each connection reaches the listener
 * as a success through onConnected.
 */
package com.obteria;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;

// Signs the player in to Play Games through the Google API client and tells the listener
public class GameHelper implements GoogleApiClient.ConnectionCallbacks
{
	/**
	 * Bit flag tested against the clients mask given to the constructor. Only this bit adds the
	 * Games API.
	 */
	public static final int CLIENT_GAMES = 0x01;

	public interface GameHelperListener
	{
		void onSignInFailed();

		void onSignInSucceeded();
	}

	private Activity _activity;
	private int _clients;
	private GoogleApiClient _apiClient = null;
	private GameHelperListener _listener = null;
	/**
	 * Cleared only by signOut. After an explicit sign-out, onStart stops reconnecting until
	 * beginUserInitiatedSignIn sets this again.
	 */
	private boolean _connectOnStart = true;

	public GameHelper(Activity activity, int clients)
	{
		_activity = activity;
		_clients = clients;
	}

	/**
	 * Must run before onStart, isSignedIn or the sign-in methods, because they all dereference
	 * _apiClient.
	 */
	public void setup(GameHelperListener listener)
	{
		_listener = listener;
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(_activity)
				.addConnectionCallbacks(this);
		if ((_clients & CLIENT_GAMES) != 0)
		{
			builder.addApi(Games.API);
		}
		_apiClient = builder.build();
	}

	public GoogleApiClient getApiClient()
	{
		return _apiClient;
	}

	public boolean isSignedIn()
	{
		return _apiClient.isConnected();
	}

	public void onStart(Activity activity)
	{
		_activity = activity;
		if (_connectOnStart)
		{
			_apiClient.connect();
		}
	}

	public void onStop()
	{
		_apiClient.disconnect();
	}

	public void beginUserInitiatedSignIn()
	{
		_connectOnStart = true;
		// When already connected, it reports success straight to the listener instead of
		// connecting again.
		if (isSignedIn())
		{
			_listener.onSignInSucceeded();
			return;
		}
		_apiClient.connect();
	}

	public void signOut()
	{
		_connectOnStart = false;
		_apiClient.disconnect();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent)
	{
		// The player signed out inside a games screen
		if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED)
		{
			// Only disconnects; _connectOnStart stays true, so the next onStart connects again.
			_apiClient.disconnect();
		}
	}

	public void showAlert(String message)
	{
		new AlertDialog.Builder(_activity).setMessage(message)
				.setNeutralButton(android.R.string.ok, null).create().show();
	}

	@Override
	public void onConnected(Bundle connectionHint)
	{
		_listener.onSignInSucceeded();
	}
}
