/*
 * Runs the collage editor. Photo paths from the launching intent fill the slots of a template
 * whose slot count matches. That template becomes a CollageView sized to the container once the
 * container has been laid out. Bottom buttons switch one tool panel at a time (templates, spacing
 * and corner bars, backgrounds, stickers, text, freehand drawing), and each switch copies the
 * drawing into drawImageView. Text goes out to TextActivity and returns through onActivityResult,
 * which updates the topmost text or adds a new one. Saving draws mainLayout into a bitmap, writes
 * a JPEG to external storage, may show an interstitial ad and opens ShareActivity.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.garveza.picsphotolab.collageutils.TemplateItem;
import com.garveza.picsphotolab.collageutils.custom.PhotoView;
import com.garveza.picsphotolab.stickerview.AutoTextRel;
import com.garveza.picsphotolab.utils.DrawingView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import unnamed.TemplateLoader;
import unnamed.ImagePicker;
import unnamed.BackgroundAdapter2;
import unnamed.StickerItem;
import unnamed.ImageSource;
import unnamed.TemplateAdapter;
import unnamed.CollageView;
import unnamed.ColorAdapter;
import unnamed.RecyclerItemClickListener;
import unnamed.StickerAdapter;
import unnamed.ColorPickerDialog;
import unnamed.TextInfo;
import unnamed.ImagePickCallback;
import unnamed.ComponentInfo;
import unnamed.CollageUtils;
import unnamed.BackgroundItem2;
import unnamed.DisplayUtils;
import unnamed.StickerView;
import unnamed.PhotoItem;
import unnamed.ColorPalette;

/**
 * Listens for template, color and background picks from its adapters and for touch events from its
 * sticker and text views. Of the touch callbacks implemented here, only onTouchDown and
 * onDoubleTap have bodies.
 */
public class PhotoCollageActivity extends AppCompatActivity implements TemplateAdapter.OnTemplateClickListener, StickerView.TouchEventListener, AutoTextRel.TouchEventListener, ColorAdapter.OnColorClickListener, BackgroundAdapter2.OnBackgroundClickListener {

    /**
     * Sticker assets in the order the asset listing returned them, filled once by
     * loadStickerAssets. The sticker list's click position indexes it, so it must stay in step
     * with the adapter built from it.
     */
    public ArrayList<StickerItem> stickerList = new ArrayList<>();
    private static final int REQUEST_NEW_TEXT = 909;
    /**
     * Upper ends of the corner and spacing ranges, in pixels, converted from dp when the class
     * loads, so MyApp.getAppContext() must already return a context by then. A bar progress p maps
     * to CORNER_MAX * p / 200 and SPACING_MAX * p / 300, and applyTemplate applies the inverse
     * when it sets the bars.
     */
    public static final float CORNER_MAX = CollageUtils.dpToPx(MyApp.getAppContext(), 60);
    public static final float SPACING_MAX = CollageUtils.dpToPx(MyApp.getAppContext(), 30);
    /**
     * Starting spaceValue. Against the 30 dp SPACING_MAX it puts the spacing bar near progress 20
     * (2 * 300 / 30) at any density, since both values scale by the same factor.
     */
    public static final float SPACING_DEFAULT = CollageUtils.dpToPx(MyApp.getAppContext(), 2);

    public ImageView backImage;
    /**
     * Created by showSavingDialog and dismissed by saveBitmapToGallery and SaveImageTask; it is
     * null until the first save starts.
     */
    public ProgressDialog progressDialog;


    /**
     * Pattern list behind the background recycler once a pattern group button has been pressed;
     * onBackgroundClick reads resource ids from it by position.
     */
    public ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
    /**
     * Buttons for the six pattern groups: bgImageN fills the background list from
     * getPatternsGroupN.
     */
    public ImageView bgImage1, bgImage2, bgImage3, bgImage4, bgImage5, bgImage6;
    /**
     * Last accepted text style, together with fontName, shadowColor, shadowProgress, textAlpha and
     * rotation below. onActivityResult copies these from each returned text and openNewTextEditor
     * sends them, so a new text starts in the style of the last one.
     */
    public int bgAlpha = 0;
    public int bgColor = 0;
    public String bgDrawable = "0";
    /**
     * Set by editSelectedText and cleared by openNewTextEditor. It tells onActivityResult to update
     * the topmost text rather than add a new one.
     */
    public boolean returningFromText = false;
    public String fontName = "";
    /**
     * Freehand stroke color. The drawing color dialog opens on it and stores its pick both here
     * and in drawingView; it is not sent with text.
     */
    public int paintColor = Color.WHITE;
    /**
     * Set from ColorPalette.colors after ColorPalette.initColors() in onCreate. The color adapter
     * is built from this same array and onColorClick indexes it by position, so the two indices
     * agree.
     */
    public int[] colorArray;
    public int shadowColor = Color.BLACK;
    public int shadowProgress = 0;
    public int textAlpha = 100;
    public float rotation = 0.0F;
    /**
     * Instance state handed to onCreate. applyTemplate uses it once to restore the CollageView and
     * then clears it, so later template switches start from a fresh view.
     */
    public Bundle savedState;

    /**
     * mainLayout receives the sticker and text views and is the view saveCollage draws.
     * containerLayout receives the CollageView and PhotoView and carries the chosen background.
     */
    public RelativeLayout mainLayout, containerLayout;
    public LinearLayout buttonLayout, controlButton, backgroundButton,
            stickerButton, textButton, paintButton;
    public ImageView layoutSelectImage, controlSelectImage, backgroundSelectImage,
            stickerSelectImage, textSelectImage, paintSelectImage;
    public LinearLayout saveButton;
    /**
     * bannerContainer hosts the Facebook banner. admobContainer holds the fallback Google banner
     * and is made visible only after the Facebook one reports an error.
     */
    public LinearLayout bannerContainer, admobContainer;

    /**
     * allTemplates holds every template the loader returned. filteredTemplates is the subset given
     * to TemplateAdapter and shown in the template list.
     */
    public ArrayList<TemplateItem> allTemplates = new ArrayList<>();
    public ArrayList<TemplateItem> filteredTemplates = new ArrayList<>();
    public RecyclerView collageRecycler, colorRecycler, bgRecycler;
    public ImageView pickImageButton, noBackgroundImage, colorListImage;

    public LinearLayout drawingColorButton, strokeButton, undoButton, redoButton, eraseButton, drawingLayout;
    public ImageView drawImageView, strokeCloseImage;
    public RelativeLayout strokeLayout, stickerCloseLayout, colorListClose, backgroundListClose, backgroundLayout;
    public RecyclerView stickerRecycler;

    public CollageView collageView;
    public PhotoView photoView;
    /**
     * The spacing and corner bars drive the CollageView; the stroke bar drives drawingView's
     * stroke width.
     */
    public SeekBar spaceSeekBar, cornerSeekBar, strokeSeekBar;
    /**
     * Current corner radius and spacing in pixels. The bar listeners write them, and they reach
     * CollageView both when a template is applied and on every bar change.
     */
    public float cornerRadius = 0f, spaceValue = SPACING_DEFAULT;
    /**
     * Result of CollageUtils.calculateScale for the size last given to a CollageView.
     */
    public float scale = 1f;
    public TemplateAdapter templateAdapter;
    public LinearLayout seekbarLayout;
    /**
     * Template shown now. onTemplateClick copies its photo paths into imagePaths before replacing
     * it.
     */
    public TemplateItem currentTemplate;
    /**
     * Index in filteredTemplates of the template opened first; onCreate needs an entry at this
     * index.
     */
    public int templateIndex = 0;
    public DrawingView drawingView;
    public AdView fanBannerView;
    public com.facebook.ads.InterstitialAd fanInterstitial;
    public InterstitialAd admobInterstitial;
    public com.facebook.ads.InterstitialAd fanShareAd;
    public InterstitialAd admobShareAd;
    public SharedPreferences prefs;
    public boolean adsEnabled;
    /**
     * Written by ad listeners set in onCreate: fanAdLoaded by fanInterstitial's, admobAdLoaded by
     * admobShareAd's. saveBitmapToGallery reads them to choose which interstitial to show.
     */
    public boolean fanAdLoaded = false;
    public boolean admobAdLoaded = false;
    /**
     * Number of paths in the launching intent. When above zero, only templates with exactly this
     * many slots are listed.
     */
    public int imageCount = 0;
    public int templateType = 0; // 0: square, 2: golden ratio, other: full container

    /**
     * Photo paths by slot index. It starts as the intent's list, and each template switch
     * overwrites or extends it with the paths of the template being left.
     */
    public ArrayList<String> imagePaths = new ArrayList<>();


    /**
     * Puts a com.facebook.ads banner in bannerContainer and starts loading it. On success the
     * Google container is hidden. On error that container is shown, and a Google banner whose unit
     * id also comes from prefs is built, loaded and added to it. prefs and both containers must be
     * set first, as onCreate arranges.
     */
    public final void loadBannerAd() {
        fanBannerView = new AdView(PhotoCollageActivity.this, prefs.getString("banner_photo_collage_fan", ""), AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fanBannerView);
        fanBannerView.loadAd();
        fanBannerView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                admobContainer.setVisibility(View.GONE);
            }

            @Override
            public void onError(Ad ad, AdError error) {
                admobContainer.setVisibility(View.VISIBLE);
                com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(PhotoCollageActivity.this);
                adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                adView.setAdUnitId(prefs.getString("banner_photo_collage_admob", ""));
                com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                adView.loadAd(adRequest);
                admobContainer.addView(adView);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Loads admobInterstitial, which must already exist with its unit id set; onCreate creates it
     * only in the ads-enabled branch.
     */
    public final void loadAdmobInterstitial() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice("")
                .build();
        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Loads admobShareAd, which onCreate creates only when check_ads is false.
     */
    public final void loadAdmobShareAd() {
        AdRequest adRequest = new AdRequest
                .Builder()
                .addTestDevice("")
                .build();
        admobShareAd.loadAd(adRequest);
    }

    /**
     * Builds a fresh list of the sixteen first-group patterns with the first entry marked
     * selected. Each call makes a new list, so selection flags set on an earlier list do not carry
     * over.
     */
    public ArrayList<BackgroundItem2> getPatternsGroup1() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_12));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_13));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_14));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_15));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g1_16));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }


    /**
     * Twelve second-group patterns with the first marked selected. The third to sixth group
     * getters below have the same shape, each with its own twelve resources.
     */
    public ArrayList<BackgroundItem2> getPatternsGroup2() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g2_12));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }

    /**
     * Read only by the bgImage3 handler, which copies the result into backgroundList before
     * building the adapter.
     */
    public ArrayList<BackgroundItem2> getPatternsGroup3() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g3_12));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }

    public ArrayList<BackgroundItem2> getPatternsGroup4() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g4_12));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }

    public ArrayList<BackgroundItem2> getPatternsGroup5() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g5_12));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }

    /**
     * Read only by the bgImage6 handler, the last of the six pattern groups.
     */
    public ArrayList<BackgroundItem2> getPatternsGroup6() {
        ArrayList<BackgroundItem2> backgroundList = new ArrayList<>();
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_01));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_02));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_03));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_04));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_05));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_06));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_07));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_08));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_09));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_10));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_11));
        backgroundList.add(new BackgroundItem2(R.drawable.pattern_g6_12));
        backgroundList.get(0).setSelected(true);
        return backgroundList;
    }

    /**
     * Back goes to the confirmation dialog, so the activity closes only through that dialog's yes
     * button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    public void showExitDialog() {
        // The dialog is not cancelable, so back presses and outside taps leave it open; only its
        // two text buttons close it. The transparent window background means only the dialog_back
        // layout's own drawing shows.
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_back);
        dialog.setCancelable(false);

        TextView yesButton = dialog.findViewById(R.id.txt_yes);
        TextView noButton = dialog.findViewById(R.id.txt_no);

        noButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    public void onDelete() {
    }

    /**
     * A double tap edits the topmost text child, the view that was tapped: its touch brought it to
     * the top.
     */
    @Override
    public void onDoubleTap() {
        editSelectedText();
    }

    @Override
    public void onEdit(View newTextView, Uri selectedUri) {


    }

    /**
     * Lists the files in the neonsticker assets folder and appends one StickerItem per file. The
     * folder is stored with its trailing slash, so a click can join folder and name into an asset
     * path. The adapter is set only when the listing is not null. An IOException is printed and
     * leaves the list without an adapter.
     */
    public final void loadStickerAssets() {
        try {
            String[] stickerFiles = getApplicationContext().getResources().getAssets().list("neonsticker");
            if (stickerFiles != null) {
                for (String file : stickerFiles) {
                    stickerList.add(new StickerItem("neonsticker/", file));
                }

                StickerAdapter adapter = new StickerAdapter(PhotoCollageActivity.this, stickerList);
                this.stickerRecycler.setAdapter(adapter);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the selection border of every text and sticker child as a touch begins on any of
     * them.
     */
    @Override
    public void onTouchDown(View view) {
        deselectAllViews();
    }

    @Override
    public void onTouchUp(View view) {
    }

    @Override
    public void onTouchMove(View view) {
    }

    @Override
    public void onScaleDown(View newTextView) {
    }

    @Override
    public void onScaleUp(View newTextView) {
    }

    @Override
    public void onScaleMove(View newTextView) {
    }

    @Override
    public void onRotateDown(View newTextView) {
    }

    @Override
    public void onRotateUp(View newTextView) {
    }

    @Override
    public void onRotateMove(View newTextView) {

    }

    /**
     * Opens the asset path through the given context, decodes it and closes the stream. An open
     * failure is only printed; decoding then runs on the null stream and the close step is
     * skipped.
     */
    public static Bitmap loadAssetBitmap(String imagePath, Context context) {
        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(imagePath);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Sends every TextInfo value of the topmost text to TextActivity under REQUEST_NEW_TEXT.
     * Positions are truncated to int, so an X of 12.7 goes out as 12. Text borders are hidden
     * first, and returningFromText is set so that the result updates this view instead of adding
     * one.
     */
    public final void editSelectedText() {
        deselectTextViews();
        returningFromText = true;
        // The last child of mainLayout is the one drawn on top: the text double-tapped, which
        // AutoTextRel brought to the front when the finger came down on it.
        int lastIndex = mainLayout.getChildCount() - 1;
        // The cast needs the top child to be an AutoTextRel; a sticker added later would sit on
        // top and fail this cast.
        AutoTextRel selectedText = (AutoTextRel) mainLayout.getChildAt(lastIndex);
        TextInfo selectedInfo = selectedText.getTextInfo();
        Intent newTextIntent = new Intent(this, TextActivity.class);
        Bundle data = new Bundle();
        data.putInt("X", (int) selectedInfo.getPosX());
        data.putInt("Y", (int) selectedInfo.getPosY());
        data.putInt("wi", selectedInfo.getWidth());
        data.putInt("he", selectedInfo.getHeight());
        data.putString("text", selectedInfo.getText());
        data.putString("fontName", selectedInfo.getFontName());
        data.putInt("tColor", selectedInfo.getTextColor());
        data.putInt("tAlpha", selectedInfo.getTextAlpha());
        data.putInt("shadowColor", selectedInfo.getShadowColor());
        data.putInt("shadowProg", selectedInfo.getShadowProg());
        data.putString("bgDrawable", selectedInfo.getBgDrawable());
        data.putInt("bgColor", selectedInfo.getBgColor());
        data.putInt("bgAlpha", selectedInfo.getBgAlpha());
        data.putFloat("rotation", selectedInfo.getRotation());
        newTextIntent.putExtras(data);
        startActivityForResult(newTextIntent, REQUEST_NEW_TEXT);
    }

    @Override
    public void onBackgroundClick(int position, String imagePath) {
        // Sets the pattern at position in backgroundList as the container background, replacing
        // any color or picked image.
        containerLayout.setBackgroundResource(backgroundList.get(position).resId);
    }

    @Override
    public void onColorClick(int colorIndex) {
        // Colors the container from colorArray at the clicked index, replacing any pattern or
        // picked image.
        containerLayout.setBackgroundColor(colorArray[colorIndex]);
    }

    public void saveCollage() {
        // Draws mainLayout at its current size. A failed capture returns null, picture.compress
        // then throws NullPointerException inside saveBitmapToGallery, and "" comes back here.
        Bitmap collageBitmap = captureView(mainLayout);
        try {
            // The file name is photox_ plus a number from 1000000 to 5000000 inclusive, for
            // example photox_2718281.jpg.
            String storedPath = saveBitmapToGallery(collageBitmap,
                    "photox_" + randomInRange(1000000, 5000000) + ".jpg",
                    Bitmap.CompressFormat.JPEG);
            // "" is a capture or write that failed before the share screen opened.
            if (storedPath.isEmpty()) {
                Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Renders the view into a new ARGB_8888 bitmap of its size. An unmeasured view is measured and
     * laid out at the origin first. A measured view is laid out again at its current bounds, which
     * keeps its place. Any exception, such as a zero width reaching createBitmap, is printed and
     * null is returned.
     */
    public Bitmap captureView(View view) {
        Bitmap returnedBitmap = null;
        try {
            if (view.getMeasuredHeight() <= 0) {
                view.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                Bitmap newBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                view.draw(canvas);
                returnedBitmap = newBitmap;
            } else {
                Bitmap newBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(newBitmap);
                view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
                view.draw(canvas);
                returnedBitmap = newBitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnedBitmap;
    }

    /**
     * Returns an int from min to max inclusive, because nextInt(max - min + 1) yields 0 to max -
     * min. For 1000000 and 5000000 that is nextInt(4000001) plus 1000000. max - min + 1 must be
     * positive and fit in an int.
     */
    public final int randomInRange(int min, int max) {
        Random r = new Random();
        return r.nextInt((max - min) + 1) + min;
    }

    /**
     * Adds a 140 dp square sticker centered in mainLayout, with its border shown. The offset is
     * half the size: at density 3 and a 1080 px wide layout, posX = 540 - 210 = 330, and the 420
     * px sticker spans 330 to 750. Added last, it is drawn above every earlier child.
     */
    public void addStickerView(int position, Bitmap stickerBitmap) {
        ComponentInfo stickerInfo = new ComponentInfo();
        stickerInfo.setPosX(mainLayout.getWidth() / 2 - DisplayUtils.dpToPx(this, 70));
        stickerInfo.setPosY(mainLayout.getHeight() / 2 - DisplayUtils.dpToPx(this, 70));
        stickerInfo.setWidth(DisplayUtils.dpToPx(this, 140));
        stickerInfo.setHeight(DisplayUtils.dpToPx(this, 140));
        stickerInfo.setRotation(0);
        stickerInfo.setBitmap(stickerBitmap);
        stickerInfo.setColorType("white");
        stickerInfo.setType("STICKER");
        StickerView stickerView = new StickerView(this);
        stickerView.setComponentInfo(stickerInfo);
        mainLayout.addView(stickerView);
        stickerView.setTouchEventListener(this);
        stickerView.setBorderVisibility(true);
    }

    /**
     * Hides the selection border on every text and sticker child; other children are left as they
     * are.
     */
    public void deselectAllViews() {
        int childCount = mainLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof AutoTextRel) {
                AutoTextRel currentText = (AutoTextRel) child;
                currentText.setBorderVisibility(false);
            }
            if (child instanceof StickerView) {
                StickerView currentSticker = (StickerView) child;
                currentSticker.setBorderVisibility(false);
            }
        }
    }

    /**
     * Hides borders on text children only; stickers keep theirs.
     */
    public void deselectTextViews() {
        int childCount = mainLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mainLayout.getChildAt(i);
            if (child instanceof AutoTextRel) {
                AutoTextRel currentText = (AutoTextRel) child;
                currentText.setBorderVisibility(false);
            }
        }
    }

    /**
     * Writes the bitmap to <external storage>/<app_name>/fileName, hands the file to
     * ShareActivity, and then inserts a MediaStore row. It returns the saved path, or "" when one
     * of the NullPointerException paths is taken or the write fails. A repeated fileName reuses
     * and overwrites the earlier file.
     */
    public String saveBitmapToGallery(Bitmap picture, String fileName, Bitmap.CompressFormat format) {
        File savedFile;
        // Folder named from the app_name string, wrapped in slashes, under the external storage
        // root.
        String str = "/" + getString(R.string.app_name) + "/";
        String path = "";
        try {
            path = Environment.getExternalStorageDirectory().toString();

            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // The whole encoded image is held in memory before the file is opened, at quality 100.
            picture.compress(format, 100, bytes);
            FileOutputStream fOut = null;
            File dir = new File(path + str);
            // A directory that cannot be created surfaces later, when opening or writing the file
            // fails.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file = new File(dir, fileName);
            savedFile = file;

            try {
                savedFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If opening fails, fOut stays null, the write below throws NullPointerException, and
            // the outermost catch returns "".
            try {
                fOut = new FileOutputStream(file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            try {
                fOut.write(bytes.toByteArray());
                fOut.close();
            } catch (IOException e) {
                e.printStackTrace();
                // A file that was not written whole is not shared.
                return "";
            }
            try {
                // progressDialog must exist here. When it is null, the NullPointerException catch
                // below returns "" before the share screen opens or the MediaStore row is added.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                Intent intent = new Intent(PhotoCollageActivity.this, ShareActivity.class);
                // With adsEnabled, the Facebook interstitial is shown when fanAdLoaded is set, and
                // otherwise the Google one if it has loaded. Without it, the Google share ad is
                // shown when admobAdLoaded is set, and otherwise the Facebook share ad. Nothing is
                // shown when the chosen ad is not ready. Each pair exists only in the matching
                // branch of onCreate.
                if (adsEnabled) {
                    if (!fanAdLoaded) {
                        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        }
                    } else {
                        if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
                            fanInterstitial.show();
                        }
                    }
                } else {
                    if (!admobAdLoaded) {
                        if (fanShareAd != null && fanShareAd.isAdLoaded()) {
                            fanShareAd.show();
                        }
                    } else {
                        if (admobShareAd != null && admobShareAd.isLoaded()) {
                            admobShareAd.show();
                        }
                    }
                }
                // The saved file is published on MyApp's imageFile field rather than in the
                // intent, and it is set before startActivity.
                MyApp.getInstance().imageFile = new File(path + str + fileName);
                startActivity(intent);

            } catch (NullPointerException npe) {
                return "";
            }
            // The MediaStore row is added after the share screen has started, so a failure from
            // here on returns "" while the file exists and the share screen is already open.
            try {
                String dateToStr;
                DateFormat format2 = new SimpleDateFormat("MMMM dd, yyyy");
                SimpleDateFormat myDate = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Date curDate = myDate.parse("04/05/2010");
                    dateToStr = format2.format(curDate);
                } catch (ParseException e) {
                    e.printStackTrace();
                    return "";
                }
                ContentValues values = new ContentValues();
                values.put("title", fileName);
                values.put("_display_name", fileName);
                values.put("description", fileName);
                values.put("date_added", dateToStr);
                values.put("datetaken", "");
                values.put("date_modified", "");
                values.put("mime_type", "image/*");
                values.put("orientation", Integer.valueOf(0));
                File parent = savedFile.getParentFile();
                String path2 = parent.toString().toLowerCase();
                String name = parent.getName().toLowerCase();
                // bucket_id is the hash of the lowercased parent path and bucket_display_name is
                // the lowercased folder name, so every image saved here shares one bucket.
                values.put("bucket_id", Integer.valueOf(path2.hashCode()));
                values.put("bucket_display_name", name);
                values.put("_size", Long.valueOf(savedFile.length()));
                // _data holds the absolute path of the written file, and that file's path is what
                // the method returns.
                values.put("_data", savedFile.getAbsolutePath());
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                return savedFile.getPath().toString();
            } catch (NullPointerException npe2) {
                return "";
            }
        } catch (NullPointerException e) {
            return "";
        }

    }

    /**
     * Starts TextActivity for a new, empty text in a 200 dp square centered in mainLayout; at
     * density 3 and 1080 px wide, X = 540 - 300 = 240. The remembered style fields go with it. No
     * tColor key is put, and the "view" extra carries "mosaic".
     */
    public void openNewTextEditor() {
        returningFromText = false;
        Intent newTextIntent = new Intent(this, TextActivity.class);
        Bundle data = new Bundle();
        data.putInt("X", mainLayout.getWidth() / 2 - DisplayUtils.dpToPx(this, 100));
        data.putInt("Y", mainLayout.getHeight() / 2 - DisplayUtils.dpToPx(this, 100));
        data.putInt("wi", DisplayUtils.dpToPx(this, 200));
        data.putInt("he", DisplayUtils.dpToPx(this, 200));
        data.putString("text", "");
        data.putString("fontName", fontName);
        data.putInt("tAlpha", textAlpha);
        data.putInt("shadowColor", shadowColor);
        data.putInt("shadowProg", shadowProgress);
        data.putString("bgDrawable", bgDrawable);
        data.putInt("bgColor", bgColor);
        data.putInt("bgAlpha", bgAlpha);
        data.putFloat("rotation", rotation);
        data.putString("view", "mosaic");
        newTextIntent.putExtras(data);
        startActivityForResult(newTextIntent, REQUEST_NEW_TEXT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NEW_TEXT) {
            try {
                Bundle receivedInfo = data.getExtras();
                TextInfo textInfo = new TextInfo();
                textInfo.setPosX(receivedInfo.getInt("X", 0));
                textInfo.setPosY(receivedInfo.getInt("Y", 0));
                textInfo.setWidth(receivedInfo.getInt("wi", DisplayUtils.dpToPx(this, 200)));
                textInfo.setHeight(receivedInfo.getInt("he", DisplayUtils.dpToPx(this, 200)));
                textInfo.setText(receivedInfo.getString("text", ""));
                textInfo.setFontName(receivedInfo.getString("fontName", ""));
                textInfo.setTextColor(receivedInfo.getInt("tColor", Color.parseColor("#4149b6")));
                textInfo.setTextAlpha(receivedInfo.getInt("tAlpha", 100));
                textInfo.setShadowColor(receivedInfo.getInt("shadowColor", Color.parseColor("#7641b6")));
                textInfo.setShadowProg(receivedInfo.getInt("shadowProg", 5));
                textInfo.setBgColor(receivedInfo.getInt("bgColor", 0));
                textInfo.setBgDrawable(receivedInfo.getString("bgDrawable", "0"));
                textInfo.setBgAlpha(receivedInfo.getInt("bgAlpha", 255));
                textInfo.setRotation(receivedInfo.getFloat("rotation", 0));
                textInfo.setFieldTwo(receivedInfo.getString("field_two", ""));
                // The same values become the remembered style for the next new text. Some defaults
                // differ from the TextInfo ones just above: a missing shadowProg gives 5 there and
                // 0 here.
                fontName = receivedInfo.getString("fontName", "");
                shadowColor = receivedInfo.getInt("shadowColor", Color.parseColor("#7641b6"));
                shadowProgress = receivedInfo.getInt("shadowProg", 0);
                textAlpha = receivedInfo.getInt("tAlpha", 100);
                bgDrawable = receivedInfo.getString("bgDrawable", "0");
                bgAlpha = receivedInfo.getInt("bgAlpha", 255);
                rotation = receivedInfo.getFloat("rotation", 0);
                bgColor = receivedInfo.getInt("bgColor", 0);
                // On the edit path, the new TextInfo is applied to the current last child, the
                // edited text. The flag is reset here and by openNewTextEditor, so a cancelled edit
                // does not turn the next new text into an edit.
                if (returningFromText == true) {
                    // Edits whatever is last in mainLayout now, which relies on the double-tapped
                    // text still being the last child when the result arrives.
                    int lastIndex = mainLayout.getChildCount() - 1;
                    AutoTextRel currentText = (AutoTextRel) mainLayout.getChildAt(lastIndex);
                    currentText.setTextInfo(textInfo, false);
                    int reLastIndex = mainLayout.getChildCount() - 1;
                    AutoTextRel reCurrentText = (AutoTextRel) mainLayout.getChildAt(reLastIndex);
                    reCurrentText.setBorderVisibility(true);
                    returningFromText = false;
                } else {
                    // A new text is appended last, so it draws above the collage and earlier
                    // stickers and texts, and a later double-tap edit targets it.
                    AutoTextRel newText = new AutoTextRel(this);
                    mainLayout.addView(newText);
                    newText.setTextInfo(textInfo, false);
                    newText.setTouchEventListener(this);
                    newText.setBorderVisibility(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onTemplateClick(TemplateItem templateInfo) {
        currentTemplate.setSelected(false);

        // remember photos, backup, so that switching between templates doesn't lose chosen photos
        for (int i = 0; i < currentTemplate.getPhotoItemList().size(); i++) {
            PhotoItem photoTake = currentTemplate.getPhotoItemList().get(i);
            // Empty slots in the old template leave the remembered path in place, so a photo
            // survives a pass through a template with fewer filled slots.
            if (photoTake.imagePath != null && photoTake.imagePath.length() > 0) {
                if (i < imagePaths.size())
                    imagePaths.set(i, photoTake.imagePath);
                else
                    imagePaths.add(photoTake.imagePath);
            }
        }

        int size = Math.min(imagePaths.size(), templateInfo.getPhotoItemList().size());
        for (int i = 0; i < size; i++) {
            PhotoItem tp = templateInfo.getPhotoItemList().get(i);
            if (tp.imagePath == null || tp.imagePath.length() < 1) {

                tp.imagePath = imagePaths.get(i);
            }
        }

        currentTemplate = templateInfo;

        currentTemplate.setSelected(true);

        // The adapter is refreshed so both the cleared and the new selected flags show.
        // applyTemplate then builds a new CollageView from the new slots.
        templateAdapter.notifyDataSetChanged();
        applyTemplate(currentTemplate);
    }

    /**
     * Builds a CollageView for the template's slots, sizes it from containerLayout according to
     * templateType, and centers it in the container with photoView above it. The container must
     * already be laid out, or its width and height are 0; onCreate holds back the first call until
     * then.
     */
    public void applyTemplate(TemplateItem templateInfo) {
        collageView = new CollageView(this, templateInfo.getPhotoItemList());


        int maxWidth = containerLayout.getWidth();
        int maxHeight = containerLayout.getHeight();

        int w,h;

        // Square: the shorter container side, so 1080 x 1920 gives 1080 x 1080.
        if (templateType == 0) // square
        {
            if(maxWidth<=maxHeight)
            {
                h = w = maxWidth;
            }
            else
            {
                h = w = maxHeight;
            }
        }
        else if (templateType == 2) // golden ratio
        {
            if(maxWidth<=maxHeight)
            {
                // fit width
                w = maxWidth;
                // Portrait golden ratio: height is width times 1.618 unless that reaches the
                // container height. For 1080 x 1920, 1080 * 1.618 = 1747.5 fits, so h = 1747. For
                // 1080 x 1600 it does not fit, so h = 1600 and w = (int)(1600 / 1.618) = 988.
                if ((w * 1.61803398875) >= (double)maxHeight)
                {
                    // exceeded, so fit on height
                    h = maxHeight;
                    w = (int) (h / 1.61803398875);
                }
                else
                {
                    h = (int) (w * 1.61803398875);
                }
            }
            else
            {
                // fit height
                h = maxHeight;
                // Landscape, capped the same way: for 1920 x 1080, 1080 * 1.618 = 1747.5 fits, so
                // w = 1747 and h = 1080.
                if ((h * 1.61803398875) >= (double)maxWidth)
                {
                    // exceeded, so fit on width
                    w = maxWidth;
                    h = (int) (w / 1.61803398875);
                }
                else
                {
                    w = (int) (h * 1.61803398875);
                }
            }
        }
        else
        {
            // Any other type fills the whole container.
            w = maxWidth;
            h = maxHeight;
        }

        scale = CollageUtils.calculateScale(w, h);
        // The current spacing and corner values are passed in, so they carry over from one
        // template to the next.
        collageView.setupLayout(w, h, scale, spaceValue, cornerRadius);

        if (null != savedState) {
            collageView.restoreInstanceState(savedState);
            savedState = null;
        }

        RelativeLayout.LayoutParams captureLayoutParams = new RelativeLayout.LayoutParams(w, h);
        captureLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        // removeAllViews also removes photoView, so removeView below finds nothing. photoView is
        // then added back above the new CollageView, with the same centered size.
        containerLayout.removeAllViews();
        containerLayout.addView(collageView, captureLayoutParams);
        containerLayout.removeView(photoView);
        containerLayout.addView(photoView, captureLayoutParams);

        // Sets the bars by inverting their listeners: a corner radius of 0 gives progress 0. A
        // changed progress calls the listener, which pushes nearly the same values back to
        // collageView.
        spaceSeekBar.setProgress((int) (spaceValue * 300 / SPACING_MAX));
        cornerSeekBar.setProgress((int) (cornerRadius * 200 / CORNER_MAX));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_collage);
        prefs = getSharedPreferences("gameSetting", Context.MODE_PRIVATE);
        // check_ads defaults to true and decides which ad pair is created: admobInterstitial and
        // fanInterstitial when true, admobShareAd and fanShareAd when false.
        adsEnabled = prefs.getBoolean("check_ads", true);

        bannerContainer = findViewById(R.id.banner_container);
        admobContainer = findViewById(R.id.layoutAdmob);
        loadBannerAd();
        if (adsEnabled) {

            admobInterstitial = new InterstitialAd(PhotoCollageActivity.this);
            if (prefs != null) {
                String fullAdUnit = prefs.getString("fullscreen_photo_collage_share_admob", "");
                admobInterstitial.setAdUnitId(fullAdUnit);
            }
            loadAdmobInterstitial();

            fanInterstitial = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_photo_collage_share_fan", ""));

            // Only the Facebook interstitial's state is tracked in a field; the Google
            // interstitial is checked through isLoaded() at save time.
            fanInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    fanAdLoaded = false;
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    fanAdLoaded = true;

                }
                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }
            });
            fanInterstitial.loadAd();

        } else {
            admobShareAd = new InterstitialAd(PhotoCollageActivity.this);
            if (prefs != null) {
                String fullAdUnit = prefs.getString("fullscreen_photo_collage_share_admob", "");
                admobShareAd.setAdUnitId(fullAdUnit);
            }

            // admobAdLoaded follows this listener. fanShareAd gets no listener and is checked
            // through isAdLoaded() at save time.
            admobShareAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError i) {
                            super.onAdFailedToLoad(i);
                            admobAdLoaded = false;
                        }

                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            admobAdLoaded = true;
                        }
                    }

            );
            loadAdmobShareAd();

            fanShareAd = new com.facebook.ads.InterstitialAd(this, prefs.getString("fullscreen_photo_collage_share_fan", ""));
            fanShareAd.loadAd();
        }

        // Fullscreen flags hide the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Kept for the first applyTemplate call, which restores CollageView state from it.
        savedState = savedInstanceState;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When any extras are sent, imageList must be among them, since its size is read at
            // once.
            imagePaths = bundle.getStringArrayList("imageList");
            imageCount = imagePaths.size();
        }
        backgroundLayout = findViewById(R.id.background_layout);
        backImage = findViewById(R.id.img_back);
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ColorPalette.initColors();
        colorArray = ColorPalette.colors;
        mainLayout = findViewById(R.id.rlMainScreen);
        containerLayout = findViewById(R.id.mContainerLayout);
        allTemplates.addAll(TemplateLoader.loadTemplates(this));
        // if we have selected image count, then filter template with same number of image
        filteredTemplates.clear();
        // With a count, only templates with exactly that many slots are kept; three picked photos
        // list only three-slot templates. With no count, every template is listed.
        if (imageCount > 0) {
            for (TemplateItem ti : allTemplates) {
                if (ti.getPhotoItemList().size() == imageCount) {
                    filteredTemplates.add(ti);
                }
            }
        }
        else {
            filteredTemplates.addAll(allTemplates);
        }
        currentTemplate = filteredTemplates.get(templateIndex);
        currentTemplate.setSelected(true);

        if (imagePaths != null) {
            int size = Math.min(imagePaths.size(), currentTemplate.getPhotoItemList().size());
            // Paths fill slots in order. Paths beyond the slot count stay only in imagePaths, and
            // slots beyond the path count stay empty.
            for (int i = 0; i < size; i++) {
                currentTemplate.getPhotoItemList().get(i).imagePath = imagePaths.get(i);
            }
        }
        drawingView = findViewById(R.id.main_drawing_view);
        // photoView is created here, but only applyTemplate places it in the layout.
        photoView = new PhotoView(this);

        collageRecycler = findViewById(R.id.rvCollegeList);
        colorRecycler = findViewById(R.id.rvColorList);
        bgRecycler = findViewById(R.id.rvBackgroundList);
        bgRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        bgRecycler.setHasFixedSize(true);
        // The first pattern list shown is group one, built fresh; backgroundList stays empty until
        // a group button is pressed.
        bgRecycler.setAdapter(new BackgroundAdapter2(this, getPatternsGroup1(), "Background"));

        strokeLayout = findViewById(R.id.seekbardrawingstroke);
        stickerRecycler = findViewById(R.id.stickerrecycler);
        stickerRecycler.setLayoutManager(new LinearLayoutManager(getApplicationContext(),
                LinearLayoutManager.HORIZONTAL, false));
        stickerCloseLayout = findViewById(R.id.stickerclose);
        colorListClose = findViewById(R.id.colorlistclose);
        backgroundListClose = findViewById(R.id.backgroundlistclose);
        // Needs stickerRecycler and its layout manager set above, since the adapter is attached
        // inside.
        loadStickerAssets();

        templateAdapter = new TemplateAdapter(filteredTemplates, this);
        collageRecycler.setHasFixedSize(true);
        collageRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        collageRecycler.setAdapter(templateAdapter);

        // containerLayout has no size until the first layout pass, so applyTemplate waits for it.
        // The listener then removes itself, so later layouts, such as panel visibility changes, do
        // not replace the CollageView.
        containerLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scale = CollageUtils.calculateScale(containerLayout.getWidth(), containerLayout.getHeight());
                applyTemplate(currentTemplate);
                containerLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        stickerRecycler.addOnItemTouchListener(new RecyclerItemClickListener(PhotoCollageActivity.this,
                stickerRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onLongItemClick(final View view, final int position) {
            }

            @Override
            public void onItemClick(View view, final int position) {

                deselectAllViews();
                String directory = stickerList.get(position).getDirectory();
                String s = stickerList.get(position).getFileName();
                // The asset path joins the stored folder and file name, neonsticker/ followed by
                // the file. Borders are cleared first, so only the new sticker shows one.
                addStickerView(position - 1, loadAssetBitmap(directory + s, PhotoCollageActivity.this));
            }
        }));
        saveButton = findViewById(R.id.img_save);

        drawingLayout = findViewById(R.id.rlDrawingView);
        drawImageView = findViewById(R.id.ivDrawImage);
        strokeCloseImage = findViewById(R.id.img_strokeclose);
        seekbarLayout = findViewById(R.id.seekbarcontrollayout);
        cornerSeekBar = findViewById(R.id.cornerseekbar);
        cornerSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Progress maps linearly onto 0 to CORNER_MAX over 200 steps: progress 100 gives
                // half of CORNER_MAX, that is 30 dp. Spacing and corner always go to collageView
                // together.
                cornerRadius = CORNER_MAX * seekBar.getProgress() / 200f;
                if (null != collageView) {
                    collageView.setSpaceAndCorner(spaceValue, cornerRadius);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        spaceSeekBar = findViewById(R.id.spaceseekbar);
        spaceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                // Spacing uses 300 steps: progress 150 gives 15 dp, and progress 20 gives the 2 dp
                // default.
                spaceValue = SPACING_MAX * seekBar.getProgress() / 300f;
                if (null != collageView) {
                    collageView.setSpaceAndCorner(spaceValue, cornerRadius);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        strokeSeekBar = findViewById(R.id.strokeseekbar);
        // The stroke width reaches drawingView as the raw progress, 0 to 50. The listener is
        // attached after setProgress(10), so this call does not send that starting value to
        // drawingView.
        strokeSeekBar.setMax(50);
        strokeSeekBar.setProgress(10);
        strokeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
                drawingView.setPaintStrokeWidth(progress);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        buttonLayout = findViewById(R.id.btn_layout);
        controlButton = findViewById(R.id.btn_control);
        backgroundButton = findViewById(R.id.btn_background);
        stickerButton = findViewById(R.id.btn_sticker);
        textButton = findViewById(R.id.btn_text);
        paintButton = findViewById(R.id.btn_paint);

        layoutSelectImage = findViewById(R.id.layout_select);
        controlSelectImage = findViewById(R.id.control_select);
        backgroundSelectImage = findViewById(R.id.background_select);
        stickerSelectImage = findViewById(R.id.sticker_select);
        textSelectImage = findViewById(R.id.text_select);
        paintSelectImage = findViewById(R.id.paint_select);
        // If the layout starts with the template list hidden, it is opened, with its indicator the
        // only one shown.
        if (collageRecycler.getVisibility() == View.GONE) {
            collageRecycler.setVisibility(View.VISIBLE);
            layoutSelectImage.setVisibility(View.VISIBLE);
            controlSelectImage.setVisibility(View.GONE);
            backgroundSelectImage.setVisibility(View.GONE);
            stickerSelectImage.setVisibility(View.GONE);
            textSelectImage.setVisibility(View.GONE);
            paintSelectImage.setVisibility(View.GONE);
        }

        drawingColorButton = findViewById(R.id.btn_drawingcolor);
        strokeButton = findViewById(R.id.btn_drawingstroke);

        undoButton = findViewById(R.id.btn_drawingundo);
        redoButton = findViewById(R.id.btn_drawingredo);
        eraseButton = findViewById(R.id.btn_drawingerase);


        // Every toggle button works the same way. If its panel is hidden, all panels and
        // indicators are hidden and its own are shown; otherwise all are hidden. Then, when
        // drawingView has a size, its drawing cache is copied into drawImageView, so strokes stay
        // visible while drawingView is hidden.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (collageRecycler.getVisibility() == View.GONE) {
                    collageRecycler.setVisibility(View.VISIBLE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.VISIBLE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    // This return only skips the snapshot, since the panel changes above have
                    // already happened. It is taken only when both sides are 0 or less.
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));


                } else {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));

                }
            }
        });
        // Toggles the spacing and corner bars, in the same pattern as the template button.
        controlButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (seekbarLayout.getVisibility() == View.GONE) {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.VISIBLE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.VISIBLE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                } else {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                }
            }
        });
        // Toggles the background tool row: pick image, no background, color list and the six
        // pattern groups.
        backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (backgroundLayout.getVisibility() == View.GONE) {

                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.VISIBLE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.VISIBLE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                } else {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                }
            }
        });
        // Toggles the sticker list together with its close button.
        stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (stickerRecycler.getVisibility() == View.GONE) {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.VISIBLE);
                    stickerCloseLayout.setVisibility(View.VISIBLE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.VISIBLE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                } else {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                }
            }
        });
        textButton.setOnClickListener(new View.OnClickListener() {
            // Text has no panel to toggle: every panel is closed, the drawing snapshot is taken
            // and the editor opens for a new text. The snapshot test is the negation of the other
            // buttons' early return, so the editor opens even when drawingView has no size.
            public void onClick(View v) {
                collageRecycler.setVisibility(View.GONE);
                seekbarLayout.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                stickerCloseLayout.setVisibility(View.GONE);
                drawingLayout.setVisibility(View.GONE);
                drawingView.setVisibility(View.GONE);
                bgRecycler.setVisibility(View.GONE);
                backgroundListClose.setVisibility(View.GONE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);
                layoutSelectImage.setVisibility(View.GONE);
                controlSelectImage.setVisibility(View.GONE);
                backgroundSelectImage.setVisibility(View.GONE);
                stickerSelectImage.setVisibility(View.GONE);
                textSelectImage.setVisibility(View.GONE);
                paintSelectImage.setVisibility(View.GONE);
                if (drawingView.getWidth() > 0 || drawingView.getHeight() > 0) {
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                }

                deselectAllViews();
                openNewTextEditor();


            }
        });
        paintButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the drawing tools and makes drawingView visible so it can take strokes.
                // Closing hides both and leaves the snapshot in drawImageView.
                if (drawingLayout.getVisibility() == View.GONE) {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.VISIBLE);
                    drawingView.setVisibility(View.VISIBLE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.VISIBLE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                } else {
                    collageRecycler.setVisibility(View.GONE);
                    seekbarLayout.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    stickerRecycler.setVisibility(View.GONE);
                    stickerCloseLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.GONE);
                    drawingView.setVisibility(View.GONE);
                    bgRecycler.setVisibility(View.GONE);
                    backgroundListClose.setVisibility(View.GONE);
                    colorRecycler.setVisibility(View.GONE);
                    colorListClose.setVisibility(View.GONE);
                    layoutSelectImage.setVisibility(View.GONE);
                    controlSelectImage.setVisibility(View.GONE);
                    backgroundSelectImage.setVisibility(View.GONE);
                    stickerSelectImage.setVisibility(View.GONE);
                    textSelectImage.setVisibility(View.GONE);
                    paintSelectImage.setVisibility(View.GONE);
                    if (drawingView.getWidth() <= 0 && drawingView.getHeight() <= 0) return;
                    drawImageView.setVisibility(View.VISIBLE);
                    drawingView.setDrawingCacheEnabled(true);
                    drawingView.layout(0, 0, drawingView.getWidth(), drawingView.getHeight());
                    drawingView.buildDrawingCache();
                    drawImageView.setImageBitmap(Bitmap.createBitmap(drawingView.getDrawingCache()));
                }
            }
        });

        //Background
        pickImageButton = findViewById(R.id.img_pickimage);
        noBackgroundImage = findViewById(R.id.img_nobackground);
        colorListImage = findViewById(R.id.img_colorlist);
        bgImage1 = findViewById(R.id.img_backgroundlist1);
        bgImage2 = findViewById(R.id.img_backgroundlist2);
        bgImage3 = findViewById(R.id.img_backgroundlist3);
        bgImage4 = findViewById(R.id.img_backgroundlist4);
        bgImage5 = findViewById(R.id.img_backgroundlist5);
        bgImage6 = findViewById(R.id.img_backgroundlist6);
        pickImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image from the gallery and sets its fully decoded bitmap as the
                // container background. Read or decode failures are printed, and the background
                // stays as it was.
                ImagePicker.with(PhotoCollageActivity.this).from(ImageSource.GALLERY).pick(new ImagePickCallback<Uri>() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        try {
                            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            containerLayout.setBackground(new BitmapDrawable(getResources(), bitmap));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
        noBackgroundImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Black serves as the no-background choice here.
                containerLayout.invalidate();
                containerLayout.setBackgroundColor(Color.BLACK);
            }
        });
        colorListImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The color list replaces the background row, and its adapter is rebuilt from
                // colorArray on every press.
                backgroundLayout.setVisibility(View.GONE);
                colorRecycler.setLayoutManager(new LinearLayoutManager(PhotoCollageActivity.this, LinearLayoutManager.HORIZONTAL, false));
                colorRecycler.setHasFixedSize(true);
                colorRecycler.setAdapter(new ColorAdapter(PhotoCollageActivity.this, colorArray));
                colorRecycler.setVisibility(View.VISIBLE);
                colorListClose.setVisibility(View.VISIBLE);
                bgRecycler.setVisibility(View.GONE);
                backgroundListClose.setVisibility(View.GONE);
            }
        });
        bgImage1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                // backgroundList is cleared and refilled rather than replaced, and the new adapter
                // gets this same list object that onBackgroundClick reads.
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup1());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);

            }
        });
        bgImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup2());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);


            }
        });
        bgImage3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup3());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);


            }
        });
        bgImage4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup4());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);


            }
        });
        bgImage5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup5());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);


            }
        });
        bgImage6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                backgroundLayout.setVisibility(View.GONE);
                backgroundList.clear();
                backgroundList.addAll(getPatternsGroup6());
                bgRecycler.setAdapter(new BackgroundAdapter2(PhotoCollageActivity.this, backgroundList, "Background"));
                bgRecycler.setVisibility(View.VISIBLE);
                backgroundListClose.setVisibility(View.VISIBLE);
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);


            }
        });
        //  Draw
        drawingColorButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog opens on the last chosen paintColor. A pick updates both the field
                // and drawingView; a cancel changes nothing.
                new ColorPickerDialog(PhotoCollageActivity.this, paintColor, new ColorPickerDialog.OnColorPickListener() {
                    public void onColorPicked(ColorPickerDialog dialog, int color) {
                        paintColor = color;
                        drawingView.setPaintColor(color);
                    }

                    public void onCancel(ColorPickerDialog dialog) {
                    }
                }).show();
            }
        });
        strokeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Swaps the drawing tool row for the stroke width bar and back.
                if (strokeLayout.getVisibility() == View.GONE) {
                    strokeLayout.setVisibility(View.VISIBLE);
                    drawingLayout.setVisibility(View.GONE);
                } else {
                    strokeLayout.setVisibility(View.GONE);
                    drawingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        undoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                drawingView.undo();
                // As with Erase, the snapshot is cleared, or the undone stroke would still show
                // through drawImageView.
                drawImageView.setImageBitmap(null);
            }
        });
        redoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Redo leaves the drawImageView snapshot as it is.
                drawingView.redo();
            }
        });
        eraseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing the drawing goes through a yes/no dialog first.
                showEraseDialog();
            }
        });
        // Closes only the sticker list and its indicator; the other panels keep their state.
        stickerCloseLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                stickerRecycler.setVisibility(View.GONE);
                stickerCloseLayout.setVisibility(View.GONE);
                stickerSelectImage.setVisibility(View.GONE);
            }
        });
        // Leaving the color list returns to the background tool row.
        colorListClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                colorRecycler.setVisibility(View.GONE);
                colorListClose.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.VISIBLE);
            }
        });
        // Leaving the pattern list also returns to the background tool row.
        backgroundListClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bgRecycler.setVisibility(View.GONE);
                backgroundListClose.setVisibility(View.GONE);
                backgroundLayout.setVisibility(View.VISIBLE);
            }
        });
        strokeCloseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns from the stroke bar to the drawing tool row.
                strokeLayout.setVisibility(View.GONE);
                drawingLayout.setVisibility(View.VISIBLE);
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Borders are hidden before saving so that selection frames are not drawn into the
                // saved image.
                deselectAllViews();
                SaveImageTask saveImageTask = new SaveImageTask();
                saveImageTask.execute();
            }
        });


    }

    /**
     * Asks before clearing: yes clears drawingView and the snapshot in drawImageView, and no only
     * dismisses. Unlike the exit dialog, it keeps the default cancelable behaviour.
     */
    public void showEraseDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.erase_dialog);
        TextView yesButton = dialog.findViewById(R.id.txt_yes);
        TextView noButton = dialog.findViewById(R.id.txt_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        yesButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                drawingView.clearDrawing();
                drawImageView.setImageBitmap(null);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * onPreExecute shows the saving dialog; saveCollage runs in onPostExecute, on the UI thread,
     * because it draws the views, dismisses the dialog, shows ads and opens the share screen. The
     * result is always null.
     */
    public class SaveImageTask extends AsyncTask<Object, Integer, String> {
        public SaveImageTask() {
        }

        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown on the UI thread before the empty doInBackground runs.
            showSavingDialog();
        }

        public void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Any exception from saving is printed, so the dismiss below still runs.
                saveCollage();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Covers the paths that return before saveBitmapToGallery dismisses the dialog itself,
            // such as a failed capture or write. Dismissing a dialog that is already closed has no
            // effect.
            progressDialog.dismiss();
        }

        public String doInBackground(Object[] params) {
            return null;
        }
    }

    /**
     * Creates a new non-cancelable dialog on each call and stores it in progressDialog, replacing
     * any earlier one.
     */
    public void showSavingDialog() {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Just Wait ! Photo Saving");

        progressDialog.setIndeterminate(false);

        progressDialog.setCancelable(false);

        progressDialog.setCanceledOnTouchOutside(false);

        progressDialog.show();
    }
}
