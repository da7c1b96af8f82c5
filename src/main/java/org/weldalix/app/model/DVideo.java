/*
 * Pairs a VideoFile with a selection flag; the constructor stores both references directly in the
 * public fields.
 */
package org.weldalix.app.model;

/**
 * A downloaded video in the downloads list and whether it is ticked for deletion.
 */
public class DVideo {
    public VideoFile videoFile;
    public boolean isSelected;

    public DVideo(VideoFile videoFile, boolean isSelected) {
        this.videoFile = videoFile;
        this.isSelected = isSelected;
    }
}
