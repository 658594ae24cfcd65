/*
 * Builds the drip-effect editor: the cropped photo held by MyApp is written to a temporary JPEG
 * and posted to a remote cut-out service. The returned mask is applied with DST_IN, so only the
 * pixels the mask covers remain. Once that succeeds, loadDefaultEffect sets imageReady, and every
 * later colour, drip or background choice ends in drawDrip, as does every drag or pinch on the
 * drip image. drawDrip composes the overlay, the masked photo, a tinted drip strip and colour
 * fills into one bitmap, which the preview fragment shows. Shared fields such as dripX, dripY,
 * imageMatrix, touchMode and scale carry the gesture state from onDripTouch to drawDrip. The done
 * button renders the preview layout to a bitmap, saves and media-scans it, opens ShareActivity and
 * may show an interstitial.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BackgroundAdapter;
import unnamed.BackgroundItem;
import unnamed.ColorAdapter;
import unnamed.ColorItem;
import unnamed.DisplayUtils;
import unnamed.DripAdapter;
import unnamed.DripItem;
import unnamed.AssetBitmapLoader;
import unnamed.MoveTouchListener;
import unnamed.PreviewFragment;

/**
 * Serves as the item-click callback for the colour, drip and background lists; each callback
 * updates the selection flags, notifies its adapter and redraws through drawDrip.
 */
public class DripPhotoEditorActivity extends AppCompatActivity implements ColorAdapter.OnItemClickListener, DripAdapter.OnItemClickListener, BackgroundAdapter.OnItemClickListener {

    public RelativeLayout previewLayout, progressLayout;
    public ImageView backButton, backgroundImage, dripItemImage;
    public MaterialRippleLayout backgroundButton, colorButton, dripButton;
    public LinearLayout doneButton;
    public RecyclerView colorList, dripList, backgroundList;
    public View backgroundView, colorView, dripView;

    public ColorAdapter colorAdapter;

    public FrameLayout dripImageContainer;

    public PreviewFragment previewFragment;

    public File tempDir;

    /**
     * DST_IN paint shared by every overlayBitmaps call; it is built once when the activity object
     * is created, before onCreate runs.
     */
    public final Paint maskPaint = createMaskPaint();

    /**
     * Pinch pivot copied from pivotPoint on each scaling move; it stays -1 until the first pinch.
     */
    public float pivotX = -1, pivotY = -1;
    /**
     * Positions of the two pointers recorded on ACTION_POINTER_DOWN; null until a second finger
     * first touches, and pinch rotation is applied only once it is set.
     */
    public float[] pointerCoords;
    /**
     * Angle between the two pointers when the second finger went down; the pinch rotation is the
     * current angle minus this one.
     */
    public float baseAngle;
    /**
     * Top-left corner of the drip strip in overlay-bitmap pixels. A non-moving drawDrip call
     * resets dripX to 0 and, at scale 1, sets dripY to the overlay height minus 30% of the base
     * height. A moving call adds the drag offsets.
     */
    public float dripX = 0, dripY = 0;
    public float currentAngle;


    public ArrayList<BackgroundItem> backgroundItems;
    public ArrayList<ColorItem> colorItems;
    /**
     * Fill and tint colour for the drip; it starts at -1, which is the int value of opaque white
     * 0xFFFFFFFF.
     */
    public int selectedColor;

    /**
     * Canvas of the most recently composed bitmap; it is reassigned on every drawDrip pass that
     * draws a strip.
     */
    public Canvas dripCanvas;
    /**
     * dripBitmap is the unscaled drip asset currently chosen. baseBitmap is the masked photo, set
     * in loadDefaultEffect and null before it.
     */
    public Bitmap dripBitmap, baseBitmap;
    public DripAdapter dripAdapter;

    public ArrayList<DripItem> dripItems = new ArrayList<DripItem>();

    public BackgroundAdapter backgroundAdapter;

    /**
     * Gate for drawDrip. It stays false until the upload succeeds and loadDefaultEffect has set
     * imageMatrix, baseBitmap and overlayBitmap, so earlier calls draw nothing instead of reading
     * null fields.
     */
    public boolean imageReady = false;

    /**
     * Running sum of drag offsets since the last non-moving drawDrip; the right-hand fill extends
     * past the overlay width by the absolute horizontal sum.
     */
    public int accumulatedX = 0, accumulatedY = 0;
    /**
     * Matrix that tracks drag, pinch scale and rotation. drawDrip reads its first entry as the
     * strip's scale, and replaces it with an identity matrix whenever it is passed a scaleFactor
     * of -1.
     */
    public Matrix imageMatrix;
    public PointF pivotPoint = new PointF();
    /**
     * 0 when no gesture is active, 1 while one finger drags, 2 while two fingers pinch.
     */
    public int touchMode = 0;

    /**
     * Finger distance at the start of a pinch; the pinch scale is the current distance divided by
     * it.
     */
    public float initialSpacing = 1f;
    public float rotationDelta = -1f;
    /**
     * Snapshot of imageMatrix taken when a drag or pinch starts; each move rebuilds imageMatrix
     * from it before applying the new transform.
     */
    public Matrix savedMatrix = new Matrix();
    /**
     * Latest pinch scale, 1 when no pinch has happened. onDripTouch passes its negation after each
     * event, so at 1 the value -1 makes drawDrip reset the matrix.
     */
    public float scale = 1f;
    /**
     * startPoint holds the last touch in view coordinates and lastImagePoint the same touch mapped
     * into image coordinates; drag offsets for the strip come from the image-space point.
     */
    public PointF startPoint = new PointF();
    public PointF lastImagePoint = new PointF();
    /**
     * The b1.png asset scaled to the cropped photo's size. drawDrip draws on a mutable copy,
     * leaving this bitmap as it is.
     */
    public Bitmap overlayBitmap = null;

    /**
     * Sets the starting state before onCreate. imageMatrix stays null until loadDefaultEffect,
     * which is why drawDrip must not run before imageReady is set.
     */
    public DripPhotoEditorActivity() {
        imageMatrix = null;
        backgroundItems = new ArrayList<>();
        colorItems = new ArrayList<>();
        selectedColor = -1;
        dripBitmap = null;
        imageReady = false;
    }


    public SharedPreferences prefs;
    /**
     * Interstitials used when ads are enabled. The Google one is loaded without a listener; the
     * Facebook one gets a listener that sets fanAdLoaded.
     */
    public InterstitialAd admobInterstitial;
    /**
     * Interstitials used when check_ads is false. Here the Google one has the listener that sets
     * admobAdLoaded and the Facebook one has none.
     */
    public InterstitialAd admobInterstitialFallback;
    public com.facebook.ads.InterstitialAd fanInterstitial;
    public com.facebook.ads.InterstitialAd fanInterstitialFallback;

    /**
     * Read from the check_ads preference, default true; it picks which pair of interstitials is
     * built in onCreate and which order saveAndShare tries them in.
     */
    public boolean adsEnabled;
    /**
     * These flags are set only by the ad listeners: fanAdLoaded by the primary Facebook
     * interstitial, admobAdLoaded by the fallback Google one.
     */
    public boolean fanAdLoaded = false;
    public boolean admobAdLoaded = false;


    /**
     * The back key does not leave directly; it opens the confirmation dialog, and only that
     * dialog's yes button finishes the activity.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * The order here matters. Views are found before any listener uses them, and the fragment
     * transaction is committed before the upload whose callbacks use the fragment's imageView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drip_photo_editor);

        // The gameSetting preferences supply the ad switch, the ad unit ids and the upload URL.
        prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);


        adsEnabled = prefs.getBoolean("check_ads", true);

        // Each branch builds one Google and one Facebook interstitial and starts loading both
        // right away, so they may be ready by the time the user saves.
        if (adsEnabled) {
            admobInterstitial = new InterstitialAd(this);
            if (prefs != null)
                admobInterstitial.setAdUnitId(prefs.getString("fullscreen_drip_share_admob",""));

            loadPrimaryAd();

            // Created with the unit id from fullscreen_drip_share_fan; its listener records
            // whether loading succeeded, so saveAndShare can prefer it.
            fanInterstitial = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_drip_share_fan", ""));
            fanInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    DripPhotoEditorActivity.this.fanAdLoaded = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    DripPhotoEditorActivity.this.fanAdLoaded = true;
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
            // Only in this branch does the Google interstitial get a listener, so admobAdLoaded
            // can become true only when check_ads is false.
            admobInterstitialFallback = new InterstitialAd(this);
            if (prefs != null)
                admobInterstitialFallback.setAdUnitId(prefs.getString("fullscreen_drip_share_admob",""));
            admobInterstitialFallback.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DripPhotoEditorActivity.this.admobAdLoaded = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    DripPhotoEditorActivity.this.admobAdLoaded = false;
                }
            });

            loadSecondaryAd();

            fanInterstitialFallback = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_drip_share_fan", ""));

            fanInterstitialFallback.loadAd();
        }

        previewLayout = findViewById(R.id.Rlscreen);
        backButton = findViewById(R.id.ivBack);
        backgroundButton = findViewById(R.id.ivBackground);
        colorButton = findViewById(R.id.ivColor);
        doneButton = findViewById(R.id.ivDone);
        dripButton = findViewById(R.id.ivDrip);
        backgroundImage = findViewById(R.id.ivDripBackground);
        dripImageContainer = findViewById(R.id.ivDripImage);
        dripItemImage = findViewById(R.id.ivDripItem);
        progressLayout = findViewById(R.id.rlProgress);
        backgroundList = findViewById(R.id.rvBackgroundLayout);
        colorList = findViewById(R.id.rvColorLayout);
        dripList = findViewById(R.id.rvDripLayout);
        backgroundView = findViewById(R.id.viewBackground);
        colorView = findViewById(R.id.viewColor);
        dripView = findViewById(R.id.viewDrip);

        // Hidden .temp folder under the public Pictures directory that holds the JPEG sent for
        // upload; mkdirs also creates missing parent folders, and its result is not checked.
        tempDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "/Background Remover Pro/.temp");

        if (!tempDir.exists()) {
            tempDir.mkdirs();
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Snapshot of the whole preview layout as composed on screen, background and drip
                // included. The layout must already have a nonzero size, since createBitmap
                // rejects a width or height of 0.
                Bitmap previewBitmap = Bitmap.createBitmap(previewLayout.getWidth(), previewLayout.getHeight(), Bitmap.Config.ARGB_8888);
                previewLayout.draw(new Canvas(previewBitmap));

                saveAndShare(previewBitmap);
            }
        });

        // The fragment's view exists once onStart has run, before the upload callbacks, drawDrip and
        // resizePreview go through its imageView.
        setupPreviewFragment();

        dripImageContainer.setOnTouchListener(new MoveTouchListener(false));

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The cropped photo handed over through MyApp is written to disk because the upload sends
        // a file; a failed write yields a null path.
        String path = saveTempImage(MyApp.getInstance().croppedBitmap);

        // Without a network only a toast is shown. imageReady then stays false, so the option
        // lists still change the background but draw no drip.
        if (isNetworkAvailable())
            uploadImage(path);
        else
            Toast.makeText(this, getResources().getText(R.string.sms_network), Toast.LENGTH_SHORT).show();

        // Each tab button hides every list and indicator, then shows its own pair, so only one
        // list is visible at a time.
        dripButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllViews();
                dripView.setVisibility(View.VISIBLE);
                dripList.setVisibility(View.VISIBLE);
            }
        });
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllViews();
                backgroundView.setVisibility(View.VISIBLE);
                backgroundList.setVisibility(View.VISIBLE);
            }
        });
        colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideAllViews();
                colorView.setVisibility(View.VISIBLE);
                colorList.setVisibility(View.VISIBLE);
            }
        });

        // Each adapter has to exist before its load method runs, because the load methods call
        // notifyDataSetChanged on it.
        colorAdapter = new ColorAdapter(colorItems, this, this);
        colorList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        colorList.setItemAnimator(new DefaultItemAnimator());
        colorList.setAdapter(colorAdapter);
        loadColorItems();

        dripAdapter = new DripAdapter(dripItems, this, this);
        dripList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        dripList.setItemAnimator(new DefaultItemAnimator());
        dripList.setAdapter(dripAdapter);
        loadDripItems();


        backgroundAdapter = new BackgroundAdapter(backgroundItems, this, this);
        backgroundList.setLayoutManager(new LinearLayoutManager(this.getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        backgroundList.setItemAnimator(new DefaultItemAnimator());
        backgroundList.setAdapter(backgroundAdapter);

        loadBackgroundItems();
    }

    /**
     * Starts an asynchronous load; saveAndShare checks isLoaded to see whether it finished.
     */
    public final void loadPrimaryAd() {
        admobInterstitial.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }

    public final void loadSecondaryAd() {
        admobInterstitialFallback.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }

    /**
     * The dialog is non-cancelable, so only its two buttons close it: no just dismisses it, yes
     * finishes the activity and then dismisses it.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exitdialog);
        dialog.setCancelable(false);

        RelativeLayout noButton = dialog.findViewById(R.id.no);
        RelativeLayout yesButton = dialog.findViewById(R.id.yes);
        TextView tvContent = dialog.findViewById(R.id.txt);
        tvContent.setText("Are you sure you want to discard?");

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Returns a new ARGB_8888 bitmap of the given size filled with one colour, used as a plain
     * background; width and height must be positive or createBitmap throws.
     */
    public static Bitmap createColorBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        return bitmap;
    }

    /**
     * Makes the preview layout fill and centre in its parent, then puts a new PreviewFragment into
     * the drip image container. commit is asynchronous, so the fragment's view is not ready when
     * this returns, and any exception is only printed.
     */
    public void setupPreviewFragment() {
        try {
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewLayout.setLayoutParams(layoutParams);
            previewFragment = new PreviewFragment();

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.ivDripImage, previewFragment);
            transaction.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the preview layout's size in pixels and shows the cropped photo in the fragment; the
     * requested layout pass runs later and reads the new sizes.
     */
    public void resizePreview(int width, int height) {
        previewLayout.requestLayout();
        previewLayout.getLayoutParams().width = width;
        previewLayout.getLayoutParams().height = height;
        previewFragment.imageView.setImageBitmap(MyApp.getInstance().croppedBitmap);
    }

    /**
     * DST_IN keeps the destination pixels scaled by the source's alpha: where the mask is opaque
     * the photo stays, and where it is transparent the result is transparent.
     */
    public static final Paint createMaskPaint() {
        Paint paint = new Paint();
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        return paint;
    }

    /**
     * Fills the 21 background choices; onBackgroundItemClick loads the asset at background/effect/
     * plus the picked item's file name.
     */
    public final void loadBackgroundItems() {
        backgroundItems.add(new BackgroundItem("white.webp", "block.webp", true));
        backgroundItems.add(new BackgroundItem("a.webp", "a.webp", false));
        backgroundItems.add(new BackgroundItem("b.webp", "b.webp", false));
        backgroundItems.add(new BackgroundItem("c.webp", "c.webp", false));
        backgroundItems.add(new BackgroundItem("d.webp", "d.webp", false));
        backgroundItems.add(new BackgroundItem("e.webp", "e.webp", false));
        backgroundItems.add(new BackgroundItem("f.webp", "f.webp", false));
        backgroundItems.add(new BackgroundItem("g.webp", "g.webp", false));
        backgroundItems.add(new BackgroundItem("h.webp", "h.webp", false));
        backgroundItems.add(new BackgroundItem("i.webp", "i.webp", false));
        backgroundItems.add(new BackgroundItem("j.webp", "j.webp", false));
        backgroundItems.add(new BackgroundItem("k.webp", "k.webp", false));
        backgroundItems.add(new BackgroundItem("l.webp", "l.webp", false));
        backgroundItems.add(new BackgroundItem("m.webp", "m.webp", false));
        backgroundItems.add(new BackgroundItem("n.webp", "n.webp", false));
        backgroundItems.add(new BackgroundItem("o.webp", "o.webp", false));
        backgroundItems.add(new BackgroundItem("p.webp", "p.webp", false));
        backgroundItems.add(new BackgroundItem("q.webp", "q.webp", false));
        backgroundItems.add(new BackgroundItem("r.webp", "r.webp", false));
        backgroundItems.add(new BackgroundItem("s.webp", "s.webp", false));
        backgroundItems.add(new BackgroundItem("t.webp", "t.webp", false));
        backgroundAdapter.notifyDataSetChanged();
    }

    /**
     * Fills 59 colour swatches in list order. onColorItemClick gives position 0 to the
     * colour-picker dialog instead of its stored colour, and uses every other position's colour as
     * given.
     */
    public final void loadColorItems() {

        colorItems.add(new ColorItem(Color.parseColor("#FFFFFF"), true));
        colorItems.add(new ColorItem(Color.parseColor("#FFFFFF"), true));
        colorItems.add(new ColorItem(Color.parseColor("#EC5252"), false));
        colorItems.add(new ColorItem(Color.parseColor("#ECE453"), false));
        colorItems.add(new ColorItem(Color.parseColor("#C453ED"), false));
        colorItems.add(new ColorItem(Color.parseColor("#EC53D7"), false));
        colorItems.add(new ColorItem(Color.parseColor("#2196F3"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FF5722"), false));
        colorItems.add(new ColorItem(Color.parseColor("#E91E63"), false));
        colorItems.add(new ColorItem(Color.parseColor("#542EFF"), false));
        colorItems.add(new ColorItem(Color.parseColor("#5AF894"), false));
        colorItems.add(new ColorItem(Color.parseColor("#C84646"), false));
        colorItems.add(new ColorItem(Color.parseColor("#C1BA44"), false));
        colorItems.add(new ColorItem(Color.parseColor("#A144C3"), false));
        colorItems.add(new ColorItem(Color.parseColor("#A53796"), false));
        colorItems.add(new ColorItem(Color.parseColor("#010101"), false));
        colorItems.add(new ColorItem(Color.parseColor("#D1D1D1"), false));
        colorItems.add(new ColorItem(Color.parseColor("#438DE0"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FF643C"), false));
        colorItems.add(new ColorItem(Color.parseColor("#DD6666"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FFEF01"), false));
        colorItems.add(new ColorItem(Color.parseColor("#B77AE4"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FFDA01"), false));
        colorItems.add(new ColorItem(Color.parseColor("#1C7DC9"), false));
        colorItems.add(new ColorItem(Color.parseColor("#BF451E"), false));
        colorItems.add(new ColorItem(Color.parseColor("#CD1956"), false));
        colorItems.add(new ColorItem(Color.parseColor("#391CB8"), false));
        colorItems.add(new ColorItem(Color.parseColor("#42B96E"), false));
        colorItems.add(new ColorItem(Color.parseColor("#191818"), false));
        colorItems.add(new ColorItem(Color.parseColor("#595959"), false));
        colorItems.add(new ColorItem(Color.parseColor("#BF523A"), false));
        colorItems.add(new ColorItem(Color.parseColor("#B0643B"), false));
        colorItems.add(new ColorItem(Color.parseColor("#BB8449"), false));
        colorItems.add(new ColorItem(Color.parseColor("#B2AB4F"), false));
        colorItems.add(new ColorItem(Color.parseColor("#738E4B"), false));
        colorItems.add(new ColorItem(Color.parseColor("#629E5D"), false));
        colorItems.add(new ColorItem(Color.parseColor("#30905E"), false));
        colorItems.add(new ColorItem(Color.parseColor("#158883"), false));
        colorItems.add(new ColorItem(Color.parseColor("#3C5286"), false));
        colorItems.add(new ColorItem(Color.parseColor("#241868"), false));
        colorItems.add(new ColorItem(Color.parseColor("#92C41B"), false));
        colorItems.add(new ColorItem(Color.parseColor("#AB2126"), false));
        colorItems.add(new ColorItem(Color.parseColor("#D22FFA"), false));
        colorItems.add(new ColorItem(Color.parseColor("#23C7E1"), false));
        colorItems.add(new ColorItem(Color.parseColor("#F6999E"), false));
        colorItems.add(new ColorItem(Color.parseColor("#2C1E84"), false));
        colorItems.add(new ColorItem(Color.parseColor("#290132"), false));
        colorItems.add(new ColorItem(Color.parseColor("#9F015E"), false));

        colorItems.add(new ColorItem(Color.parseColor("#DB5D94"), false));
        colorItems.add(new ColorItem(Color.parseColor("#DB5D94"), false));
        colorItems.add(new ColorItem(Color.parseColor("#3FC921"), false));
        colorItems.add(new ColorItem(Color.parseColor("#F7FF01"), false));
        colorItems.add(new ColorItem(Color.parseColor("#A86DDA"), false));
        colorItems.add(new ColorItem(Color.parseColor("#B3FFFC"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FFF89A"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FFD867"), false));
        colorItems.add(new ColorItem(Color.parseColor("#DBD3D8"), false));
        colorItems.add(new ColorItem(Color.parseColor("#59C3C3"), false));
        colorItems.add(new ColorItem(Color.parseColor("#FFD900"), false));
        colorAdapter.notifyDataSetChanged();
    }

    /**
     * Fills the 9 drip choices; onDripItemClick loads drip/effect/ plus the picked item's file
     * name.
     */
    public final void loadDripItems() {
        dripItems.add(new DripItem("block.png", "a11.png", true));
        dripItems.add(new DripItem("3_icon.webp", "3.webp", false));
        dripItems.add(new DripItem("9_icon.webp", "9.webp", false));
        dripItems.add(new DripItem("10_icon.webp", "10.webp", false));
        dripItems.add(new DripItem("11_icon.webp", "11.webp", false));
        dripItems.add(new DripItem("12_icon.webp", "12.webp", false));
        dripItems.add(new DripItem("14_icon.webp", "14.webp", false));
        dripItems.add(new DripItem("15_icon.webp", "15.webp", false));
        dripItems.add(new DripItem("21_icon.webp", "21.webp", false));
        dripAdapter.notifyDataSetChanged();
    }

    /**
     * Marks only the tapped swatch selected, then applies a colour. The background becomes a solid
     * bitmap of the cropped photo's size, the overlay is rescaled, and drawDrip runs with
     * scaleFactor -1, which puts the strip back at its starting place.
     */
    @Override
    public void onColorItemClick(int position) {
        for (int i = 0; i < colorItems.size(); i++) {
            ColorItem colorItem = colorItems.get(i);

            if (position == i)
                colorItem.setSelected(true);
            else
                colorItem.setSelected(false);
        }
        colorAdapter.notifyDataSetChanged();
        if (position == 0) {
            // the first entry opens the free color picker
            ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.with(this);
            builder.setTitle("Choose color");
            // The dialog opens on the current colour. Live changes in the wheel are ignored; only
            // the ok button applies a colour, and cancel leaves everything as it was.
            builder.initialColor(selectedColor);
            builder.wheelType(ColorPickerView.WHEEL_TYPE.FLOWER);
            builder.density(12);
            builder.setOnColorSelectedListener(new OnColorSelectedListener() {
                @Override
                public void onColorSelected(int color) {
                }
            });
            builder.setPositiveButton("ok", new ColorPickerClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int color, Integer[] allColors) {
                    // Stored before drawing, because both the background bitmap and drawDrip's
                    // tint and fills read selectedColor.
                    selectedColor = color;
                    backgroundImage.setImageBitmap(DripPhotoEditorActivity.createColorBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), DripPhotoEditorActivity.this.selectedColor));
                    overlayBitmap = Bitmap.createScaledBitmap(AssetBitmapLoader.load(DripPhotoEditorActivity.this, "b1.png"), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
                    drawDrip(0, 0, false, -1.0F, -3, overlayBitmap, baseBitmap);
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                }
            });
            builder.build().show();
        } else {
            // A list swatch applies at once, without the dialog.
            selectedColor = this.colorItems.get(position).getColor();
            this.backgroundImage.setImageBitmap(createColorBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), this.colorItems.get(position).getColor()));
            this.overlayBitmap = Bitmap.createScaledBitmap(AssetBitmapLoader.load(this, "b1.png"), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
            drawDrip(0, 0, false, -1.0f, -3, this.overlayBitmap, this.baseBitmap);
        }
    }

    /**
     * Always writes to the same file name, so each call replaces the previous temporary image;
     * returns the full path, or null if writing failed.
     */
    public String saveTempImage(Bitmap bitmap) {
        return saveJpeg(bitmap, this.tempDir.toString() + "/temp_image.jpg");
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 and returns the path. On an IOException, such as
     * a missing folder, it prints the trace and returns null; try-with-resources closes the stream
     * either way.
     */
    public String saveJpeg(Bitmap bitmap, String path) {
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
     * Saves into a folder named after the app at the external storage root. The file name carries
     * the current time to the second, so two saves in the same second share one name and the older
     * file is deleted first.
     */
    public void saveAndShare(Bitmap bitmap) {
        String root = Environment.getExternalStorageDirectory().toString();
        String dirPath = root + "/" + getString(R.string.app_name);
        File myDir = new File(dirPath);
        myDir.mkdirs();
        Date date = new Date();
        String fileName = "Drip_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(date) + ".jpg";

        File file = new File(myDir, fileName);
        if (file.exists()) {
            file.delete();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // The picture was not saved, so nothing is scanned or shared.
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }

        // After a good save, the media scanner is told about the file, MyApp keeps it for
        // ShareActivity, the share screen starts, and then an interstitial may be shown over it.
        scanMediaFile(file.getAbsolutePath(), this);
        MyApp.getInstance().imageFile = file;
        startActivity(new Intent(this, ShareActivity.class));
        // With ads enabled, the Facebook interstitial is preferred when its listener reported a
        // load, else the Google one if it is loaded; with ads disabled the order is reversed. Each
        // show is guarded by isLoaded or isAdLoaded, so nothing appears when the ad is not ready.
        if (adsEnabled) {
            if (this.fanAdLoaded) {
                if (this.fanInterstitial != null && this.fanInterstitial.isAdLoaded()) {
                    fanInterstitial.show();
                }
            } else {
                if (this.admobInterstitial != null && this.admobInterstitial.isLoaded()) {
                    admobInterstitial.show();
                }
            }
        } else {
            if (this.admobAdLoaded) {
                if (this.admobInterstitialFallback != null && this.admobInterstitialFallback.isLoaded()) {
                    admobInterstitialFallback.show();
                }
            } else {
                if (this.fanInterstitialFallback != null && this.fanInterstitialFallback.isAdLoaded()) {
                    fanInterstitialFallback.show();
                }
            }
        }
    }

    /**
     * Broadcasts a media-scanner request for the file's URI so gallery apps can list the new
     * picture.
     */
    public static void scanMediaFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Runs once the upload succeeds. It installs the drip touch handler, a white background, the
     * overlay and the masked photo, and takes imageMatrix from the drip image view. Only then does
     * it set imageReady, because drawDrip reads all of these.
     */
    public void loadDefaultEffect() {
        dripItemImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onDripTouch(v, event);
                return true;
            }
        });
        backgroundImage.setImageBitmap(createColorBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), Color.WHITE));
        overlayBitmap = Bitmap.createScaledBitmap(AssetBitmapLoader.load(this, "b1.png"), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
        baseBitmap = MyApp.getInstance().croppedBitmap;
        // A matrix that is already set is kept, so a repeated call does not discard the gesture
        // state.
        if (this.imageMatrix == null) {
            this.imageMatrix = this.dripItemImage.getImageMatrix();
        }
        imageReady = true;
        // The default drip asset; it is drawn at the starting position because scaleFactor -1
        // resets the matrix.
        dripBitmap = AssetBitmapLoader.load(DripPhotoEditorActivity.this, "drip/effect/a11.png");
        drawDrip(0, 0, false, -1.0F, -3, overlayBitmap, baseBitmap);
    }

    /**
     * Response handler for the cut-out upload. Its constructor shows the progress overlay, so the
     * spinner appears as soon as the request is built in uploadImage, and its callbacks change
     * views directly.
     */
    public class PhotoUploadHandler extends AsyncHttpResponseHandler {


        public PhotoUploadHandler() {
            progressLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStart() {
            super.onStart();
        }

        /**
         * On failure the unmasked cropped photo is shown and imageReady stays false; the dialog's
         * text only dismisses it and does not resend the upload.
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            progressLayout.setVisibility(View.GONE);
            previewFragment.imageView.setImageBitmap(MyApp.getInstance().croppedBitmap);
            final Dialog dialog = new Dialog(DripPhotoEditorActivity.this);
            dialog.setContentView(LayoutInflater.from(DripPhotoEditorActivity.this).inflate(R.layout.try_again_dialog, null));
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            TextView textView = dialog.findViewById(R.id.tvTry);
            textView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // inMutable asks for a mutable decoded bitmap; decodeByteArray returns null for data
            // it cannot read as an image.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inMutable = true;
            Bitmap responseBitmap = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.length, options);
            // An answer that is no image is a failed upload.
            if (responseBitmap == null) {
                onFailure(statusCode, headers, responseBody, null);
                return;
            }
            // The cropped photo in MyApp is replaced by its masked version, so loadDefaultEffect
            // and every later size lookup use the cut-out.
            MyApp.getInstance().croppedBitmap = overlayBitmaps(MyApp.getInstance().croppedBitmap, responseBitmap);
            previewFragment.imageView.setImageBitmap(MyApp.getInstance().croppedBitmap);

            progressLayout.setVisibility(View.GONE);
            // Called last, so the preview already shows the masked photo before the first drip is
            // drawn.
            loadDefaultEffect();
        }
    }

    // keeps only the parts of the bitmap that the mask covers
    public final Bitmap overlayBitmaps(Bitmap bitmap, Bitmap mask) {
        // The result has the photo's size, and the mask is drawn at the origin without scaling, so
        // it lines up only when both bitmaps match: a 600x800 photo with a 600x800 mask gives a
        // 600x800 cut-out.
        Bitmap overlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(overlay);
        myCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        // Drawing the photo first and the mask second with DST_IN multiplies each photo pixel by
        // the mask's alpha at that spot.
        myCanvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint);
        return overlay;
    }

    // sends the image to the remote service, which answers with a cut-out mask
    public void uploadImage(String path) {

        try {
            RequestParams requestParams = new RequestParams();
            requestParams.put("User-Agent", "Dalvik/2.1.0 (Linux; U; Android 5.1; 1201 Build/LMY47I)");
            requestParams.put("Host", "prodml.dexati.com");
            requestParams.put("Connection", "Keep-Alive");
            requestParams.put("Accept-Encoding", "gzip");

            // Sent as a multipart part named file. A null path makes new File throw, and the empty
            // catch drops that, so no request is sent and no progress is shown.
            requestParams.put("file", new File(path));
            AsyncHttpClient client = new AsyncHttpClient();
            // Gives the request 60000 ms, that is 60 seconds.
            client.setTimeout(60000);
            // The URL comes from the grabcut_url preference, with a built-in default used when it
            // is absent.
            client.post(getSharedPreferences("gameSetting", MODE_PRIVATE).getString("grabcut_url", "https://prodml.dexati.com/DexNewGrabcut"), requestParams, new PhotoUploadHandler());
        } catch (Exception e) {
        }
    }

    /**
     * Hides the three indicators and the three lists; the tab click handlers call it before
     * showing their own pair.
     */
    public void hideAllViews() {
        dripView.setVisibility(View.GONE);
        backgroundView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        colorList.setVisibility(View.GONE);
        dripList.setVisibility(View.GONE);
        backgroundList.setVisibility(View.GONE);
    }

    /**
     * Marks only the tapped drip selected, loads its asset unscaled and redraws. drawDrip scales
     * the asset to the photo width and 30% of the base height, and scaleFactor -1 moves the strip
     * back to the start.
     */
    @Override
    public void onDripItemClick(int position) {
        for (int i = 0; i < this.dripItems.size(); i++) {
            DripItem dripItem = this.dripItems.get(i);
            if (position == i) {
                dripItem.setSelected(true);
            } else {
                dripItem.setSelected(false);
            }
        }
        this.dripAdapter.notifyDataSetChanged();
        this.dripBitmap = AssetBitmapLoader.load(this, "drip/effect/" + this.dripItems.get(position).getFileName());
        drawDrip(0, 0, false, -1.0F, -3, this.overlayBitmap, this.baseBitmap);
    }

    /**
     * Picks an image background scaled to the cropped photo's size and resets the fill and tint
     * colour to white before redrawing, so the drip and fills are drawn white over the new
     * background.
     */
    @Override
    public void onBackgroundItemClick(int position) {
        for (int i = 0; i < backgroundItems.size(); i++) {
            BackgroundItem backgroundItem = backgroundItems.get(i);

            if (position == i)
                backgroundItem.setSelected(true);
            else
                backgroundItem.setSelected(false);
        }
        backgroundAdapter.notifyDataSetChanged();
        String fileName = backgroundItems.get(position).getFileName();
        backgroundImage.setImageBitmap(Bitmap.createScaledBitmap(AssetBitmapLoader.load(this, "background/effect/" + fileName), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true));
        overlayBitmap = Bitmap.createScaledBitmap(AssetBitmapLoader.load(this, "b1.png"), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
        selectedColor = Color.parseColor("#FFFFFF");
        drawDrip(0, 0, false, -1.0f, -3, overlayBitmap, baseBitmap);
    }

    // Draws the base image at the bottom of a copy of the overlay, then the tinted drip
    // strip at (dripX, dripY) and fills the area below and beside it with the selected color.
    public void drawDrip(int offsetX, int offsetY, boolean isMoving, float scaleFactor, int mode, Bitmap overlayBitmap, Bitmap baseBitmap) {
        // Does nothing until imageReady is set, since imageMatrix, baseBitmap and overlayBitmap
        // are null before loadDefaultEffect.
        if (imageReady) {
            // Each pass starts from a fresh mutable copy of the overlay, so strips and fills from
            // earlier passes do not pile up.
            Bitmap mutableBitmap = overlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);

            int height = mutableBitmap.getHeight();
            int baseHeight = baseBitmap.getHeight();
            int width = mutableBitmap.getWidth();
            // The base is centred horizontally and aligned to the bottom. A 1000x1200 overlay with
            // a 1000x1200 base gives (0, 0); with a 900x1000 base it gives (50, 200).
            canvas.drawBitmap(baseBitmap, (width - baseBitmap.getWidth()) / 2, height - baseHeight, null);

            if (this.selectedColor == -1) {
                this.selectedColor = Color.parseColor("#FFFFFF");
            }
            Paint paint = new Paint();
            // SRC_IN keeps the drip's alpha but replaces its colour with selectedColor, so the
            // strip takes the chosen colour.
            paint.setColorFilter(new PorterDuffColorFilter(this.selectedColor, PorterDuff.Mode.SRC_IN));
            float[] values = new float[9];
            this.imageMatrix.getValues(values);
            // First matrix entry, used as the strip's scale; scaleFactor -1 discards the matrix
            // and forces the scale to 1.
            float matrixScale = values[0];
            if (scaleFactor == -1.0f) {
                this.imageMatrix = new Matrix();
                matrixScale = 1.0f;
            }
            if (this.dripBitmap != null) {
                float scaledWidth = width * matrixScale;
                // The strip is drawn only if both its scaled width and scaled height exceed 10 dp,
                // so a pinch that shrinks it that far leaves the preview unchanged.
                if (scaledWidth > DisplayUtils.dpToPx(10)) {
                    // Worked case: width 1000, base height 1200 and scale 1 give a 1000x360 strip;
                    // a pinch scale of 0.5 gives 500x180.
                    double dripBaseHeight = baseHeight * 0.3;
                    double scaledHeight = matrixScale * dripBaseHeight;
                    if (scaledHeight > DisplayUtils.dpToPx(10)) {
                        Bitmap scaledDrip = Bitmap.createScaledBitmap(this.dripBitmap, (int) scaledWidth, (int) scaledHeight, true);
                        // At scale 1, a non-moving call puts the strip at x 0 with its bottom on
                        // the overlay's bottom edge: 1200 - 360 = 840. It also clears the
                        // accumulated drag.
                        if (!isMoving) {
                            this.dripX = 0.0f;
                            if (matrixScale == 1.0f) {
                                this.dripY = height - (int) dripBaseHeight;
                            }
                            this.accumulatedY = 0;
                            this.accumulatedX = 0;
                        } else {
                            // Moving calls shift the strip by the drag offset in image pixels:
                            // dragging up 20 pixels from dripY 840 gives 820.
                            this.dripX += offsetX;
                            this.dripY += offsetY;
                            this.accumulatedX += offsetX;
                            this.accumulatedY += offsetY;
                            if (Math.abs(this.accumulatedY) != 0 && scaledDrip == null) {
                                return;
                            }
                        }
                        if (scaledDrip != null) {
                            if (mode != -3) {
                                // Three areas are filled with the selected colour: below the
                                // strip's bottom edge, left of dripX, and right of the strip out
                                // to the overlay width plus the absolute horizontal drag. At the
                                // start position all three have zero area; after dragging up 100
                                // pixels, the band from 1100 to 1200 is filled.
                                Path path = new Path();
                                path.reset();
                                dripCanvas = canvas;
                                dripCanvas.drawBitmap(scaledDrip, this.dripX, this.dripY, paint);
                                float dripHeight = scaledDrip.getHeight();
                                path.moveTo(this.dripX, this.dripY + dripHeight);
                                path.lineTo(overlayBitmap.getWidth(), this.dripY + dripHeight);
                                path.lineTo(overlayBitmap.getWidth(), overlayBitmap.getHeight());
                                path.lineTo(this.dripX, overlayBitmap.getHeight());
                                path.lineTo(this.dripX, this.dripY + dripHeight);
                                Path path2 = new Path();
                                path2.reset();
                                path2.moveTo(0.0f, this.dripY);
                                path2.lineTo(this.dripX, this.dripY);
                                path2.lineTo(this.dripX, overlayBitmap.getHeight());
                                path2.lineTo(0.0f, overlayBitmap.getHeight());
                                path2.lineTo(0.0f, this.dripY);
                                Path path3 = new Path();
                                path3.reset();
                                path3.moveTo(this.dripX + scaledDrip.getWidth(), this.dripY);
                                path3.lineTo(overlayBitmap.getWidth() + Math.abs(this.accumulatedX), this.dripY);
                                path3.lineTo(overlayBitmap.getWidth() + Math.abs(this.accumulatedX), overlayBitmap.getHeight());
                                path3.lineTo(this.dripX + scaledDrip.getWidth(), overlayBitmap.getHeight());
                                path3.lineTo(this.dripX + scaledDrip.getWidth(), this.dripY);
                                Paint fillPaint = new Paint();
                                fillPaint.setColor(this.selectedColor);
                                fillPaint.setStyle(Paint.Style.FILL);
                                // With the callers shown, mode -4 draws the blue line, and mode -5
                                // with zero offsets does not.
                                if (mode == -4 || offsetX != 0 || offsetY != 0 || mode != -5) {
                                    // guide line at the top of the drip while it is being moved
                                    Paint linePaint = new Paint();
                                    linePaint.setColor(Color.BLUE);
                                    linePaint.setStrokeWidth(DisplayUtils.dpToPx(1));
                                    dripCanvas.drawLine(0.0f, this.dripY, overlayBitmap.getWidth(), this.dripY, linePaint);
                                }
                                dripCanvas.drawPath(path, fillPaint);
                                dripCanvas.drawPath(path2, fillPaint);
                                dripCanvas.drawPath(path3, fillPaint);
                            } else {
                                // Mode -3, used by all three list callbacks and by
                                // loadDefaultEffect, draws the same strip and fills without the
                                // guide line.
                                Path path4 = new Path();
                                path4.reset();
                                dripCanvas = canvas;
                                canvas.drawBitmap(scaledDrip, this.dripX, this.dripY, paint);
                                float dripHeight = scaledDrip.getHeight();
                                path4.moveTo(this.dripX, this.dripY + dripHeight);
                                path4.lineTo(overlayBitmap.getWidth(), this.dripY + dripHeight);
                                path4.lineTo(overlayBitmap.getWidth(), overlayBitmap.getHeight());
                                path4.lineTo(this.dripX, overlayBitmap.getHeight());
                                path4.lineTo(this.dripX, this.dripY + dripHeight);
                                Path path5 = new Path();
                                path5.reset();
                                path5.moveTo(0.0f, this.dripY);
                                path5.lineTo(this.dripX, this.dripY);
                                path5.lineTo(this.dripX, overlayBitmap.getHeight());
                                path5.lineTo(0.0f, overlayBitmap.getHeight());
                                path5.lineTo(0.0f, this.dripY);
                                Path path6 = new Path();
                                path6.reset();
                                path6.moveTo(this.dripX + scaledDrip.getWidth(), this.dripY);
                                path6.lineTo(overlayBitmap.getWidth() + Math.abs(this.accumulatedX), this.dripY);
                                path6.lineTo(overlayBitmap.getWidth() + Math.abs(this.accumulatedX), overlayBitmap.getHeight());
                                path6.lineTo(this.dripX + scaledDrip.getWidth(), overlayBitmap.getHeight());
                                path6.lineTo(this.dripX + scaledDrip.getWidth(), this.dripY);
                                Paint fillPaint = new Paint();
                                fillPaint.setColor(this.selectedColor);
                                fillPaint.setStyle(Paint.Style.FILL);
                                dripCanvas.drawPath(path4, fillPaint);
                                dripCanvas.drawPath(path5, fillPaint);
                                dripCanvas.drawPath(path6, fillPaint);
                            }
                        }
                        // The composed bitmap replaces the fragment's image only when a strip was
                        // sized; the background view behind it is a separate view.
                        previewFragment.imageView.setImageBitmap(mutableBitmap);
                    }
                }
            }
        }
    }

    /**
     * Maps each touch through the inverse of the drip image view's matrix, so offsets are in image
     * pixels, then updates the gesture state and redraws. One finger drags the strip; two fingers
     * set scale and rotation in imageMatrix. It returns true so the view keeps receiving the
     * gesture.
     */
    public boolean onDripTouch(View view, MotionEvent motionEvent) {
        float[] touchPoint = new float[]{motionEvent.getX(), motionEvent.getY()};
        Matrix matrix = new Matrix();
        this.dripItemImage.getImageMatrix().invert(matrix);
        matrix.mapPoints(touchPoint);
        int imageX = (int) touchPoint[0];
        int imageY = (int) touchPoint[1];
        ImageView imageView = (ImageView) view;
        // Masking removes the pointer index bits.
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            // A first touch records the start state and returns before the redraw at the end.
            case MotionEvent.ACTION_DOWN:
                this.savedMatrix.set(this.imageMatrix);
                this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                this.lastImagePoint.set(imageX, imageY);
                this.touchMode = 1;
                return true;
            case MotionEvent.ACTION_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until it is pressed again.
            case MotionEvent.ACTION_POINTER_UP:
                this.touchMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (this.touchMode == 1) {
                    this.imageMatrix.set(this.savedMatrix);
                    this.imageMatrix.postTranslate(motionEvent.getX() - this.startPoint.x, motionEvent.getY() - this.startPoint.y);
                    // The drag offset is the image-space distance since the previous move: moving
                    // from image y 500 to 480 gives offsetY -20 and lifts the strip 20 pixels.
                    drawDrip((int) (imageX - this.lastImagePoint.x), (int) (imageY - this.lastImagePoint.y), true, this.scale, -4, this.overlayBitmap, this.baseBitmap);
                    this.startPoint.set(motionEvent.getX(), motionEvent.getY());
                    this.lastImagePoint.set(imageX, imageY);
                } else if (this.touchMode == 2) {
                    float spacing = spacing(motionEvent);
                    // Moves with the fingers 10 pixels or less apart are ignored.
                    if (spacing > 10.0f) {
                        this.imageMatrix.set(this.savedMatrix);
                        // Scale is relative to the pinch start: fingers 300 pixels apart now,
                        // after 200 at the start, give 1.5.
                        this.scale = spacing / this.initialSpacing;
                        this.pivotX = this.pivotPoint.x;
                        this.pivotY = this.pivotPoint.y;
                        this.imageMatrix.postScale(this.scale, this.scale, this.pivotX, this.pivotY);
                        if (this.pointerCoords != null) {
                            this.currentAngle = angleOf(motionEvent);
                            // Rotation is the change in the line between the fingers since the
                            // second finger went down, applied about the view's centre.
                            this.rotationDelta = this.currentAngle - this.baseAngle;
                            this.imageMatrix.postRotate(this.rotationDelta, imageView.getMeasuredWidth() / 2, imageView.getMeasuredHeight() / 2);
                        }
                        drawDrip(0, 0, true, this.scale, -4, this.overlayBitmap, this.baseBitmap);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch. The starting distance, matrix, midpoint and
                // angle are recorded here, and every scaling move is measured against them.
                this.initialSpacing = spacing(motionEvent);
                this.savedMatrix.set(this.imageMatrix);
                midPoint(this.pivotPoint, motionEvent);
                this.touchMode = 2;
                this.pointerCoords = new float[4];
                this.pointerCoords[0] = motionEvent.getX(0);
                this.pointerCoords[1] = motionEvent.getX(1);
                this.pointerCoords[2] = motionEvent.getY(0);
                this.pointerCoords[3] = motionEvent.getY(1);
                this.baseAngle = angleOf(motionEvent);
                break;
            default:
                break;
        }
        // every event other than a first touch redraws
        drawDrip(0, 0, true, -this.scale, -5, this.overlayBitmap, this.baseBitmap);
        return true;
    }

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0: pointer 0 at
     * (100, 100) and pointer 1 at (0, 0) give 45. It needs two pointers.
     */
    public final float angleOf(MotionEvent motionEvent) {
        return (float) Math.toDegrees(Math.atan2(motionEvent.getY(0) - motionEvent.getY(1), motionEvent.getX(0) - motionEvent.getX(1)));
    }

    /**
     * Distance between the first two pointers: (30, 40) and (0, 0) give 50.
     */
    public final float spacing(MotionEvent motionEvent) {
        float dx = motionEvent.getX(0) - motionEvent.getX(1);
        float dy = motionEvent.getY(0) - motionEvent.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    /**
     * Writes the midpoint of the first two pointers into pointF, reusing the caller's object.
     */
    public final void midPoint(PointF pointF, MotionEvent motionEvent) {
        pointF.set((motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f, (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f);
    }

    /**
     * getActiveNetworkInfo returns null when no network is active; the resulting exception is
     * caught and reported as false.
     */
    public final boolean isNetworkAvailable() {
        try {
            return ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo().isConnectedOrConnecting();
        } catch (Exception e) {
            return false;
        }
    }

}
