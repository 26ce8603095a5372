/*
 * Assertion helpers in two strengths. A failed logic check logs the message with its caller and a
 * stack trace, then throws through JUnit's Assert.fail unless crashing was turned off. A failed
 * warn check only logs. One static flag decides crashing for the whole process, so a single
 * setAllowCrash call changes how every later logic failure behaves.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import junit.framework.Assert;

import org.jetbrains.annotations.Contract;

public class AssertEx
{
    private static final String EMPTY_ASSERT_MESSAGE = "[empty]";

    /**
     * Static and unsynchronized. It starts as true, so logic failures crash until
     * setAllowCrash(false) is called.
     */
    private static boolean mAllowCrash = true;

    private String tag()
    {
        return LogEx.tag(this);
    }
    
    public static void setAllowCrash(boolean bAllow)
    {
        mAllowCrash = bAllow;
    }

    @Contract("_, false -> fail")
    public static void logic(String msg, boolean bVal)
    {
        if (!bVal)
        {
            logic_fail(msg);
        }
    }

    @Contract("false -> fail")
    public static void logic(boolean bVal)
    {
        if (!bVal)
        {
            logic_fail(EMPTY_ASSERT_MESSAGE);
        }
    }

    @Contract("_, false -> fail")
    public static void warn(String msg, boolean bVal)
    {
        if (!bVal)
        {
            warn_fail(msg);
        }
    }

    @Contract("false -> fail")
    public static void warn(boolean bVal)
    {
        if (!bVal)
        {
            warn_fail(EMPTY_ASSERT_MESSAGE);
        }
    }

    private static void logic_fail(String msg)
    {
        String failMsg = "LOGIC ASSERT FAILED in " + LogEx.getCaller(1)
                + ", msg: " + msg;

        // note in the message whether we will crash
        if (mAllowCrash)
        {
            // The suffix records in the log which branch below will run, since the message is
            // written before any crash.
            failMsg += "(will crash)";
        } else
        {
            failMsg += "(will NOT crash)";
        }

        LogEx.e("", failMsg);
        LogEx.printStackTrace(failMsg);

        if (mAllowCrash)
        {
            // Assert.fail throws AssertionFailedError, so code after a failed logic check does not
            // run. With crashing off, this method returns and the caller carries on past the
            // failed check.
            Assert.fail(failMsg);
        }
    }

    // for warn assert, print assert failure on log console
    private static void warn_fail(String msg)
    {
        String failMsg = "WARN ASSERT FAILED in " + LogEx.getCaller(1)
                + ", msg: " + msg;

        // The same warning line is written ten times, then one stack trace, and no exception is
        // ever thrown.
        for (int i = 0; i < 10; i++)
        {
            LogEx.w("", failMsg);
        }

        LogEx.printStackTrace(failMsg);
    }
}
