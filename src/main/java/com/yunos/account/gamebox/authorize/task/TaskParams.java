/*
 * Carries the inputs of one authorization request: app key, package name, extra bundle and the
 * reply callback. Equality and hashing look only at app key and package name, so
 * TaskManager.addTask treats two requests for the same app and package as one task and keeps the
 * newer callback and bundle.
 */
package com.yunos.account.gamebox.authorize.task;

import android.os.Bundle;
import android.text.TextUtils;

import com.yunos.account.callback.IAccountCallback;

public class TaskParams {


    public String mAppKey;
    public String mPackageName;
    public Bundle mBundle;
    public IAccountCallback mAccountCallback;

    public TaskParams(String appkey, String packagename, Bundle bundle, IAccountCallback callback){
        this.mAppKey = appkey;
        this.mPackageName = packagename;
        this.mBundle = bundle;
        this.mAccountCallback = callback;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean isEqual = true;
        if (this == object)
        {
            isEqual = true;
        }
        else if (object == null)
        {
            isEqual = false;
        }
        else if (getClass() != object.getClass())
        {
            isEqual = false;
        }
        else
        {
            TaskParams tmpTask = (TaskParams)object;
            // TextUtils.isEmpty covers both null and "", so a null key equals an empty one.
            if (TextUtils.isEmpty(this.mAppKey))
            {
                if (!TextUtils.isEmpty(tmpTask.mAppKey))
                {
                    return false;
                }
            }
            else if (!this.mAppKey.equals(tmpTask.mAppKey))
            {
                // An app key mismatch returns at once; package names are compared only when the
                // app keys match.
                return false;
            }

            if (TextUtils.isEmpty(this.mPackageName))
            {
                if (!TextUtils.isEmpty(tmpTask.mPackageName))
                {
                    isEqual = false;
                }
            }
            else if (!this.mPackageName.equals(tmpTask.mPackageName))
            {
                isEqual = false;
            }
        }
        return isEqual;
    }

    @Override
    public int hashCode()
    {
        // Empty fields hash to 0, matching equals, so a null key and an empty key give the same
        // hash. For example, app key null and package "p" give 31 * 0 + "p".hashCode().
        int result = TextUtils.isEmpty(this.mAppKey) ? 0 : this.mAppKey.hashCode();
        result = 31 * result + (TextUtils.isEmpty(this.mPackageName) ? 0 : this.mPackageName.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "mAppKey: "+ mAppKey + ", packagename:" + mPackageName + ", bundle:" + mBundle.toString();
    }
}
