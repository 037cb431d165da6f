// Stand-in for ImagePicker (com.lzy.imagepicker): the picker's settings.
package com.lzy.imagepicker;

public class ImagePicker {
    private static final ImagePicker INSTANCE = new ImagePicker();

    public static ImagePicker getInstance() {
        return INSTANCE;
    }

    /** ImageGridActivity returns one image per pick, which is within any limit of 1 or more. */
    public void setSelectLimit(int selectLimit) {
    }
}
