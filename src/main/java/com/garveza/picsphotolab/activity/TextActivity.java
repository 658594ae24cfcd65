/*
 * Round-trips one Bundle. The incoming extras seed the editor, and on Done the same bundle is
 * updated in place and returned, so keys this screen does not touch come back unchanged. The font,
 * text-colour and shadow-colour lists are horizontal RecyclerViews whose adapters call the three
 * listener methods with a position. fontName and shadowColor hold those choices between callbacks,
 * while the text colour and the shadow size are read back from the views themselves.
 */
package com.garveza.picsphotolab.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.R;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ColorPalette;
import unnamed.FontAdapter;
import unnamed.ShadowColorAdapter;
import unnamed.TextColorAdapter;

/**
 * Edits a collage text: its text, font (the files of assets fonts/), colour and shadow colour and
 * size, each previewed in the text field. Done returns the extras it was given with "text",
 * "fontName" (the file name), "tColor", "shadowColor" and "shadowProg" replaced by the choices,
 * adding field_two when it was not given. Back, or Done with no text, returns nothing.
 */
public class TextActivity extends AppCompatActivity implements FontAdapter.OnFontSelectListener, TextColorAdapter.OnTextColorSelectListener, ShadowColorAdapter.OnShadowColorSelectListener {

    /**
     * Asset paths with the "fonts/" prefix, in the order the asset listing gives them; a position
     * from FontAdapter indexes into this list.
     */
    public ArrayList<String> fontPaths = new ArrayList<>();
    public EditText editText;
    public SeekBar shadowSeekBar;
    /**
     * Bare file name without the folder, in the form the result carries; empty means no font was
     * chosen.
     */
    public String fontName;
    /**
     * Kept as a field because both the seek-bar listener and onShadowColorSelected need it to
     * redraw the shadow layer.
     */
    public int shadowColor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        // With no extras a fresh Bundle is used, so every read falls back to its default and Done
        // still has a bundle to fill.
        final Bundle data = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        editText = findViewById(R.id.et_text);
        editText.setText(data.getString("text", ""));
        // Without tColor the layout's own text colour stays, and Done returns that colour.
        if (data.containsKey("tColor")) {
            editText.setTextColor(data.getInt("tColor"));
        }
        fontName = data.getString("fontName", "");
        if (fontName.length() > 0) {
            editText.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/" + fontName));
        }
        // Read before the listener is set and the progress applied, so the first shadow drawn uses
        // the given colour.
        shadowColor = data.getInt("shadowColor", Color.BLACK);
        shadowSeekBar = findViewById(R.id.sb_shadow);
        shadowSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                editText.setShadowLayer(progress, 0, 0, shadowColor);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // The progress is used directly as the shadow radius: a shadowProg of 5 draws a radius-5
        // shadow through onProgressChanged.
        shadowSeekBar.setProgress(data.getInt("shadowProg", 0));

        try {
            for (String file : getAssets().list("fonts")) {
                fontPaths.add("fonts/" + file);
            }
        } catch (IOException e) {
            // A listing failure is printed and leaves the font list empty.
            e.printStackTrace();
        }
        showList(R.id.rv_font, new FontAdapter(this, fontPaths, "Text"));
        showList(R.id.rv_text_color, new TextColorAdapter(this, ColorPalette.colors));
        showList(R.id.rv_shadow_color, new ShadowColorAdapter(this, ColorPalette.colors));

        findViewById(R.id.txt_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or whitespace-only text ends the screen with no result set, so the caller
                // gets the cancelled result.
                if (editText.getText().toString().trim().length() == 0) {
                    finish();
                    return;
                }
                // The untrimmed text is saved, so leading and trailing spaces are kept.
                data.putString("text", editText.getText().toString());
                data.putString("fontName", fontName);
                data.putInt("tColor", editText.getCurrentTextColor());
                data.putInt("shadowColor", shadowColor);
                data.putInt("shadowProg", shadowSeekBar.getProgress());
                // An existing field_two is left as it is; only a missing one is added, as an empty
                // string.
                if (!data.containsKey("field_two")) {
                    data.putString("field_two", "");
                }
                setResult(RESULT_OK, new Intent().putExtras(data));
                finish();
            }
        });
    }

    private void showList(int id, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = findViewById(id);
        list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
    }

    /**
     * Strips the folder so the name has the same form that onCreate reads: "fonts/a.ttf" becomes
     * "a.ttf".
     */
    @Override
    public void onFontSelected(int position) {
        fontName = fontPaths.get(position).substring("fonts/".length());
        editText.setTypeface(Typeface.createFromAsset(getAssets(), fontPaths.get(position)));
    }

    @Override
    public void onTextColorSelected(int position) {
        // Only the view changes; Done reads the colour back with getCurrentTextColor.
        editText.setTextColor(ColorPalette.colors[position]);
    }

    @Override
    public void onShadowColorSelected(int position) {
        shadowColor = ColorPalette.colors[position];
        // Redraws at the current slider radius so the new colour shows at once.
        editText.setShadowLayer(shadowSeekBar.getProgress(), 0, 0, shadowColor);
    }
}
