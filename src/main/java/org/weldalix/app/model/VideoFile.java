/*
 * Media file entry that adds a duration and a thumbnail to BaseFile. writeToParcel writes the
 * inherited fields through getters and then its own fields. CREATOR rebuilds the object through
 * setters in that same order.
 */
package org.weldalix.app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoFile extends BaseFile implements Parcelable {
    private long duration;
    private String thumbnail;


    public VideoFile() {
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public static final Creator<VideoFile> CREATOR = new Creator<VideoFile>() {
        @Override
        public VideoFile[] newArray(int size) {
            return new VideoFile[size];
        }

        @Override
        public VideoFile createFromParcel(Parcel source) {
            // The read order must mirror writeToParcel: id, name, path, size, bucket id, bucket
            // name, date, selected, duration, thumbnail. A mismatch shifts every later field.
            VideoFile videoFile = new VideoFile();
            videoFile.setId(source.readLong());
            videoFile.setName(source.readString());
            videoFile.setPath(source.readString());
            videoFile.setSize(source.readLong());
            videoFile.setBucketId(source.readString());
            videoFile.setBucketName(source.readString());
            videoFile.setDate(source.readLong());
            // Selected travels as one byte; any non-zero byte reads as true.
            videoFile.setSelected(source.readByte() != 0);
            videoFile.setDuration(source.readLong());
            videoFile.setThumbnail(source.readString());
            return videoFile;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(getId());
        dest.writeString(getName());
        dest.writeString(getPath());
        dest.writeLong(getSize());
        dest.writeString(getBucketId());
        dest.writeString(getBucketName());
        dest.writeLong(getDate());
        // Writes 1 for selected and 0 otherwise, which is the byte createFromParcel tests against
        // zero.
        dest.writeByte((byte) (isSelected() ? 1 : 0));
        dest.writeLong(getDuration());
        dest.writeString(getThumbnail());
    }

}
