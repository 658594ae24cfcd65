/*
 * Shows a splash screen for five seconds while an AdMob interstitial and, depending on a stored
 * check_ads flag, an Audience Network native ad are prepared, then moves on to MainActivity.
 * onCreate starts a remote config fetch whose callback copies ad unit IDs and the check_ads flag
 * into the "gameSetting" preferences, while the rest of onCreate reads whatever those preferences
 * already hold. With check_ads true, the native ad loads at once and the timer later calls
 * showFullscreenAd; otherwise the timer calls showFbInter, which shows the interstitial or starts
 * loading the native ad. A loaded native ad takes the place of the splash layout and stays until
 * its skip button is pressed, and navigation onward goes through openMainActivity, which also
 * finishes this activity.
 */
package com.garveza.picsphotolab.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garveza.picsphotolab.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CollectionSettings;
import unnamed.CompleteListener;
import unnamed.ConfigSettings;
import unnamed.RemoteConfig;
import unnamed.TaskResult;

public class SplashActivity extends AppCompatActivity {

    /**
     * Runs the single five-second decision posted in onCreate; onDestroy clears it through this
     * same handler.
     */
    public final Handler handler1 = new Handler();
    /**
     * Used only when check_ads is true; it gets no listener, so closing it does not navigate
     * (MainActivity has already been started by then).
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Used only when check_ads is false; its listener opens MainActivity when the ad is closed.
     */
    public InterstitialAd interstitial;
    /**
     * Native ad and container for the check_ads false path, created late in CreateNativeAd.
     */
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    /**
     * Native ad and container for the check_ads true path, created in LoadAdNative during
     * onCreate.
     */
    public NativeAd nativeAd1;
    public NativeAdLayout nativeAdLayout1;
    public RemoteConfig firebaseRemoteConfig;
    public SharedPreferences sharedPreferences;
    /**
     * Static flag set true by FBInterstitial and cleared when showFbInter shows the interstitial;
     * nothing in this class reads it.
     */
    public static boolean sfmc1;
    /**
     * Static flag set by AdMobInterstitial and cleared when an interstitial is shown or any
     * LoadAdNative ad loads; nothing in this class reads it.
     */
    public static boolean gir;
    public View adView;
    public LinearLayout llSplash;
    /**
     * Copy of the stored check_ads preference that picks which of the two ad paths onCreate takes.
     */
    public boolean checkAds = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CollectionSettings.getInstance().setCollectionEnabled(true);
        setContentView(R.layout.activity_splash);
        // In the ad SDK's own helper process no setup or navigation happens; the layout is set,
        // and the method returns before anything else starts.
        if (AudienceNetworkAds.isInAdsProcess(this)) {
            return;
        }
        AudienceNetworkAds.initialize(this);

        // The editor is created here so the remote config callback below can capture it and write
        // into the same preferences file.
        sharedPreferences = getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        //Remote Config
        firebaseRemoteConfig = RemoteConfig.getInstance();
        ConfigSettings.Builder settingsBuilder = new ConfigSettings.Builder();
        settingsBuilder.setDeveloperModeEnabled(false);
        settingsBuilder.setMinimumFetchIntervalInSeconds(3600L);
        ConfigSettings configSettings = settingsBuilder.build();
        firebaseRemoteConfig.setConfigSettings(configSettings);
        // The completion callback only copies values into preferences; the ad setup below does not
        // wait for it, so it reads the values stored by an earlier completed callback, or the
        // defaults "" and false if none has run yet.
        firebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(this, new CompleteListener<Boolean>() {
                    @Override
                    public void onComplete(TaskResult<Boolean> task) {
                        String spalsh = firebaseRemoteConfig.getString("fullscreen_splash_fan");
                        String spalsh1 = firebaseRemoteConfig.getString("fullscreen_splash_admob");
                        String collageshareadmob = firebaseRemoteConfig.getString("fullscreen_photo_collage_share_admob");
                        String collageshare = firebaseRemoteConfig.getString("fullscreen_photo_collage_share_fan");
                        String dripshareadmob = firebaseRemoteConfig.getString("fullscreen_drip_share_admob");
                        String dripshare = firebaseRemoteConfig.getString("fullscreen_drip_share_fan");
                        String mcshareadmob = firebaseRemoteConfig.getString("fullscreen_my_creation_share_admob");
                        String mcshare = firebaseRemoteConfig.getString("fullscreen_my_creation_share_fan");
                        String editorShare = firebaseRemoteConfig.getString("fullscreen_editor_share_fan");
                        String editorShare1 = firebaseRemoteConfig.getString("fullscreen_editor_share_admob");
                        String spiral_share_fan = firebaseRemoteConfig.getString("fullscreen_spiral_share_fan");
                        String spiral_share = firebaseRemoteConfig.getString("fullscreen_spiral_share_admob");
                        String navite_main_fan = firebaseRemoteConfig.getString("navite_main_fan");
                        String navite_main_admob = firebaseRemoteConfig.getString("native_main_admob");
                        String navite_share_fan = firebaseRemoteConfig.getString("navite_share_fan");
                        String navite_share_admob = firebaseRemoteConfig.getString("native_share_admob");
                        String bannerphotoselectfan = firebaseRemoteConfig.getString("banner_photo_select_fan");
                        String bannerphotoselectadmob = firebaseRemoteConfig.getString("banner_photo_select_admob");

                        String bannercropfan = firebaseRemoteConfig.getString("banner_crop_fan");
                        String bannercropadmob = firebaseRemoteConfig.getString("banner_crop_admob");

                        String bannermycreationfan = firebaseRemoteConfig.getString("banner_my_creation_fan");
                        String bannercmycreationadmob = firebaseRemoteConfig.getString("banner_my_creation_admob");

                        String bannerphotocollagefan = firebaseRemoteConfig.getString("banner_photo_collage_fan");
                        String bannerphotocollageadmob = firebaseRemoteConfig.getString("banner_photo_collage_admob");
                        // check_ads is the one boolean copied; it chooses the ad path on the
                        // launch that reads it.
                        boolean checkads = firebaseRemoteConfig.getBoolean("check_ads");


                        editor.putString("fullscreen_splash_fan", spalsh);
                        editor.putString("fullscreen_splash_admob", spalsh1);
                        editor.putString("fullscreen_drip_share_admob", dripshareadmob);
                        editor.putString("fullscreen_drip_share_fan", dripshare);
                        editor.putString("fullscreen_photo_collage_share_admob", collageshareadmob);
                        editor.putString("fullscreen_photo_collage_share_fan", collageshare);
                        editor.putString("fullscreen_my_creation_share_admob", mcshareadmob);

                        editor.putString("fullscreen_my_creation_share_fan", mcshare);
                        editor.putString("fullscreen_editor_share_fan", editorShare);
                        editor.putString("fullscreen_editor_share_admob", editorShare1);
                        editor.putString("fullscreen_spiral_share_fan", spiral_share_fan);
                        editor.putString("fullscreen_spiral_share_admob", spiral_share);
                        editor.putString("native_main_fan", navite_main_fan);
                        editor.putString("native_main_admob", navite_main_admob);
                        editor.putString("native_share_fan", navite_share_fan);
                        editor.putString("native_share_admob", navite_share_admob);
                        editor.putString("banner_photo_select_fan", bannerphotoselectfan);
                        editor.putString("banner_photo_select_admob", bannerphotoselectadmob);

                        editor.putString("banner_crop_fan", bannercropfan);
                        editor.putString("banner_crop_admob", bannercropadmob);

                        editor.putString("banner_my_creation_fan", bannermycreationfan);
                        editor.putString("banner_my_creation_admob", bannercmycreationadmob);

                        editor.putString("banner_photo_collage_fan", bannerphotocollagefan);
                        editor.putString("banner_photo_collage_admob", bannerphotocollageadmob);
                        editor.putBoolean("check_ads", checkads);

                        // apply writes the preferences asynchronously, so this launch's later
                        // reads are not guaranteed to see these values.
                        editor.apply();
                    }
                });
        // Read right after registering the callback, so this reflects what was stored before, not
        // necessarily the fetch just started.
        checkAds = sharedPreferences.getBoolean("check_ads", false);
        if (this.checkAds) {
            this.mInterstitialAd = new InterstitialAd(this);
            // Both branches use the same admob splash unit; an empty string is used when nothing
            // has been stored yet.
            this.mInterstitialAd.setAdUnitId(this.sharedPreferences.getString("fullscreen_splash_admob", ""));
            AdMobInterstitial();
        } else {
            this.interstitial = new InterstitialAd(this);
            this.interstitial.setAdUnitId(this.sharedPreferences.getString("fullscreen_splash_admob", ""));
            // Closing the interstitial is the way this path reaches MainActivity after showFbInter
            // shows it; a load failure only calls the default handler.
            this.interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    openMainActivity();
                }

                @Override
                public void onAdFailedToLoad(LoadAdError i) {
                    super.onAdFailedToLoad(i);
                }
            });
            FBInterstitial();
        }

        // Looked up after the ad setup but before any ad callback can hide it, because both
        // onAdLoaded handlers set it to GONE.
        llSplash = findViewById(R.id.llSplash);
        if (checkAds) {
            LoadAdNative();
            // After five seconds without a network the splash simply opens MainActivity; with a
            // network, showFullscreenAd decides between native and interstitial.
            this.handler1.postDelayed(new Runnable() {
                public void run() {
                    if (hasNetworkConnection()) {
                        showFullscreenAd();
                    } else {
                        openMainActivity();
                    }
                }
            }, 5000);
        } else {
            // Same five-second wait, but with a network showFbInter tries the interstitial first
            // and falls back to loading a native ad.
            this.handler1.postDelayed(new Runnable() {
                public void run() {
                    if (hasNetworkConnection()) {
                        showFbInter();
                    } else {
                        openMainActivity();
                    }
                }
            }, 5000);
        }


    }

    /**
     * Returns false when no connection service result is usable, since any exception is turned
     * into false.
     */
    public final boolean hasNetworkConnection() {
        try {
            // getActiveNetworkInfo returns null when there is no active network, so the
            // dereference throws and the catch yields false.
            return ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo()
                    .isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Does nothing when the native ad has loaded, leaving the user on the native ad until the skip
     * button opens MainActivity.
     */
    public final void showFullscreenAd() {
        if (this.nativeAd1 == null || !this.nativeAd1.isAdLoaded()) {
            // MainActivity is started before the interstitial shows, so the interstitial appears
            // over it; if it has not loaded, the user just lands on MainActivity.
            openMainActivity();
            if (this.mInterstitialAd.isLoaded()) {
                this.mInterstitialAd.show();
                gir = false;
            }
        }
    }

    /**
     * Starts the interstitial load and sets gir; called from onCreate before LoadAdNative, so
     * nativeAd1 is still null there and gir becomes true.
     */
    public final void AdMobInterstitial() {
        // loadAd returns before the ad is ready, so the isLoaded check below does not wait for
        // this request.
        this.mInterstitialAd.loadAd(new AdRequest.Builder().addTestDevice("").build());
        // gir stays unchanged only when a native ad object exists and either it or the
        // interstitial is already loaded.
        if (this.nativeAd1 != null) {
            if (this.nativeAd1.isAdLoaded()) {
                return;
            }
            if (this.mInterstitialAd != null && this.mInterstitialAd.isLoaded()) {
                return;
            }
        }
        gir = true;
    }

    /**
     * Same pattern as AdMobInterstitial for the check_ads false path; in onCreate nativeAd has not
     * been created yet, so sfmc1 becomes true.
     */
    public final void FBInterstitial() {
        this.interstitial.loadAd(new AdRequest.Builder().addTestDevice("").build());
        if (this.nativeAd != null) {
            if (this.nativeAd.isAdLoaded()) {
                return;
            }
            if (this.interstitial != null && this.interstitial.isLoaded()) {
                return;
            }
        }
        sfmc1 = true;
    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    public final void openMainActivity() {
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // A splash left within its 5 seconds neither stays in memory nor opens the main screen.
        this.handler1.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Builds the check_ads true native ad with the fan splash unit (empty when not yet stored) and
     * starts loading it immediately in onCreate.
     */
    public final void LoadAdNative() {
        this.nativeAd1 = new NativeAd(this, this.sharedPreferences.getString("fullscreen_splash_fan", ""));
        this.nativeAdLayout1 = findViewById(R.id.native_ad_container);
        // The ad layout is inflated into the container up front, so onAdLoaded only has to fill
        // its fields and reveal it.
        this.adView = LayoutInflater.from(this).inflate(R.layout.view_native_ads, this.nativeAdLayout1, false);
        // Clearing first keeps exactly one ad view in the container if this runs again.
        this.nativeAdLayout1.removeAllViews();
        this.nativeAdLayout1.addView(this.adView);
        this.nativeAd1.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Cleared on any loaded callback, before the check that the ad is the current
                // nativeAd1.
                gir = false;
                // Ignores callbacks from any ad other than the current nativeAd1.
                if (nativeAd1 != null && nativeAd1 == ad) {
                    nativeAdLayout1.setVisibility(View.VISIBLE);
                    // The splash content and the ad container swap, so from here the screen shows
                    // only the ad.
                    llSplash.setVisibility(View.GONE);
                    AdIconView adIconView = adView.findViewById(R.id.native_ad_icon);
                    TextView tvNativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView iNativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView tvNativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView tvNativeAdBody = adView.findViewById(R.id.native_ad_body);
                    Button btnNativeAdCta = adView.findViewById(R.id.native_ad_shining_cta);
                    TextView tvNativeAdSponsored = adView.findViewById(R.id.native_ad_sponsored_label);
                    tvNativeAdTitle.setText(nativeAd1.getAdvertiserName());
                    tvNativeAdSocialContext.setText(nativeAd1.getAdSocialContext());
                    tvNativeAdBody.setText(nativeAd1.getAdBodyText());
                    // The call-to-action button stays in the layout either way; INVISIBLE keeps
                    // its space when the ad has no action.
                    if (nativeAd1.hasCallToAction()) {
                        btnNativeAdCta.setVisibility(View.VISIBLE);
                    } else {
                        btnNativeAdCta.setVisibility(View.INVISIBLE);
                    }
                    btnNativeAdCta.setText(nativeAd1.getAdCallToAction());
                    tvNativeAdSponsored.setText(nativeAd1.getSponsoredTranslation());
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    // The ad options view is inserted at index 0 of an emptied container, so
                    // repeated loads do not stack copies.
                    AdOptionsView adOptionsView = new AdOptionsView(SplashActivity.this, nativeAd1, nativeAdLayout1);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    // Only the call-to-action button is passed as clickable, so the title, body
                    // and media do not open the ad.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(btnNativeAdCta);

                    nativeAd1.registerViewForInteraction(
                            adView, iNativeAdMedia, adIconView, clickableViews);

                    // The skip button is wired only once an ad has loaded; it is the user's way
                    // out while the ad covers the splash.
                    findViewById(R.id.skip_ad).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMainActivity();
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        this.nativeAd1.loadAd();
    }

    /**
     * Called by the timer on the check_ads false path: a loaded interstitial is shown and its
     * close listener opens MainActivity; otherwise a native ad load begins.
     */
    public final void showFbInter() {
        // Example: with a network but no interstitial ready after five seconds, the native ad only
        // starts loading now, and MainActivity opens either on skip or on a load error.
        if (interstitial == null || !interstitial.isLoaded()) {
            CreateNativeAd();
        } else {
            interstitial.show();
            sfmc1 = false;
        }
    }

    /**
     * Mirrors LoadAdNative using nativeAd and nativeAdLayout, but is reached only from showFbInter
     * after the timer has fired.
     */
    public final void CreateNativeAd() {
        nativeAd = new NativeAd(this, sharedPreferences.getString("fullscreen_splash_fan", ""));
        nativeAdLayout = findViewById(R.id.native_ad_container);
        this.adView = LayoutInflater.from(this).inflate(R.layout.view_native_ads, nativeAdLayout, false);
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adView);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            // Unlike LoadAdNative, a failure here opens MainActivity, since no timer is pending
            // any more to move the user on.
            @Override
            public void onError(Ad ad, AdError adError) {
                openMainActivity();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The identity check drops callbacks from an earlier nativeAd that this method
                // replaced.
                if (nativeAd != null && nativeAd == ad) {
                    nativeAdLayout.setVisibility(View.VISIBLE);
                    llSplash.setVisibility(View.GONE);
                    AdIconView adIconView = adView.findViewById(R.id.native_ad_icon);
                    TextView tvNativeAdTitle = adView.findViewById(R.id.native_ad_title);
                    MediaView iNativeAdMedia = adView.findViewById(R.id.native_ad_media);
                    TextView tvNativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                    TextView tvNativeAdBody = adView.findViewById(R.id.native_ad_body);
                    Button btnNativeAdCta = adView.findViewById(R.id.native_ad_shining_cta);
                    TextView tvNativeAdSponsored = adView.findViewById(R.id.native_ad_sponsored_label);
                    tvNativeAdTitle.setText(nativeAd.getAdvertiserName());
                    tvNativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                    tvNativeAdBody.setText(nativeAd.getAdBodyText());
                    if (nativeAd.hasCallToAction()) {
                        btnNativeAdCta.setVisibility(View.VISIBLE);
                    } else {
                        btnNativeAdCta.setVisibility(View.INVISIBLE);
                    }
                    btnNativeAdCta.setText(nativeAd.getAdCallToAction());
                    tvNativeAdSponsored.setText(nativeAd.getSponsoredTranslation());
                    LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
                    AdOptionsView adOptionsView = new AdOptionsView(SplashActivity.this, nativeAd, nativeAdLayout);
                    adChoicesContainer.removeAllViews();
                    adChoicesContainer.addView(adOptionsView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(btnNativeAdCta);
                    // Registers the inflated view so the SDK can track impressions and route
                    // clicks from the call-to-action button.
                    nativeAd.registerViewForInteraction(
                            adView, iNativeAdMedia, adIconView, clickableViews);
                    findViewById(R.id.skip_ad).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openMainActivity();
                        }
                    });
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The load starts only after the listener and container are set up, so onAdLoaded always
        // finds adView in place.
        nativeAd.loadAd();
    }

}
