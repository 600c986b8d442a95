/*
 * Shows a web-page ad as an overlay above the activity's content, through one WebView that each
 * new instance registers as the shared instance. init records the activity and gravity, loads the
 * ad page and calls the overridden addView. That call wraps the view once in a full-screen
 * FrameLayout, adds it to the activity and leaves it hidden. show, hide, setGravity, setPosition
 * and setUrl all post their work to the UI thread through that activity, so init must run before
 * any of them. setSize must come before setPosition, since positioning scales the stored size.
 * Navigations to pages outside the ad host are stopped and handed to an external viewer.
 */
package com.galridex.gameengine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewAds extends WebView
{
	/**
	 * Set by the constructor, so getInstance returns the most recently constructed view, or null
	 * before any exists.
	 */
	private static WebViewAds _instance = null;
	private FrameLayout myIconLayout;
	private static int myflParamsWidth, myflParamsHeight;
    private int myHeight, myWidth, myGravity;
    private String myUrl;
    private Activity myMainActivity;
    private boolean myDebugMode , myLoadedFlag = false , myIsAddedView = false;
    /**
     * Filled in by init. setPosition reads its widthPixels and heightPixels, so it relies on init
     * having run.
     */
    private static DisplayMetrics m_displaymetrics = new DisplayMetrics();

	public WebViewAds(Context context)
	{
		super(context);
        _instance = this;
	}

	public static WebViewAds getInstance()
	{
		return _instance;
	}

	public void init(Activity mainActivity, int gravity, boolean debug){
		myMainActivity = mainActivity;
		myDebugMode = debug;
		myMainActivity.getWindowManager().getDefaultDisplay().getMetrics(m_displaymetrics);
		myflParamsWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		myflParamsHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

		myGravity = gravity;

		this.setVerticalScrollBarEnabled(false);
		this.setHorizontalScrollBarEnabled(false);

		this.getSettings().setJavaScriptEnabled(true);
        this.loadUrl("https://ads.example/ad/money/ad_android.php");
        // Passing itself to the overridden addView builds the wrapper layout and attaches it to
        // the activity. myIsAddedView turns later calls into no-ops.
        this.addView(this);
        if (myDebugMode){
        	this.setBackgroundColor(Color.RED);
        }
        else{
        	this.setBackgroundColor(Color.TRANSPARENT);
        }
        // The ad stays hidden until show is called.
        this.setVisibility(View.INVISIBLE);
        myLoadedFlag = true;
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
 			// setLayerType is only called where it exists, on Honeycomb and later.
 			this.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		}
		this.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return false;
			}

			@Override
			public void onPageStarted(WebView view, final String url, Bitmap favicon){
				// Links leaving the ad host are opened in an external browser
				if (!url.contains("https://ads.example/ad/") )
				{
					// A page whose URL lacks the ad host prefix is stopped and sent out as an
					// ACTION_VIEW intent, so it opens outside this WebView.
					view.stopLoading();

					myMainActivity.runOnUiThread(new Runnable(){
						public void run(){
							Intent i = new Intent(Intent.ACTION_VIEW);
							i.setData(Uri.parse(url));
							try {
								// If no app can handle the URL, the exception is printed and the
								// link is dropped.
								myMainActivity.startActivity(i);
							} catch (ActivityNotFoundException e) {
								e.printStackTrace();
							}
						}
					});
				}
			}
		});
	}

	@Override
	public void addView(View v) {
		// Only the first call with a parentless view builds the wrapper. Every later call is
		// ignored, whatever view it passes.
		if (v.getParent() == null && !myIsAddedView){
			myIconLayout = new FrameLayout(myMainActivity);
			FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT);
			fParams.gravity = myGravity;
			myIconLayout.setLayoutParams(fParams);

			FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
					myflParamsWidth, myflParamsHeight);
			// Horizontal centering is OR-ed onto the caller's gravity for the child.
			tParams.gravity = myGravity| Gravity.CENTER_HORIZONTAL;

			myIconLayout.addView(v,tParams);
			myMainActivity.addContentView(myIconLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			myIsAddedView = true;
		}
	}

	
	public void setGravity(int g){
		myGravity = g;
		setGravity();
	}
	/**
	 * Reapplies myGravity on the UI thread. The view is removed and added again because re-adding
	 * is how its new layout params take effect inside the wrapper.
	 */
	public void setGravity(){
		myMainActivity.runOnUiThread(new Runnable(){
			public void run(){
				FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.MATCH_PARENT);
				fParams.gravity = myGravity | Gravity.CENTER_HORIZONTAL;
				myIconLayout.setLayoutParams(fParams);

				FrameLayout.LayoutParams tParams = new FrameLayout.LayoutParams(
						myflParamsWidth, myflParamsHeight);
				tParams.gravity = myGravity | Gravity.CENTER_HORIZONTAL;

				
				myIconLayout.removeView(WebViewAds.this);
				myIconLayout.addView(WebViewAds.this,tParams);
				
				myIconLayout.requestLayout();
			}
		});
	}
	
	public void show(){
		myMainActivity.runOnUiThread(new Runnable(){
			public void run(){
				try {
			            while (!myLoadedFlag) wait(50);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Visibility changes only while the view is INVISIBLE, so repeated show calls
				// don't trigger another layout request.
				if (WebViewAds.this.getVisibility() == INVISIBLE){
					myIconLayout.requestLayout();
					WebViewAds.this.setVisibility(VISIBLE);
				}
			}
		});
	}

	public void hide(){
		myMainActivity.runOnUiThread(new Runnable(){
			public void run(){
				if (WebViewAds.this.getVisibility() == VISIBLE){
					WebViewAds.this.setVisibility(INVISIBLE);
				}
			}
		});
	}

	/**
	 * xPos and yPos are design coordinates for the ad's center. Bottom-left gravity makes the
	 * margins count from the left and bottom edges. For example, on a phone with widthPixels 1080
	 * and myWidth 200, adsWidth is 337.5 and xPos 320 maps to 540. The left margin is then 540 −
	 * 168.75, giving 371.
	 */
	public void setPosition(final float xPos, final float yPos){

		myMainActivity.runOnUiThread(new Runnable(){
			public void run(){
				boolean isTablet = false;
				// Screens classed as large or extra large take the tablet path.
				if ((myMainActivity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE)
					isTablet = true;
				if (!isTablet)
				{
					float baseWidth = 640.0f;
					float adsWidth = myWidth * m_displaymetrics.widthPixels / baseWidth;
					float adsHeight = myHeight * m_displaymetrics.widthPixels / baseWidth;
					FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) (adsWidth), (int) (adsHeight));
					lParams.bottomMargin = (int) (yPos * m_displaymetrics.widthPixels / baseWidth - adsHeight /2.0f);
					lParams.leftMargin = (int) (xPos * m_displaymetrics.widthPixels / baseWidth - adsWidth/2.0f);
					lParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					WebViewAds.this.setLayoutParams(lParams);
				}
				else
				{
					// Tablets scale by heightPixels against a 960-unit design height, while phones
					// use a 640-unit design width.
					float adsWidth = myWidth * m_displaymetrics.heightPixels / 960.0f;
					float adsHeight = myHeight  * m_displaymetrics.heightPixels / 960.0f;
					
					
					float density = myMainActivity.getApplicationContext().getResources().getDisplayMetrics().density;
					
					float iconHeight = adsHeight * density;
					float iconAllowHeight = (float) (adsHeight * 1.8 * m_displaymetrics.heightPixels / 960.0);
					// adsHeight cancels out, leaving scaleFactor = 1.8 × heightPixels / (960 ×
					// density). For example, heightPixels 1920 with density 2 gives 1.8.
					float scaleFactor = iconAllowHeight / iconHeight;
					
					FrameLayout.LayoutParams lParams = new FrameLayout.LayoutParams((int) (adsWidth), (int) (adsHeight));
					// The bottom margin subtracts half the scaled height. The left margin adds
					// (scaleFactor − 1) × adsWidth / 2 to allow for the setScaleX/Y applied below.
					lParams.bottomMargin = (int) (yPos * m_displaymetrics.heightPixels / 960.0f - adsHeight * scaleFactor /2.0f);
					lParams.leftMargin = (int) (xPos * m_displaymetrics.heightPixels / 960.0f - adsWidth/2.0f + (scaleFactor-1.0f)*adsWidth/2.0f);
					lParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
					WebViewAds.this.setLayoutParams(lParams);
					
					WebViewAds.this.setScaleX(scaleFactor);
					WebViewAds.this.setScaleY(scaleFactor);
				}
			}
		});
	}
	
	/**
	 * The URL is stored on the calling thread and loaded on the UI thread.
	 */
	public void setUrl(String url){
		myUrl = url;
		myMainActivity.runOnUiThread(new Runnable(){
			public void run()
			{
				WebViewAds.this.loadUrl(myUrl);
			}
		});
	}
	
	/**
	 * The size is truncated to whole design units, the same units setPosition scales.
	 */
	public void setSize(float width, float height)
	{
		myWidth = (int) width;
		myHeight = (int) height;
	}
	
}
