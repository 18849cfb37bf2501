/*
 * Decides whether and which full-screen ad to show at an ad point, and reports back through
 * AdCallback when the app may continue. ShowAdPopup handles the Horadiz city case and wraps
 * ShowAdPopupTry. That method checks the ad-removal purchase, the stored per-place counter and the
 * config flags, then picks AdMob or AdMost by those flags or at random. Admob and Admost each
 * build a fresh ad object on every call, and an AdMost failure hands over to Admob and its own
 * close signals. The admobWaiting and twiceCall fields are shared by every call on one instance,
 * so overlapping requests see each other's state.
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

public class AdHelper {

    /**
     * Replaced by a new instance on each Admob call; the listener's show uses its own captured
     * copy instead.
     */
    InterstitialAd admobInterstitialAd;

    Activity context;
    /**
     * Counts offline retries inside Admob; it also supplies the event category suffix, so 0 gives
     * "Admob" and 1 gives "Admob1".
     */
    int twiceCall = 0;
    /**
     * Set when an AdMob load is still running while online; the first of onAdLoaded or
     * onAdFailedToLoad clears it and either shows the ad or signals closure.
     */
    boolean admobWaiting;
    public AdHelper(Activity context) {
        this.context = context;
        twiceCall=0;
    }
    /**
     * Set this before ShowAdPopup: the ad paths check it for null and skip the signal, so with no
     * callback nothing is ever reported back.
     */
    public AdCallback mAdCallback;

    /**
     * onPopupClosed closes any popup; onNotReward tells that a rewarded video was closed before its
     * end.
     */
    public interface AdCallback {
        void onPopupClosed();
        void onNotReward();
    }

    public void setAdCallback(AdCallback adCallback){
        mAdCallback = adCallback;
    }

    /**
     * Errors in the city check are swallowed, and the normal path then runs. Any exception from
     * ShowAdPopupTry, such as a NumberFormatException from a non-numeric stored count, is logged
     * as place + " - Exception" and closes the popup, but only when a callback is set.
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
     * Checks run in a fixed order: the ad-removal purchase first, then bolum 0, which skips both
     * the global popup flags and the counter, then the flags, and only then the stored counter.
     */
    public void ShowAdPopupTry(String place, int bolum) {
        if(BillingHelper.GetCurrentStatus().IsBuyRemoveAd){
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
            return;
        }
        // With bolum 0, "video" goes to the rewarded video, "game" to the QRefresh flag set, and
        // any other place to SelectPopupAd; the stored count is never read or changed on this
        // path.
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
        // Both popup flags off: closes at once and leaves the stored count as it is.
        if (!ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
            return;
        }

        // Show an ad only every "bolum"-th call for this place
        String adCountKey = place +"_AdCount";
        LocalDataHelper adCountData = new LocalDataHelper(context);
        // Example with bolum 3 and no stored value: the count is reset to "0", then the calls
        // store 1 and close, store 2 and close, and on the third call reach 3 and show an ad. With
        // bolum 1, the reset runs on every call, so every call shows an ad.
        if (adCountData.GetData(adCountKey).equals("") || bolum==1)
            adCountData.SetData(adCountKey, "0");

        int adCount = Integer.parseInt(adCountData.GetData(adCountKey)) + 1;
        adCountData.SetData(adCountKey, String.valueOf(adCount));
        // A negative bolum also passes this test on every call, since the count is at least 1.
        if (adCount >= bolum) {
            adCountData.SetData(adCountKey, "0");
            SelectPopupAd();
        } else {
            if (mAdCallback != null) {
                mAdCallback.onPopupClosed();
            }
        }
    }


    /**
     * If both flags are false, nothing is shown and the popup closes at once; ShowAdPopupTry
     * already filters that case unless bolum is 0.
     */
    private void SelectPopupAd() {
        if (ConfigHelper.AdmobPopup && !ConfigHelper.AdinPopup) {
            Admob();
        } else if (!ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            Admost();
        } else if (ConfigHelper.AdmobPopup && ConfigHelper.AdinPopup) {
            Random rand = new Random();
            // nextInt(100) returns 0 to 99, so the test below sends 50 of the 100 values to AdMob
            // and 50 to AdMost.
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
     * The second flag pair is checked only when both primary QRefresh flags are false; if all four
     * are false, no ad and the popup closes at once.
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
     * Loads a new AdMob interstitial and attaches its listener, then chooses one of three
     * outcomes: show it if it is already loaded, wait for the load if the device is online, or
     * retry once if it is offline.
     */
    private void Admob() {
        
        admobInterstitialAd = new InterstitialAd(context);
        admobInterstitialAd.setAdUnitId(UtilHelper.settings.AdmobPopupId);
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitialAd.loadAd(adRequest);
        // The listener shows this captured instance, so the ad it shows is the one that just
        // loaded, even if the admobInterstitialAd field has since been replaced, for example by
        // the recursive retry below.
        final InterstitialAd loading = admobInterstitialAd;
        final String category = twiceCall >=1 ? "Admob" + twiceCall : "Admob";
        trackAd(category, "enter");

        if (admobInterstitialAd != null) {
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    trackAd(category, "AdCached");
                    // A load that no request is waiting on, such as the reload started in
                    // onAdClosed, is only logged as "AdCached" and is not shown.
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
                    // Starts another load on the same instance before signalling closure.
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
                // Trace while offline: twiceCall goes from 0 to 1, so a reload starts and Admob
                // runs again under category "Admob1". If still offline there, twiceCall becomes 2,
                // and the popup closes.
                if(twiceCall < 2){
                    admobInterstitialAd.loadAd(new AdRequest.Builder().build());
                    Admob();
                }else{
                    if (mAdCallback != null) {
                        mAdCallback.onPopupClosed();
                        // Apart from the constructor, twiceCall goes back to 0 only here.
                        twiceCall = 0;
                    }
                }
            }
        }
    }

    /**
     * With the banner flag on, the view stays where it is and is not loaded here. With it off, the
     * AdView is removed from its parent and the parent is redrawn.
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
     * Writes to the app log and sends an analytics event in category "Advert4" with action "adType
     * - message". Analytics exceptions are logged and not rethrown, so a tracking failure never
     * stops the ad flow.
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
     * AdMost interstitial: it needs an AdmostId of at least 4 characters, and otherwise falls back
     * to Admob. Each call creates a new AdMostInterstitial for AdmostZone_in and calls
     * refreshAd(true) on it. onDismiss or onComplete signal closure, and onFail hands over to
     * Admob.
     */
    private void  Admost() {
        if (UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() >= 4) {
            trackAd("admost", "enter");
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
            new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_in, adLis).refreshAd(true);
        }else{
            Admob();
        }
    }



    /**
     * Rewarded video on zone AdmostZone_v, with the same AdmostId check and Admob fallback. Each
     * call gets a new listener, so its completed flag starts false for every video.
     */
    private void AdincubeVideoAdShow() {
        if (UtilHelper.settings.AdmostId != null && UtilHelper.settings.AdmostId.length() >= 4) {
            trackAd("admost Reward", "enter");
            AdMostAdListener adLis = new AdMostAdListener() {
                // Becomes true only in onComplete; onDismiss reads it to tell a watched video from
                // one closed early.
                boolean completed;

                @Override
                public void onReady(String adNetworkKey, int index) {
                    trackAd("admost Reward", "onReady");
                }

                @Override
                public void onFail(int i) {
                    trackAd("admost Reward", "onFail");
                    // A failed rewarded video falls back to the AdMost interstitial; dismissing
                    // the video before its end raises onNotReward, completing it onPopupClosed.
                    Admost();
                }

                @Override
                public void onDismiss(String adNetworkKey) {
                    trackAd("admost Reward", "onDismiss");
                    // A video that completes signals onPopupClosed from onComplete; its later
                    // dismiss then sends no onNotReward.
                    if (!completed && mAdCallback != null) {
                        mAdCallback.onNotReward();
                    }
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
            new AdMostInterstitial(context, UtilHelper.settings.AdmostZone_v, adLis).refreshAd(true);
        }else{
            Admob();
        }
    }



}
