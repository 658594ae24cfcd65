/*
 * Lets the user crop the image at MyApp's shared imageUri with a free or fixed aspect ratio, then
 * hands the result to an editor screen. onCreate wires the views, loads a banner ad, starts
 * loading the image and fills a horizontal list of ratio choices. Tapping a ratio reshapes the
 * crop frame. Tapping apply runs the crop as an RxJava Single behind a progress dialog. On success
 * the bitmap goes into MyApp.croppedBitmap and MyApp.effectName picks the editor to open; on
 * failure a try-again dialog appears. The subscription lives in one CompositeDisposable that is
 * cleared on stop and disposed on destroy.
 */
package com.garveza.picsphotolab.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import unnamed.AspectRatio;
import unnamed.RatioItem;

public class CropActivity extends AppCompatActivity {

    public CropImageView cropView;
    /**
     * This is the backing list of ratio choices. RatioAdapter holds this same list, so entries
     * added by loadAspectRatios and selection flags set by taps appear after notifyDataSetChanged.
     * Index 0 must stay FREE and index 1 ORIGINAL, because the click handler branches on those
     * positions.
     */
    public ArrayList<RatioItem> ratios;
    public RatioAdapter cropAdapter;
    /**
     * Holds the crop subscription. clear in onStop cancels a pending crop but keeps the container
     * usable. dispose in onDestroy makes any later add be disposed at once.
     */
    public CompositeDisposable disposables;
    public LinearLayout applyButton;
    public ImageView backButton;
    public RecyclerView recyclerView;
    /**
     * This is the non-cancelable progress dialog for a running crop: created in onCreate, shown on
     * subscribe and dismissed in doFinally.
     */
    public Dialog loadingDialog;

    public SharedPreferences prefs;
    public AdView fanAdView;
    public LinearLayout bannerContainer, admobContainer;

    /**
     * Both collections are created here, so they exist before onCreate and before any listener
     * reads them.
     */
    public CropActivity() {
        ratios = new ArrayList<>();
        disposables = new CompositeDisposable();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);

        // This private preferences file is where loadBannerAd reads the banner unit IDs, so it
        // must be assigned before loadBannerAd is called.
        prefs = getSharedPreferences("gameSetting", MODE_PRIVATE);
        bannerContainer = findViewById(R.id.banner_container);
        admobContainer = findViewById(R.id.layoutAdmob);
        loadBannerAd();

        cropView = findViewById(R.id.crop_panel);
        applyButton = findViewById(R.id.ivApply);
        backButton = findViewById(R.id.ivBack);
        recyclerView = findViewById(R.id.rvCropView);
        loadingDialog = createProgressDialog(this, "Loading..", false);

        backButton.setOnClickListener(view -> {
            onBackPressed();
        });
        applyButton.setOnClickListener(view -> {
            cropAndOpenEditor();
        });
        // Starts an asynchronous load from the URI another screen stored in MyApp. The frame
        // starts unlocked, which matches the pre-selected FREE entry.
        cropView.setImageUriAsync(MyApp.getInstance().imageUri);
        cropView.setFixedAspectRatio(false);
        // The adapter is given the same ratios list. It is created before loadAspectRatios runs,
        // because that method ends with cropAdapter.notifyDataSetChanged and needs a non-null
        // adapter.
        cropAdapter = new RatioAdapter(ratios);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(cropAdapter);
        loadAspectRatios();
    }

    public void cropAndOpenEditor() {
        // Both scheduler calls use the main thread, so getCroppedImage runs on the UI thread while
        // the dialog shows. The Disposable is added to disposables, so onStop or onDestroy cancels
        // a pending crop; doFinally still runs on that cancel and dismisses the dialog.
        disposables.add(createCropTask().subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).doOnSubscribe(new Consumer<Disposable>() {
            @Override
            public void accept(Disposable disposable) {
                loadingDialog.show();
            }
        })
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        loadingDialog.dismiss();
                    }
                })
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        // The bitmap is stored in MyApp so the next editor activity can read it,
                        // and so can the ORIGINAL ratio choice in RatioAdapter.
                        MyApp.getInstance().croppedBitmap = bitmap;
                        Intent intent = null;
                        // The effect name is compared ignoring case, so "Drip" or "DRIP" opens
                        // DripPhotoEditorActivity just as "drip" does.
                        if (MyApp.getInstance().effectName.equalsIgnoreCase("drip")) {
                            intent = new Intent(CropActivity.this, DripPhotoEditorActivity.class);
                        } else if (MyApp.getInstance().effectName.equalsIgnoreCase("spiral")) {
                            intent = new Intent(CropActivity.this, SpiralEffectActivity.class);
                        } else if (MyApp.getInstance().effectName.equalsIgnoreCase("editor")) {
                            intent = new Intent(CropActivity.this, PhotoEditorActivity.class);
                        }
                        startActivity(intent); // start your desired activity
                        // Finishing removes the crop screen from the back stack, so pressing back
                        // in the editor does not return here.
                        finish();// make sure to finish this activity
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Any error from the crop Single ends here. The dialog only offers
                        // dismissal, and the user can then tap apply again.
                        Dialog dialog = new Dialog(CropActivity.this);
                        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(CropActivity.this).inflate(R.layout.try_again_dialog, null);
                        dialog.setContentView(linearLayout);
                        // Transparent, so only the inflated layout is visible.
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        TextView tvTry = dialog.findViewById(R.id.tvTry);
                        tvTry.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                }));
    }

    /**
     * The crop is lazy: nothing happens until subscription. In RxJava 2, an exception from
     * getCroppedImage, or a null return, is delivered to the error consumer in cropAndOpenEditor.
     */
    public final Single<Bitmap> createCropTask() {
        return Single.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                return cropView.getCroppedImage();
            }
        });
    }

    @Override
    public void onDestroy() {
        disposables.dispose();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        disposables.clear();
        super.onStop();
    }


    /**
     * Adds fifteen fixed choices in display order, with only FREE pre-selected, then refreshes the
     * adapter. Each entry pairs a label, a normal and a pressed drawable, and a width:height pair.
     */
    public final void loadAspectRatios() {

        String title = "FREE";
        int thumbnail = R.drawable.free;
        int imagePres = R.drawable.free_press;
        // This 0:0 and the -1:-1 below are never read: the click handler treats positions 0 and 1
        // without calling getAspectRatio.
        AspectRatio aspectRatio = new AspectRatio(0, 0);
        boolean isSelected = true;
        RatioItem ratio = new RatioItem(title, thumbnail, imagePres, aspectRatio, isSelected);
        ratios.add(ratio);

        String title1 = "ORIGINAL";
        int thumbnail1 = R.drawable.original;
        int imagePres1 = R.drawable.original_pres;
        AspectRatio aspectRatio1 = new AspectRatio(-1, -1);
        boolean isSelected1 = false;
        RatioItem ratio1 = new RatioItem(title1, thumbnail1, imagePres1, aspectRatio1, isSelected1);
        ratios.add(ratio1);

        String title2 = "Ins 1:1";
        int thumbnail2 = R.drawable.ins1_1;
        int imagePres2 = R.drawable.ins1_1_press;
        AspectRatio aspectRatio2 = new AspectRatio(1, 1);
        boolean isSelected2 = false;
        RatioItem ratio2 = new RatioItem(title2, thumbnail2, imagePres2, aspectRatio2, isSelected2);
        ratios.add(ratio2);

        String title3 = "Ins 4:5";
        int thumbnail3 = R.drawable.ins4_5;
        int imagePres3 = R.drawable.ins4_5_press;
        // Example: tapping this entry, at position 3, reaches the else branch of the click handler
        // and calls cropView.setAspectRatio(4, 5).
        AspectRatio aspectRatio3 = new AspectRatio(4, 5);
        boolean isSelected3 = false;
        RatioItem ratio3 = new RatioItem(title3, thumbnail3, imagePres3, aspectRatio3, isSelected3);
        ratios.add(ratio3);

        String title4 = "Story";
        int thumbnail4 = R.drawable.story;
        int imagePres4 = R.drawable.story_press;
        AspectRatio aspectRatio4 = new AspectRatio(9, 16);
        boolean isSelected4 = false;
        RatioItem ratio4 = new RatioItem(title4, thumbnail4, imagePres4, aspectRatio4, isSelected4);
        ratios.add(ratio4);

        String title5 = "5:4";
        int thumbnail5 = R.drawable.c5_4;
        int imagePres5 = R.drawable.c5_4_press;
        AspectRatio aspectRatio5 = new AspectRatio(5, 4);
        boolean isSelected5 = false;
        RatioItem ratio5 = new RatioItem(title5, thumbnail5, imagePres5, aspectRatio5, isSelected5);
        ratios.add(ratio5);

        String title6 = "3:4";
        int thumbnail6 = R.drawable.c3_4;
        int imagePres6 = R.drawable.c3_4_press;
        AspectRatio aspectRatio6 = new AspectRatio(3, 4);
        boolean isSelected6 = false;
        RatioItem ratio6 = new RatioItem(title6, thumbnail6, imagePres6, aspectRatio6, isSelected6);
        ratios.add(ratio6);

        String title7 = "4:3";
        int thumbnail7 = R.drawable.c4_3;
        int imagePres7 = R.drawable.c4_3_press;
        AspectRatio aspectRatio7 = new AspectRatio(4, 3);
        boolean isSelected7 = false;
        RatioItem ratio7 = new RatioItem(title7, thumbnail7, imagePres7, aspectRatio7, isSelected7);
        ratios.add(ratio7);

        String title8 = "Post";
        int thumbnail8 = R.drawable.post;
        int imagePres8 = R.drawable.post_press;
        AspectRatio aspectRatio8 = new AspectRatio(2, 1);
        boolean isSelected8 = false;
        RatioItem ratio8 = new RatioItem(title8, thumbnail8, imagePres8, aspectRatio8, isSelected8);
        ratios.add(ratio8);

        String title9 = "Cover";
        int thumbnail9 = R.drawable.cover;
        int imagePres9 = R.drawable.cover_press;
        AspectRatio aspectRatio9 = new AspectRatio(16, 9);
        boolean isSelected9 = false;
        RatioItem ratio9 = new RatioItem(title9, thumbnail9, imagePres9, aspectRatio9, isSelected9);
        ratios.add(ratio9);

        String title10 = "Post";
        int thumbnail10 = R.drawable.printrest_post;
        int imagePres10 = R.drawable.printrest_post_press;
        AspectRatio aspectRatio10 = new AspectRatio(2, 3);
        boolean isSelected10 = false;
        RatioItem ratio10 = new RatioItem(title10, thumbnail10, imagePres10, aspectRatio10, isSelected10);
        ratios.add(ratio10);

        String title11 = "3:2";
        int thumbnail11 = R.drawable.c3_2;
        int imagePres11 = R.drawable.c3_2_press;
        AspectRatio aspectRatio11 = new AspectRatio(3, 2);
        boolean isSelected11 = false;
        RatioItem ratio11 = new RatioItem(title11, thumbnail11, imagePres11, aspectRatio11, isSelected11);
        ratios.add(ratio11);

        String title12 = "9:16";
        int thumbnail12 = R.drawable.c9_16;
        int imagePres12 = R.drawable.c9_16_press;
        AspectRatio aspectRatio12 = new AspectRatio(9, 16);
        boolean isSelected12 = false;
        RatioItem ratio12 = new RatioItem(title12, thumbnail12, imagePres12, aspectRatio12, isSelected12);
        ratios.add(ratio12);

        String title13 = "16:9";
        int thumbnail13 = R.drawable.c_16_9;
        int imagePres13 = R.drawable.c_16_9_press;
        AspectRatio aspectRatio13 = new AspectRatio(16, 9);
        boolean isSelected13 = false;
        RatioItem ratio13 = new RatioItem(title13, thumbnail13, imagePres13, aspectRatio13, isSelected13);
        ratios.add(ratio13);

        String title14 = "1:2";
        int thumbnail14 = R.drawable.c1_2;
        int imagePres14 = R.drawable.c1_2_press;
        AspectRatio aspectRatio14 = new AspectRatio(1, 2);
        boolean isSelected14 = false;
        RatioItem ratio14 = new RatioItem(title14, thumbnail14, imagePres14, aspectRatio14, isSelected14);
        ratios.add(ratio14);
        // Tells the adapter, already attached in onCreate, about the fifteen entries just added to
        // the shared list.
        cropAdapter.notifyDataSetChanged();

    }

    /**
     * Binds each RatioItem to a crop_list_row view and turns taps into crop frame changes. It
     * reads ratios, cropView and cropAdapter from the enclosing activity, so it depends on being
     * an inner class of CropActivity.
     */
    public class RatioAdapter extends RecyclerView.Adapter<RatioAdapter.RatioViewHolder> {
        public class RatioViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView sizeLabel;

            public RatioViewHolder(View view) {
                super(view);
                sizeLabel = view.findViewById(R.id.tvSize);
                thumbnail = view.findViewById(R.id.ivImage);
            }
        }

        public List<RatioItem> items;

        public RatioAdapter(List<RatioItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RatioViewHolder holder, final int position) {
            // The position captured here stays valid for the click listener because every tap
            // calls notifyDataSetChanged, which rebinds all rows.
            final RatioItem item = items.get(position);

            holder.sizeLabel.setText("" + item.getTitle());
            holder.thumbnail.setImageResource(item.getImage());

            // Rows are recycled, so both branches set both the drawable and the label color.
            // Otherwise a reused row could keep the previous row's highlight.
            if (item.isSelected()) {
                holder.thumbnail.setImageResource(item.getImagePressed());
                holder.sizeLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorGreen));
            } else {
                holder.thumbnail.setImageResource(item.getImage());
                holder.sizeLabel.setTextColor(ContextCompat.getColor(CropActivity.this, R.color.colorWhite));
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Exactly one flag ends up true, at the tapped position, so only that row is
                    // highlighted after the rebind.
                    for (int i = 0; i < ratios.size(); i++) {
                        if (i == position) {
                            ratios.get(i).setSelected(true);
                        } else {
                            ratios.get(i).setSelected(false);
                        }
                    }
                    // Position 0 (FREE) unlocks the frame. Position 1 (ORIGINAL) uses the size of
                    // MyApp.croppedBitmap: a 1080x1920 bitmap gives setAspectRatio(1080, 1920).
                    // Every other position uses the item's stored pair.
                    if (position == 0) {
                        cropView.setFixedAspectRatio(false);
                    } else {
                        int w, h;
                        if (position == 1) /*original*/ {
                            Bitmap bitmap = MyApp.getInstance().croppedBitmap;
                            w = bitmap.getWidth();
                            h = bitmap.getHeight();
                        } else {
                            AspectRatio aspectRatio = item.getAspectRatio();
                            w = aspectRatio.getWidth();
                            h = aspectRatio.getHeight();
                        }
                        cropView.setAspectRatio(w, h);
                    }
                    // Rebinds every row, which clears the previous highlight and gives each row
                    // listener a fresh position.
                    cropAdapter.notifyDataSetChanged();
                }
            });
        }

        @Override
        public RatioViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches the row itself; parent is
            // still passed so the row's layout params are resolved.
            return new RatioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.crop_list_row, parent, false));
        }
    }

    /**
     * The caller shows and dismisses the dialog.
     */
    public static Dialog createProgressDialog(Context mContext, String message, boolean cancelable) {
        // onCreate passes cancelable false, so back presses and outside touches do not close this
        // dialog; only doFinally in cropAndOpenEditor dismisses it.
        ProgressDialog progressDialog = new ProgressDialog(mContext);
        progressDialog.setCancelable(cancelable);
        progressDialog.setMessage(message);
        return progressDialog;
    }


    /**
     * Adds a com.facebook.ads banner to bannerContainer, with the unit ID stored under
     * banner_crop_fan. If that banner reports an error, admobContainer is made visible and gets a
     * Google Mobile Ads banner with the unit ID from banner_crop_admob. If it loads,
     * admobContainer is hidden instead.
     */
    public final void loadBannerAd() {

        fanAdView = new AdView(this, prefs.getString("banner_crop_fan", ""), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        bannerContainer.addView(fanAdView);
        fanAdView.loadAd();


        fanAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                admobContainer.setVisibility(View.VISIBLE);
                com.google.android.gms.ads.AdView mAdView = new com.google.android.gms.ads.AdView(CropActivity.this);
                mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                mAdView.setAdUnitId(prefs.getString("banner_crop_admob", ""));
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
                admobContainer.addView(mAdView);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                admobContainer.setVisibility(View.GONE);
            }


            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad View Impression logged

            }
        });
    }
}
