/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry here serves. The ad service is not
 * rebuilt: init answers later on the main looper: onSuccess, or onFailed
 * when the app id is empty.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.util.Log;

import com.xiaomi.ad.mediation.MMAdLoader;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Log.i("MiMoNewSdk", "init appId=" + appId + " appName=" + appName);
        if (appId == null || appId.isEmpty()) {
            MMAdLoader.later(() -> listener.onFailed(-1));
        } else {
            MMAdLoader.later(listener::onSuccess);
        }
    }
}
