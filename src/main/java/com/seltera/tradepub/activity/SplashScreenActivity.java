/*
 * Shows a splash layout for three seconds, then opens TabContainerActivity and closes itself.
 * Before the timer starts it makes sure a random device id exists in shared preferences under
 * "uid". TabContainerActivity later reads that id into its share link.
 */
package com.seltera.tradepub.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;

import com.seltera.tradepub.util.Utils;

import java.util.UUID;

public class SplashScreenActivity extends Activity {

	private static int SPLASH_TIME_OUT = 3000;

	/**
	 * Kept as a field so the back key can cancel the pending delayed start.
	 */
	private final Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash);
		setDeviceId();
		handler.postDelayed(new Runnable() {

			/*
			 * Showing splash screen with a timer.
			 */
			@Override
			public void run() {
				Intent i = new Intent(getApplicationContext(), TabContainerActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i); 
				// close this activity
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	/**
	 * Creates the id only on the first launch, while no stored value exists. Later launches keep
	 * the same value.
	 */
	private void setDeviceId() {
		final String stored_uid_key = "uid";
		String uid = Utils.getSharedPreference(this, stored_uid_key);
		if(uid==null){
			uid = UUID.randomUUID().toString();
			Utils.setSharedPreference(this, stored_uid_key, uid);	
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean done = false;
		// Back closes the splash at once, and the tab screen is not opened after it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.removeCallbacksAndMessages(null);
			finish();
			done = true;
		}
		return done || super.onKeyDown(keyCode, event);
	}

}
