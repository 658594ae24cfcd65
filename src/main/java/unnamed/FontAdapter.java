/*
 * Lists fonts as rows of the same sample text, each row built in code as a white 18sp TextView.
 * Binding loads a Typeface from the asset path at that position each time a row is bound. A tap
 * sends the current position to the context, which must implement OnFontSelectListener, and the
 * receiver maps it back to its own font list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Font samples: each row shows the given text in the font at that asset path. A tap reports the
 * position to the activity's onFontSelected.
 */
public class FontAdapter extends RecyclerView.Adapter<FontAdapter.ViewHolder> {

    public interface OnFontSelectListener {
        void onFontSelected(int position);
    }

    private final Context context;
    private final ArrayList<String> fontPaths;
    private final String sampleText;

    public FontAdapter(Context context, ArrayList<String> fontPaths, String sampleText) {
        this.context = context;
        this.fontPaths = fontPaths;
        this.sampleText = sampleText;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int gap = DisplayUtils.dpToPx(context, 8);
        TextView text = new TextView(context);
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        text.setPadding(gap, gap, gap, gap);
        text.setTextColor(Color.WHITE);
        // SP units make the sample follow the user's font-size setting.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        return new ViewHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(sampleText);
        // A path that is not in the assets makes createFromAsset throw, so every entry must name a
        // bundled font file.
        text.setTypeface(Typeface.createFromAsset(context.getAssets(), fontPaths.get(position)));
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // Taps on a holder whose item is gone report NO_POSITION and are dropped.
                if (pos != RecyclerView.NO_POSITION) {
                    ((OnFontSelectListener) context).onFontSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return fontPaths.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
