/*
 * Checks that a freshly set-up AppActivity leaves the shared ad view invisible, with its ad page
 * loaded, inside a container placed directly in the activity's content view.
 */
package com.galridex.eatgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.galridex.gameengine.WebViewAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest
{
	@Test
	public void startsWithTheHiddenAdOverlayLoaded()
	{
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		WebViewAds ad = WebViewAds.getInstance();
		assertEquals(View.INVISIBLE, ad.getVisibility());
		assertEquals("https://ads.example/ad/money/ad_android.php", shadowOf(ad).getLastLoadedUrl());
		// The ad's parent is a container whose own parent is the content frame.
		assertSame(activity.findViewById(android.R.id.content), ad.getParent().getParent());
	}
}
