/*
 * A base adapter that draws each swatch as a plain 36 dp View with 4 dp margins, coloured from the
 * array at its position. What a tap does is left to the subclass through onSwatchSelected.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Colour swatches of the photo editor's text tools. A tap reports the position in the colour array
 * to the activity, through the listener of the subclass.
 */
public abstract class SwatchAdapter extends RecyclerView.Adapter<SwatchAdapter.ViewHolder> {

    protected final Context context;
    /**
     * Colour ints go straight to setBackgroundColor, so each needs its alpha byte; the array is
     * kept by reference and its length is the item count.
     */
    private final int[] colors;

    protected SwatchAdapter(Context context, int[] colors) {
        this.context = context;
        this.colors = colors;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayUtils.dpToPx(context, 36);
        int gap = DisplayUtils.dpToPx(context, 4);
        View swatch = new View(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        swatch.setLayoutParams(params);
        return new ViewHolder(swatch);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Set on every bind because a recycled view keeps its previous colour; the new click
        // listener replaces the old one.
        holder.itemView.setBackgroundColor(colors[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time so the index matches the colour now shown; taps with
                // NO_POSITION are dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onSwatchSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Receives only the index; subclasses map it to a colour themselves.
     */
    protected abstract void onSwatchSelected(int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
