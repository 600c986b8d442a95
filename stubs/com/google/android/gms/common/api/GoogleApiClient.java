// Stand-in for Google Play services' GoogleApiClient, which no registry here serves: it connects
// when asked and tells its connection callbacks, with no sign-in service behind it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class GoogleApiClient
{
	private final List<ConnectionCallbacks> _callbacks;
	private boolean _connected = false;

	private GoogleApiClient(List<ConnectionCallbacks> callbacks)
	{
		_callbacks = callbacks;
	}

	/**
	 * Marks the client connected and calls every callback synchronously, always succeeding, unlike
	 * the real client, which connects asynchronously and can fail.
	 */
	public void connect()
	{
		_connected = true;
		for (ConnectionCallbacks callbacks : _callbacks)
		{
			callbacks.onConnected(null);
		}
	}

	public void disconnect()
	{
		_connected = false;
	}

	public boolean isConnected()
	{
		return _connected;
	}

	public interface ConnectionCallbacks
	{
		void onConnected(Bundle connectionHint);
	}

	public static final class Builder
	{
		private final List<ConnectionCallbacks> _callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context)
		{
		}

		public Builder addApi(Api<?> api)
		{
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks listener)
		{
			_callbacks.add(listener);
			return this;
		}

		public GoogleApiClient build()
		{
			return new GoogleApiClient(_callbacks);
		}
	}
}
