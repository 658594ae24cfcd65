/*
 * Shows the image file that another screen stored in MyApp.imageFile, loading it into the layout's
 * ImageView with Glide. Glide decodes off the UI thread, so the picture appears after the view is
 * already on screen.
 */
package com.garveza.picsphotolab.activity;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;


public class ImageViewActivity extends AppCompatActivity {

    public ImageView imageView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        imageView = findViewById(R.id.ivImage);
        Glide.with(this).load(MyApp.getInstance().imageFile).into(imageView);

    }
}
