/*
 * Process-wide singleton that, once init runs, maps each requested Dir to a Folder wrapping a
 * directory named after the enum constant under the cache root.
 */
package com.zenlenix.utils.jutils;

import android.content.Context;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 应用文件夹管理：每个 Dir 在应用的缓存目录下有一个文件夹
 */
public class JFileManager {
    private static final JFileManager instance = new JFileManager();
    private final Map<Dir, Folder> folders = new HashMap<>();

    public enum Dir {
        image
    }

    public static JFileManager getInstance() {
        return instance;
    }

    public void init(Context context, Dir[] dirs) {
        // Uses the external cache when available and the internal cache otherwise, so Dir.image
        // becomes <root>/image.
        File root = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        for (Dir dir : dirs) {
            File file = new File(root, dir.name());
            file.mkdirs();
            folders.put(dir, new Folder(file));
        }
    }

    /**
     * Returns null for any Dir that no init call has registered.
     */
    public Folder getFolder(Dir dir) {
        return folders.get(dir);
    }

    public static class Folder {
        private final File file;

        Folder(File file) {
            this.file = file;
        }

        public File getFile() {
            return file;
        }
    }
}
