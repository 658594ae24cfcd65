/*
 * Builds the fixed list of collage templates in display order. The order is one full slot, two
 * side by side, two stacked, three with a left half, three with a top half, a 2x2 grid, and four
 * with a top half over three thirds. Each slot is given as left, top, right, bottom, as fractions
 * 0..1 of the collage. The slots of each template tile the whole square without overlap.
 */
package unnamed;

import android.content.Context;

import com.garveza.picsphotolab.collageutils.TemplateItem;

import java.util.ArrayList;

/**
 * The built-in collage templates, for 1 to 4 photos. Slots are fractions of the collage.
 */
public class TemplateLoader {

    public static ArrayList<TemplateItem> loadTemplates(Context context) {
        ArrayList<TemplateItem> templates = new ArrayList<>();
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 1f, 1f)));
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 0.5f, 1f), new PhotoItem(0.5f, 0f, 1f, 1f)));
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 1f, 0.5f), new PhotoItem(0f, 0.5f, 1f, 1f)));
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 0.5f, 1f), new PhotoItem(0.5f, 0f, 1f, 0.5f),
                new PhotoItem(0.5f, 0.5f, 1f, 1f)));
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 1f, 0.5f), new PhotoItem(0f, 0.5f, 0.5f, 1f),
                new PhotoItem(0.5f, 0.5f, 1f, 1f)));
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 0.5f, 0.5f), new PhotoItem(0.5f, 0f, 1f, 0.5f),
                new PhotoItem(0f, 0.5f, 0.5f, 1f), new PhotoItem(0.5f, 0.5f, 1f, 1f)));
        // 1f / 3 and 2f / 3 are computed the same way for both slots that share a seam, so
        // adjacent edges meet exactly.
        templates.add(new TemplateItem(new PhotoItem(0f, 0f, 1f, 0.5f), new PhotoItem(0f, 0.5f, 1f / 3, 1f),
                new PhotoItem(1f / 3, 0.5f, 2f / 3, 1f), new PhotoItem(2f / 3, 0.5f, 1f, 1f)));
        return templates;
    }
}
