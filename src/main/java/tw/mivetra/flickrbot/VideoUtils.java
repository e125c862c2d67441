/*
 * Decides whether a file is a video by checking, without regard to case, whether its name ends
 * with one of a fixed set of video extensions. For example, "CLIP.MOV" gives true and null gives
 * false.
 */
package tw.mivetra.flickrbot;

public class VideoUtils {
    public static boolean isVideo(String fname) {
        boolean isVideo = false;
        if (fname != null) {
            fname = fname.toLowerCase();
            isVideo = fname.endsWith("mp4") || fname.endsWith("webm") ||
                    fname.endsWith("avi") ||
                    fname.endsWith("mov") || fname.endsWith("mpg") ||
                    fname.endsWith("mpeg") || fname.endsWith("mp4s");
        }
        return isVideo;
    }
}
