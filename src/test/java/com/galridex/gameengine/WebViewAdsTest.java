/*
 * Drives the ad view that AppActivity creates: visibility toggles, gravity, URL reloads, and size
 * and position scaling on a phone and a tablet screen. It also checks which started pages are
 * passed to the browser. Each test sets up a new activity, then takes the view from
 * WebViewAds.getInstance.
 */
package com.galridex.gameengine;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.galridex.eatgame.AppActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h480dp-normal-mdpi")
public class WebViewAdsTest
{
	private AppActivity _activity;
	private WebViewAds _ad;

	@Before
	public void startApp()
	{
		_activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		_ad = WebViewAds.getInstance();
	}

	private FrameLayout.LayoutParams adParams()
	{
		// Layout changes are only seen after queued main-thread work runs, so the looper is idled
		// before the params are read.
		shadowOf(getMainLooper()).idle();
		return (FrameLayout.LayoutParams) _ad.getLayoutParams();
	}

	@Test
	public void showHideMoveAndReload()
	{
		_ad.show();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.VISIBLE, _ad.getVisibility());
		_ad.hide();
		shadowOf(getMainLooper()).idle();
		assertEquals(View.INVISIBLE, _ad.getVisibility());

		_ad.setGravity(Gravity.TOP);
		// Setting a vertical gravity keeps horizontal centring.
		assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, adParams().gravity);

		_ad.setUrl("http://ads.example/ad/money/other.php");
		shadowOf(getMainLooper()).idle();
		assertEquals("http://ads.example/ad/money/other.php", shadowOf(_ad).getLastLoadedUrl());
	}

	@Test
	public void onAPhoneSizeAndPositionFollowA640WideBase()
	{
		_ad.setSize(200, 100);
		_ad.setPosition(320, 100);
		// The phone is 320 dp wide at mdpi against a 640-wide base, giving a scale of 0.5. The
		// size 200x100 becomes 100x50. The x of 320 maps to 160, and minus half the width that
		// gives 160 - 50 = 110. The y of 100 maps to 50, and minus half the height that gives 50 -
		// 25 = 25.
		FrameLayout.LayoutParams params = adParams();
		assertEquals(100, params.width);
		assertEquals(50, params.height);
		assertEquals(110, params.leftMargin);
		assertEquals(25, params.bottomMargin);
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp-large-mdpi")
	public void onATabletSizeAndPositionFollowA960HighBaseAndScale()
	{
		_ad.setSize(200, 100);
		_ad.setPosition(480, 480);
		// On the large 640x960 screen, the test pins an unscaled width of 200, a vertical view
		// scale of 1.8, and margins of 460 and 390.
		FrameLayout.LayoutParams params = adParams();
		assertEquals(200, params.width);
		assertEquals(1.8f, _ad.getScaleY(), 0.001f);
		assertEquals(460, params.leftMargin);
		assertEquals(390, params.bottomMargin);
	}

	@Test
	public void onlyPagesOutsideTheAdHostOpenInTheBrowser()
	{
		WebViewClient client = shadowOf(_ad).getWebViewClient();
		// A page on the ad host stays in the view, and only the other host is sent to the browser.
		client.onPageStarted(_ad, "https://ads.example/ad/money/next.php", null);
		client.onPageStarted(_ad, "http://shop.example/item", null);
		shadowOf(getMainLooper()).idle();
		Intent browser = shadowOf(_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://shop.example/item", browser.getDataString());
		// Exactly one browser intent was started.
		assertNull(shadowOf(_activity).getNextStartedActivity());

		// A link that no installed app handles leaves the game running
		shadowOf(_activity.getApplication()).checkActivities(true);
		client.onPageStarted(_ad, "nohandler:item", null);
		shadowOf(getMainLooper()).idle();
	}
}
