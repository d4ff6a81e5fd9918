package com.renvabex.monsterstunts.mi;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.parse.GetCallback;
import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Sets Parse up, asks for the phone state permission and fetches the ad system config that
 * AppActivity hands to ADManager.
 */
public class WrapperActivity extends Cocos2dxActivity {

    private static final String TAG = "WrapperActivity";
    private static final int PERMISSION_REQUEST_PHONE_STATE = 1;

    protected boolean permissionAllowedCalled = false;

    // System config, kept at these defaults when the server has no row or can't be reached.
    protected int adIndex = 6;
    protected String paraStr1 = "";
    protected String paraStr2 = "";
    protected String paraStr3 = "";
    protected String paraStr4 = "";
    protected int paraInt3 = 0;
    protected int paraInt4 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the first call in a process takes effect; later ones are logged by Parse.
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_PHONE_STATE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            permissionAllowedCalled = true;
        }
    }

    /**
     * Reads the first row of table whose App is app into the system config fields, in the
     * background, then calls parseCallback, also when there is no row or no answer.
     */
    protected void checkIpRegion(String app, String table) {
        ParseQuery<ParseObject> query = ParseQuery.getQuery(table);
        query.whereEqualTo("App", app);
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject config, ParseException e) {
                if (config != null) {
                    adIndex = config.getInt("ADIndex");
                    paraStr1 = stringOf(config, "ParaStr1");
                    paraStr2 = stringOf(config, "ParaStr2");
                    paraStr3 = stringOf(config, "ParaStr3");
                    paraStr4 = stringOf(config, "ParaStr4");
                    paraInt3 = config.getInt("ParaInt3");
                    paraInt4 = config.getInt("ParaInt4");
                } else {
                    Log.w(TAG, "no " + table + " for " + app + ": " + e.getMessage());
                }
                parseCallback();
            }
        });
    }

    private static String stringOf(ParseObject config, String key) {
        String value = config.getString(key);
        return value == null ? "" : value;
    }

    protected void parseCallback() {
    }
}
