package org.weldalix.app.subtitle.listener;

/**
 * Hears what SubtitleManager reports about the subtitle it shows.
 */
public interface ManagerListener {
    /**
     * A subtitle file could not be read.
     */
    void onStatusMessage(String message);
}
