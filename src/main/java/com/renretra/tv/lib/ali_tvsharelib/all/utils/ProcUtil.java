/*
 * Finds the calling app's own entry in ActivityManager's list of running processes. Importance is
 * looked up by package name and the process name by pid. Both return a fallback, -1 or an empty
 * string, when the list is null or has no matching entry.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcUtil
{
    public static int getAppImportance(Context ctx)
    {
        // Stays -1 when the list is null or no process is named after the package.
        int importance = -1;

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();

        if (pis != null)
        {
            for (ActivityManager.RunningAppProcessInfo iter : pis)
            {
                // Only a process whose name equals the package name matches. A process whose name
                // differs from the package name is never picked, even when it is the caller's own
                // process.
                if (iter.processName.equals(ctx.getPackageName()))
                {
                    importance = iter.importance;
                    break;
                }
            }
        }

        return importance;
    }

    // return empty string if not found
    public static String getMyProcName(Context ctx)
    {
        String name = "";

        int myPid = android.os.Process.myPid();

        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> pis = am.getRunningAppProcesses();

        if (pis != null)
        {
            for (ActivityManager.RunningAppProcessInfo iter : pis)
            {
                // Matching by pid finds the caller's own process whatever its name.
                if (iter.pid == myPid)
                {
                    name = iter.processName;
                    break;
                }
            }
        }

        return name;
    }
}
