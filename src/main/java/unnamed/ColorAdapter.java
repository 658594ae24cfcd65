/*
 * Backs a strip of colour swatches from either a ColorItem list or a plain colour array; whether
 * colorItems is null decides which form is used for binding, counting and selection. Each item is
 * a padded frame holding a swatch view, so the frame's own background shows as a thin ring around
 * the swatch. Taps hand out positions, never colours, so the receiver indexes its own list.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.R;

import java.util.ArrayList;

/**
 * Colour swatches. The list form (Drip) reports taps to the listener it is given and rings the
 * selected item. The int[] form reports taps to the activity it is given: onColorClick (Collage) or
 * onBackgroundColorSelected (Editor).
 */
public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onColorItemClick(int position);
    }

    public interface OnColorClickListener {
        void onColorClick(int colorIndex);
    }

    public interface OnColorSelectListener {
        void onBackgroundColorSelected(int position);
    }

    private final Context context;
    /**
     * Exactly one of colorItems and colors is set, depending on which constructor was used.
     */
    private ArrayList<ColorItem> colorItems;
    private int[] colors;
    /**
     * Only the list constructor sets this; with the array form it stays null and taps go to the
     * context instead.
     */
    private OnItemClickListener listener;

    public ColorAdapter(ArrayList<ColorItem> colorItems, Context context, OnItemClickListener listener) {
        this.colorItems = colorItems;
        this.context = context;
        this.listener = listener;
    }

    public ColorAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayUtils.dpToPx(context, 40);
        int gap = DisplayUtils.dpToPx(context, 3);
        FrameLayout frame = new FrameLayout(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        frame.setLayoutParams(params);
        // The padding leaves a band between frame and swatch where the selection colour shows.
        frame.setPadding(gap, gap, gap, gap);
        View swatch = new View(context);
        frame.addView(swatch, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(frame, swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The array form has no selection state, so its frames always stay transparent.
        boolean selected = false;
        if (colorItems != null) {
            holder.swatch.setBackgroundColor(colorItems.get(position).getColor());
            selected = colorItems.get(position).isSelected();
        } else {
            holder.swatch.setBackgroundColor(colors[position]);
        }
        holder.itemView.setBackgroundColor(selected ? ContextCompat.getColor(context, R.color.colorGreen) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the live position, since the bound one may be stale after items move;
                // NO_POSITION means the item is being removed.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Dispatch order: an explicit listener wins, then OnColorClickListener, then
                // OnColorSelectListener; a context implementing neither ignores the tap.
                if (listener != null) {
                    listener.onColorItemClick(pos);
                } else if (context instanceof OnColorClickListener) {
                    ((OnColorClickListener) context).onColorClick(pos);
                } else if (context instanceof OnColorSelectListener) {
                    ((OnColorSelectListener) context).onBackgroundColorSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colorItems != null ? colorItems.size() : colors.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final View swatch;

        ViewHolder(View itemView, View swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
