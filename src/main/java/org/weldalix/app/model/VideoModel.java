/*
 * Carries one playable source between components through a Parcel. writeToParcel flattens the four
 * fields, and the Parcel constructor rebuilds them in the same order. CREATOR is the hook Android
 * uses to call that constructor. The getters return the stored values, and getHeaderMap returns
 * the map itself rather than a copy.
 */
package org.weldalix.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * A playable source of a site: its label (key), its address (value), how it plays (playType:
 * 0 the video player, 1 the web player, 2 the web player where the device has a WebView) and the
 * request headers it needs. Parcelable, so a list of them travels in an intent.
 */
public class VideoModel implements Parcelable {
    private String key;
    private String value;
    private int playType;
    private HashMap<String, String> headerMap;

    public VideoModel(String key, String value, int playType, HashMap<String, String> headerMap) {
        this.key = key;
        this.value = value;
        this.playType = playType;
        this.headerMap = headerMap;
    }

    /**
     * Reads in the order writeToParcel writes: key, value, play type, header count, then each
     * header's name and value.
     */
    protected VideoModel(Parcel in) {
        key = in.readString();
        value = in.readString();
        playType = in.readInt();
        // The count written before the entries tells how many name/value pairs follow. A map
        // written as null therefore arrives as an empty map, never as null.
        int size = in.readInt();
        headerMap = new HashMap<>();
        for (int i = 0; i < size; i++) {
            // The name is read before the value, matching the write order.
            headerMap.put(in.readString(), in.readString());
        }
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public int getPlayType() {
        return playType;
    }

    public HashMap<String, String> getHeaderMap() {
        return headerMap;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
        dest.writeInt(playType);
        // A null map travels as an empty one.
        if (headerMap == null) {
            dest.writeInt(0);
            return;
        }
        // Writing the size first lets the reader know where the pairs end; for example, two
        // headers write 2 followed by four strings.
        dest.writeInt(headerMap.size());
        for (Map.Entry<String, String> entry : headerMap.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Both methods below must keep the field order used by writeToParcel and the Parcel
     * constructor.
     */
    public static final Creator<VideoModel> CREATOR = new Creator<VideoModel>() {
        @Override
        public VideoModel createFromParcel(Parcel in) {
            return new VideoModel(in);
        }

        @Override
        public VideoModel[] newArray(int size) {
            return new VideoModel[size];
        }
    };
}
