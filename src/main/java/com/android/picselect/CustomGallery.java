/*
 * Pairs an image's storage path with a flag that records whether it is selected.
 */
package com.android.picselect;

public class CustomGallery {
    public String sdcardPath;
    public boolean isSelected = false;
}
