/*
 * Unlike the asset-based adapter, this one owns the selection: a tap marks only the tapped item,
 * rebinds every row and then notifies. The receiver is found by checking the type of the Context,
 * not through a registered listener, so the adapter must be built with the receiving activity as
 * its context. If the context implements neither interface, a tap only moves the highlight.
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
 * Background pictures from drawable resources. A tap selects the item and reports its position and
 * the category to the activity it is given: onBackgroundClick (Collage) or onBackgroundSelected
 * (Editor).
 */
public class BackgroundAdapter2 extends RecyclerView.Adapter<BackgroundAdapter2.ViewHolder> {

    public interface OnBackgroundClickListener {
        /**
         * Called with the adapter's category as the second argument.
         */
        void onBackgroundClick(int position, String imagePath);
    }

    public interface OnBackgroundSelectListener {
        void onBackgroundSelected(int position, String category);
    }

    private final Context context;
    private final ArrayList<BackgroundItem2> items;
    /**
     * Passed back unchanged with every tap, so the receiver can tell which list was tapped.
     */
    private final String category;

    public BackgroundAdapter2(Context context, ArrayList<BackgroundItem2> items, String category) {
        this.context = context;
        this.items = items;
        this.category = category;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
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
        // The row is the bare ImageView built in onCreateViewHolder, which the cast on the next
        // line relies on.
        BackgroundItem2 item = items.get(position);
        ((ImageView) holder.itemView).setImageResource(item.resId);
        // The green ring marks the selected item. The transparent background for all others also
        // clears the ring left on a recycled view.
        holder.itemView.setBackgroundColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // Single selection: tapping row 2 of 5 clears rows 0, 1, 3 and 4 and sets row 2.
                for (int i = 0; i < items.size(); i++) {
                    items.get(i).setSelected(i == pos);
                }
                // Rebinds every row so the old highlight disappears. This runs before the
                // callback, so the highlight moves even if the receiver does nothing.
                notifyDataSetChanged();
                // If the context implements both interfaces, only onBackgroundClick is called.
                if (context instanceof OnBackgroundClickListener) {
                    ((OnBackgroundClickListener) context).onBackgroundClick(pos, category);
                } else if (context instanceof OnBackgroundSelectListener) {
                    ((OnBackgroundSelectListener) context).onBackgroundSelected(pos, category);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds no fields; the bind step reads itemView directly.
         */
        ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
