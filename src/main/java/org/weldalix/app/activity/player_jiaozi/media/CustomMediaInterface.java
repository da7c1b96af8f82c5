/*
 * Replaces only prepare in the library's MediaPlayer engine. Each prepare releases the previous
 * player, starts a fresh worker thread, and on that thread builds a MediaPlayer whose listeners
 * are this object. The inherited callbacks therefore receive the prepared, completion, buffering,
 * seek, error, info and size events. Playback then starts once the asynchronous prepare finishes.
 */
package org.weldalix.app.activity.player_jiaozi.media;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

/**
 * The library's MediaPlayer interface, except that the data source's headers go through the
 * public MediaPlayer.setDataSource(Context, Uri, Map). MediaPlayer work runs on its own thread and
 * the player hears of each event on the main thread, as in JZMediaSystem.
 */
public class CustomMediaInterface extends JZMediaSystem {

    public CustomMediaInterface(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        // Releases the previous MediaPlayer and worker thread first, because the fields below are
        // replaced.
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        // All MediaPlayer calls are posted to this handler, so they run on the worker thread and
        // not on the caller's.
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        // A Handler made without a looper is bound to the calling thread, so prepare must run on a
        // thread with a Looper, such as the main thread, where the events are then delivered.
        handler = new Handler();

        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // Looping comes from the data source set on the player.
                    mediaPlayer.setLooping(jzvd.jzDataSource.looping);
                    mediaPlayer.setOnPreparedListener(CustomMediaInterface.this);
                    mediaPlayer.setOnCompletionListener(CustomMediaInterface.this);
                    mediaPlayer.setOnBufferingUpdateListener(CustomMediaInterface.this);
                    mediaPlayer.setScreenOnWhilePlaying(true);
                    mediaPlayer.setOnSeekCompleteListener(CustomMediaInterface.this);
                    mediaPlayer.setOnErrorListener(CustomMediaInterface.this);
                    mediaPlayer.setOnInfoListener(CustomMediaInterface.this);
                    mediaPlayer.setOnVideoSizeChangedListener(CustomMediaInterface.this);
                    // A null header map sends no extra headers.
                    Uri uri = Uri.parse(jzvd.jzDataSource.getCurrentUrl().toString());
                    // The Context, Uri and Map overload is the public one that takes request
                    // headers.
                    mediaPlayer.setDataSource(jzvd.getContext(), uri, jzvd.jzDataSource.headerMap);
                    // prepareAsync returns at once; onPrepared is called on this object later.
                    mediaPlayer.prepareAsync();
                    // The output surface is made from the library's saved SurfaceTexture and
                    // attached after the prepare request.
                    mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                } catch (Exception e) {
                    // A setup failure is only printed; no listener is called from here.
                    e.printStackTrace();
                }
            }
        });
    }
}
