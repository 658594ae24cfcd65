/*
 * Shows the images saved in the app's folder on external storage as a two-column grid, newest
 * first, and lets the user open or delete each one. onCreate loads a banner ad, wires the back
 * button, calls loadFileList and clears Glide's disk cache on a worker thread. loadFileList
 * rebuilds filePaths from the folder and attaches a fresh CreationAdapter, which reads those paths
 * by position and sets up interstitial ads from the same "gameSetting" preferences. Tapping a
 * thumbnail either hands the file to ShareActivity or decodes it for CropActivity, depending on
 * the static MainActivity.shareMode flag. Deleting a file calls loadFileList again, which replaces
 * the adapter.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;


public class MyCreationActivity extends AppCompatActivity {
    public RecyclerView fileList;
    public CreationAdapter adapter;
    /**
     * Absolute paths backing the grid; the adapter indexes it by position, so it must only change
     * together with a new adapter or a notify call, as loadFileList does.
     */
    public ArrayList<String> filePaths = new ArrayList<String>();
    public ImageView backButton, emptyView;
    public SharedPreferences prefs;
    public LinearLayout bannerContainer;
    public AdView adView;
    public LinearLayout admobContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);

        // Ad unit ids and the ads switch are read from this store, so it must be assigned before
        // loadBannerAd runs.
        prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);

        bannerContainer = findViewById(R.id.banner_container);
        admobContainer = findViewById(R.id.layoutAdmob);

        // Needs prefs and both ad containers, which is why it comes after those assignments and
        // before the list is built.
        loadBannerAd();

        fileList = findViewById(R.id.Rvfilelist);

        backButton = findViewById(R.id.ivBack);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        emptyView = findViewById(R.id.ivFileNotFound);

        loadFileList();

        // Glide's clearDiskCache does blocking file work and must not run on the main thread,
        // hence the separate thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(MyCreationActivity.this).clearDiskCache();
            }
        }).start();

    }


    /**
     * Lists the app folder, orders the images newest first, fills filePaths and installs a new
     * adapter; any exception is only printed, leaving the grid in whatever state it reached.
     */
    public void loadFileList() {
        try {
            filePaths.clear();
            // The folder is the external storage root plus the app_name string, so renaming that
            // string points the screen at a different folder.
            String path = Environment.getExternalStorageDirectory().toString();
            String folderName = getString(R.string.app_name);
            File directory = new File(path + "/" + folderName + "/");
            // Creates the folder if it is absent; the return value is ignored and a failed create
            // shows up as a null listing below.
            directory.mkdirs();

            // Filter for ".jpg", ".jpeg" and ".png" files
            FilenameFilter pngFilter = new FilenameFilter() {
                // endsWith is case-sensitive, so a file named "IMG.JPG" is not shown.
                public boolean accept(File dir, String name) {
                    return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png");
                }
            };
            // listFiles returns null when the path is not a readable directory, which the next
            // check turns into an empty array.
            File[] files = directory.listFiles(pngFilter);
            // A folder that cannot be listed shows as empty.
            if (files == null) {
                files = new File[0];
            }


            // Picks which of the grid or the empty-state image is visible; the adapter is still
            // set either way, with zero items when nothing matched.
            if (files.length > 0) {


                try {

                    // Sort data by date
                    if (files != null && files.length > 1) {
                        Collections.sort(Arrays.asList(files), new Comparator<File>() {

                            @Override
                            public int compare(File o1, File o2) {
                                long k = o1.lastModified();
                                long j = o2.lastModified();
                                if (j < k) {
                                    return -1;
                                } else if (k > j) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            }
                        });
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Both views are toggled together so exactly one of them is visible.
                fileList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

            } else {

                emptyView.setVisibility(View.VISIBLE);
                fileList.setVisibility(View.GONE);
            }
            // Sorting the files by date
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File f1, File f2) {
                    // Comparing f2 to f1 puts larger timestamps first, e.g. files modified at 200
                    // and 100 end up in the order 200, 100; this sort sets the final order used by
                    // filePaths.
                    return Long.valueOf(f2.lastModified()).compareTo(
                            f1.lastModified());
                }
            });

            // Get paths of all files
            for (File file : files) {
                // Paths are copied in sorted order, so adapter position 0 is the newest image.
                filePaths.add(file.getAbsolutePath());
            }

            // Set adapter with loaded items
            fileList.setLayoutManager(new GridLayoutManager(this, 2));
            fileList.setHasFixedSize(true);
            // A new adapter is built on every call, so each reload also creates and loads its
            // interstitial ads again.
            adapter = new CreationAdapter(MyCreationActivity.this);

            fileList.setAdapter(adapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // Adapter class
    public class CreationAdapter extends RecyclerView.Adapter<CreationAdapter.FileHolder> {

        public LayoutInflater inflater;

        //ad
        public com.facebook.ads.InterstitialAd fanInterstitial;
        public boolean fanLoaded = false;
        public InterstitialAd admobInterstitial;
        public boolean admobLoaded = false;
        /**
         * Copied from the "check_ads" preference, default true; it selects both which ad objects
         * are created here and which are shown on a tap.
         */
        public boolean adsEnabled;

        public SharedPreferences prefs;
        public com.facebook.ads.InterstitialAd fanInterstitialFallback;
        public InterstitialAd admobInterstitialFallback;

        public CreationAdapter(Context context) {

            inflater = LayoutInflater.from(context);

            prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);
            // When the key was never stored, adsEnabled is true and the Audience Network
            // interstitial is the first choice.
            adsEnabled = prefs.getBoolean("check_ads", true);

            // With ads enabled, Audience Network is preferred and AdMob is the backup; otherwise
            // the two swap roles using the Fallback fields, so only one pair of fields is ever
            // non-null.
            if (adsEnabled) {
                admobInterstitial = new InterstitialAd(context);
                if (prefs != null) {
                    admobInterstitial.setAdUnitId(prefs.getString("fullscreen_my_creation_share_admob", ""));
                }
                loadAdmobInterstitial();

                // Its load result is tracked in fanLoaded through the listener below; onClick
                // reads that flag before showing.
                fanInterstitial = new com.facebook.ads.InterstitialAd(context, prefs.getString("fullscreen_my_creation_share_fan", ""));
                fanInterstitial.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {

                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {
                        // A failed load leaves fanLoaded false, which makes a tap try the AdMob
                        // interstitial instead.
                        fanLoaded = false;
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        fanLoaded = true;
                    }

                    @Override
                    public void onAdClicked(Ad ad) {

                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {

                    }
                });
                fanInterstitial.loadAd();
            } else {
                // With ads disabled, AdMob becomes the preferred interstitial and its load state
                // goes into admobLoaded.
                admobInterstitialFallback = new InterstitialAd(context);
                if (prefs != null) {
                    admobInterstitialFallback.setAdUnitId(prefs.getString("fullscreen_my_creation_share_admob", ""));
                }

                admobInterstitialFallback.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        // admobLoaded is only written by this listener, so it only matters in the
                        // ads-disabled branch.
                        admobLoaded = true;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        admobLoaded = false;
                    }
                });
                loadAdmobFallbackAd();


                // Has no listener; onClick checks isAdLoaded directly when admobLoaded is false.
                fanInterstitialFallback = new com.facebook.ads.InterstitialAd(context, prefs.getString("fullscreen_my_creation_share_fan", ""));
                fanInterstitialFallback.loadAd();
            }

        }

        @Override
        public FileHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Passing false for attachToRoot lets RecyclerView attach the row itself while still
            // using the parent's layout params.
            return new FileHolder(inflater.inflate(R.layout.filelistitem, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(FileHolder holder, final int position) {

            try {
                // position is captured as final, so the click listeners act on the path at bind
                // time; after a deletion the whole adapter is replaced, which keeps these indexes
                // consistent.
                final File f = new File(filePaths.get(position));
                // The authority is the package name plus ".provider"; if no provider with that
                // authority covers the file, getUriForFile throws and the catch below leaves the
                // row without an image or listeners.
                Uri imgUri = FileProvider.getUriForFile(MyCreationActivity.this, getPackageName() + ".provider", f);
                Glide.with(MyCreationActivity.this).load(imgUri).into(holder.thumbnail);

                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A static flag shared with MainActivity decides the tap action: true
                        // opens ShareActivity with the file, false sends the decoded image to
                        // CropActivity.
                        if (MainActivity.shareMode) {
                            // The chosen file is handed over through the application singleton
                            // rather than the Intent extras.
                            MyApp.getInstance().imageFile = new File(filePaths.get(position));
                            startActivity(new Intent(MyCreationActivity.this, ShareActivity.class));
                            // The interstitial is shown right after starting ShareActivity, trying
                            // the preferred network first and the other only when the preferred
                            // flag is false.
                            if (adsEnabled) {
                                if (fanLoaded) {
                                    if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
                                        fanInterstitial.show();
                                    }
                                } else {
                                    if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                        admobInterstitial.show();
                                    }
                                }
                            } else {
                                // The same two-step choice as above, with AdMob tried first in
                                // this branch.
                                if (admobLoaded) {
                                    if (admobInterstitialFallback != null && admobInterstitialFallback.isLoaded()) {
                                        admobInterstitialFallback.show();
                                    }
                                } else {
                                    if (fanInterstitialFallback != null && fanInterstitialFallback.isAdLoaded()) {
                                        fanInterstitialFallback.show();
                                    }
                                }
                            }

                        } else {
                            try {
                                Uri uri = FileProvider.getUriForFile(MyCreationActivity.this, getPackageName() + ".provider", f);

                                // Decodes the whole image into memory; if decoding fails, the
                                // catch skips the rest of the block, so CropActivity is not
                                // started and shareMode stays false.
                                MyApp.getInstance().croppedBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                                MyApp.getInstance().imageUri = uri;
                                startActivity(new Intent(MyCreationActivity.this, CropActivity.class));
                                // Set after starting CropActivity, so later taps on this screen
                                // open ShareActivity until something resets the flag.
                                MainActivity.shareMode = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

                holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A non-cancelable confirmation dialog; only the yes or no buttons close
                        // it.
                        final Dialog dialog = new Dialog(MyCreationActivity.this);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.exitdialog);
                        dialog.setCancelable(false);
                        RelativeLayout btno = dialog.findViewById(R.id.no);
                        RelativeLayout btnyes = dialog.findViewById(R.id.yes);
                        TextView txt = dialog.findViewById(R.id.txt);
                        txt.setText("Are you sure to delete image ?");
                        btno.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        btnyes.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                try {
                                    //delete image from folder
                                    File fdelete = new File(filePaths.get(position));
                                    // The boolean result of delete is ignored; if the file
                                    // survives, the reload simply lists it again.
                                    fdelete.delete();
                                    // Rebuilds filePaths and the adapter so the grid and the
                                    // stored positions match the folder again.
                                    loadFileList();
                                    dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                        dialog.show();

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public int getItemCount() {
            // Reads the shared list directly, so the count always reflects the latest loadFileList
            // call.
            return filePaths.size();
        }

        public final void loadAdmobInterstitial() {
            // Only called when ads are enabled, after the ad unit id has been set above.
            admobInterstitial.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("").build());
        }

        public final void loadAdmobFallbackAd() {
            // Only called in the ads-disabled branch, after the listener is attached so load
            // results reach admobLoaded.
            admobInterstitialFallback.loadAd(new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("").build());
        }

        public class FileHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, deleteButton;

            public FileHolder(View itemView) {
                super(itemView);
                // Caches both child views once per row so binding does not search the layout
                // again.
                thumbnail = itemView.findViewById(R.id.imgShape);
                deleteButton = itemView.findViewById(R.id.imgdelete);
            }
        }
    }

    //ad

    public final void loadBannerAd() {
        // The Audience Network banner is tried first; its unit id comes from the
        // "banner_my_creation_fan" preference, defaulting to an empty string.
        adView = new AdView(this, prefs.getString("banner_my_creation_fan", ""), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(adView);
        adView.loadAd();
        adView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // On an Audience Network error, the AdMob container is shown and a new AdMob
                // banner is added to it as a replacement.
                admobContainer.setVisibility(View.VISIBLE);
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(MyCreationActivity.this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(prefs.getString("banner_my_creation_admob", ""));
                AdRequest adRequest =
                        new AdRequest
                                .Builder()
                                .build();
                adView.loadAd(adRequest);
                admobContainer.addView(adView);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A successful Audience Network banner hides the AdMob container so only one
                // banner area takes space.
                admobContainer.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }
}
