/*
 * Keeps an untyped list and checks each element's runtime type on bind. A StickerItem is opened
 * from the assets by joining its folder and file name, then decoded to a bitmap. Anything else is
 * cast to Drawable, shown directly, and given a click listener that hands the Drawable at the
 * tapped position to the context. Cells are 56 dp squares with 4 dp margins and no padding.
 */
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Sticker pictures. The list holds Drawables (Editor: a tap hands the Drawable to the activity's
 * onStickerSelected) or StickerItems (Collage: the picture comes from the assets, and taps are
 * handled by the activity's own touch listener).
 */
public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.ViewHolder> {

    public interface OnStickerSelectListener {
        void onStickerSelected(Drawable drawable);
    }

    private final Context context;
    /**
     * Typed ArrayList<?> so one adapter serves both kinds of list; each position is checked on its
     * own, and an element of neither type throws ClassCastException on bind.
     */
    private final ArrayList<?> items;

    public StickerAdapter(Context context, ArrayList<?> items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayUtils.dpToPx(context, 56);
        int gap = DisplayUtils.dpToPx(context, 4);
        ImageView image = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        image.setLayoutParams(params);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        Object item = items.get(position);
        if (item instanceof StickerItem) {
            StickerItem sticker = (StickerItem) item;
            // Plain concatenation, so the directory must end with a slash; try-with-resources
            // closes the stream even if decoding fails.
            try (InputStream in = context.getAssets().open(sticker.getDirectory() + sticker.getFileName())) {
                image.setImageBitmap(BitmapFactory.decodeStream(in));
            } catch (IOException e) {
                // A missing or unreadable asset leaves the cell blank instead of failing, which
                // also clears a picture left over from a recycled cell.
                image.setImageDrawable(null);
            }
            // StickerItem cells get no click listener here; their taps are left to the activity's
            // own touch handling.
            return;
        }
        image.setImageDrawable((Drawable) item);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // A tap does nothing when the context does not implement OnStickerSelectListener;
                // the Drawable is read again at the current position, not the bound one.
                if (pos != RecyclerView.NO_POSITION && context instanceof OnStickerSelectListener) {
                    ((OnStickerSelectListener) context).onStickerSelected((Drawable) items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
