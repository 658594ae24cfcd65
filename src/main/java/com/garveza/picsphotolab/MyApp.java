/*
 * Holds process-wide state: a static instance and context, set in onCreate, and mutable fields
 * through which activities hand over the picked image, the effect name and the cropped bitmap.
 */
package com.garveza.picsphotolab;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import unnamed.AppInitializer;

public class MyApp extends Application {
    public static Context appContext;
    public Uri imageUri;
    public File imageFile;
    public static MyApp instance;
    public String effectName = "";
    public Bitmap croppedBitmap = null;

    public static Context getAppContext() {
        return appContext;
    }


    public static MyApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // These are assigned before AppInitializer runs, so getInstance and getAppContext already
        // return this object while it runs.
        instance = this;
        appContext = this;
        AppInitializer.initialize(this);
    }
}
