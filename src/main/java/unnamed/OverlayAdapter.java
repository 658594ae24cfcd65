/*
 * A base adapter that builds every cell in code as a square ImageView and colours its background
 * from the item's selected flag on each bind. The background shows through the padding as a frame.
 * Subclasses only implement onOverlaySelected, which receives the position read when the cell is
 * tapped.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.R;

import java.util.ArrayList;

/**
 * Overlay pictures (frames, textures); the selected one has a green background. A tap reports the
 * position to the activity, through the listener of the subclass, which updates the selection.
 */
public abstract class OverlayAdapter extends RecyclerView.Adapter<OverlayAdapter.ViewHolder> {

    protected final Context context;
    /**
     * Kept by reference, so selection changes the activity makes to these items show once the
     * adapter is notified.
     */
    private final ArrayList<OverlayItem> items;

    protected OverlayAdapter(Context context, ArrayList<OverlayItem> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Cells are 56 dp squares with 3 dp margins and 3 dp padding; the padding leaves a 3 dp
        // ring of background colour around the picture.
        int size = DisplayUtils.dpToPx(context, 56);
        int gap = DisplayUtils.dpToPx(context, 3);
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        image.setLayoutParams(params);
        image.setPadding(gap, gap, gap, gap);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        OverlayItem item = items.get(position);
        ((ImageView) holder.itemView).setImageDrawable(item.getDrawable());
        // Set on every bind because views are recycled; a cell that was green would otherwise stay
        // green when reused for an unselected item.
        holder.itemView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.GRAY);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time rather than captured at bind, so later inserts or moves still
                // report the right item; NO_POSITION during a pending change is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    onOverlaySelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    protected abstract void onOverlaySelected(int position);

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
