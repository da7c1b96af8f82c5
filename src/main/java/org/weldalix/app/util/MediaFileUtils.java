/*
 * Static helpers for files on external storage: a download folder path computed once when the
 * class loads and open to reassignment, recursive deletion, and reading a video's duration and a
 * thumbnail through Android media classes. Every read failure becomes 0 or null instead of an
 * exception.
 */
package org.weldalix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

/**
 * Downloaded video files: where they are kept, their duration and thumbnail, and deleting them.
 */
public class MediaFileUtils {

    /**
     * The folder the player's downloads go to; StorageUtil gives the same one.
     */
    public static String hiddenDownloadDirectory =
            new File(Environment.getExternalStorageDirectory(), ".weldalix/downloads").getAbsolutePath();

    /**
     * Deletes a file, or a folder with everything in it. True when the given file itself is gone.
     */
    public static boolean deleteRecursive(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // The children's results are ignored. If one child remains, the folder is not
                    // empty and the final delete returns false. listFiles returns null on an I/O
                    // error, and then only the folder itself is tried.
                    deleteRecursive(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * Duration in milliseconds, or 0 when the file cannot be read as a video.
     */
    public static long getVideoDuration(Context context, File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(context, Uri.fromFile(file));
            // extractMetadata can return null, and the resulting NumberFormatException is caught
            // like any other failure to give 0. The finally block releases the retriever on every
            // path.
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A frame of the video at path, or null when none can be made. kind is a
     * MediaStore.Video.Thumbnails kind (1 = MINI_KIND).
     */
    public static Bitmap loadVideoThumbnail(String path, int kind) {
        try {
            return ThumbnailUtils.createVideoThumbnail(path, kind);
        } catch (Exception e) {
            return null;
        }
    }
}
