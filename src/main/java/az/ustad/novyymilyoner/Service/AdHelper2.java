/*
 * Shows interstitial and rewarded ads at ad points and reports back through AdCallback, with the
 * same gating as AdHelper: Horadiz city, ad-removal purchase, per-place counter and config flags.
 * AdMob is loaded fresh on each request, but the AdMost interstitial and video objects are created
 * once, lazily, and reused for the life of the instance. An AdMost request shows its ad only if
 * the cached object is already loaded. Otherwise it starts a load, and a later request can then
 * show the ad. AdMost load failures fall back to Admob or, for video, to the AdMost interstitial.
 */
package az.ustad.novyymilyoner.Service;

import admost.sdk.AdMostInterstitial;
import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.util.Log;
import android.view.ViewGroup;

import az.ustad.novyymilyoner.Util.BaseActivity;
import az.ustad.novyymilyoner.Util.ConfigHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class AdHelper2 {

    InterstitialAd admobInterstitialAd;

    Activity context;
    /**
     * Counts offline AdMob retries and sets the category suffix ("Admob", "Admob1").
     */
    int twiceCall = 0;
    /**
     * True while an online AdMob load is pending; cleared by whichever load callback fires first.
     */
    boolean admobWaiting;
    public AdHelper2(Activity context) {
        this.context = context;
        twiceCall=0;
    }
    /**
     * Null-checked on the ad paths; when it is null, no close or no-reward signal is delivered.
     */
    public AdCallback mAdCallback;

    public interface AdCallback {
        void onPopupClosed();
        void onNotReward();
    }

    public void setAdCallback(AdCallback adCallback){
        mAdCallback = adCallback;
    }

    /**
     * The city-check exceptions are swallowed. Exceptions from ShowAdPopupTry, for example a
     * non-numeric stored count, become a tracked "Exception" event and a close when a callback is
     * set.
     */
    public void ShowAdPopup(String place, int bolum) {
        // No ads are shown when the cached city is Horadiz
        try{
            LocalDataHelper localData = new LocalDataHelper(context);
            if(localData.GetData(LocalDataHelper.KeyCacheMyCity)!=null && localData.GetData(LocalDataHelper.KeyCacheMyCity).contains("Horadiz")){
                mAdCallback.onPopupClosed();
                return;
            }
        }catch (Exception ex){}
        try{
            ShowAdPopupTry(place,bolum);
        }catch (Exception ex){
            if (mAdCallback != null) {
                trackAd(place, "Exception");
                mAdCallback.onPopupClosed();
            }
        }
    }

    /**
     * Order matters: the purchase check comes first, then bolum 0, which skips the flags and the
     * counter and dispatches by place. Only after that come the global flags and the stored
     * counter.
     */
    public void ShowAdPopupTry(String place, int bolum) {
        if(BillingHelper.GetCurrentStatus().IsBuyRemoveAd){
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
            return;
        }
        if (bolum == 0) {
            if (place.equals("video")) {
                AdincubeVideoAdShow();
            } else if (place.equals("game")) {
                QRefreshSelectPopupAd();
            } else {
                SelectPopupAd();
            }
            return;
        }
        if (!ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
            return;
        }

        // Show an ad only every "bolum"-th call for this place
        String adCountKey = place +"_AdCount";
        LocalDataHelper adCountData = new LocalDataHelper(context);
        // Example with bolum 2: the empty stored value becomes "0"; the first call stores 1 and
        // closes, and the second reaches 2, resets to "0" and shows an ad. bolum 1 resets on every
        // call and shows every time.
        if (adCountData.GetData(adCountKey).equals("") || bolum==1)
            adCountData.SetData(adCountKey, "0");

        int adCount = Integer.parseInt(adCountData.GetData(adCountKey)) + 1;
        adCountData.SetData(adCountKey, String.valueOf(adCount));
        if (adCount >= bolum) {
            adCountData.SetData(adCountKey, "0");
            SelectPopupAd();
        } else {
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
        }
    }


    private void SelectPopupAd() {
        // Both flags on: nextInt(100) below gives 0 to 99, and values under 50 pick AdMob, an even
        // split.
        if (ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            Admob();
        } else if (!ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            Admost();
        } else if (ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            if (randomNum < 50) {
                Admob();
            } else {
                Admost();
            }
        } else if (mAdCallback != null) {
            mAdCallback.onPopupClosed();
        }
    }

    /**
     * The secondary flag pair matters only when both primary QRefresh flags are false; with all
     * four false, no ad and the popup closes at once.
     */
    private void QRefreshSelectPopupAd() {
        if (ConfigHelper.QRefreshAdmobPopup && !ConfigHelper.QRefreshAdinPopup) {
            Admob();
        } else if (!ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            Admost();
        } else if (ConfigHelper.QRefreshAdmobPopup && ConfigHelper.QRefreshAdinPopup) {
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            if (randomNum < 50) {
                Admob();
            } else {
                Admost();
            }
        } else if (ConfigHelper.QRefreshAdmobPopup2 && !ConfigHelper.QRefreshAdinPopup2) {
            Admob();
        } else if (!ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
            Admost();
        } else if (ConfigHelper.QRefreshAdmobPopup2 && ConfigHelper.QRefreshAdinPopup2) {
            Random rand = new Random();
            int randomNum = rand.nextInt(100);
            if (randomNum < 50) {
                Admob();
            } else {
                Admost();
            }
        } else if (mAdCallback != null) {
            mAdCallback.onPopupClosed();
        }
    }

    /**
     * Builds a new AdMob interstitial, starts its load and attaches the listener. It then shows
     * the ad if it is loaded, waits for the load if online, or retries once if offline.
     */
    private void Admob() {

        admobInterstitialAd = new InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(UtilHelper.settings.AdmobPopupId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
        // Captured so that onAdLoaded shows this instance even after the field is replaced by a
        // later or recursive Admob call.
        final InterstitialAd loading = admobInterstitialAd;
        // The category records the attempt, for example "Admob1" on the offline retry.
        final String category = twiceCall >=1 ? "Admob" + twiceCall : "Admob";
        trackAd(category, "enter");

        if (admobInterstitialAd != null) {
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    trackAd(category, "AdCached");
                    // Loads that nobody waits on, such as the reload after onAdClosed, are only
                    // logged.
                    if (admobWaiting) {
                        admobWaiting = false;
                        loading.show();
                        trackAd(category, "show");
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                    trackAd(category, "AdFailedToLoad");
                    // Only a load that a request waits for closes it; offline, the "not ready" path
                    // below is what closes it.
                    if (mAdCallback != null && admobWaiting) {
                        admobWaiting = false;
                        mAdCallback.onPopupClosed();
                    }
                }

                @Override
                public void onAdOpened() {
                    trackAd(category, "AdShown");
                }

                @Override
                public void onAdLeftApplication() {
                    trackAd(category, "AdLeftApplication");
                }

                @Override
                public void onAdClosed() {
                    trackAd(category, "AdClosed");
                    // Reloads the same instance before reporting closure.
                    admobInterstitialAd.loadAd(new AdRequest.Builder().build());
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                    }
                }
            });

            if (admobInterstitialAd.isLoaded()) {
                admobInterstitialAd.show();
                trackAd(category, "show");
            } else if (UtilHelper.isConnected()) {
                // The load finishes later: onAdLoaded shows the ad, or onAdFailedToLoad closes.
                trackAd(category, "loading");
                admobWaiting = true;
            } else {
                trackAd(category, "not ready");
                // Retry once before giving up
                twiceCall++;
                // Offline trace: twiceCall 0 becomes 1, so it reloads and recurses as "Admob1". If
                // still offline, twiceCall becomes 2, the popup closes and twiceCall is reset.
                if(twiceCall < 2){
                    admobInterstitialAd.loadAd(new AdRequest.Builder().build());
                    Admob();
                }else{
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                        twiceCall = 0;
                    }
                }
            }
        }
    }

    /**
     * With the banner flag off, the AdView is removed from its parent and the parent is redrawn.
     * With it on, the view is left in place and only logged.
     */
    public void setBanner(ViewGroup viewGroup,AdView adView)
    {
        if (ConfigHelper.AdmobBanner) {
            trackAd("Admob Banner","AdmobBanner");
        } else {
            viewGroup.removeView(adView);
            viewGroup.invalidate();
            trackAd("Admob Banner","no AdmobBanner");
        }
    }




    /**
     * Logs locally and sends an "Advert4" analytics event; exceptions from the analytics call are
     * caught and logged so that ad handling continues.
     */
    public void trackAd(String adType, String message) {
        BaseActivity.ilog(" ", adType + " - " + message);
        try {
            AppController.getInstance().trackEvent("Advert4", adType + " - " + message, "");
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }






    /**
     * Created on the first getInterstitial call and reused afterwards; null until then.
     */
    AdMostInterstitial admostInterstitial;
    /**
     * Builds the interstitial and its listener only once, then requests a new load on every call.
     * Its onFail starts Admob, so a failed background load can lead straight to an AdMob popup.
     */
    private void getInterstitial() {
        if (admostInterstitial == null) {
            AdMostAdListener adLis = new AdMostAdListener() {
                @Override
                public void onDismiss(String s) {
                    trackAd("admost", "onDismiss");
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                    }
                }

                @Override
                public void onFail(int i) {
                    trackAd("admost", "onFail");
                    Admob();
                }

                @Override
                public void onReady(String s, int i) {
                    trackAd("admost", "onReady");
                }

                @Override
                public void onShown(String s) {
                    trackAd("admost", "onShown");
                }

                @Override
                public void onClicked(String s) {
                    trackAd("admost", "onClicked");
                }

                @Override
                public void onComplete(String s) {
                    trackAd("admost", "onComplete");
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                    }
                }
            };
            admostInterstitial = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_in, adLis);
        }
        admostInterstitial.refreshAd(false);
    }

    /**
     * Shows the cached interstitial only when it is already loaded. Otherwise this call only
     * starts a load and logs "isLoaded false", and the interstitial appears on a later call that
     * finds it loaded. An AdmostId that is null or shorter than 4 characters goes to Admob.
     */
    private void Admost() {
        if (UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() >= 4) {
            trackAd("admost", "enter");
            if (admostInterstitial != null && admostInterstitial.isLoaded()) {
                admostInterstitial.show();
            } else {
                getInterstitial();
                trackAd("admost", "isLoaded false");
            }
        }else{
            Admob();
        }
    }


    /**
     * Rewarded-video counterpart of admostInterstitial, on zone AdmostZone_v.
     */
    AdMostInterstitial admostVideo;
    private void getVideo() {
        if (admostVideo == null) {
            AdMostAdListener adLis = new AdMostAdListener() {
                // Shared by every show of the cached video, because the listener is reused.
                boolean completed;

                @Override
                public void onReady(String adNetworkKey, int index) {
                    trackAd("admost Reward", "onReady");
                }

                @Override
                public void onFail(int i) {
                    trackAd("admost Reward", "onFail");
                    // A failed video load falls back to the AdMost interstitial path, which may
                    // show a cached interstitial or only start loading one.
                    Admost();
                }

                @Override
                public void onDismiss(String adNetworkKey) {
                    trackAd("admost Reward", "onDismiss");
                    if (!completed && mAdCallback != null) {
                        mAdCallback.onNotReward();
                    }
                    // Reset after each dismiss so that the next show of the reused video starts as
                    // not completed; without it, a later early close would skip onNotReward.
                    completed = false;
                }

                @Override
                public void onComplete(String adNetworkKey) {
                    trackAd("admost Reward", "onComplete");
                    completed = true;
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                    }
                }

                @Override
                public void onShown(String adNetworkKey) {
                    trackAd("admost Reward", "onShown");
                }

                @Override
                public void onClicked(String adNetworkKey) {
                    trackAd("admost Reward", "onClicked " + adNetworkKey);
                }
            };
            admostVideo = new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_v, adLis);
        }
        admostVideo.refreshAd(false);
    }



    /**
     * Shows the cached video if it is loaded; otherwise it starts a load for a later call and logs
     * "isLoaded false". A missing or short AdmostId goes to Admob.
     */
    private void AdincubeVideoAdShow() {
        if (UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() >= 4) {
            trackAd("admost Reward", "enter");
            if (admostVideo != null && admostVideo.isLoaded()) {
                admostVideo.show();
            } else {
                getVideo();
                trackAd("admost Reward", "isLoaded false");
            }
        }else{
            Admob();
        }
    }



}
