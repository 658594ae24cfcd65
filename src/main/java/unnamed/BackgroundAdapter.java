/*
 * The constructor used decides both the thumbnail folder and which listener is set. The other
 * listener stays null, and the click handler calls whichever one is set. Rows are plain ImageViews
 * built in code. The highlight only reflects each item's isSelected, which this adapter never
 * changes; for the highlight to move, the listener side has to update the items and refresh the
 * list.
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
 * Background thumbnails. The Drip form shows them from assets background/thumb/ and calls
 * onBackgroundItemClick; the Spiral form shows them from SpiralBackground/thumb/ and calls
 * onBackgroundSelected.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onBackgroundItemClick(int position);
    }

    public interface BackgroundSelectListener {
        void onBackgroundSelected(int position);
    }

    private final ArrayList<BackgroundItem> backgroundItems;
    private final Context context;
    /**
     * Prefix joined to each item's thumb name, as in "background/thumb/" + item.getThumbName().
     */
    private final String thumbFolder;
    private OnItemClickListener itemClickListener;
    private BackgroundSelectListener selectListener;

    public BackgroundAdapter(ArrayList<BackgroundItem> backgroundItems, Context context, OnItemClickListener listener) {
        this.backgroundItems = backgroundItems;
        this.context = context;
        this.itemClickListener = listener;
        this.thumbFolder = "background/thumb/";
    }

    public BackgroundAdapter(ArrayList<BackgroundItem> backgroundItems, Context context, BackgroundSelectListener listener) {
        this.backgroundItems = backgroundItems;
        this.context = context;
        this.selectListener = listener;
        this.thumbFolder = "SpiralBackground/thumb/";
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each thumbnail is a 56-by-56 square with a margin and padding of 3 on every side, all
        // passed through DisplayUtils.dpToPx.
        int size = DisplayUtils.dpToPx(context, 56);
        int gap = DisplayUtils.dpToPx(context, 3);
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        imageView.setLayoutParams(params);
        // The padding leaves a ring of background colour around the picture, and that ring is what
        // shows the selection.
        imageView.setPadding(gap, gap, gap, gap);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        BackgroundItem item = backgroundItems.get(position);
        // The thumbnail is decoded from assets again on every bind; a missing file gives null and
        // leaves the cell empty.
        holder.imageView.setImageBitmap(AssetBitmapLoader.load(context, thumbFolder + item.getThumbName()));
        // Unselected items get a transparent background, which also clears the ring left on a
        // recycled view.
        holder.imageView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind, so it stays
                // correct after items move; NO_POSITION means the holder is no longer bound.
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Each constructor sets only one listener, so the else branch is taken for an
                // adapter built with a BackgroundSelectListener.
                if (itemClickListener != null) {
                    itemClickListener.onBackgroundItemClick(pos);
                } else {
                    selectListener.onBackgroundSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return backgroundItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Kept so the bind step needs no cast of itemView.
         */
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
