/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry here serves. The ad service is not
 * rebuilt: what the four loaders share. A load answers later on the main looper, as the
 * real SDK does: an ad when the position id is set, an MMAdError when it is empty.
 */
package com.xiaomi.ad.mediation;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Consumer;

public abstract class MMAdLoader {

    private final String posId;

    protected MMAdLoader(Application application, String posId) {
        this.posId = posId;
    }

    public void onCreate() {
    }

    protected void answer(Runnable loaded, Consumer<MMAdError> failed) {
        Log.i(getClass().getSimpleName(), "load posId=" + posId);
        if (posId == null || posId.isEmpty()) {
            later(() -> failed.accept(new MMAdError(-100, "empty posId")));
        } else {
            later(loaded);
        }
    }

    /** Runs the callback later on the main looper, never inside the call. */
    public static void later(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
