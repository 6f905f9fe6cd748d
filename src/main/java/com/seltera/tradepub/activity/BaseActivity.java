/*
 * Common parent for the app's screens: it locks phones to portrait, shows and hides a shared
 * loading dialog, and turns network and HTTP failures into an alert.
 */
package com.seltera.tradepub.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import com.seltera.tradepub.exception.TradePubHttpException;
import com.seltera.tradepub.exception.TradePubInternalException;
import com.seltera.tradepub.exception.TradePubNetworkException;
import com.seltera.tradepub.util.TradePubProgressDialog;
import com.seltera.tradepub.util.Utils;

/**
 * This is the base activity of all the activities in the application. It contains common method across activities.
 */
public class BaseActivity extends ActionBarActivity {
    public TradePubProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Utils.isTablet(this)) {
            // Tablets keep free rotation; every other device is fixed to portrait before the
            // subclass sets its layout.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void showDailog() {
        // Each call replaces the field with a new dialog, so dismisDialog can only close the one
        // from the latest call.
        dialog = new TradePubProgressDialog(this, "Loading");
        dialog.show();
    }

    public void dismisDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void handlError(Throwable t) {
        // Internal exceptions and null are dropped silently; network and HTTP failures both show
        // the same no_network alert, and every other Throwable is ignored.
        if (t != null && !(t instanceof TradePubInternalException)) {
            if (t instanceof TradePubNetworkException) {
                Utils.generateAlert(this, null, getResources().getString(R.string.no_network));
            } else if (t instanceof TradePubHttpException) {
                Utils.generateAlert(this, null, getResources().getString(R.string.no_network));
            }
        }

    }

}
