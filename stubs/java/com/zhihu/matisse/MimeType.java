// Stand-in for Matisse's MimeType, which no served package provides in the form this app uses: only
// the members the app calls.
package com.zhihu.matisse;

import java.util.EnumSet;
import java.util.Set;

/** Image types the picker offers. */
public enum MimeType {
    /**
     * Matisse also offers GIF, WEBP and video types.
     */
    JPEG("image/jpeg"),
    PNG("image/png");

    final String mimeTypeName;

    MimeType(String mimeTypeName) {
        this.mimeTypeName = mimeTypeName;
    }

    public static Set<MimeType> of(MimeType type, MimeType... rest) {
        return EnumSet.of(type, rest);
    }
}
