/*
 * Builds each thumbnail cell in code as a 56 dp ImageView with 3 dp margins and padding. The
 * picture is decoded from the assets on every bind, and the selected flag picks a green or
 * transparent background that shows through the padding. The click listener is attached once per
 * holder and only reports the position; the listener passed in handles the selection change.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.R;

import java.util.ArrayList;

// Horizontal list of spiral thumbnails (assets spiral/thumb/); a tap tells the listener the position.
public class SpiralAdapter extends RecyclerView.Adapter<SpiralAdapter.ViewHolder> {

    public interface SpiralSelectListener {
        void onSpiralSelected(int pos);
    }

    private final ArrayList<SpiralItem> items;
    private final Context context;
    private final SpiralSelectListener listener;

    public SpiralAdapter(ArrayList<SpiralItem> items, Context context, SpiralSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int size = DisplayUtils.dpToPx(context, 56);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = DisplayUtils.dpToPx(context, 3);
        params.setMargins(margin, margin, margin, margin);
        imageView.setLayoutParams(params);
        imageView.setPadding(margin, margin, margin, margin);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SpiralItem item = items.get(position);
        // The path is "spiral/thumb/" plus the item's thumb name; the bitmap is loaded again on
        // each bind, including rebinds of recycled cells.
        holder.imageView.setImageBitmap(AssetBitmapLoader.load(context, "spiral/thumb/" + item.getThumb()));
        // Reset on every bind so a recycled cell that was green does not keep that colour for an
        // unselected item.
        holder.imageView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.TRANSPARENT);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;

        public ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
            // Attached once when the holder is built, unlike the per-bind listeners in
            // OverlayAdapter and SwatchAdapter.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at tap time, so it follows moves made after the holder
                    // was created.
                    listener.onSpiralSelected(getAdapterPosition());
                }
            });
        }
    }
}
