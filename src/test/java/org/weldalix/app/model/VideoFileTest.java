/*
 * Writes a fully filled VideoFile to a Parcel and reads it back through CREATOR, checking each
 * field so that a change in write or read order shows up as a mismatched value.
 */
package org.weldalix.app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoFileTest {

    @Test
    public void parcelKeepsEveryField() {
        VideoFile video = new VideoFile();
        video.setId(12L);
        video.setName("movie");
        video.setPath("/sdcard/.downloads/movie.mpp");
        video.setSize(2048L);
        video.setBucketId("b1");
        video.setBucketName("downloads");
        // This date needs more than 32 bits, so it only survives if it is written and read as a
        // long.
        video.setDate(1500000000000L);
        video.setSelected(true);
        video.setDuration(5400L);
        video.setThumbnail("thumb.jpg");

        Parcel parcel = Parcel.obtain();
        video.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it must return to 0 before createFromParcel
        // reads.
        parcel.setDataPosition(0);
        VideoFile read = VideoFile.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(12L, read.getId());
        assertEquals("movie", read.getName());
        assertEquals("/sdcard/.downloads/movie.mpp", read.getPath());
        assertEquals(2048L, read.getSize());
        assertEquals("b1", read.getBucketId());
        assertEquals("downloads", read.getBucketName());
        assertEquals(1500000000000L, read.getDate());
        assertTrue(read.isSelected());
        assertEquals(5400L, read.getDuration());
        assertEquals("thumb.jpg", read.getThumbnail());
    }
}
