// Stand-in for Umeng's update SDK (com.umeng.update.UpdateResponse): what an update check found.
package com.umeng.update;

import java.io.Serializable;

public class UpdateResponse implements Serializable {
	public boolean hasUpdate;
	public String updateLog;
	public String version;
	public String path;
	public String origin;
}
