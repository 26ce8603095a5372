// Stand-in for the UT analytics SDK's IUTPageTrack (outside code that no registry may serve here).
package com.ut.mini;

public interface IUTPageTrack {
}
