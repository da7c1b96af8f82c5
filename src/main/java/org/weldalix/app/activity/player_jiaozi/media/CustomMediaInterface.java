package org.weldalix.app.activity.player_jiaozi.media;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.Surface;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.Jzvd;

/**
 * A JZMediaInterface over android.media.MediaPlayer that sends the data source's headers with the
 * request. MediaPlayer work runs on its own thread; the player hears of each event on the main
 * thread, as with the library's own JZMediaSystem.
 */
public class CustomMediaInterface extends JZMediaInterface implements
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public MediaPlayer mediaPlayer;

    public CustomMediaInterface(Jzvd jzvd) {
        super(jzvd);
    }

    @Override
    public void prepare() {
        release();
        mMediaHandlerThread = new HandlerThread("JZVD");
        mMediaHandlerThread.start();
        mMediaHandler = new Handler(mMediaHandlerThread.getLooper());
        handler = new Handler();

        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer = new MediaPlayer();
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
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
                    mediaPlayer.setDataSource(jzvd.getContext(), uri, jzvd.jzDataSource.headerMap);
                    mediaPlayer.prepareAsync();
                    mediaPlayer.setSurface(new Surface(SAVED_SURFACE));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void start() {
        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.start();
            }
        });
    }

    @Override
    public void pause() {
        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                mediaPlayer.pause();
            }
        });
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(final long time) {
        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mediaPlayer.seekTo((int) time);
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The player and its thread are released on that thread; the fields are cleared at once.
     */
    @Override
    public void release() {
        if (mMediaHandler != null && mMediaHandlerThread != null && mediaPlayer != null) {
            final HandlerThread thread = mMediaHandlerThread;
            final MediaPlayer player = mediaPlayer;
            SAVED_SURFACE = null;
            mMediaHandler.post(new Runnable() {
                @Override
                public void run() {
                    player.setSurface(null);
                    player.release();
                    thread.quit();
                }
            });
            mediaPlayer = null;
        }
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        if (mMediaHandler == null) return;
        mMediaHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mediaPlayer != null) mediaPlayer.setVolume(leftVolume, rightVolume);
            }
        });
    }

    /**
     * Playback speed needs Android 6.0; older systems keep the normal speed.
     */
    @Override
    public void setSpeed(float speed) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        PlaybackParams params = mediaPlayer.getPlaybackParams();
        params.setSpeed(speed);
        mediaPlayer.setPlaybackParams(params);
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onPrepared();
            }
        });
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onAutoCompletion();
            }
        });
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, final int percent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.setBufferProgress(percent);
            }
        });
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onSeekComplete();
            }
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onError(what, extra);
            }
        });
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, final int what, final int extra) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onInfo(what, extra);
            }
        });
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, final int width, final int height) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                jzvd.onVideoSizeChanged(width, height);
            }
        });
    }

    /**
     * The first surface starts preparing; a later one (after a screen change) is put back on the
     * new texture view.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (SAVED_SURFACE == null) {
            SAVED_SURFACE = surface;
            prepare();
        } else {
            jzvd.textureView.setSurfaceTexture(SAVED_SURFACE);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
