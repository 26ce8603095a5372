// Stand-in for the UT analytics SDK's IUTPageTrack (outside code that no registry may serve here):
// a screen that tells the tracker its page name, the page it came from and its page properties.
package com.ut.mini;

import java.util.Map;

public interface IUTPageTrack {

    String getPageName();

    String getReferPage();

    Map<String, String> getPageProperties();
}
