/*
 * Loads and shows MI mediation SDK ads (banner or template, full-screen interstitial, reward
 * video) for one host activity. The constructor must run first, on a thread with a Looper, because
 * it creates the Handler that does all showing, hiding and loading. `init` then records the
 * parameters, builds the provider-order string and, when digit 6 appears, sets up the SDK and the
 * banner container. Callers use the static `geneAD` with a request code. It posts the work to the
 * handler, and `*_RET` codes read back the `itResult`/`videoResult` values that the handler set
 * for an earlier check.
 */
package com.renvabex.monsterstunts.mi;

import android.app.Activity;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

public class ADManager {

    /**
     * Provider order as decimal digits, each one a provider index tried from left to right by the
     * show loops. For example, index 61 becomes "61". `wrapIndex` rotates it after each
     * interstitial or video show request.
     */
    private static String strADIndex = "";
    /**
     * Provider indices matched against the digits of `strADIndex`. Only `AD_IDX_MI` leads to any
     * loading or showing in this class; the other indices only produce log lines in `createADs`.
     */
    private static final int AD_IDX_REM1 = 1;
    private static final int AD_IDX_ADMOB = 0;
    private static final int AD_IDX_ADMOB2 = 3;
    private static final int AD_IDX_GDT = 2;
    private static final int AD_IDX_CB = 5;
    private static final int AD_IDX_TT = 4;
    private static final int AD_IDX_MI = 6;
    private static final int AD_IDX_OPPO = 7;
    private static final int AD_IDX_VIVO = 8;

    /**
     * Request codes passed to `geneAD` and reused as `Message.what`. Hide, show and check codes
     * post work to the handler, while the interstitial and video RET codes only read results.
     */
    private static final int AD_CODE_BA_HIDE = 1;
    private static final int AD_CODE_BA_SHOW = 2;
    private static final int AD_CODE_IT_CHECK = 3;
    private static final int AD_CODE_IT_SHOW = 4;
    private static final int AD_CODE_IT_RET = 7;
    private static final int AD_CODE_VD_CHECK = 5;
    private static final int AD_CODE_VD_SHOW = 6;
    private static final int AD_CODE_VD_RET = 8;

    /**
     * Raw values from `init`. `paraStr1` to `paraStr4` replace the MI app and placement ids only
     * when MI is the first digit. `paraInt3` is the interstitial interval in seconds.
     */
    private static int adIndex = 0;
    private static String paraStr1 = "";
    private static String paraStr2 = "";
    private static String paraStr3 = "";
    private static String paraStr4 = "";
    private static int paraInt1 = 0;
    private static int paraInt2 = 0;
    private static int paraInt3 = 0;
    private static int paraInt4 = 0;

    /**
     * Set once by `init`; a non-null value makes later `init` calls return at once.
     */
    Activity context = null;
    /**
     * Static so that the static `geneAD` can post to it; each constructor call replaces it.
     */
    private static Handler handler;
    private static final String TAG = "ADManager";
    /**
     * Starts at class-load time, so with a 60 s interval, interstitial checks return 0 for the
     * first 60 s after the class loads.
     */
    private static long lastAdTick = System.currentTimeMillis();
    /**
     * Fallback interval in seconds, used only while `paraInt3` is 0 or negative.
     */
    private static int min_interstitial_interval = 60;

    /**
     * Set to 1 when an ad was already loaded at the moment the handler processed the matching
     * check, otherwise 0. Written on the handler thread and read by `geneAD`.
     */
    private static int itResult = 0;
    private static int videoResult = 0;
    private static final String VER = "1.15";

    public ADManager() {
        Log.w(TAG, "version:" + VER);
        // Field initializers run before the constructor body, so `magic_code` goes from 1 to 11
        // here.
        magic_code *= 11;
        // The no-argument Handler binds to the Looper of the constructing thread, so every case
        // below runs there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AD_CODE_BA_HIDE:
                        hideBanners();
                        // Recorded so that `updateBanners` can re-hide an ad whose `onAdShow`
                        // arrives after this request.
                        lastAdVisible = View.GONE;
                        break;
                    case AD_CODE_BA_SHOW:
                        // Hides first, then stops at the first provider in the order that has a
                        // ready ad. `lastAdVisible` becomes VISIBLE even when none was ready, so a
                        // later `onAdShow` re-runs this show.
                        hideBanners();
                        for (int i = 0; i < strADIndex.length(); ++i) {
                            // Turns a digit character into its value, for example '6' minus '0'
                            // gives 6.
                            int curIdx = strADIndex.charAt(i) - '0';
                            if (showBanner(curIdx)) break;
                        }
                        lastAdVisible = View.VISIBLE;
                        break;
                    case AD_CODE_IT_CHECK:
                        // Does not wait for a load. With no ad held it reports 0 and starts a
                        // load, and a check made after that load's callback reports 1.
                        if (mMIInterstitialAd != null) {
                            itResult = 1;
                        }
                        else {
                            itResult = 0;
                            miLoadInterstitial();
                        }
                        break;
                    case AD_CODE_IT_SHOW:
                        for (int i = 0; i < strADIndex.length(); ++i) {
                            int curIdx = strADIndex.charAt(i) - '0';
                            if (showInterstitial(curIdx)) break;
                        }
                        // Rotates after every show request, even when nothing was shown, so the
                        // next request starts at the following provider.
                        wrapIndex();
                        break;
                    case AD_CODE_VD_CHECK:
                        if (mMIRewardVideoAd != null) {
                            videoResult = 1;
                        }
                        else {
                            videoResult = 0;
                            // Same check-then-load pattern as interstitials, but `geneAD` applies
                            // no interval to video checks.
                            miLoadRewardAd();
                        }
                        break;
                    case AD_CODE_VD_SHOW:
                        for (int i = 0; i < strADIndex.length(); ++i) {
                            int curIdx = strADIndex.charAt(i) - '0';
                            if (showRewardVideoAd(curIdx)) break;
                        }
                        wrapIndex();
                        break;

                    default:
                        break;
                }
            }
        };
    }

    /**
     * Moves the first digit to the end, for example "601" becomes "016". Strings shorter than 2
     * characters are left unchanged.
     */
    public void wrapIndex() {
        if (strADIndex.length() < 2) return;
        String strHead = strADIndex.substring(0, 1);
        strADIndex = strADIndex.substring(1);
        strADIndex = strADIndex + strHead;
        Log.i(TAG, "strADIndex: " + strADIndex);
    }

    /**
     * Called from the banner's and the template's onAdShow, so an ad that finishes showing after a
     * hide request is hidden again. It is re-shown if the last request was to show.
     */
    public void updateBanners() {
        if (lastAdVisible == View.GONE) {
            hideBanners();
        }
        if (lastAdVisible == View.VISIBLE) {
            // Goes through the handler so that the hide-then-show loop above is reused, not a
            // direct show.
            handler.sendEmptyMessage(AD_CODE_BA_SHOW);
        }
    }

    /**
     * The banner and the template share one container, so either ready ad hides the same view.
     * `miBannerReady` is 1 only after a banner load succeeded.
     */
    public void hideBanners() {
        if (mMIBannerAd != null && miBannerReady == 1) {
            mMIBannerContainer.setVisibility(View.GONE);
        }
        if (mMiTempAd != null) {
            mMIBannerContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Shows by making the container visible again without reloading anything. It returns false for
     * any index other than MI, and for MI with nothing loaded, so the caller's loop tries the next
     * digit.
     */
    public boolean showBanner(int curIdx) {
        Log.i(TAG, "showBanner: " + curIdx);
        if (curIdx == AD_IDX_MI && mMIBannerAd != null && miBannerReady == 1) {
            mMIBannerContainer.setVisibility(View.VISIBLE);
            return true;
        }
        if (curIdx == AD_IDX_MI && mMiTempAd != null) {
            mMIBannerContainer.setVisibility(View.VISIBLE);
            return true;
        }

        return false;
    }

    /**
     * True only when the MI interstitial is held and its show was started; the held reference is
     * cleared later in `onAdShown`.
     */
    public boolean showInterstitial(int curIdx) {
        Log.i(TAG, "showInterstitial: " + curIdx);
        if (curIdx == AD_IDX_MI && mMIInterstitialAd != null) {
            miShowInterstitial();
            return true;
        }
        return false;
    }

    /**
     * Same contract as `showInterstitial`, for the MI reward video.
     */
    public boolean showRewardVideoAd(int curIdx) {
        Log.i(TAG, "showRewardVideoAd: " + curIdx);
        if (curIdx == AD_IDX_MI && mMIRewardVideoAd != null) {
            miShowRewardAd();
            return true;
        }
        return false;
    }

    /**
     * A second call is ignored because `context` is already set.
     */
    public void init(Activity app, int index, String str1, String str2, String str3, String str4, int i1, int i2, int i3, int i4) {
        if (context != null) return;
        context = app;
        adIndex = index;
        paraStr1 = str1;
        paraStr2 = str2;
        paraStr3 = str3;
        paraStr4 = str4;
        paraInt1 = i1;
        paraInt2 = i2;
        paraInt3 = i3;
        paraInt4 = i4;
        strADIndex = String.valueOf(index);
        // Folds `AD_IDX_ADMOB2` into `AD_IDX_ADMOB`, for example index 36 gives "36" and then
        // "06".
        strADIndex = strADIndex.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB));

        createADs();
    }

    /**
     * In landscape, the height is 15% of the screen height and the width 6.4 times that: 1920x1080
     * gives 1037x162. In portrait, the width is 80% of the screen width and the height that
     * divided by 6.4: 1080x1920 gives 864x135.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        if(size.x > size.y) {  // 横屏bannerlayout
            return new FrameLayout.LayoutParams(Math.round(size.y * 0.15f * 6.4f), Math.round(size.y * 0.15f));
        } else {
            return new FrameLayout.LayoutParams(Math.round(size.x * 0.8f), Math.round((size.x * 0.8f) / 6.4f));
        }
    }

    /**
     * True only when the display is wider than tall; a square display counts as portrait.
     */
    private boolean isLandscape() {
        Point size = new Point();
        context.getWindowManager().getDefaultDisplay().getSize(size);
        if(size.x > size.y) return true;
        return false;
    }

    /**
     * 0 before any banner load, 1 after a successful load, -1 after a load error.
     */
    private int miBannerReady = 0;
    /**
     * Placement ids filled in by `createADs`; the banner id also serves the template loader.
     */
    private String mMiBannerPosId = "";
    private String mMiInterPosId = "";
    private String mMiRewardPosId = "";
    /**
     * One view shared by banner and template ads, found in `createADs` after the MI layout is
     * inflated.
     */
    private FrameLayout mMIBannerContainer = null;
    private MMAdBanner mMIBannerAd;
    /**
     * Creates a fresh loader on each call and shows the first loaded ad into the container right
     * away. Its `onAdShow` then calls `updateBanners`, so visibility follows the last show or hide
     * request.
     */
    private void miLoadBanner() {
        mMIBannerAd = new MMAdBanner(context.getApplication(), mMiBannerPosId);
        mMIBannerAd.onCreate();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 640;
        adConfig.imageHeight = 320;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(mMIBannerContainer);
        adConfig.setBannerActivity(context);
        mMIBannerAd.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> adList) {
                Log.i(TAG, "MI banner load succ 1");
                if (null != adList && adList.size() > 0) {
                    MMBannerAd ad = adList.get(0);
                    Log.i(TAG, "MI banner load succ");
                    miBannerReady = 1;
                    ad.show(new MMBannerAd.AdBannerActionListener() {
                        @Override
                        public void onAdShow() {
                            // banner ad is show!
                            Log.d(TAG, "MI Banner onAdShow");
                            updateBanners();
                        }

                        @Override
                        public void onAdClicked() {
                            // user click this ad
                            Log.d(TAG, "MI Banner onAdClick");
                        }

                        @Override
                        public void onAdDismissed() {
                            // this ad is closed by user
                            Log.d(TAG, "MI Banner onAdDismiss");
                        }

                        @Override
                        public void onAdRenderFail(int errorCode, String msg) {
                            // banner ad is show error
                            Log.i(TAG, "MI banner render fail: " + errorCode + msg);
                        }
                    });
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError adError) {
                // this code will be called when ad load failed
                Log.i(TAG, "MI banner load failed: " + adError.errorMessage);
                miBannerReady = -1;
            }
        });
    }

    private MMAdTemplate mMiAdTemplate;
    private MMTemplateAd mMiTempAd;
    /**
     * The loader is made once and reused, while the previous template ad is destroyed before each
     * new load. Each call posts its own re-run 60 s later, building a chain that keeps going
     * whether loads succeed or fail.
     */
    private void miLoadTemplate() {
        if (mMiAdTemplate == null) {
            mMiAdTemplate = new MMAdTemplate(context.getApplication(), mMiBannerPosId);
            mMiAdTemplate.onCreate();
        }
        if (mMiTempAd != null) {
            mMiTempAd.destroy();
            mMiTempAd = null;
        }
        MMAdConfig config = new MMAdConfig();
        config.imageHeight = 1920;
        config.imageWidth = 1080;
        // Pads the shared container by 100 px on the left, right and bottom around the template.
        mMIBannerContainer.setPadding(100, 0, 100, 100);
        config.setTemplateContainer(mMIBannerContainer);
        mMiAdTemplate.load(config, new MMAdTemplate.TemplateAdListener() {
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if (list != null && list.size() > 0) {
                    mMiTempAd = list.get(0);
                    // Shows at once into the container; visibility is then brought in line by
                    // `updateBanners` from `onAdShow`.
                    miShowTemplate();
                    Log.i(TAG, "MI template load succ!");
                } else {
                    Log.i(TAG, "MI template load failed with no ad!");
                }
            }

            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                Log.i(TAG, "MI template load failed: " + mmAdError.errorMessage);
            }
        });

        // reload the template ad every minute
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs on the handler's thread; only `onDestroy` clearing the handler stops this
                // chain.
                miLoadTemplate();
            }
        }, 60000);
    }

    /**
     * Does nothing when no template is held. `onAdShow` calls `updateBanners`, so a template that
     * appears while banners are hidden is hidden again.
     */
    private void miShowTemplate() {
        if (mMiTempAd == null) return;
        mMiTempAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
            @Override
            public void onAdLoaded() {
                Log.i(TAG, "MI template ad loaded!");
            }

            @Override
            public void onAdRenderFailed() {
                Log.i(TAG, "MI template ad render failed!");
            }

            @Override
            public void onError(MMAdError error) {
                Log.i(TAG, "MI template error code = " + error.errorCode + "msg = " + error.errorMessage);
            }

            @Override
            public void onAdShow() {
                Log.i(TAG, "MI template ad show!");
                updateBanners();
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdDismissed() {
                Log.i(TAG, "MI template ad dismiss!");
            }
        });
    }

    private MMAdFullScreenInterstitial mMIInterLoader;
    private MMFullScreenInterstitialAd mMIInterstitialAd;
    /**
     * Dropping any held ad makes interstitial checks report 0 until the new load's callback stores
     * a result. The loader is created once and reused.
     */
    private void miLoadInterstitial() {
        if (mMIInterLoader == null) {
            mMIInterLoader = new MMAdFullScreenInterstitial(context.getApplication(), mMiInterPosId);
            mMIInterLoader.onCreate();
        }
        if (mMIInterstitialAd != null) {
            mMIInterstitialAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // Requests a horizontal full-screen interstitial; the sizes above are passed as given.
        adConfig.interstitialOrientation = MMAdConfig.Orientation.ORIENTATION_HORIZONTAL;
        adConfig.setInsertActivity(context);
        mMIInterLoader.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                if (null == ad) {
                    // null ad means failed.
                    Log.i(TAG, "MI inter failed with no ad");
                } else {
                    Log.i(TAG, "MI inter load succ");
                    // The only place an interstitial becomes available to `showInterstitial` and
                    // to the check.
                    mMIInterstitialAd = ad;
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                Log.i(TAG, "MI inter failed with errorMsg=" + mmAdError.errorMessage);
            }
        });
    }

    private void miShowInterstitial() {
        if (mMIInterstitialAd != null) {
            // Clearing the ad in `onAdShown` stops a second show of the same ad. Close and render
            // failure start the next load, so one ad is normally pending again.
            MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener fullScreenInsertAdInteractionListener = new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    // full screen ad is show!
                    Log.i(TAG, "MI inter onAdShow");
                    mMIInterstitialAd = null;
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    // full screen ad is click!
                    Log.i(TAG, "MI inter onAdClicked");
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    // full screen ad complete video play
                    Log.i(TAG, "MI inter onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    // full screen ad is closed!
                    Log.i(TAG, "MI inter onAdClosed");
                    miLoadInterstitial();
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    // full screen ad video play is be skipped
                    Log.i(TAG, "MI inter onAdVideoSkipped");
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg) {
                    // full screen ad show error
                    Log.i(TAG, "MI inter onAdRenderFail");
                    miLoadInterstitial();
                }
            };

            // The listener is attached before `showAd` so that none of the callbacks is missed.
            mMIInterstitialAd.setInteractionListener(fullScreenInsertAdInteractionListener);
            mMIInterstitialAd.showAd(context);
        }
    }

    private MMAdRewardVideo mMIRewardLoader;
    private MMRewardVideoAd mMIRewardVideoAd;
    /**
     * Follows the same load cycle as interstitials: the loader is made once, the held ad is
     * cleared, and a successful callback stores the new one.
     */
    private void miLoadRewardAd() {
        if (mMIRewardLoader == null) {
            mMIRewardLoader = new MMAdRewardVideo(context.getApplication(), mMiRewardPosId);
            mMIRewardLoader.onCreate();
        }
        if (mMIRewardVideoAd != null) {
            mMIRewardVideoAd = null;
        }
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.viewWidth = 1080;
        adConfig.viewHeight = 1920;
        // Reward settings sent with the request: 5 of "coins" and a fixed user id.
        adConfig.rewardCount = 5;
        adConfig.rewardName = "coins";
        adConfig.userId = "none";
        adConfig.setRewardVideoActivity(context);

        mMIRewardLoader.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                if (null != ad) {
                    Log.i(TAG, "MI video load succ");
                    mMIRewardVideoAd = ad;
                } else {
                    Log.i(TAG, "MI video failed with no ad");
                }
            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError mmAdError) {
                Log.i(TAG, "MI video onAdLoadFailed errorMsg=" + mmAdError.errorMessage);
            }
        });
    }

    private void miShowRewardAd() {
        if (mMIRewardVideoAd != null) {

            // set interaction listener
            MMRewardVideoAd.RewardVideoAdInteractionListener adInteractionListener = new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    // reward ad is show
                    Log.i(TAG, "MI video onAdShown");
                    mMIRewardVideoAd = null;
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward adReward) {
                    // user has completed video watching and you can reward your user, the reward info is store in adReward
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                    // the video in reward ad is play completed
                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    // reward ad is closed
                    Log.i(TAG, "MI video onAdClosed");
                    miLoadRewardAd();
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError mmAdError) {
                    Log.i(TAG, "MI video onAdError" + mmAdError.toString());
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {
                    // reward ad is clicked
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    // the video in reward ad is skipped by user
                }
            };

            mMIRewardVideoAd.setInteractionListener(adInteractionListener);
            // show reward ad
            mMIRewardVideoAd.showAd(context);
        }
    }

    /**
     * Repeats the same digit folding as `init`. The first digit decides whether the `init` strings
     * override the MI ids: index 61 uses `paraStr1` to `paraStr4`, while index 16 uses the
     * `ADDefaultId` values. An empty string also falls back to the default.
     */
    private void createADs() {
        Log.w(TAG, "adIndex:" + adIndex);
        String strIndex = String.valueOf(adIndex);
        strIndex = strIndex.replace(String.valueOf(AD_IDX_ADMOB2), String.valueOf(AD_IDX_ADMOB));
        int topIndex = strIndex.charAt(0) - '0';

        if (strIndex.contains(String.valueOf(AD_IDX_ADMOB))) {
            Log.i(TAG, "init admob");

        }
        if (strIndex.contains(String.valueOf(AD_IDX_REM1))) {
            Log.i(TAG, "init rem1");
        }
        if (strIndex.contains(String.valueOf(AD_IDX_GDT))) {
            Log.i(TAG, "init gdt");
        }
        if (strIndex.contains(String.valueOf(AD_IDX_CB))) {
            Log.i(TAG, "init cb");
        }
        if (strIndex.contains(String.valueOf(AD_IDX_TT))) {
            Log.i(TAG, "init tt");
        }
        if (strIndex.contains(String.valueOf(AD_IDX_MI))) {
            boolean use_mi_param = false;
            if (topIndex == AD_IDX_MI) use_mi_param = true;
            Log.i(TAG, "init mi");
            String miAppId = use_mi_param && paraStr1.length() > 0 ? paraStr1 : ADDefaultId.mi_default_appid;
            mMiBannerPosId = use_mi_param && paraStr2.length() > 0 ? paraStr2 : ADDefaultId.mi_default_banid;
            mMiInterPosId = use_mi_param && paraStr3.length() > 0 ? paraStr3 : ADDefaultId.mi_default_interid;
            mMiRewardPosId = use_mi_param && paraStr4.length() > 0 ? paraStr4 : ADDefaultId.mi_default_videoid;

            // SDK setup finishes later. Template, interstitial and reward loads start only in
            // `onSuccess`, while a failure just logs.
            MiMoNewSdk.init(context.getApplicationContext(), miAppId, context.getString(R.string.app_name), new MIMOAdSdkConfig.Builder()
                    .setDebug(false)
                    .setStaging(false)
                    .build(),
                    new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            Log.i(TAG, "MI mediation config init success");
                            miLoadTemplate();
                            miLoadInterstitial();
                            miLoadRewardAd();
                        }

                        @Override
                        public void onFailed(int code) {
                            Log.i(TAG, "MI mediation config init failed");
                        }
                    });

            // Adds the inflated layout on top of the activity content at full size before the
            // container is looked up by id, because `findViewById` searches the activity's views.
            View miView = context.getLayoutInflater().inflate(R.layout.banner_view_mi, null);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            context.addContentView(miView, layoutParams);
            mMIBannerContainer = context.findViewById(R.id.bannerContainerMI);
            // Overrides the `i3` passed to `init`, so with MI present the interstitial interval is
            // always 60 s.
            paraInt3 = 60;      // MI 此参数为插屏广告的最小间隔（秒）
        }

    }


    public int magic_code = 1;
    /**
     * Runs on the caller's thread and returns 1 unless a case sets otherwise. Posted work runs
     * later on the handler thread, so a RET read right after a CHECK may still see the earlier
     * result.
     */
    public static int geneAD(int parm) {
        int ret = 1;
        switch (parm) {
            case AD_CODE_BA_HIDE:
                handler.sendEmptyMessage(AD_CODE_BA_HIDE);
                break;
            case AD_CODE_BA_SHOW:
                handler.sendEmptyMessage(AD_CODE_BA_SHOW);
                break;
            case AD_CODE_IT_CHECK:
                ret = 1;
                // For example, with `paraInt3` at 60 and the last show request 30 s ago, 30000 is
                // less than 60000, so the method returns 0 and posts nothing.
                int min_interval = paraInt3 > 0 ? paraInt3 : min_interstitial_interval;
                if (System.currentTimeMillis() - lastAdTick < min_interval * 1000) {
                    ret = 0;
                    break;
                }
                handler.sendEmptyMessage(AD_CODE_IT_CHECK);
                break;
            case AD_CODE_IT_RET:
                ret = itResult;
                break;
            case AD_CODE_IT_SHOW:
                // Uses the same gate as the check, but passes silently. `lastAdTick` is reset at
                // request time, before the handler runs, even when no ad ends up shown.
                min_interval = paraInt3 > 0 ? paraInt3 : min_interstitial_interval;
                if (System.currentTimeMillis() - lastAdTick < min_interval * 1000) {
                    break;
                }
                lastAdTick = System.currentTimeMillis();
                handler.sendEmptyMessage(AD_CODE_IT_SHOW);
                break;
            case AD_CODE_VD_CHECK:
                handler.sendEmptyMessage(AD_CODE_VD_CHECK);
                break;
            case AD_CODE_VD_RET:
                // Blocks the calling thread for 10 ms before reading; an interrupt is swallowed
                // and the read still happens.
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                }
                ret = videoResult;
                break;
            case AD_CODE_VD_SHOW:
                handler.sendEmptyMessage(AD_CODE_VD_SHOW);
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Starts as GONE, so an ad that shows before any show request is hidden by `updateBanners`.
     */
    private int lastAdVisible = View.GONE;

    /**
     * Always returns false, leaving back handling to the activity.
     */
    public boolean onBackPressed() {
        return false;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Removes every pending message and the template reload runnable from the shared handler.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }
}
