/*
 * Holds one picked local photo file, set once in the constructor and never changed.
 */
package com.lorvovel.yizhou98.entity;

import java.io.File;

/**
 * A local photo picked for upload.
 */
public class MenDianImage {
    private File file;

    public MenDianImage(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
