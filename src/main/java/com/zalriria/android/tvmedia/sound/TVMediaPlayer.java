/*
 * Adapts android.media.MediaPlayer to IAudio, with one MediaPlayer created in the constructor and
 * kept for the object's life. Most calls pass straight through, the looping flag is also kept
 * locally so isLooping does not query the player, and listener registration wraps MediaPlayer
 * callbacks so they report this wrapper rather than the raw player.
 */
package com.zalriria.android.tvmedia.sound;

import android.media.MediaPlayer;

import com.zalriria.android.log.TVLog;

import java.io.IOException;

public class TVMediaPlayer implements IAudio {
    private static final String TAG = "TVAudioPlayer";
    private MediaPlayer mediaPlayer;
    /**
     * Copy of the last setLooping value; read by the completion listener in TVAudioManager.
     */
    private volatile boolean isLooping;

    public TVMediaPlayer() {
        createMediaPlayer();
    }

    @Override
    public void setDataSource(String path) {
        try {
            mediaPlayer.setDataSource(path);
        } catch (IOException e) {
            TVLog.e(TAG, e);
            // IOException is rethrown unchecked so IAudio callers need no checked handling;
            // TVAudioManager catches it around setDataSource.
            throw new IllegalArgumentException("Cannot open data source", e);
        }
    }

    @Override
    public void prepareAsync() {
        // Returns at once; the prepared or error listener reports the outcome.
        mediaPlayer.prepareAsync();
    }

    @Override
    public void play() {
        mediaPlayer.start();
    }

    @Override
    public void stop() {
        if(mediaPlayer != null) {
            mediaPlayer.stop();
        }
    }

    @Override
    public void pause() {
        if(mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void release() {
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    @Override
    public void reset() {
        if(mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    @Override
    public void seekTo(int mesc) {
        if(mediaPlayer != null) {
            mediaPlayer.seekTo(mesc);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        this.isLooping = looping;
        if(mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    @Override
    public void setVolume(float left, float right) {
        if(mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    @Override
    public boolean isLooping() {
        return this.isLooping;
    }

    @Override
    public boolean isPlaying() {
        if(mediaPlayer != null) {
            return mediaPlayer.isPlaying();
        }

        return false;
    }

    @Override
    public void setOnPrepareListener(OnAudioPrepareListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnPreparedListener(mediaPlayer1 -> {
                listener.onPrepare(TVMediaPlayer.this);
            });
        }
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnCompletionListener((mediaPlayer1) -> {
                listener.onCompletion(TVMediaPlayer.this);
            });
        }
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        if (mediaPlayer != null) {
            mediaPlayer.setOnErrorListener((mediaPlayer1, what, extra) -> {
                listener.onError(TVMediaPlayer.this, what, extra);
                // Returning false tells MediaPlayer the error was not handled, so it then calls
                // the completion listener too; in TVAudioManager that later task finds the entry
                // already removed by the posted release.
                return false;
            });
        }
    }

    private void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
    }
}
