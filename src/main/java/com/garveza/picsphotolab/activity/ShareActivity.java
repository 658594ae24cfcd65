/*
 * Displays and shares the single file held in MyApp.imageFile, read from that shared instance each
 * time it is used. Glide loads the preview, and the share button wraps the same file in a content
 * URI from the FileProvider whose authority is the package name plus ".provider".
 */
package com.garveza.picsphotolab.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.garveza.picsphotolab.MyApp;
import com.garveza.picsphotolab.R;


/**
 * Shows MyApp.imageFile, which must be set before launch. Share sends it to another app; a tap on
 * the picture opens it full screen.
 */
public class ShareActivity extends AppCompatActivity {

    public ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        imageView = findViewById(R.id.ivShareImage);
        Glide.with(this).load(MyApp.getInstance().imageFile).into(imageView);
        // The intent carries no extras.
        imageView.setOnClickListener(view -> startActivity(new Intent(this, ImageViewActivity.class)));
        findViewById(R.id.btnShare).setOnClickListener(view -> {
            // The receiving app reads the file through the provider, with read permission granted.
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", MyApp.getInstance().imageFile);
            Intent intent = new Intent(Intent.ACTION_SEND);
            // The generic image type lets any app that accepts images appear in the chooser.
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // Without this flag the receiving app could not open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "Share"));
        });
    }
}
