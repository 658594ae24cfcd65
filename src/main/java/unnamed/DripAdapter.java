/*
 * Fills a picker with drip thumbnails, building one fixed-size ImageView per DripItem in code
 * rather than from a layout. Each bind loads the thumbnail through AssetBitmapLoader and colours
 * the padding band behind the picture when the item is selected. Selection lives only in the
 * DripItem list, so the owner must change the flags and notify the adapter for the highlight to
 * move; taps just report the position.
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

// drip strip thumbnails from assets drip/thumb/
public class DripAdapter extends RecyclerView.Adapter<DripAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onDripItemClick(int position);
    }

    private final ArrayList<DripItem> dripItems;
    private final Context context;
    private final OnItemClickListener listener;

    public DripAdapter(ArrayList<DripItem> dripItems, Context context, OnItemClickListener listener) {
        this.dripItems = dripItems;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayUtils.dpToPx(context, 56);
        int gap = DisplayUtils.dpToPx(context, 3);
        ImageView imageView = new ImageView(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        imageView.setLayoutParams(params);
        // Padding leaves a gap between the image and the view edge where the selected background
        // shows.
        imageView.setPadding(gap, gap, gap, gap);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return new ViewHolder(imageView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        DripItem item = dripItems.get(position);
        holder.imageView.setImageBitmap(AssetBitmapLoader.load(context, "drip/thumb/" + item.getThumbName()));
        holder.imageView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.TRANSPARENT);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The live position is used because the bound one may be stale; taps that report
                // NO_POSITION are dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onDripItemClick(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return dripItems.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ViewHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
