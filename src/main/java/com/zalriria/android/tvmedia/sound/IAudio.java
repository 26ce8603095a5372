/*
 * Declares a player contract with data-source, asynchronous preparation, play, pause, seek, stop,
 * looping and release calls, plus three nested listeners for preparation, errors carrying two
 * integer codes, and completion; each callback receives the IAudio that raised it.
 */
package com.zalriria.android.tvmedia.sound;

public interface IAudio {
    void reset();

    void setDataSource(String path);

    void setVolume(float leftVolume, float rightVolume);

    void prepareAsync();

    boolean isPlaying();

    void pause();

    void play();

    void seekTo(int i);

    void stop();

    void release();

    boolean isLooping();

    void setLooping(boolean looping);

    void setOnPrepareListener(OnAudioPrepareListener listener);


    void setOnErrorListener(OnErrorListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    interface OnAudioPrepareListener {
        void onPrepare(IAudio iAudio);
    }

    interface OnErrorListener {
        void onError(IAudio iAudio,int what,int error);
    }

    interface OnCompletionListener {
        void onCompletion(IAudio iAudio);
    }
}
