/*
 * Wraps the given photo slots in a growable list and keeps a selection flag that the template list
 * toggles.
 */
package com.garveza.picsphotolab.collageutils;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.PhotoItem;

/**
 * A collage template: its photo slots, and whether it is the one chosen in the template list.
 */
public class TemplateItem {
    private final ArrayList<PhotoItem> photoItemList;
    private boolean selected;

    public TemplateItem(PhotoItem... photoItems) {
        // Copied into a new ArrayList so the list can grow or shrink. getPhotoItemList hands out
        // this same list, so changes made through it change the template.
        photoItemList = new ArrayList<>(Arrays.asList(photoItems));
    }

    public ArrayList<PhotoItem> getPhotoItemList() {
        return photoItemList;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
