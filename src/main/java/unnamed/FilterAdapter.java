/*
 * Builds each filter cell in code as a vertical column: a square thumbnail above a centred label
 * of the same width, so long names wrap under the picture. Binding takes the drawable, name and
 * selection from the FilterItem at that position, and a tap hands the listener the current adapter
 * position. The adapter never changes selection itself; the owner updates the FilterItem flags and
 * rebinds to move the green label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.R;

import java.util.ArrayList;

/**
 * Filter thumbnails with their labels; the selected one has a green label. A tap reports the
 * position, which is the filter number.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ViewHolder> {

    public interface OnFilterSelectListener {
        void onFilterSelected(int position);
    }

    private final ArrayList<FilterItem> items;
    private final Context context;
    private final OnFilterSelectListener listener;

    public FilterAdapter(ArrayList<FilterItem> items, Context context, OnFilterSelectListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int size = DisplayUtils.dpToPx(context, 56);
        int gap = DisplayUtils.dpToPx(context, 4);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        row.setPadding(gap, gap, gap, gap);
        // Wrap content lets the cell width follow the 56dp thumbnail plus padding.
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        ImageView image = new ImageView(context);
        row.addView(image, new LinearLayout.LayoutParams(size, size));
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        // Giving the label the thumbnail's width keeps every cell the same width whatever the name
        // length.
        row.addView(label, new LinearLayout.LayoutParams(size, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ViewHolder(row, image, label);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        FilterItem item = items.get(position);
        holder.image.setImageResource(item.getDrawable());
        holder.label.setText(item.getName());
        // Selection shows only in the label colour: green when selected, white otherwise.
        holder.label.setTextColor(item.isSelected() ? ContextCompat.getColor(context, R.color.colorGreen) : Color.WHITE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the live position and drops taps on a holder whose item is gone
                // (NO_POSITION).
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onFilterSelected(pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView label;

        ViewHolder(View itemView, ImageView image, TextView label) {
            super(itemView);
            this.image = image;
            this.label = label;
        }
    }
}
