/*
 * Runs the photo editing screen. The cropped bitmap held by MyApp is shown over a background that
 * can be replaced and blurred, with texture and frame overlays, stickers and a styled text view
 * stacked above it. Bottom-bar buttons switch panels through hideAllPanels. Adapter callbacks
 * write the chosen colours, fonts, backgrounds, frames and textures into shared fields, and later
 * callbacks reuse them. Filters run in FilterTask starting from originalBitmap and replace
 * currentBitmap, while flips rewrite both bitmaps. Tapping done draws screenLayout into a bitmap,
 * saves it as a JPEG, opens ShareActivity and may show an interstitial ad picked by the mode
 * chosen in onCreate.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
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
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;
import com.garveza.picsphotolab.styleImage.StyleImageView;
import com.garveza.picsphotolab.utils.CustomTextView;
import com.garveza.picsphotolab.utils.DottedSeekbar;
import com.xiaopo.flying.sticker.DrawableSticker;
import com.xiaopo.flying.sticker.StickerView;
import com.xinlan.imageeditlibrary.editimage.fliter.PhotoProcessing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import unnamed.BackgroundAdapter2;
import unnamed.BackgroundItem2;
import unnamed.BorderColorAdapter;
import unnamed.ColorAdapter;
import unnamed.ColorPalette;
import unnamed.FilterAdapter;
import unnamed.FilterItem;
import unnamed.FontAdapter;
import unnamed.FrameAdapter;
import unnamed.ImagePickCallback;
import unnamed.ImagePicker;
import unnamed.ImageSource;
import unnamed.MainBackgroundFragment;
import unnamed.MoveTouchListener;
import unnamed.OverlayItem;
import unnamed.ShadowColorAdapter;
import unnamed.StickerAdapter;
import unnamed.TextColorAdapter;
import unnamed.TextureAdapter;

/**
 * Implements every adapter listener, so each adapter calls back into this activity. The callback
 * passes a position that indexes one of the activity's own lists or ColorPalette.colors; the
 * sticker callback passes a drawable. Most callbacks therefore assume the list they index was
 * filled by loadAssets, or by a background preview tap, before the user can pick an item.
 */
public class PhotoEditorActivity extends AppCompatActivity implements FilterAdapter.OnFilterSelectListener , ColorAdapter.OnColorSelectListener , BackgroundAdapter2.OnBackgroundSelectListener , FontAdapter.OnFontSelectListener ,TextColorAdapter.OnTextColorSelectListener, ShadowColorAdapter.OnShadowColorSelectListener, BorderColorAdapter.OnBorderColorSelectListener, StickerAdapter.OnStickerSelectListener, FrameAdapter.OnFrameSelectListener , TextureAdapter.OnTextureSelectListener{

    /**
     * currentBitmap is what ivMainImage shows after a filter. originalBitmap is the unfiltered
     * base that every filter starts from. selectedBackground holds the background before any blur,
     * so each blur is computed fresh from it and blur passes never stack on one another.
     */
    public Bitmap currentBitmap,selectedBackground,originalBitmap;
    public CustomTextView customTextView;
    public ImageView textEditorCloseButton,backButton, pickImageButton,
            noBackgroundPreview,backgroundPreview1,backgroundPreview2,backgroundPreview3,backgroundPreview4,colorPreview,
            flipHorizontalButton,rotateLeftButton,opacityButton,rotateRightButton,zoomImage,
            flipVerticalImage,brightnessButton,contrastButton,saturationButton;
    /**
     * backView hosts the background and colour pickers, seekbarToolLayout hosts the tools'
     * sliders, and effectMainLayout is the container shown whenever any bottom panel is open.
     * onBackPressed checks these panels in turn.
     */
    public RelativeLayout textEditorLayout,colorLayout,fontLayout,addTextLayout, stickerLayout,effectMainLayout, blurLayout, backView, seekbarToolLayout, backgroundLayout, frameLayout, textureLayout, textLayout,addTextCloseButton,backgroundListClose;

    public MaterialRippleLayout backgroundButton,blurButton, filterButton, textureButton, frameButton,textToolButton, stickerButton, toolsButton;
    public FrameLayout mainBackgroundContainer;
    public RecyclerView textureList, colorList, backgroundList, frameList, filterList , stickerList , colorPickerList,
            shadowColorList , fontList , borderColorList;
    public MainBackgroundFragment mainBackgroundFragment;
    public SeekBar blurSeekBar,borderSeekBar,brightnessSeekBar,colorSeekBar,contrastSeekBar,opacitySeekBar, saturationSeekBar,textureSeekBar,zoomSeekBar;
    public ImageView frameImage;
    public StyleImageView ivMainImage;
    public RelativeLayout screenLayout;
    /**
     * Filled from one of the four getBackgroundSet methods when a background preview is tapped.
     * onBackgroundSelected reads resource ids from it by position.
     */
    public ArrayList<BackgroundItem2> backgroundItems = new ArrayList<>();
    /**
     * strokeColor is the text border colour. accentColor is the base RGB that setShadowAlpha pairs
     * with a slider alpha. textColor is the last colour passed to setTextColorValue.
     * lastSelectedColor is the last colour picked from the text colour list.
     */
    public int strokeColor = Color.WHITE, accentColor = Color.parseColor("#FF08E8"),textColor=Color.WHITE, lastSelectedColor = Color.BLACK;
    /**
     * Shadow colour and offsets reused each time setShadow is called. The fontSeekBar listener
     * rewrites the offsets, and the shadow colour list rewrites the colour.
     */
    public int shadowColor = Color.BLACK, shadowDx = 0, shadowDy = 0;
    /**
     * 1.5 is the value borderSeekBar gives at position 15, because its listener divides progress
     * by 10.
     */
    public float strokeWidth = 1.5f;
    public FilterAdapter filterAdapter;
    public ArrayList<FilterItem> filterItems = new ArrayList<>();
    public ArrayList<String> fontPaths = new ArrayList<>();
    public ArrayList<OverlayItem> frameItems = new ArrayList<>();
    public FrameAdapter frameAdapter;
    public View blurIndicator, backgroundIndicator, filterIndicator, textureIndicator, frameIndicator, textIndicator, stickerIndicator, toolsIndicator;
    public ArrayList<Drawable> stickerDrawables = new ArrayList<>();
    /**
     * Colours of colorSeekBar's gradient track. Index 0 is replaced by each picked text colour;
     * index 1 is never written here, so it stays white.
     */
    public int[] gradientColors = {Color.BLACK, Color.WHITE};
    /**
     * Fixed shadow blur radius passed to every setShadow call. No control in this class changes
     * it.
     */
    public int shadowRadius = 6;
    public StickerView stickerView;
    public ArrayList<OverlayItem> textureItems = new ArrayList<>();
    public ImageView textureImage;
    public TextureAdapter textureAdapter;
    /**
     * Texture opacity as a percentage from 0 to 100. It becomes 0–255 through textureAlpha * 255 /
     * 100; for example, 50 gives 12750 / 100 = 127.
     */
    public int textureAlpha = 50;
    public EditText nameEdit;
    public ImageView textCloseButton;
    public LinearLayout borderTab,colorTab,shadowTab,fontTab,doneButtonLayout,toolsLayout,textPanel;
    public RelativeLayout doneTab,borderLayout,shadowLayout;
    public DottedSeekbar fontSeekBar;

    public com.facebook.ads.InterstitialAd fanInterstitial;
    /**
     * Set true or false only by the primary FAN interstitial's listener. saveAndShareBitmap reads
     * it to choose which network to show.
     */
    public boolean fanAdLoaded = false;
    public com.facebook.ads.InterstitialAd fanInterstitialFallback;
    public SharedPreferences settings;
    /**
     * Written only by the fallback AdMob listener, so it stays false whenever adsEnabled is true.
     */
    public boolean admobAdLoaded = false;
    /**
     * Read once in onCreate from "check_ads", defaulting to true. It picks which pair of
     * interstitials is created and loaded, and saveAndShareBitmap branches on it again so it only
     * touches the pair that exists.
     */
    public boolean adsEnabled;
    public InterstitialAd admobInterstitial;
    public InterstitialAd admobInterstitialFallback;

    /**
     * Asks for confirmation before leaving the editor. It is reached from onBackPressed only when
     * no panel is open.
     */
    public void showExitDialog() {
        final Dialog dialog = new Dialog(this);
        // A transparent window background lets the exitdialog layout's own shape show. The title
        // feature must be requested before setContentView, because Android rejects window feature
        // requests once content has been added.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.exitdialog);
        // Non-cancelable, so neither back nor an outside tap closes it; only the two buttons do.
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
                // Finishing the activity discards every edit, because nothing is saved here. The
                // dialog is then dismissed so it does not outlive the activity's window.
                PhotoEditorActivity.this.finish();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Builds ten built-in backgrounds from p31 to p40, with the first flagged as selected. A new
     * list is made on every call, so selection flags from an earlier visit never carry over.
     */
    public ArrayList<BackgroundItem2> getBackgroundSet4() {
        ArrayList<BackgroundItem2> arrayList = new ArrayList<>();
        arrayList.add(new BackgroundItem2(R.drawable.p31));
        arrayList.add(new BackgroundItem2(R.drawable.p32));
        arrayList.add(new BackgroundItem2(R.drawable.p33));
        arrayList.add(new BackgroundItem2(R.drawable.p34));
        arrayList.add(new BackgroundItem2(R.drawable.p35));
        arrayList.add(new BackgroundItem2(R.drawable.p36));
        arrayList.add(new BackgroundItem2(R.drawable.p37));
        arrayList.add(new BackgroundItem2(R.drawable.p38));
        arrayList.add(new BackgroundItem2(R.drawable.p39));
        arrayList.add(new BackgroundItem2(R.drawable.p40));
        arrayList.get(0).setSelected(true);
        return arrayList;
    }

    /**
     * Same shape as getBackgroundSet4, covering p1 to p10. loadAssets also uses this set to fill
     * the background list's first adapter.
     */
    public ArrayList<BackgroundItem2> getBackgroundSet1() {
        ArrayList<BackgroundItem2> arrayList = new ArrayList<>();
        arrayList.add(new BackgroundItem2(R.drawable.p1));
        arrayList.add(new BackgroundItem2(R.drawable.p2));
        arrayList.add(new BackgroundItem2(R.drawable.p3));
        arrayList.add(new BackgroundItem2(R.drawable.p4));
        arrayList.add(new BackgroundItem2(R.drawable.p5));
        arrayList.add(new BackgroundItem2(R.drawable.p6));
        arrayList.add(new BackgroundItem2(R.drawable.p7));
        arrayList.add(new BackgroundItem2(R.drawable.p8));
        arrayList.add(new BackgroundItem2(R.drawable.p9));
        arrayList.add(new BackgroundItem2(R.drawable.p10));
        arrayList.get(0).setSelected(true);
        return arrayList;
    }

    /**
     * Same shape as the other sets, covering p21 to p30, with item 0 selected.
     */
    public ArrayList<BackgroundItem2> getBackgroundSet3() {
        ArrayList<BackgroundItem2> arrayList = new ArrayList<>();
        arrayList.add(new BackgroundItem2(R.drawable.p21));
        arrayList.add(new BackgroundItem2(R.drawable.p22));
        arrayList.add(new BackgroundItem2(R.drawable.p23));
        arrayList.add(new BackgroundItem2(R.drawable.p24));
        arrayList.add(new BackgroundItem2(R.drawable.p25));
        arrayList.add(new BackgroundItem2(R.drawable.p26));
        arrayList.add(new BackgroundItem2(R.drawable.p27));
        arrayList.add(new BackgroundItem2(R.drawable.p28));
        arrayList.add(new BackgroundItem2(R.drawable.p29));
        arrayList.add(new BackgroundItem2(R.drawable.p30));
        arrayList.get(0).setSelected(true);
        return arrayList;
    }

    /**
     * Same shape as the other sets, covering p11 to p20, with item 0 selected.
     */
    public ArrayList<BackgroundItem2> getBackgroundSet2() {
        ArrayList<BackgroundItem2> arrayList = new ArrayList<>();
        arrayList.add(new BackgroundItem2(R.drawable.p11));
        arrayList.add(new BackgroundItem2(R.drawable.p12));
        arrayList.add(new BackgroundItem2(R.drawable.p13));
        arrayList.add(new BackgroundItem2(R.drawable.p14));
        arrayList.add(new BackgroundItem2(R.drawable.p15));
        arrayList.add(new BackgroundItem2(R.drawable.p16));
        arrayList.add(new BackgroundItem2(R.drawable.p17));
        arrayList.add(new BackgroundItem2(R.drawable.p18));
        arrayList.add(new BackgroundItem2(R.drawable.p19));
        arrayList.add(new BackgroundItem2(R.drawable.p20));
        arrayList.get(0).setSelected(true);
        return arrayList;
    }

    @Override 
    public void onBorderColorSelected(int position) {
        // Position indexes ColorPalette.colors, the same array BorderColorAdapter was built from
        // in loadAssets. The text is refreshed from nameEdit, then the stroke is applied with the
        // current strokeWidth, so the width set on borderSeekBar is kept.
        this.strokeColor = ColorPalette.colors[position];
        this.customTextView.setText(this.nameEdit.getText().toString());
        this.customTextView.setStroke(this.strokeWidth, this.strokeColor);
    }

    @Override 
    public void onStickerSelected(Drawable drawable) {
        // Each tap adds one more sticker to stickerView; stickers added earlier stay until the
        // sticker view itself removes them.
        this.stickerView.addSticker(new DrawableSticker(drawable));
    }

    @Override
    public void onTextureSelected(int position) {
        // Single-selection rule: only the tapped texture keeps its flag, and notifyDataSetChanged
        // redraws every row with the new flags.
        for (int i = 0; i < this.textureItems.size(); i++) {
            OverlayItem item = this.textureItems.get(i);
            if (position == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        this.textureAdapter.notifyDataSetChanged();
        // Glide loads the asset drawable into the overlay view. The alpha is reapplied from
        // textureAlpha, so the slider's opacity carries over to each newly chosen texture.
        Glide.with(this).load(this.textureItems.get(position).getDrawable()).into(this.textureImage);
        this.textureImage.setAlpha(this.textureAlpha * 255 / 100);
    }

    @Override
    public void onFontSelected(int position) {
        // fontPaths holds asset-relative paths such as "fonts/<name>", filled by loadAssets in the
        // same order FontAdapter shows them. A new Typeface is created from the asset on every
        // pick.
        this.customTextView.setTypeface(Typeface.createFromAsset(getAssets(), this.fontPaths.get(position)));
    }

    @Override 
    public void onShadowColorSelected(int position) {
        // Stores the picked shadow colour, then calls reset, setText and setShadow in the same
        // order the done tab uses, so the stored radius and offsets are kept with the new colour.
        this.shadowColor = ColorPalette.colors[position];
        this.customTextView.reset();
        this.customTextView.setText(this.nameEdit.getText().toString());
        this.customTextView.setShadow(this.shadowRadius, this.shadowDx, this.shadowDy, this.shadowColor);
    }

    @Override
    public void onTextColorSelected(int position) {
        // Clearing the paint's shader makes the solid colour visible; any shader left on the paint
        // would be drawn instead of the text colour.
        this.customTextView.getPaint().setShader(null);
        this.customTextView.setTextColor(ColorPalette.colors[position]);
        this.customTextView.invalidate();
        // Writing the colour into both gradientColors[0] and accentColor keeps colorSeekBar's
        // track and the alpha path in setShadowAlpha on the same base colour.
        this.gradientColors[0] = ColorPalette.colors[position];
        this.lastSelectedColor = ColorPalette.colors[position];
        this.accentColor = this.lastSelectedColor;
        // accentColor is already updated, so if this change fires the colorSeekBar listener,
        // position 0 maps to alpha 255 of the new colour. setTextColorValue below applies the
        // colour again either way.
        this.colorSeekBar.setProgress(0);
        // The thumb is tinted with MULTIPLY, so its drawable's pixels are multiplied by the picked
        // colour.
        this.colorSeekBar.getThumb().setColorFilter(this.accentColor, PorterDuff.Mode.MULTIPLY);
        setTextColorValue(this.accentColor);
        // Repaints the slider track from the new colour (index 0) to white (index 1).
        updateColorSeekBarGradient();
    }

    @Override
    public void onBackgroundColorSelected(int position) {
        // Builds a plain colour bitmap with the cropped photo's width and height, so a colour
        // background matches the size of picture backgrounds. It is shown without blur, and it
        // becomes the source of the next blur pass.
        this.selectedBackground = createSolidBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), ColorPalette.colors[position]);
        Glide.with(this).load(this.selectedBackground).into(this.mainBackgroundFragment.backgroundImage);
    }

    @Override
    public void onBackgroundSelected(int position, String category) {
        // Decodes the chosen built-in resource and scales it to the cropped photo's size. The
        // scaled bitmap replaces selectedBackground and is shown without blur.
        this.selectedBackground = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), this.backgroundItems.get(position).resId), MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
        Glide.with(this).load(this.selectedBackground).into(this.mainBackgroundFragment.backgroundImage);
    }

    @Override 
    public void onFrameSelected(int position) {
        // Same single-selection loop as the textures. The frame drawable is then loaded into
        // frameImage, which sits over the photo.
        for (int i = 0; i < this.frameItems.size(); i++) {
            OverlayItem item = this.frameItems.get(i);
            if (position == i) {
                item.setSelected(true);
            } else {
                item.setSelected(false);
            }
        }
        this.frameAdapter.notifyDataSetChanged();
        Glide.with(this).load(this.frameItems.get(position).getDrawable()).into(this.frameImage);
    }

    @Override
    public void onBackPressed() {
        // Closes the innermost open layer first, in this order: the add-text sheet, then the text
        // editor, then the background picker, then the tool sliders, then any bottom panel. Only
        // when none of them is visible does the exit dialog appear.
        if (this.addTextLayout.getVisibility() == View.VISIBLE) {
            this.addTextLayout.setVisibility(View.GONE);
        } else if (this.textEditorLayout.getVisibility() == View.VISIBLE) {
            this.textEditorLayout.setVisibility(View.GONE);
        } else if (this.backView.getVisibility() == View.VISIBLE) {
            this.backView.setVisibility(View.GONE);
        } else if (this.seekbarToolLayout.getVisibility() == View.VISIBLE) {
            this.seekbarToolLayout.setVisibility(View.GONE);
        } else if (this.effectMainLayout.getVisibility() == View.VISIBLE) {
            hideAllPanels();
        } else {
            showExitDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_editor);
        // The "gameSetting" preferences supply the ads switch and both ad unit ids. A missing id
        // is read as an empty string.
        this.settings = getSharedPreferences("gameSetting", MODE_PRIVATE);
        this.adsEnabled = this.settings.getBoolean("check_ads", true);
        // With ads enabled, a primary AdMob interstitial and a primary FAN interstitial are both
        // created and loaded. Otherwise a separate fallback pair is created, with AdMob tracked by
        // a listener. Only one pair ever exists, which is why saveAndShareBitmap checks adsEnabled
        // again.
        if (this.adsEnabled) {
            this.admobInterstitial = new InterstitialAd(this);
            if (this.settings != null) {
                this.admobInterstitial.setAdUnitId(this.settings.getString("fullscreen_editor_share_admob", ""));
            }
            loadFirstInterstitial();

            this.fanInterstitial = new com.facebook.ads.InterstitialAd(this, this.settings.getString("fullscreen_editor_share_fan", ""));
            // Only load success and load failure matter here: they keep fanAdLoaded current for
            // saveAndShareBitmap. The other callbacks are left empty.
            this.fanInterstitial.setAdListener(new InterstitialAdListener() {
                public void onInterstitialDisplayed(Ad ad) {
                }

                public void onInterstitialDismissed(Ad ad) {
                }

                public void onError(Ad ad, AdError adError) {
                    PhotoEditorActivity.this.fanAdLoaded = false;
                }

                public void onAdLoaded(Ad ad) {
                    PhotoEditorActivity.this.fanAdLoaded = true;
                }

                public void onAdClicked(Ad ad) {
                }

                public void onLoggingImpression(Ad ad) {
                }
            });
            this.fanInterstitial.loadAd();
        } else {
            this.admobInterstitialFallback = new InterstitialAd(this);
            if (this.settings != null) {
                this.admobInterstitialFallback.setAdUnitId(this.settings.getString("fullscreen_editor_share_admob", ""));
            }
            // The listener keeps admobAdLoaded current for the fallback branch of
            // saveAndShareBitmap; each override calls super first.
            this.admobInterstitialFallback.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    PhotoEditorActivity.this.admobAdLoaded = true;
                }

                @Override public void onAdFailedToLoad(LoadAdError adError) {
                    super.onAdFailedToLoad(adError);
                    PhotoEditorActivity.this.admobAdLoaded = false;
                }
            });
            loadSecondInterstitial();

            // No listener is attached to the fallback FAN ad, so saveAndShareBitmap asks
            // isAdLoaded on it directly.
            this.fanInterstitialFallback = new com.facebook.ads.InterstitialAd(this, this.settings.getString("fullscreen_editor_share_fan", ""));
            this.fanInterstitialFallback.loadAd();
        }
        // Binds every view the panels use. These lookups must finish before any listener below is
        // attached or any panel method runs.
        this.borderTab = findViewById(R.id.ImgBorder);
        this.colorTab = findViewById(R.id.ImgColor);
        this.doneTab = findViewById(R.id.ImgDone);
        this.shadowTab = findViewById(R.id.ImgShadow);
        this.fontTab = findViewById(R.id.Imgfont);
        this.borderLayout = findViewById(R.id.RlBorder);
        this.shadowLayout = findViewById(R.id.RlShadow);
        this.colorLayout = findViewById(R.id.Rlcolor);
        this.fontLayout = findViewById(R.id.Rlfont);
        this.screenLayout = findViewById(R.id.Rlscreen);
        this.borderColorList = findViewById(R.id.RvBordercolorlist);
        this.fontList = findViewById(R.id.RvFontlist);
        this.shadowColorList = findViewById(R.id.RvShadowcolorlist);
        this.colorPickerList = findViewById(R.id.Rvcolorlist);
        this.customTextView = findViewById(R.id.Tvcustomtext);
        this.addTextLayout = findViewById(R.id.addTextLayout);
        this.backgroundListClose = findViewById(R.id.backgroundlistclose);
        this.blurSeekBar = findViewById(R.id.blur_radius);
        this.borderSeekBar = findViewById(R.id.borderSeekbar);
        this.brightnessSeekBar = findViewById(R.id.brightnessSeekbar);
        this.colorSeekBar = findViewById(R.id.colorSeekbar);
        this.contrastSeekBar = findViewById(R.id.contrastSeekbar);
        this.nameEdit = findViewById(R.id.edtname);
        this.fontSeekBar = findViewById(R.id.fontSeekbar);
        this.backgroundPreview1 = findViewById(R.id.img_backgroundlist1);
        this.backgroundPreview2 = findViewById(R.id.img_backgroundlist2);
        this.backgroundPreview3 = findViewById(R.id.img_backgroundlist3);
        this.backgroundPreview4 = findViewById(R.id.img_backgroundlist4);
        this.colorPreview = findViewById(R.id.img_colorlist);
        this.noBackgroundPreview = findViewById(R.id.img_nobackground);
        this.pickImageButton = findViewById(R.id.img_pickimage);
        this.textEditorCloseButton = findViewById(R.id.imgclose);
        this.backButton = findViewById(R.id.ivBack);
        this.backgroundButton = findViewById(R.id.ivBackground);
        this.blurButton = findViewById(R.id.ivBlur);
        this.brightnessButton = findViewById(R.id.ivBrightnessImage);
        this.contrastButton = findViewById(R.id.ivContrastImage);
        this.doneButtonLayout = findViewById(R.id.ivDone);
        this.filterButton = findViewById(R.id.ivFilter);
        this.frameButton = findViewById(R.id.ivFrame);
        this.frameImage = findViewById(R.id.ivFrameImage);
        this.flipHorizontalButton = findViewById(R.id.ivHorizontalImage);
        this.rotateLeftButton = findViewById(R.id.ivLeftImage);
        this.mainBackgroundContainer = findViewById(R.id.ivMainBackground);
        this.ivMainImage = findViewById(R.id.ivMainImage);
        this.opacityButton = findViewById(R.id.ivOpacityImage);
        this.rotateRightButton = findViewById(R.id.ivRightImage);
        this.saturationButton = findViewById(R.id.ivSaturationImage);
        this.stickerButton = findViewById(R.id.ivSticker);
        this.textToolButton = findViewById(R.id.ivText);
        this.addTextCloseButton = findViewById(R.id.ivTextClose);
        this.textureButton = findViewById(R.id.ivTexture);
        this.textureImage = findViewById(R.id.ivTexureImage);
        this.toolsButton = findViewById(R.id.ivTools);
        this.flipVerticalImage = findViewById(R.id.ivVerticalImage);
        this.zoomImage = findViewById(R.id.ivZoom);
        this.opacitySeekBar = findViewById(R.id.opacitySeekbar);
        this.backView = findViewById(R.id.rlBackView);
        this.effectMainLayout = findViewById(R.id.rlEffectMain);
        this.backgroundLayout = findViewById(R.id.rvBackgroundLayout);
        this.backgroundList = findViewById(R.id.rvBackgroundList);
        this.blurLayout = findViewById(R.id.rvBlur);
        this.colorList = findViewById(R.id.rvColorList);
        this.filterList = findViewById(R.id.rvFilterLayout);
        this.frameLayout = findViewById(R.id.rvFrameLayout);
        this.frameList = findViewById(R.id.rvFrameList);
        this.seekbarToolLayout = findViewById(R.id.rvSeekbarTool);
        this.stickerLayout = findViewById(R.id.rvStickerLayout);
        this.stickerList = findViewById(R.id.rvStickerList);
        this.textEditorLayout = findViewById(R.id.rvTextEditor);
        this.textLayout = findViewById(R.id.rvTextLayout);
        this.textureLayout = findViewById(R.id.rvTextureLayout);
        this.textureList = findViewById(R.id.rvTextureList);
        this.toolsLayout = findViewById(R.id.rvTools);
        this.saturationSeekBar = findViewById(R.id.saturationSeekbar);
        this.stickerView = findViewById(R.id.sticker_view);
        this.textureSeekBar = findViewById(R.id.textureSeekbar);
        this.textCloseButton = findViewById(R.id.txtClose);
        this.textPanel = findViewById(R.id.txtText);
        this.backgroundIndicator = findViewById(R.id.viewBackground);
        this.blurIndicator = findViewById(R.id.viewBlur);
        this.filterIndicator = findViewById(R.id.viewFilter);
        this.frameIndicator = findViewById(R.id.viewFrame);
        this.stickerIndicator = findViewById(R.id.viewSticker);
        this.textIndicator = findViewById(R.id.viewText);
        this.textureIndicator = findViewById(R.id.viewTexture);
        this.toolsIndicator = findViewById(R.id.viewTools);
        this.zoomSeekBar = findViewById(R.id.zoomSeekbar);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PhotoEditorActivity.this.onBackPressed();
            }
        });
        this.doneButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renders the visible composition (background, photo, overlays, stickers and text)
                // into a bitmap of screenLayout's current size. Bitmap.createBitmap rejects a zero
                // width or height, so this relies on screenLayout having been laid out.
                Bitmap bitmap = Bitmap.createBitmap(PhotoEditorActivity.this.screenLayout.getWidth(), PhotoEditorActivity.this.screenLayout.getHeight(), Bitmap.Config.ARGB_8888);
                PhotoEditorActivity.this.screenLayout.draw(new Canvas(bitmap));
                PhotoEditorActivity.this.saveAndShareBitmap(bitmap);
            }
        });
        // Both fields start as the very same bitmap object. FilterTask's recycle guard depends on
        // this identity.
        this.originalBitmap = MyApp.getInstance().croppedBitmap;
        this.currentBitmap = MyApp.getInstance().croppedBitmap;
        // A white background of the photo's size is the starting background, before any pick and
        // before the fragment first shows it.
        this.selectedBackground = createSolidBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), Color.WHITE);
        // The background fragment is attached 700 ms after onCreate. Until then
        // mainBackgroundFragment is null, and every path that loads into its backgroundImage
        // relies on it having been created.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                PhotoEditorActivity.this.showMainBackgroundFragment();
            }
        }, 700);
        // Lets the user drag the photo; the text view gets the same kind of listener below.
        this.ivMainImage.setOnTouchListener(new MoveTouchListener(false));
        this.customTextView.setText("Your Text Here");
        this.customTextView.setOnTouchListener(new MoveTouchListener(false));
        this.blurSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // The blur runs only when the finger lifts, not on each progress change. Each pass
            // allocates a new bitmap and a RenderScript context.
            public void onStopTrackingTouch(final SeekBar seekBar) {
                // Glide's clearDiskCache must run off the main thread, so it runs on its own
                // short-lived thread, while the blur continues on the main thread.
                new Thread(new Runnable() {
                    public void run() {
                        Glide.get(PhotoEditorActivity.this).clearDiskCache();
                    }
                }).start();
                try {
                    // The blur always starts from the unblurred selectedBackground, with the
                    // slider value as the radius; blurBitmap clamps it. For example, 40 becomes 25
                    // and 0 becomes 0.1.
                    Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.blurBitmap(PhotoEditorActivity.this.selectedBackground, seekBar.getProgress())).into(PhotoEditorActivity.this.mainBackgroundFragment.backgroundImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each bottom-bar button first calls hideAllPanels, then shows its own indicator, the
        // shared effect container and its panel. This keeps exactly one panel open.
        this.blurButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.blurIndicator.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.blurLayout.setVisibility(View.VISIBLE);
            }
        });
        this.filterButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.filterIndicator.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.filterList.setVisibility(View.VISIBLE);
            }
        });
        this.toolsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.toolsLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.toolsIndicator.setVisibility(View.VISIBLE);
            }
        });
        this.rotateLeftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Rotation changes only the view's rotation, not the bitmap, so filters and flips
                // keep working on an unrotated bitmap. The saved image still shows the rotation
                // because screenLayout is drawn as displayed.
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.GONE);
                ImageView imageView = PhotoEditorActivity.this.ivMainImage;
                imageView.setRotation(imageView.getRotation() - 90.0f);
            }
        });
        this.rotateRightButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.GONE);
                ImageView imageView = PhotoEditorActivity.this.ivMainImage;
                imageView.setRotation(imageView.getRotation() + 90.0f);
            }
        });
        this.flipHorizontalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.GONE);
                // A scale of -1 on x mirrors left to right. Both bitmaps are mirrored so the next
                // filter, which starts from originalBitmap, keeps the flip.
                Matrix matrix = new Matrix();
                matrix.preScale(-1.0f, 1.0f);
                PhotoEditorActivity.this.currentBitmap = Bitmap.createBitmap(PhotoEditorActivity.this.currentBitmap, 0, 0, PhotoEditorActivity.this.currentBitmap.getWidth(), PhotoEditorActivity.this.currentBitmap.getHeight(), matrix, true);
                PhotoEditorActivity.this.originalBitmap = Bitmap.createBitmap(PhotoEditorActivity.this.originalBitmap, 0, 0, PhotoEditorActivity.this.originalBitmap.getWidth(), PhotoEditorActivity.this.originalBitmap.getHeight(), matrix, true);
                Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.currentBitmap).into(PhotoEditorActivity.this.ivMainImage);
            }
        });
        this.flipVerticalImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.GONE);
                // A scale of -1 on y mirrors top to bottom. As with the horizontal flip,
                // originalBitmap is rewritten as well so filters keep the orientation.
                Matrix matrix = new Matrix();
                matrix.preScale(1.0f, -1.0f);
                PhotoEditorActivity.this.currentBitmap = Bitmap.createBitmap(PhotoEditorActivity.this.currentBitmap, 0, 0, PhotoEditorActivity.this.currentBitmap.getWidth(), PhotoEditorActivity.this.currentBitmap.getHeight(), matrix, true);
                PhotoEditorActivity.this.originalBitmap = Bitmap.createBitmap(PhotoEditorActivity.this.originalBitmap, 0, 0, PhotoEditorActivity.this.originalBitmap.getWidth(), PhotoEditorActivity.this.originalBitmap.getHeight(), matrix, true);
                Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.currentBitmap).into(PhotoEditorActivity.this.ivMainImage);
            }
        });
        this.opacityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each tool button shows the shared slider area and exactly one of the five
                // sliders. Only the chosen property can then be changed.
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.opacitySeekBar.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.brightnessSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.contrastSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.saturationSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.zoomSeekBar.setVisibility(View.GONE);
            }
        });
        this.brightnessButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.opacitySeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.brightnessSeekBar.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.contrastSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.saturationSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.zoomSeekBar.setVisibility(View.GONE);
            }
        });
        this.contrastButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.opacitySeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.brightnessSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.contrastSeekBar.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.saturationSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.zoomSeekBar.setVisibility(View.GONE);
            }
        });
        this.saturationButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.opacitySeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.brightnessSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.contrastSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.saturationSeekBar.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.zoomSeekBar.setVisibility(View.GONE);
            }
        });
        this.zoomImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.seekbarToolLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.opacitySeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.brightnessSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.contrastSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.saturationSeekBar.setVisibility(View.GONE);
                PhotoEditorActivity.this.zoomSeekBar.setVisibility(View.VISIBLE);
            }
        });
        // Set before the listener is attached, so this initial value does not reach
        // onProgressChanged.
        this.opacitySeekBar.setProgress(100);
        this.opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // ImageView.setAlpha(int) takes 0–255, so the percentage is scaled. For example,
                // 100 gives 255 and 50 gives 127.
                PhotoEditorActivity.this.ivMainImage.setAlpha((seekBar.getProgress() * 255) / 100);
            }
        });
        this.brightnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    // The slider value is shifted down by 255, so position 255 means no change.
                    // Positions below 255 darken and positions above it brighten, within whatever
                    // range StyleImageView accepts.
                    PhotoEditorActivity.this.ivMainImage.setBrightness(progress - 255);
                    PhotoEditorActivity.this.ivMainImage.applyStyle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Unlike the other sliders, brightness gets its start value after its listener is
        // attached. If the bar's maximum admits 280, the change reaches onProgressChanged and
        // applies an initial brightness of 280 - 255 = 25.
        this.brightnessSeekBar.setProgress(280);
        this.contrastSeekBar.setProgress(130);
        this.contrastSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The slider is read as a factor: 100 gives 1.0 and the initial 130 gives 1.3.
                // That initial value is set before the listener exists, so it is not applied until
                // the user moves the bar.
                PhotoEditorActivity.this.ivMainImage.setContrast(progress / 100.0f);
                PhotoEditorActivity.this.ivMainImage.applyStyle();
            }
        });
        this.saturationSeekBar.setProgress(115);
        this.saturationSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Hue is reset to 0 and applied before the saturation factor is set and applied.
                // For example, 115 gives 1.15.
                PhotoEditorActivity.this.ivMainImage.setHue(0);
                PhotoEditorActivity.this.ivMainImage.applyStyle();
                PhotoEditorActivity.this.ivMainImage.setSaturation(progress / 100.0f);
                PhotoEditorActivity.this.ivMainImage.applyStyle();
            }
        });
        // The max of 10 gives eleven steps, and the scale is 1 + progress / 10. For example, 0
        // gives 1.0, 5 gives 1.5 and 10 gives 2.0, so the photo can only be enlarged.
        this.zoomSeekBar.setMax(10);
        this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                float zoom = 1.0f + progress / 10.0f;
                PhotoEditorActivity.this.ivMainImage.setScaleX(zoom);
                PhotoEditorActivity.this.ivMainImage.setScaleY(zoom);
            }
        });
        this.backgroundButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.backgroundLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.backgroundIndicator.setVisibility(View.VISIBLE);
            }
        });
        this.pickImageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A gallery pick is decoded through MediaStore and scaled to the cropped photo's
                // size. It becomes selectedBackground and is shown without blur. Decode or scaling
                // failures are only printed, and the previous background stays.
                ImagePicker.with(PhotoEditorActivity.this).from(ImageSource.GALLERY).pick(new ImagePickCallback<Uri>() {
                    @Override
                    public void onImagePicked(Uri uri) {
                        try {
                            PhotoEditorActivity.this.selectedBackground = MediaStore.Images.Media.getBitmap(PhotoEditorActivity.this.getContentResolver(), uri);
                            PhotoEditorActivity.this.selectedBackground = Bitmap.createScaledBitmap(PhotoEditorActivity.this.selectedBackground, MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), true);
                            Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.selectedBackground).into(PhotoEditorActivity.this.mainBackgroundFragment.backgroundImage);
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                });
            }
        });
        this.noBackgroundPreview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Resetting to white still honours the current blur slider. Position 0 becomes
                // blurBitmap's minimum of 0.1, which leaves the white image visually unchanged.
                float radius = PhotoEditorActivity.this.blurSeekBar.getProgress();
                PhotoEditorActivity.this.selectedBackground = PhotoEditorActivity.createSolidBitmap(MyApp.getInstance().croppedBitmap.getWidth(), MyApp.getInstance().croppedBitmap.getHeight(), Color.WHITE);
                Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.blurBitmap(PhotoEditorActivity.this.selectedBackground, radius)).into(PhotoEditorActivity.this.mainBackgroundFragment.backgroundImage);
            }
        });
        this.colorPreview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.VISIBLE);
                // A new layout manager and ColorAdapter are attached on every tap. The background
                // list is hidden so only one picker shows inside backView.
                PhotoEditorActivity.this.colorList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
                PhotoEditorActivity.this.colorList.setHasFixedSize(true);
                PhotoEditorActivity.this.colorList.setAdapter(new ColorAdapter(PhotoEditorActivity.this, ColorPalette.colors));
                PhotoEditorActivity.this.backgroundList.setVisibility(View.GONE);
                PhotoEditorActivity.this.colorList.setVisibility(View.VISIBLE);
            }
        });
        this.backgroundPreview1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.VISIBLE);
                // backgroundItems is refilled in place, because onBackgroundSelected reads
                // resource ids from this same list by position. The new adapter shows the same
                // objects.
                PhotoEditorActivity.this.backgroundItems.clear();
                PhotoEditorActivity.this.backgroundItems.addAll(PhotoEditorActivity.this.getBackgroundSet1());
                PhotoEditorActivity.this.backgroundList.setAdapter(new BackgroundAdapter2(PhotoEditorActivity.this, PhotoEditorActivity.this.backgroundItems,"Background"));
                PhotoEditorActivity.this.colorList.setVisibility(View.GONE);
                PhotoEditorActivity.this.backgroundList.setVisibility(View.VISIBLE);
            }
        });
        this.backgroundPreview2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.backgroundItems.clear();
                PhotoEditorActivity.this.backgroundItems.addAll(PhotoEditorActivity.this.getBackgroundSet2());
                PhotoEditorActivity.this.backgroundList.setAdapter(new BackgroundAdapter2(PhotoEditorActivity.this, PhotoEditorActivity.this.backgroundItems,"Background"));
                PhotoEditorActivity.this.colorList.setVisibility(View.GONE);
                PhotoEditorActivity.this.backgroundList.setVisibility(View.VISIBLE);
            }
        });
        this.backgroundPreview3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.backgroundItems.clear();
                PhotoEditorActivity.this.backgroundItems.addAll(PhotoEditorActivity.this.getBackgroundSet3());
                PhotoEditorActivity.this.backgroundList.setAdapter(new BackgroundAdapter2(PhotoEditorActivity.this, PhotoEditorActivity.this.backgroundItems,"Background"));
                PhotoEditorActivity.this.colorList.setVisibility(View.GONE);
                PhotoEditorActivity.this.backgroundList.setVisibility(View.VISIBLE);
            }
        });
        this.backgroundPreview4.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.backgroundItems.clear();
                PhotoEditorActivity.this.backgroundItems.addAll(PhotoEditorActivity.this.getBackgroundSet4());
                PhotoEditorActivity.this.backgroundList.setAdapter(new BackgroundAdapter2(PhotoEditorActivity.this, PhotoEditorActivity.this.backgroundItems,"Background"));
                PhotoEditorActivity.this.colorList.setVisibility(View.GONE);
                PhotoEditorActivity.this.backgroundList.setVisibility(View.VISIBLE);
            }
        });
        this.backgroundListClose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.backView.setVisibility(View.GONE);
            }
        });
        this.textToolButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.textLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.textIndicator.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
            }
        });
        this.stickerButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.stickerLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.stickerIndicator.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
            }
        });
        this.addTextCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.addTextLayout.setVisibility(View.GONE);
            }
        });
        // The keyboard is dismissed first, whatever the outcome, so the toast or the updated text
        // is not hidden behind it.
        this.doneTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ((InputMethodManager) PhotoEditorActivity.this.getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(PhotoEditorActivity.this.nameEdit.getWindowToken(), 0);
                // Empty input is refused with a toast and the sheet stays open. Any other text,
                // including spaces only, is copied to customTextView with the current stroke and
                // shadow.
                if(PhotoEditorActivity.this.nameEdit.getText().toString().equals("")){
                    Toast.makeText(PhotoEditorActivity.this, "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else{
                    PhotoEditorActivity.this.addTextLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.customTextView.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                    PhotoEditorActivity.this.customTextView.reset();
                    PhotoEditorActivity.this.customTextView.setStroke(strokeWidth, strokeColor);
                    PhotoEditorActivity.this.customTextView.setShadow(PhotoEditorActivity.this.shadowRadius, PhotoEditorActivity.this.shadowDx, PhotoEditorActivity.this.shadowDy, PhotoEditorActivity.this.shadowColor);
                }

            }
        });
        this.textPanel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.addTextLayout.setVisibility(View.VISIBLE);
            }
        });
        this.colorTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each text-style tab opens the editor only when customTextView is visible;
                // otherwise a toast asks for text first. Each tab shows one of the four sub-panels
                // and hides the other three.
                if (PhotoEditorActivity.this.customTextView.getVisibility() == View.VISIBLE) {
                    PhotoEditorActivity.this.textEditorLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.colorLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.fontLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.shadowLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.borderLayout.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(PhotoEditorActivity.this, "Please add text first", Toast.LENGTH_SHORT).show();
            }
        });
        this.borderTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PhotoEditorActivity.this.customTextView.getVisibility() == View.VISIBLE) {
                    PhotoEditorActivity.this.textEditorLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.colorLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.fontLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.shadowLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.borderLayout.setVisibility(View.VISIBLE);
                    return;
                }
                Toast.makeText(PhotoEditorActivity.this, "Please add text first", Toast.LENGTH_SHORT).show();
            }
        });
        this.fontTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PhotoEditorActivity.this.customTextView.getVisibility() == View.VISIBLE) {
                    PhotoEditorActivity.this.textEditorLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.colorLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.fontLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.shadowLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.borderLayout.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(PhotoEditorActivity.this, "Please add text first", Toast.LENGTH_SHORT).show();
            }
        });
        this.shadowTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (PhotoEditorActivity.this.customTextView.getVisibility() == View.VISIBLE) {
                    PhotoEditorActivity.this.textEditorLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.colorLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.fontLayout.setVisibility(View.GONE);
                    PhotoEditorActivity.this.shadowLayout.setVisibility(View.VISIBLE);
                    PhotoEditorActivity.this.borderLayout.setVisibility(View.GONE);
                    return;
                }
                Toast.makeText(PhotoEditorActivity.this, "Please add text first", Toast.LENGTH_SHORT).show();
            }
        });
        this.textEditorCloseButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.textEditorLayout.setVisibility(View.GONE);
            }
        });
        this.colorSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override 
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override 
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override 
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps slider position to text alpha, with 0 fully opaque and 100 fully
                // transparent. In between, 255 minus progress/100 of 255 is used: 50 gives 255 -
                // (int) 127.5 = 128.
                if (progress == 100) {
                    PhotoEditorActivity.this.setShadowAlpha(0);
                } else if (progress == 0) {
                    PhotoEditorActivity.this.setShadowAlpha(255);
                } else {
                    PhotoEditorActivity.this.setShadowAlpha(255 - ((int) ((progress / 100.0f) * 255.0f)));
                }
            }
        });
        this.fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override 
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override 
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Maps the slider position to a shadow offset direction and distance.
            @Override 
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Four bands split by the zero points at 10, 20 and 30, with a different quadrant
                // in each band. Below 10 both offsets are negative (5 gives -5, -5). From 11 to
                // 19, x is negative and y is positive (15 gives -5, 5). From 21 to 29, the final
                // else gives x positive and y negative (25 gives 5, -5). Above 30 both are
                // positive (35 gives 5, 5).
                if (progress < 10) {
                    PhotoEditorActivity.this.shadowDx = progress - 10;
                    PhotoEditorActivity.this.shadowDy = progress - 10;
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                } else if (progress == 10 || progress == 20 || progress == 30) {
                    PhotoEditorActivity.this.shadowDx = 0;
                    PhotoEditorActivity.this.shadowDy = 0;
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                } else if (progress < 20 && progress > 10) {
                    PhotoEditorActivity.this.shadowDx = 10 - progress;
                    PhotoEditorActivity.this.shadowDy = progress - 10;
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                } else if (progress >= 30 || progress <= 20) {
                    PhotoEditorActivity.this.shadowDx = progress - 30;
                    PhotoEditorActivity.this.shadowDy = progress - 30;
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                } else {
                    PhotoEditorActivity.this.shadowDx = progress - 20;
                    PhotoEditorActivity.this.shadowDy = 20 - progress;
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                }
                // After the offsets change, the shadow is rebuilt through reset then setShadow,
                // with the fixed radius and the stored colour.
                PhotoEditorActivity.this.customTextView.reset();
                PhotoEditorActivity.this.customTextView.setShadow(PhotoEditorActivity.this.shadowRadius, PhotoEditorActivity.this.shadowDx, PhotoEditorActivity.this.shadowDy, PhotoEditorActivity.this.shadowColor);
            }
        });
        this.borderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The width is progress / 10, so 15 gives 1.5 and 0 gives 0. At 0 the stroke is
                // applied with accentColor instead of strokeColor; the chosen border colour is
                // used for any width above 0.
                PhotoEditorActivity.this.strokeWidth = progress / 10.0f;
                if (PhotoEditorActivity.this.strokeWidth == 0.0f) {
                    PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                    PhotoEditorActivity.this.customTextView.setStroke(PhotoEditorActivity.this.strokeWidth, PhotoEditorActivity.this.accentColor);
                    return;
                }
                PhotoEditorActivity.this.customTextView.setText(PhotoEditorActivity.this.nameEdit.getText().toString());
                PhotoEditorActivity.this.customTextView.setStroke(PhotoEditorActivity.this.strokeWidth, PhotoEditorActivity.this.strokeColor);
            }
        });
        this.textureButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.textureLayout.setVisibility(View.VISIBLE);
                // The texture panel is the only one with a slider, textureSeekBar, which
                // hideAllPanels hides again when another panel opens.
                PhotoEditorActivity.this.textureSeekBar.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.textureIndicator.setVisibility(View.VISIBLE);
            }
        });
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PhotoEditorActivity.this.hideAllPanels();
                PhotoEditorActivity.this.frameLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.effectMainLayout.setVisibility(View.VISIBLE);
                PhotoEditorActivity.this.frameIndicator.setVisibility(View.VISIBLE);
            }
        });
        // Primed with the stored percentage before its listener is attached, so no alpha is
        // applied here. onTextureSelected applies it when a texture is loaded.
        this.textureSeekBar.setProgress(this.textureAlpha);
        this.textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override 
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override 
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override 
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The percentage is stored so onTextureSelected reuses it, then applied at once to
                // the overlay on screen.
                PhotoEditorActivity.this.textureAlpha = seekBar.getProgress();
                PhotoEditorActivity.this.textureImage.setAlpha((PhotoEditorActivity.this.textureAlpha * 255) / 100);
            }
        });
        // Starts LoadAssetsTask, whose onPostExecute runs loadAssets on the main thread after
        // onCreate returns.
        new LoadAssetsTask().execute();
    }

    public final void loadSecondInterstitial() {
        // Loads the fallback AdMob interstitial with a fresh request. Its listener was attached
        // before this call, so both the success and the failure outcomes are recorded.
        this.admobInterstitialFallback.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }

    public final void loadFirstInterstitial() {
        // Loads the primary AdMob interstitial. It has no listener, so saveAndShareBitmap asks
        // isLoaded directly.
        this.admobInterstitial.loadAd(new AdRequest.Builder().addTestDevice("").build());
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    public void saveAndShareBitmap(Bitmap bitmap) {
        // Locks the sticker view; the bitmap has already been drawn by the done button before this
        // call.
        this.stickerView.setLocked(true);
        // Files go into a folder named after the app, at the root of external storage. mkdirs does
        // nothing if the folder already exists.
        String root = Environment.getExternalStorageDirectory().toString();
        File folder = new File(root + "/" + getString(R.string.app_name));
        folder.mkdirs();
        // The name carries a timestamp to the second, for example
        // PhotoEditor_<yyyyMMdd>_<HHmmss>.jpg. Two saves in the same second give the same name,
        // and the old file is deleted first.
        File outputFile = new File(folder, "PhotoEditor_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg");
        if (outputFile.exists()) {
            outputFile.delete();
        }
        // JPEG at quality 100, so any transparency is flattened. After a write failure nothing is
        // scanned, recorded or shared.
        try (FileOutputStream fileOutputStream = new FileOutputStream(outputFile)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.save_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // Announces the new file to the media scanner so gallery apps can list it.
        scanMediaFile(outputFile.getAbsolutePath(), this);
        // The saved file is stored on MyApp before ShareActivity is started.
        MyApp.getInstance().imageFile = outputFile;

        startActivity(new Intent(PhotoEditorActivity.this, ShareActivity.class));
        // Shows whichever interstitial network has an ad ready for the current ad mode.
        if (adsEnabled) {
            // With ads enabled, FAN is preferred when its listener reported a load, and AdMob is
            // used only when FAN did not load. In the other mode, the fallback AdMob ad is
            // preferred and fallback FAN is tried last. At most one interstitial is shown per
            // save.
            if (fanAdLoaded) {
                if (fanInterstitial != null && fanInterstitial.isAdLoaded()) {
                    fanInterstitial.show();
                }
            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            }
        } else if (admobAdLoaded) {
            if (admobInterstitialFallback != null && admobInterstitialFallback.isLoaded()) {
                admobInterstitialFallback.show();
            }
        } else if (fanInterstitialFallback != null && fanInterstitialFallback.isAdLoaded()) {
            fanInterstitialFallback.show();
        }
    }

    /**
     * Sends the legacy media-scan broadcast with a file Uri for the given path. The context only
     * sends the broadcast.
     */
    public static void scanMediaFile(String path, Context context) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(path)));
        context.sendBroadcast(intent);
    }

    /**
     * Applies one filter off the main thread. The filter index arrives as the first execute
     * argument, and the result replaces currentBitmap in onPostExecute. A new task is created per
     * selection, because an AsyncTask may run only once.
     */
    public class FilterTask extends AsyncTask<Integer, Void, Bitmap> {
        public Dialog dialog;
        public Bitmap fltBtmp;

        public FilterTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is non-cancelable and stays up until onPostExecute or a cancel callback
            // dismisses it.
            this.dialog = PhotoEditorActivity.createProgressDialog(PhotoEditorActivity.this, "Loading..", false);
            this.dialog.show();
        }

        @Override
        public Bitmap doInBackground(Integer... params) {
            if (!(this.fltBtmp == null || this.fltBtmp.isRecycled())) {
                this.fltBtmp.recycle();
                this.fltBtmp = null;
            }
            // copy makes a new mutable ARGB_8888 bitmap, so originalBitmap itself is never altered
            // and every filter starts from the unfiltered base.
            this.fltBtmp = Bitmap.createBitmap(PhotoEditorActivity.this.originalBitmap.copy(Bitmap.Config.ARGB_8888, true));
            // params[0] is the adapter position, so filterItems' order decides which filter index
            // PhotoProcessing receives. For example, "Retro" at position 5 sends 5.
            return PhotoProcessing.filterPhoto(this.fltBtmp, params[0]);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            this.dialog.dismiss();
            // A null result leaves the current image and currentBitmap untouched; only the dialog
            // is dismissed.
            if (bitmap != null) {
                Bitmap current = PhotoEditorActivity.this.currentBitmap;
                // currentBitmap is recycled before it is replaced, unless it is originalBitmap: in
                // onCreate, and again after filter 0 is picked, currentBitmap and originalBitmap
                // are the very same object, and the next filter starts from originalBitmap.
                if (!(current == null || current.isRecycled() || current == PhotoEditorActivity.this.originalBitmap)) {
                    PhotoEditorActivity.this.currentBitmap.recycle();
                }
                PhotoEditorActivity.this.currentBitmap = bitmap;
                // Glide shows the filtered bitmap; the flips and filter 0 later replace
                // currentBitmap again.
                Glide.with(PhotoEditorActivity.this).load(PhotoEditorActivity.this.currentBitmap).into(PhotoEditorActivity.this.ivMainImage);
            }
        }

        @Override
        public void onCancelled(Bitmap bitmap) {
            super.onCancelled(bitmap);
            // Both cancel callbacks dismiss the dialog, so a cancelled task does not leave a
            // progress dialog on screen.
            this.dialog.dismiss();
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            this.dialog.dismiss();
        }
    }

    /**
     * Assumes colorSeekBar's progress drawable is a LayerDrawable whose layer 0 is a
     * GradientDrawable; any other drawable fails the cast. The track is repainted from
     * gradientColors, running from the picked colour to white.
     */
    public final void updateColorSeekBarGradient() {
        ((GradientDrawable) ((LayerDrawable) this.colorSeekBar.getProgressDrawable()).getDrawable(0)).setColors(this.gradientColors);
        // Sets the same drawable back on the bar so the bar applies it again.
        this.colorSeekBar.setProgressDrawable(this.colorSeekBar.getProgressDrawable());
    }

    /**
     * Sizes screenLayout, frameImage and textureImage to mainBackgroundContainer's measured size,
     * so overlays cover the same area as the background. It then shows originalBitmap and the
     * background blurred at radius 15. Measured sizes are 0 before the container's first layout
     * pass.
     */
    public void updateImageSizes(int width, int height) {
        this.screenLayout.requestLayout();
        this.screenLayout.getLayoutParams().width = this.mainBackgroundContainer.getMeasuredWidth();
        this.screenLayout.getLayoutParams().height = this.mainBackgroundContainer.getMeasuredHeight();
        this.frameImage.requestLayout();
        this.frameImage.getLayoutParams().width = this.mainBackgroundContainer.getMeasuredWidth();
        this.frameImage.getLayoutParams().height = this.mainBackgroundContainer.getMeasuredHeight();
        this.textureImage.requestLayout();
        this.textureImage.getLayoutParams().width = this.mainBackgroundContainer.getMeasuredWidth();
        this.textureImage.getLayoutParams().height = this.mainBackgroundContainer.getMeasuredHeight();
        Glide.with(this).load(this.originalBitmap).into(this.ivMainImage);
        Glide.with(this).load(blurBitmap(this.selectedBackground, 15.0f)).into(this.mainBackgroundFragment.backgroundImage);
    }

    /**
     * cancelable sets whether the user may cancel the dialog.
     */
    public static Dialog createProgressDialog(Context context, String message, boolean cancelable) {
        // Returns the dialog without showing it; FilterTask calls show itself.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        return progressDialog;
    }

    // Loads fonts, stickers, frames and textures from the assets once the task has posted back to
    // the main thread, which alone may set the lists' adapters.
    public class LoadAssetsTask extends AsyncTask<String, Void, String> {

        @Override
        public void onPreExecute() {
        }

        public LoadAssetsTask() {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        @Override
        public String doInBackground(String... params) {
            // No background work is done; the task only defers loadAssets to onPostExecute on the
            // main thread, where setting adapters is allowed.
            return null;
        }

        @Override
        public void onPostExecute(String result) {
            PhotoEditorActivity.this.loadAssets();

        }
    }

    /**
     * Fills fonts, textures, frames and stickers from the asset folders, then attaches adapters to
     * every list, including the colour and background lists. Each asset category has its own try
     * block, so a failure in one leaves the others loading.
     */
    public void loadAssets() {
        AssetManager assets = getAssets();
        try {
            // assets.list returns names only. Each font is opened and closed at once, so a font
            // file that cannot be opened stops its category before its path is added.
            String[] fonts = assets.list("fonts");
            for (int i = 0; i < fonts.length; i++) {
                getAssets().open("fonts/" + fonts[i]).close();
                this.fontPaths.add("fonts/" + fonts[i]);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            String[] textures = assets.list("texture");
            for (int i = 0; i < textures.length; i++) {
                InputStream in = getAssets().open("texture/" + textures[i]);
                // The first texture is flagged selected, matching the single-selection rule that
                // onTextureSelected keeps later. That flag alone does not load it into
                // textureImage.
                if (i == 0) {
                    this.textureItems.add(new OverlayItem(Drawable.createFromStream(in, null), true));
                } else {
                    this.textureItems.add(new OverlayItem(Drawable.createFromStream(in, null), false));
                }
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The adapter is created after the loop, so it is built from the full list of textures
        // that loaded.
        this.textureList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.textureList.setHasFixedSize(true);
        this.textureAdapter = new TextureAdapter(PhotoEditorActivity.this, this.textureItems);
        this.textureList.setAdapter(this.textureAdapter);

        try {
            String[] frames = assets.list("frame_back");
            for (int i = 0; i < frames.length; i++) {
                InputStream in = getAssets().open("frame_back/" + frames[i]);
                // The first frame starts flagged as selected; onFrameSelected keeps the
                // one-selected rule after that.
                if (i == 0) {
                    this.frameItems.add(new OverlayItem(Drawable.createFromStream(in, null), true));
                } else {
                    this.frameItems.add(new OverlayItem(Drawable.createFromStream(in, null), false));
                }
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.frameList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.frameList.setHasFixedSize(true);
        this.frameAdapter = new FrameAdapter(PhotoEditorActivity.this, this.frameItems);
        this.frameList.setAdapter(this.frameAdapter);

        try {
            String[] stickers = assets.list("sticker");
            // Stickers carry no selection flag; each name becomes one drawable in
            // stickerDrawables.
            for (String name : stickers) {
                InputStream in = getAssets().open("sticker/" + name);
                this.stickerDrawables.add(Drawable.createFromStream(in, null));
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.stickerList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.stickerList.setHasFixedSize(true);
        this.stickerList.setAdapter(new StickerAdapter(PhotoEditorActivity.this, this.stickerDrawables));

        // The three text colour lists share ColorPalette.colors, so a position from any of their
        // callbacks indexes the same array.
        this.colorPickerList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.colorPickerList.setHasFixedSize(true);
        this.colorPickerList.setAdapter(new TextColorAdapter(PhotoEditorActivity.this, ColorPalette.colors));

        this.shadowColorList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.shadowColorList.setHasFixedSize(true);
        this.shadowColorList.setAdapter(new ShadowColorAdapter(PhotoEditorActivity.this, ColorPalette.colors));

        this.borderColorList.setLayoutManager(new LinearLayoutManager(PhotoEditorActivity.this, LinearLayoutManager.HORIZONTAL, false));
        this.borderColorList.setHasFixedSize(true);
        this.borderColorList.setAdapter(new BorderColorAdapter(PhotoEditorActivity.this, ColorPalette.colors));

        this.backgroundList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.backgroundList.setHasFixedSize(true);
        // The background list starts with set 1 until a background preview tap replaces its
        // adapter.
        this.backgroundList.setAdapter(new BackgroundAdapter2(PhotoEditorActivity.this, getBackgroundSet1(),"Background"));


        this.fontList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.fontList.setHasFixedSize(true);
        // FontAdapter receives the text shown at this moment, the "Your Text Here" set in onCreate
        // unless the text has changed since.
        this.fontList.setAdapter(new FontAdapter(PhotoEditorActivity.this, this.fontPaths, this.customTextView.getText().toString()));


        // filterItems is filled after the adapter is attached, then notifyDataSetChanged refreshes
        // the list.
        this.filterAdapter = new FilterAdapter(this.filterItems, this, this);
        this.filterList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        this.filterList.setItemAnimator(new DefaultItemAnimator());
        this.filterList.setAdapter(this.filterAdapter);
        // Filter items are added after the adapter is attached; initFilterItems then calls
        // notifyDataSetChanged, which refreshes the list.
        initFilterItems();
    }

    /**
     * Adds thirteen filters, with "Orignal" at position 0 flagged selected. Each item's position
     * is the index FilterTask passes to PhotoProcessing, so reordering these lines changes which
     * effect each thumbnail applies.
     */
    public final void initFilterItems() {
        this.filterItems.add(new FilterItem(R.drawable.originl, "Orignal", true));
        this.filterItems.add(new FilterItem(R.drawable.soft, "Soft", false));
        this.filterItems.add(new FilterItem(R.drawable.black, "Black", false));
        this.filterItems.add(new FilterItem(R.drawable.classic, "Classic", false));
        this.filterItems.add(new FilterItem(R.drawable.gorgeous, "Gorgeous", false));
        this.filterItems.add(new FilterItem(R.drawable.retro, "Retro", false));
        this.filterItems.add(new FilterItem(R.drawable.grace, "Grace", false));
        this.filterItems.add(new FilterItem(R.drawable.film, "Film", false));
        this.filterItems.add(new FilterItem(R.drawable.memory, "Memory", false));
        this.filterItems.add(new FilterItem(R.drawable.yogurt, "Yogurt", false));
        this.filterItems.add(new FilterItem(R.drawable.feeting, "Fleeting", false));
        this.filterItems.add(new FilterItem(R.drawable.shine, "Shine", false));
        this.filterItems.add(new FilterItem(R.drawable.mosaic, "Mosaic", false));
        this.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFilterSelected(int position) {
        // Keeps exactly one filter selected, then redraws the list.
        for (int i = 0; i < this.filterItems.size(); i++) {
            FilterItem filterItem = this.filterItems.get(i);
            if (position == i) {
                filterItem.setSelected(true);
            } else {
                filterItem.setSelected(false);
            }
        }
        this.filterAdapter.notifyDataSetChanged();
        // Position 0 skips FilterTask and shows originalBitmap. currentBitmap is then pointed at
        // the rebuilt originalBitmap, so the next filter run does not recycle the base.
        if (position == 0) {
            Glide.with(this).load(this.originalBitmap).into(this.ivMainImage);
            Matrix matrix = new Matrix();
            matrix.preScale(1.0f, 1.0f);
            // createBitmap with an identity matrix keeps the same pixels and size; only the object
            // assigned to originalBitmap is replaced.
            this.originalBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), matrix, true);
            this.currentBitmap = this.originalBitmap;
            return;
        }
        Matrix matrix2 = new Matrix();
        matrix2.preScale(1.0f, 1.0f);
        // Any filter other than 0 rebuilds originalBitmap the same way, then starts FilterTask
        // from it. Exceptions thrown while starting the task are only printed.
        this.originalBitmap = Bitmap.createBitmap(this.originalBitmap, 0, 0, this.originalBitmap.getWidth(), this.originalBitmap.getHeight(), matrix2, true);
        try {
            new FilterTask().execute(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Combines accentColor's red, green and blue with alpha (0–255) and applies the result as
     * the text colour through setTextColorValue.
     */
    public void setShadowAlpha(int alpha) {
        // Packs the alpha into accentColor's colour. For example, alpha 128 with red 255, green 8
        // and blue 232 gives Color.argb(128, 255, 8, 232).
        setTextColorValue(Color.argb(alpha, Color.red(this.accentColor), Color.green(this.accentColor), Color.blue(this.accentColor)));
    }

    /**
     * Stores the colour and applies it. textColor always holds the last colour set through this
     * path.
     */
    public final void setTextColorValue(int color) {
        this.textColor = color;
        this.customTextView.setTextColor(color);
    }

    /**
     * Creates the background fragment and puts it into the ivMainBackground container. It must run
     * before any path that loads into mainBackgroundFragment.backgroundImage.
     */
    public void showMainBackgroundFragment() {
        try {
            // screenLayout's params are replaced before the fragment is created. Any exception is
            // only printed, leaving the fragment possibly unset.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            this.screenLayout.setLayoutParams(layoutParams);
            this.mainBackgroundFragment = new MainBackgroundFragment();
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // Replace drops any fragment already in the container. commit is asynchronous, so the
            // fragment's views do not exist yet when this method returns.
            transaction.replace(R.id.ivMainBackground, this.mainBackgroundFragment);
            transaction.commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides every bottom panel, its indicator, backView, the tool sliders, the texture slider and
     * the text editor. addTextLayout and customTextView are not touched, so text already placed
     * stays visible.
     */
    public void hideAllPanels() {
        this.blurIndicator.setVisibility(View.GONE);
        this.blurLayout.setVisibility(View.GONE);
        this.filterIndicator.setVisibility(View.GONE);
        this.filterList.setVisibility(View.GONE);
        this.toolsLayout.setVisibility(View.GONE);
        this.toolsIndicator.setVisibility(View.GONE);
        this.seekbarToolLayout.setVisibility(View.GONE);
        this.effectMainLayout.setVisibility(View.GONE);
        this.backgroundLayout.setVisibility(View.GONE);
        this.backgroundIndicator.setVisibility(View.GONE);
        this.backView.setVisibility(View.GONE);
        this.stickerLayout.setVisibility(View.GONE);
        this.stickerIndicator.setVisibility(View.GONE);
        this.textLayout.setVisibility(View.GONE);
        this.textIndicator.setVisibility(View.GONE);
        this.textureLayout.setVisibility(View.GONE);
        this.textureIndicator.setVisibility(View.GONE);
        this.frameLayout.setVisibility(View.GONE);
        this.frameIndicator.setVisibility(View.GONE);
        this.textureSeekBar.setVisibility(View.GONE);
        this.textEditorLayout.setVisibility(View.GONE);
    }

    public Bitmap blurBitmap(Bitmap bitmap, float radius) {
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so 0 or less becomes 0.1 and
        // anything over 25 becomes 25. For example, -3 gives 0.1 and 40 gives 25.
        if (radius <= 0.0f) {
            radius = 0.1f;
        } else if (radius > 25.0f) {
            radius = 25.0f;
        }
        // The output has the input's size and ARGB_8888 config; the input bitmap itself is never
        // written.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // A RenderScript context is created per call and destroyed at the end, so no context is
        // held between blurs.
        RenderScript renderScript = RenderScript.create(this);
        Allocation inputAllocation = Allocation.createFromBitmap(renderScript, bitmap);
        Allocation outputAllocation = Allocation.createFromBitmap(renderScript, output);
        // U8_4 means four 8-bit channels per pixel, matching ARGB_8888.
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        blurScript.setInput(inputAllocation);
        blurScript.setRadius(radius);
        blurScript.forEach(outputAllocation);
        // The blurred pixels are copied back from the allocation into the output bitmap before the
        // context is destroyed.
        outputAllocation.copyTo(output);
        renderScript.destroy();
        return output;
    }

    /**
     * Returns a new ARGB_8888 bitmap filled edge to edge with one colour. Width and height must be
     * positive, as Bitmap.createBitmap requires.
     */
    public static Bitmap createSolidBitmap(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(color);
        canvas.drawRect(0.0f, 0.0f, width, height, paint);
        return bitmap;
    }
}
