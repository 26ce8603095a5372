// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// the calls that AdoPlayer makes on the service's player. Only a player of this process (from an
// AdoPlayerFactory of this process) can be behind it.
package com.yunos.adoplayer.aidl;

import android.os.Bundle;
import android.os.IInterface;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.view.Surface;

public interface RemoteAdoPlayer extends IInterface {
    void setDataSource1(String path, String[] keys, String[] values) throws RemoteException;

    void setDataSource2(ParcelFileDescriptor fd, long offset, long length) throws RemoteException;

    void setNextDataSource(String path, String[] keys, String[] values) throws RemoteException;

    void setSurface(Surface surface) throws RemoteException;

    void setAudioStreamType(int streamType) throws RemoteException;

    void setBundleParameter(int key, Bundle value) throws RemoteException;

    Bundle getBundleParameter(int key) throws RemoteException;

    OutputParameterParcel getParcelParameter(int key) throws RemoteException;

    boolean setParameter4Parcel(int key, InputParameterParcel parcel) throws RemoteException;

    void prepare() throws RemoteException;

    void prepareAsync() throws RemoteException;

    void start() throws RemoteException;

    void pause() throws RemoteException;

    void stop() throws RemoteException;

    void reset() throws RemoteException;

    void release() throws RemoteException;

    void seekTo(int msec) throws RemoteException;

    boolean isPlaying() throws RemoteException;

    int getCurrentPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    int getVideoWidth() throws RemoteException;

    int getVideoHeight() throws RemoteException;

    void setLooping(boolean loop) throws RemoteException;

    void setNetworkBufferPolicy(int policy) throws RemoteException;

    void addSubtitleSource(String path, String lang) throws RemoteException;

    void selectTrack(int track) throws RemoteException;

    void deselectTrack(int track) throws RemoteException;

    MediaTrackInfo[] getTrackInfo() throws RemoteException;

    boolean capturePicture(String url) throws RemoteException;

    void printDumpInfo() throws RemoteException;

    void setOnPreparedListener(OnPreparedListener listener) throws RemoteException;

    void setOnCompletionListener(OnCompletionListener listener) throws RemoteException;

    void setOnSeekCompleteListener(OnSeekCompleteListener listener) throws RemoteException;

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) throws RemoteException;

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) throws RemoteException;

    void setOnErrorListener(OnErrorListener listener) throws RemoteException;

    void setOnInfoListener(OnInfoListener listener) throws RemoteException;

    void setOnInfoExtendListener(OnInfoExtendListener listener) throws RemoteException;

    void setOnAdoBundleInfoListener(OnAdoBundleInfoListener listener) throws RemoteException;

    void setOnTimedTextListener(OnTimedTextListener listener) throws RemoteException;

    void setOnSubtitleDataListener(OnSubtitleDataListener listener) throws RemoteException;
}
