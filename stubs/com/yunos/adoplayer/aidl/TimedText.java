// Stand-in for the TV platform player service's AIDL (com.yunos.adoplayer), which no registry serves:
// a timed text sample that the service passes on; AdoPlayer hands it to the app as it is.
package com.yunos.adoplayer.aidl;

public class TimedText {
}
