/*
 * Stand-in for the Xiaomi ad mediation SDK, which no registry here serves. The ad service is not
 * rebuilt: the banner loader; a load delivers a list of one banner.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.app.Application;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdLoader;

import java.util.Collections;
import java.util.List;

public class MMAdBanner extends MMAdLoader {

    public interface BannerAdListener {

        void onBannerAdLoaded(List<MMBannerAd> adList);

        void onBannerAdLoadError(MMAdError adError);
    }

    public MMAdBanner(Application application, String posId) {
        super(application, posId);
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        answer(() -> listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd())),
                listener::onBannerAdLoadError);
    }
}
