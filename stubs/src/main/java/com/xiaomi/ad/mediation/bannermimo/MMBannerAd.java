/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry here serves. The ad service is not
 * rebuilt: a loaded banner; show answers onAdShow.
 */
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.MMAdLoader;

public class MMBannerAd {

    public interface AdBannerActionListener {

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String msg);
    }

    public void show(AdBannerActionListener listener) {
        MMAdLoader.later(listener::onAdShow);
    }
}
