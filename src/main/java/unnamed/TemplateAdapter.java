/*
 * Shows each collage template as a small square thumbnail that draws the template's slots, and
 * reports a tap on one to the listener given at construction. onCreateViewHolder builds a bare
 * TemplateThumb sized in code. onBindViewHolder points the thumb at a template and wires its click
 * to the listener. The thumb's onDraw reads that template every time it draws. The adapter only
 * reads selection through isSelected and never changes it, so a selection change shows only on
 * thumbs that are re-bound or invalidated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.garveza.picsphotolab.collageutils.TemplateItem;

import java.util.ArrayList;

/**
 * The template list: each entry draws its slots as boxes (green when it is the chosen template);
 * a tap hands the template to the listener.
 */
public class TemplateAdapter extends RecyclerView.Adapter<TemplateAdapter.ViewHolder> {

    public interface OnTemplateClickListener {
        void onTemplateClick(TemplateItem templateItem);
    }

    /**
     * The caller's list is kept by reference, so changes the caller makes to it reach the view
     * only after a notify call on this adapter.
     */
    private final ArrayList<TemplateItem> templates;
    private final OnTemplateClickListener listener;

    public TemplateAdapter(ArrayList<TemplateItem> templates, OnTemplateClickListener listener) {
        this.templates = templates;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each thumb is 56dp square with a 4dp margin on every side, so neighbouring thumbs sit
        // 8dp apart.
        int size = DisplayUtils.dpToPx(parent.getContext(), 56);
        int gap = DisplayUtils.dpToPx(parent.getContext(), 4);
        TemplateThumb thumb = new TemplateThumb(parent.getContext());
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        params.setMargins(gap, gap, gap, gap);
        thumb.setLayoutParams(params);
        return new ViewHolder(thumb);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        final TemplateItem template = templates.get(position);
        // A recycled holder may still point at another position's template, so the field is
        // replaced and invalidate makes onDraw use the new one.
        holder.thumb.template = template;
        holder.thumb.invalidate();
        // Each bind sets a new listener, which replaces the previous one and captures this
        // position's template rather than reading the holder at tap time.
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onTemplateClick(template);
            }
        });
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TemplateThumb thumb;

        ViewHolder(TemplateThumb thumb) {
            super(thumb);
            this.thumb = thumb;
        }
    }

    static class TemplateThumb extends View {
        TemplateItem template;
        private final Paint paint = new Paint();

        TemplateThumb(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            paint.setColor(template.isSelected() ? Color.rgb(46, 158, 79) : Color.GRAY);
            // The gap is a twentieth of the width and is used on both axes. For example, at
            // 100x100 px the gap is 5, slot (0, 0, 0.5, 1) is drawn from (5, 5) to (45, 95), and
            // neighbouring slots show a 10 px white gutter.
            float w = getWidth(), h = getHeight(), gap = w / 20;
            for (PhotoItem item : template.getPhotoItemList()) {
                canvas.drawRect(item.left * w + gap, item.top * h + gap, item.right * w - gap, item.bottom * h - gap, paint);
            }
        }
    }
}
