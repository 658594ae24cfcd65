/*
 * Lets the user place a cut-out photo over a chosen backdrop and spiral decoration, blur the
 * backdrop, and save the composed screen as a JPEG before opening the share screen. On creation it
 * takes the cut-out bitmap held by the application object, writes it to a temporary JPEG and, when
 * a network is up, posts that file to a URL read from preferences; the image that comes back is
 * used as a mask to trim the cut-out. An editor fragment is placed in the main container half a
 * second after creation, and the backdrop and blur handlers draw into that fragment's image view,
 * so they need it to exist first. Interstitial ads are loaded at start, and one may be shown after
 * sharing begins.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.AssetBitmapLoader;
import unnamed.BackgroundAdapter;
import unnamed.BackgroundItem;
import unnamed.CropTouchListener;
import unnamed.EditorFragment;
import unnamed.MoveTouchListener;
import unnamed.SpiralAdapter;
import unnamed.SpiralItem;

public  class  SpiralEffectActivity extends AppCompatActivity implements SpiralAdapter.SpiralSelectListener, BackgroundAdapter.BackgroundSelectListener {
    /**
     * Folder under the public Pictures directory where the cut-out is written before upload;
     * onCreate creates it if it is absent.
     */
    public File tempDir;

    /**
     * The "gameSetting" preferences supply the ad switch, the ad unit ids and the upload URL.
     */
    public SharedPreferences prefs;
    public ArrayList<BackgroundItem> backgroundItems = new ArrayList<>();
    public RecyclerView backgroundList;
    public SpiralAdapter spiralAdapter;
    public BackgroundAdapter backgroundAdapter;
    public RelativeLayout blurLayout;
    /**
     * Holds the cut-out as it was at start. A later successful upload replaces the application's
     * croppedBitmap but never this field, so choosing backdrop 0 restores the unmasked version.
     */
    public Bitmap originalBitmap;
    /**
     * Whatever the blur bar blurs and the fragment shows: the original cut-out for backdrop 0, or
     * a scaled asset backdrop for any other choice.
     */
    public Bitmap blurSourceBitmap;
    public SeekBar blurRadiusBar;
    public MaterialRippleLayout blurButton,spiralButton, backgroundButton;
    public View backgroundView, spiralView, blurView;
    public LinearLayout doneButton;

    public ImageView backButton, cropImage, tempImage, frontImage;


    public ArrayList<SpiralItem> spiralItems = new ArrayList<>();
    public RecyclerView spiralList;
    public RelativeLayout progressLayout;
    /**
     * Static, so this view reference is shared by every instance of the activity, not held per
     * instance.
     */
    public static ImageView backImage;

    // Facebook Ad
    public com.facebook.ads.InterstitialAd fanShareAd;
    /**
     * The share pair is built only when adsEnabled is true, and the backup pair only when it is
     * false; both pairs read the same preference keys for their unit ids.
     */
    public com.facebook.ads.InterstitialAd fanBackupAd;


    // AdMob Ad
    public InterstitialAd admobShareAd;
    public InterstitialAd admobBackupAd;

    /**
     * Read from "check_ads" with a default of true; it picks which ad pair onCreate builds and
     * which pair saveAndShare may show.
     */
    public boolean adsEnabled;

    @Override
    public void onBackPressed() {
        // A back press never finishes directly; the user must confirm in the discard dialog.
        showExitDialog();
    }

    /**
     * The dialog is not cancelable, so only its two buttons close it; "yes" finishes the activity,
     * and "no" only dismisses the dialog.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(SpiralEffectActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exitdialog);
        dialog.setCancelable(false);
        RelativeLayout noButton = dialog.findViewById(R.id.no);
        RelativeLayout yesButton = dialog.findViewById(R.id.yes);
        ((TextView) dialog.findViewById(R.id.txt)).setText("Are you sure you want to discard?");
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpiralEffectActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * The four text entries travel as request parameters beside the file. Constructing the
     * response handler shows the progress overlay, and that handler's success or failure callback
     * hides it again.
     */
    public void uploadImage(String path) {
        try {
            RequestParams params = new RequestParams();
            params.put("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 5.1; 1201 Build/LMY47I)");
            params.put("Host", "prodml.dexati.com");
            params.put("Connection", "Keep-Alive");
            params.put("Accept-Encoding", "gzip");
            params.put("file", new File(path));
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            // 60000 ms gives the server up to a minute to return the mask.
            asyncHttpClient.setTimeout(60000);
            asyncHttpClient.post(getSharedPreferences("gameSetting", MODE_PRIVATE).getString("grabcut_url", "http://prodml.dexati.com/DexNewGrabcut"), params, new GrabCutResponseHandler());
        } catch (Exception e) {
            // No temp image to upload: offered as a failed upload.
            new GrabCutResponseHandler().onFailure(0, null, null, e);
        }
    }


    public Bitmap backBitmap;

    public Bitmap frontBitmap;

    /**
     * Returns a new ARGB_8888 bitmap of the same size and leaves the input untouched. The radius
     * is clamped because the intrinsic blur accepts only values above 0 and up to 25: a bar value
     * of 0 becomes 0.1 and 40 becomes 25. A fresh RenderScript context is created for every call
     * and destroyed before returning.
     */
    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        if (radius <= 0.0f) {
            radius = 0.1f;
        } else if (radius > 25.0f) {
            radius = 25.0f;
        }
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        RenderScript renderScript = RenderScript.create(this);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        // U8_4 matches the four bytes per pixel of ARGB_8888 on both allocations.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setInput(inputAllocation);
        blurScript.setRadius(radius);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(output);
        renderScript.destroy();
        return output;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_spiral_effect);

        prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);
        adsEnabled = prefs.getBoolean("check_ads",true);

        // With ads enabled, only the Facebook share ad gets a listener, which feeds fanAdLoaded;
        // otherwise only the AdMob backup ad gets one, which feeds admobAdLoaded. saveAndShare
        // reads these flags to decide which network to try first.
        if(adsEnabled){
            admobShareAd = new InterstitialAd(this);
            if (prefs != null) {
                admobShareAd.setAdUnitId(prefs.getString("fullscreen_spiral_share_admob", ""));
            }
            loadAdmobShareAd();

            fanShareAd = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_spiral_share_fan", ""));
            fanShareAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onAdLoaded(Ad ad) {
                    fanAdLoaded = true;
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    fanAdLoaded = false;
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                }
            });
            fanShareAd.loadAd();

        }
        else {
            admobBackupAd = new InterstitialAd(this);
            if (prefs != null) {
                admobBackupAd.setAdUnitId(prefs.getString("fullscreen_spiral_share_admob", ""));
            }
            admobBackupAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    admobAdLoaded = false;
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    admobAdLoaded = true;
                }
            });
            loadAdmobBackupAd();

            fanBackupAd = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_spiral_share_fan", ""));
            fanBackupAd.loadAd();

        }

        screenLayout = findViewById(R.id.Rlscreen);
        blurRadiusBar = findViewById(R.id.blur_radius);
        backButton = findViewById(R.id.ivBack);
        backgroundButton = findViewById(R.id.ivBackground);
        blurButton = findViewById(R.id.ivBlur);
        cropImage=findViewById(R.id.ivCropImage);
        doneButton = findViewById(R.id.ivDone);
        mainImageContainer= findViewById(R.id.ivMainImage);
        spiralButton = findViewById(R.id.ivSpiral);
        tempImage = findViewById(R.id.ivTempImage);
        progressLayout= findViewById(R.id.rlProgress);
        backgroundList = findViewById(R.id.rvBackgroundLayout);
        blurLayout = findViewById(R.id.rvBlur);
        spiralList = findViewById(R.id.rvSpiralLayout);
        backgroundView = findViewById(R.id.viewBackground);
        blurView = findViewById(R.id.viewBlur);
        spiralView=findViewById(R.id.viewSpiral);

        // The temporary cut-out file is kept in a hidden ".temp" subfolder of this Pictures
        // directory.
        tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Background Remover Pro/.temp");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }
        frontImage = findViewById(R.id.ivFrontImage);
        backImage = findViewById(R.id.ivBackImage);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpiralEffectActivity.this.onBackPressed();
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Draws screenLayout, the stack of backdrop, cut-out and spiral layers, into a
                // bitmap of its current size, so the saved picture is exactly what the screen
                // shows.
                Bitmap screenBitmap = Bitmap.createBitmap(screenLayout.getWidth(), screenLayout.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenBitmap);
                screenLayout.draw(canvas);
                saveAndShare(screenBitmap);

            }
        });

        // Both fields start out pointing at the same bitmap object, the unmasked cut-out.
        originalBitmap = MyApp.getInstance().croppedBitmap;
        blurSourceBitmap = MyApp.getInstance().croppedBitmap;

        //Replace Frame layout with fragment
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showMainFragment();
            }
        },500);

        spiralButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding every panel first keeps only one of the three tool panels open at a time.
                hideAllPanels();
                spiralView.setVisibility(View.VISIBLE);
                spiralList.setVisibility(View.VISIBLE);

            }
        });

        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllPanels();
                backgroundView.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.VISIBLE);
            }
        });
        blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideAllPanels();
                blurView.setVisibility(View.VISIBLE);
                blurLayout.setVisibility(View.VISIBLE);
            }
        });



        // The preview first shows the unmasked cut-out; it is replaced once the masked version
        // comes back.
        cropImage.setImageBitmap(MyApp.getInstance().croppedBitmap);
        // Returns the file path, or null if the JPEG could not be written.
        String tempImagePath = saveTempImage(MyApp.getInstance().croppedBitmap);

        // When offline there is no upload, no progress overlay and no masking; the cut-out stays
        // as it was.
        if (isNetworkAvailable()) {
            uploadImage(tempImagePath);
        }
        else{
            Toast.makeText(this, getResources().getText(R.string.sms_network), Toast.LENGTH_SHORT).show();
        }


        // Each adapter is bound to its list before the loader fills it, and each loader then calls
        // notifyDataSetChanged to show the new items.
        spiralAdapter = new SpiralAdapter(spiralItems, this, this);
        spiralList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        spiralList.setItemAnimator(new DefaultItemAnimator());
        spiralList.setAdapter(spiralAdapter);
        loadSpiralItems();

        backgroundAdapter = new BackgroundAdapter(backgroundItems, this, this);
        backgroundList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setItemAnimator(new DefaultItemAnimator());
        backgroundList.setAdapter(backgroundAdapter);
        loadBackgrounds();

        // The blur runs only when the thumb is released, not while it is dragged, so each gesture
        // costs one RenderScript pass.
        blurRadiusBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar's integer progress is used directly as the radius; blurBitmap clamps it
                // into range.
                float radius = seekBar.getProgress();
                // Always blurs blurSourceBitmap afresh rather than the displayed image, so
                // repeated moves replace the blur instead of stacking it.
                mainFragment.imageView.setImageBitmap(blurBitmap(blurSourceBitmap, radius));
            }
        });
    }


    @Override
    public void onBackgroundSelected(int pos) {

        // Marks exactly one item as selected, then redraws the whole list.
        for (int i = 0; i < backgroundItems.size(); i++) {
            BackgroundItem item = backgroundItems.get(i);
            if (pos == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        backgroundAdapter.notifyDataSetChanged();

        // Position 0 is the "no backdrop" entry: the unmasked original becomes the blur source,
        // and the plain cut-out is shown in tempImage while cropImage is hidden.
        if(pos==0){
            blurSourceBitmap= originalBitmap;
            tempImage.setVisibility(View.VISIBLE);
            cropImage.setVisibility(View.GONE);
            tempImage.setImageBitmap(MyApp.getInstance().croppedBitmap);
            cropImage.setOnTouchListener(new CropTouchListener(false));
            mainFragment.imageView.setImageBitmap(blurSourceBitmap);

        }
        else{
            tempImage .setVisibility(View.GONE);
            cropImage.setVisibility(View.VISIBLE);

            // Any other position loads its file from the "SpiralBackground/effect/" assets and
            // stretches it to the container's current size, so the backdrop fills the view and
            // becomes what the blur bar works on.
            Bitmap bitmap = AssetBitmapLoader.load(this, "SpiralBackground/effect/" + backgroundItems.get(pos).getFileName());
            blurSourceBitmap=Bitmap.createScaledBitmap(bitmap, mainImageContainer.getWidth(), mainImageContainer.getHeight(), true);
            mainFragment.imageView.setImageBitmap(blurSourceBitmap);
            cropImage.setOnTouchListener(new CropTouchListener(true));
        }

    }


    @Override
    public void onSpiralSelected(int pos) {
        for (int i = 0; i < spiralItems.size(); i++) {
            SpiralItem spiralItem = spiralItems.get(i);
            if (pos == i) {
                spiralItem.setSelected(true);
            } else {
                spiralItem.setSelected(false);
            }
        }
        spiralAdapter.notifyDataSetChanged();

        // Position 0 means no spiral: setting resource 0 leaves both layers with no drawable, and
        // the cached bitmaps are dropped.
        if (pos == 0) {
            backImage.setImageResource(0);
            frontImage.setImageResource(0);
            backBitmap = null;
            frontBitmap = null;
        } else {
            // Each spiral has separate files for the layer behind the cut-out and the layer in
            // front of it, read from the "spiral/back" and "spiral/front" asset folders. A missing
            // file loads as null, which empties that layer.
            String backPath = "spiral/back/" + spiralItems.get(pos).getBackFile();
            String frontPath = "spiral/front/" + spiralItems.get(pos).getFrontFile();
            backBitmap = loadAssetBitmap(this, backPath);
            frontBitmap = loadAssetBitmap(this, frontPath);
            backImage.setImageBitmap(backBitmap);
            frontImage.setImageBitmap(frontBitmap);
        }
        // A fresh touch listener is attached on every selection, including position 0.
        frontImage.setOnTouchListener(new MoveTouchListener(true));
    }

    /**
     * Every instance shows the progress overlay as soon as it is built, including the one that
     * uploadImage's catch block creates, and both outcomes hide it again.
     */
    public class GrabCutResponseHandler extends AsyncHttpResponseHandler {
        public GrabCutResponseHandler() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            BitmapFactory.Options options = new BitmapFactory.Options();
            // A mutable decoded mask lets it be drawn with the DST_IN paint.
            options.inMutable = true;

            Bitmap maskBitmap=BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
            // An answer that is no image is a failed upload.
            if (maskBitmap == null) {
                onFailure(statusCode, headers, responseBody, null);
                return;
            }

            // The masked result replaces the application's shared croppedBitmap, so later screens
            // see it; originalBitmap and blurSourceBitmap still hold the pre-mask bitmap.
            MyApp.getInstance().croppedBitmap = blendBitmaps(MyApp.getInstance().croppedBitmap, maskBitmap);

            cropImage.setImageBitmap(MyApp.getInstance().croppedBitmap);
            progressLayout.setVisibility(View.GONE);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // The overlay is hidden and the cut-out shown as it stands, unmasked, before the
            // try-again dialog opens.
            progressLayout.setVisibility(View.GONE);
            cropImage.setImageBitmap(MyApp.getInstance().croppedBitmap);
            final Dialog dialog = new Dialog(SpiralEffectActivity.this);
            dialog.setContentView(LayoutInflater.from(SpiralEffectActivity.this).inflate(R.layout.try_again_dialog, null));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The dialog's only button finishes the activity. The dialog is left cancelable, so a
            // back press dismisses it and leaves the editor open with the unmasked cut-out.
            dialog.findViewById(R.id.tvTry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpiralEffectActivity.this.finish();
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * One DST_IN paint is shared by every blend. DST_IN keeps each image pixel scaled by the
     * mask's alpha: an opaque pixel under a mask alpha of 128 comes out at about half opacity.
     */
    public final Paint maskPaint = createMaskPaint();
    public RelativeLayout screenLayout;

    /**
     * Static, so the field initializer above can call it before the constructor body runs.
     */
    public static final Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        return paint;
    }

    // Keeps only the parts of the image where the mask is opaque
    public final Bitmap blendBitmaps(Bitmap bitmap, Bitmap mask)
    {
        // The output takes its size from the image. The mask is drawn at the origin without
        // scaling, so any part of the image outside the mask's bounds is left as it was.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(bitmap, 0f, 0f, null);
        canvas.drawBitmap(mask, 0f, 0f, this.maskPaint);
        return result;
    }


    /**
     * Returns null when the asset cannot be opened, and decodeStream also gives null for data it
     * cannot decode; try-with-resources closes the stream in every case.
     */
    public static Bitmap loadAssetBitmap(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    public void hideAllPanels(){
        backgroundList.setVisibility(View.GONE);
        spiralList.setVisibility(View.GONE);
        blurLayout.setVisibility(View.GONE);

        backgroundView.setVisibility(View.GONE);
        spiralView.setVisibility(View.GONE);
        blurView.setVisibility(View.GONE);
    }

    /**
     * A network that is still connecting counts as available. Any exception, such as a missing
     * connectivity service, is treated as offline.
     */
    public final boolean isNetworkAvailable() {
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }



    /**
     * Sixteen entries; only the first starts selected. onBackgroundSelected treats index 0 as "no
     * backdrop", so that entry must stay first.
     */
    public final void loadBackgrounds() {
        backgroundItems.add(new BackgroundItem("white.png", "block.png", true));
        backgroundItems.add(new BackgroundItem("1.webp", "1.webp", false));
        backgroundItems.add(new BackgroundItem("2.webp", "2.webp", false));
        backgroundItems.add(new BackgroundItem("3.webp", "3.webp", false));
        backgroundItems.add(new BackgroundItem("4.webp", "4.webp", false));
        backgroundItems.add(new BackgroundItem("5.webp", "5.webp", false));
        backgroundItems.add(new BackgroundItem("6.webp", "6.webp", false));
        backgroundItems.add(new BackgroundItem("7.webp", "7.webp", false));
        backgroundItems.add(new BackgroundItem("8.webp", "8.webp", false));
        backgroundItems.add(new BackgroundItem("9.webp","9.webp", false));
        backgroundItems.add(new BackgroundItem("10.webp", "10.webp", false));
        backgroundItems.add(new BackgroundItem("11.webp", "11.webp", false));
        backgroundItems.add(new BackgroundItem("12.webp", "12.webp", false));
        backgroundItems.add(new BackgroundItem("13.webp", "13.webp", false));
        backgroundItems.add(new BackgroundItem("14.webp","14.webp", false));
        backgroundItems.add(new BackgroundItem("15.webp","15.webp", false));

        backgroundAdapter.notifyDataSetChanged();
    }
    /**
     * Twenty-one entries; index 0 starts selected and onSpiralSelected treats it as "no spiral",
     * so the order matters.
     */
    public final void loadSpiralItems() {
        spiralItems.add(new SpiralItem("block.webp","a.webp", "a.webp", true));
        spiralItems.add(new SpiralItem("a.webp","a.webp", "a.webp", false));
        spiralItems.add(new SpiralItem("b.webp","b.webp", "b.webp", false));
        spiralItems.add(new SpiralItem("c.webp","c.webp", "c.webp", false));
        spiralItems.add(new SpiralItem("d.webp","d.webp", "d.webp", false));
        spiralItems.add(new SpiralItem("e.webp","e.webp", "e.webp", false));
        spiralItems.add(new SpiralItem("f.webp","f.webp", "f.webp", false));
        spiralItems.add(new SpiralItem("g.webp","g.webp", "g.webp", false));
        spiralItems.add(new SpiralItem("h.webp","h.webp", "h.webp", false));
        spiralItems.add(new SpiralItem("i.webp","i.webp", "i.webp", false));
        spiralItems.add(new SpiralItem("j.webp","j.webp", "j.webp", false));
        spiralItems.add(new SpiralItem("k.webp","k.webp", "k.webp", false));
        spiralItems.add(new SpiralItem("l.webp","l.webp", "l.webp", false));
        spiralItems.add(new SpiralItem("m.webp","m.webp", "m.webp", false));
        spiralItems.add(new SpiralItem("n.webp","n.webp", "n.webp", false));
        spiralItems.add(new SpiralItem("o.webp","o.webp", "o.webp", false));
        spiralItems.add(new SpiralItem("p.webp","p.webp", "p.webp", false));
        spiralItems.add(new SpiralItem("q.webp","q.webp", "q.webp", false));
        spiralItems.add(new SpiralItem("r.webp","r.webp", "r.webp", false));
        spiralItems.add(new SpiralItem("s.webp","s.webp", "s.webp", false));
        spiralItems.add(new SpiralItem("t.webp","t.webp", "t.webp", false));

        spiralAdapter.notifyDataSetChanged();
    }

    /**
     * Called once from onCreate when ads are enabled; the ad is shown later only if isLoaded
     * reports true.
     */
    public final void loadAdmobShareAd()
    {
        admobShareAd.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }
    /**
     * Called once from onCreate when ads are disabled; its listener records the outcome in
     * admobAdLoaded.
     */
    public final void loadAdmobBackupAd()
    {
        admobBackupAd.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }
    public EditorFragment mainFragment;
    public FrameLayout mainImageContainer;

    /**
     * Resets screenLayout to fill its parent and be centred, then replaces the container's
     * contents with a new EditorFragment. The commit runs asynchronously, so the fragment's view
     * is not ready when this returns. Any exception is printed and swallowed.
     */
    public void showMainFragment(){

        try{
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            screenLayout.setLayoutParams(layoutParams);


            mainFragment = new EditorFragment();
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.replace(R.id.ivMainImage, mainFragment);
            beginTransaction.commit();
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * The width and height arguments are ignored; the container's measured size is copied into
     * screenLayout's layout parameters, so the captured screen matches the container, and then the
     * current blur source is shown.
     */
    public void updateImageSize(int width, int height){
        screenLayout.requestLayout();
        screenLayout.getLayoutParams().width=mainImageContainer.getMeasuredWidth();
        screenLayout.getLayoutParams().height=mainImageContainer.getMeasuredHeight();
        mainFragment.imageView.setImageBitmap(blurSourceBitmap);
    }

    public String saveTempImage(Bitmap bitmap) {
        // Uses a fixed file name, so each call overwrites the previous temporary image.
        return saveBitmapToFile(bitmap, this.tempDir.toString() + "/temp_image.jpg");
    }

    /**
     * Writes at JPEG quality 100 and returns the same path on success, or null after an IO error.
     */
    public String saveBitmapToFile(Bitmap bitmap, String path) {
        try (BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            return path;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The folder is named after the app and sits in the external storage root. File names carry a
     * yyyyMMdd_HHmmss timestamp, so two saves within the same second resolve to one name, and the
     * earlier file is deleted before the write.
     */
    public void saveAndShare(Bitmap bitmap) {
        String storagePath = Environment.getExternalStorageDirectory().toString();

        String folderName = getString(R.string.app_name);
        File folder = new File(storagePath + "/" + folderName);
        folder.mkdirs();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timestamp = simpleDateFormat.format(new Date());
        File outputFile = new File(folder, "Spiral_" + timestamp + ".jpg");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        try (FileOutputStream outputStream = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The picture was not saved, so nothing is scanned or shared.
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // The media scan makes the new file visible in the gallery. The file is handed to
        // ShareActivity through the application object, not through the intent.
        scanMediaFile(outputFile.getAbsolutePath(), this);
        MyApp.getInstance().imageFile =outputFile;
        startActivity(new Intent(this, ShareActivity.class));


        // With ads enabled, the Facebook share ad is tried if its listener reported a load, and
        // otherwise the AdMob share ad. With ads disabled, the AdMob backup ad is tried if it
        // loaded, and otherwise the Facebook backup ad. Each show is further guarded by a null
        // check and the SDK's own loaded check.
        if(adsEnabled){
            if(fanAdLoaded){
                if(fanShareAd!=null && fanShareAd.isAdLoaded()){
                    fanShareAd.show();
                }
            }
            else{
                if (admobShareAd != null && admobShareAd.isLoaded()) {
                    admobShareAd.show();
                }
            }
        }
        else{
            if(admobAdLoaded){
                if (admobBackupAd != null && admobBackupAd.isLoaded()) {
                    admobBackupAd.show();
                }
            }
            else{
                if(fanBackupAd!=null && fanBackupAd.isAdLoaded()){
                    fanBackupAd.show();
                }
            }
        }


    }

    /**
     * Broadcasts a media-scanner request for this one file so the file is indexed without a full
     * rescan.
     */
    public static void scanMediaFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }


    /**
     * Both flags start false and change only in the ad listeners set up in onCreate.
     */
    public boolean fanAdLoaded = false;
    public boolean admobAdLoaded = false;

}
