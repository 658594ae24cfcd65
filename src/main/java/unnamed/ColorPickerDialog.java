/*
 * Builds the whole picker layout in code: a vertical column of rows, each holding up to PER_ROW
 * swatches from ColorPalette.colors, followed by a Cancel label. Each swatch is a filled
 * GradientDrawable whose stroke marks it, and its click listener captures that swatch's colour.
 * The listener hears one outcome per showing: a pick goes through dismiss, which fires no cancel
 * listener, while Cancel and Back both go through cancel and so reach onCancel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows the palette's colours as swatches, the current colour ringed. A swatch tap calls
 * onColorPicked and closes the dialog; Cancel or Back calls onCancel.
 */
public class ColorPickerDialog extends Dialog {

    public interface OnColorPickListener {
        void onColorPicked(ColorPickerDialog dialog, int color);

        void onCancel(ColorPickerDialog dialog);
    }

    private static final int PER_ROW = 6;

    public ColorPickerDialog(Context context, int initialColor, final OnColorPickListener listener) {
        super(context);
        int size = DisplayUtils.dpToPx(context, 36);
        int gap = DisplayUtils.dpToPx(context, 4);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(gap * 3, gap * 3, gap * 3, gap * 3);
        LinearLayout row = null;
        for (int i = 0; i < ColorPalette.colors.length; i++) {
            // A new row starts at every multiple of PER_ROW, so the 22-colour palette gives rows
            // of 6, 6, 6 and 4; i starts at 0, so row is set before its first use.
            if (i % PER_ROW == 0) {
                row = new LinearLayout(context);
                content.addView(row);
            }
            final int color = ColorPalette.colors[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setColor(color);
            // Matching is by exact int equality, so an initial colour not in the palette leaves
            // every swatch grey-edged.
            swatch.setStroke(gap, color == initialColor ? Color.rgb(46, 158, 79) : Color.LTGRAY);
            View swatchView = new View(context);
            swatchView.setBackground(swatch);
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorPicked(ColorPickerDialog.this, color);
                    dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMargins(gap, gap, gap, gap);
            row.addView(swatchView, params);
        }
        TextView cancel = new TextView(context);
        cancel.setText("Cancel");
        cancel.setPadding(gap * 2, gap * 3, gap * 2, gap);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        content.addView(cancel);
        setContentView(content);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                listener.onCancel(ColorPickerDialog.this);
            }
        });
    }
}
