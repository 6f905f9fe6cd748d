/*
 * Full-screen translucent loading dialog that shows a caller-supplied message; the user cannot
 * dismiss it, so code must close it.
 */
package com.seltera.tradepub.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.TextView;

import com.seltera.tradepub.activity.R;

/**
 * <P>
 * This custom dialog class represents loading progress
 * </P>
 * 
 */
public class TradePubProgressDialog extends Dialog {

	public TradePubProgressDialog(final Context context,final String loadingString) {
		super(context, android.R.style.Theme_Translucent);

		setOnKeyListener(new OnKeyListener() {
			/**
			 * consume menu and search key presses
			 */
			@Override
			public boolean onKey(final DialogInterface dialog, final int keyCode,
					final KeyEvent event) {
				// Only the first press of menu or search is consumed; repeats and all other keys
				// fall through, and back is blocked by setCancelable.
				if (((keyCode == KeyEvent.KEYCODE_MENU)
						|| (keyCode == KeyEvent.KEYCODE_SEARCH))
						&& (event.getRepeatCount() == 0)) {
					return true;
				}

				return false;
			}
		});

		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.loading_screen);
		TextView loadingText = (TextView) findViewById(R.id.loadingText);
		loadingText.setText(loadingString);
		setCancelable(false);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

}
