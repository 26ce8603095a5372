/*
 * Takes a screenshot by calling a static screenshot(int, int) method through reflection, sized
 * from the default display scaled by a ratio. A singleton created with createInst and released
 * with freeInstIf holds the Context. shot needs a live instance, because closeObj clears the
 * context it reads the window manager from. Reflection failures are caught and logged, and null is
 * returned instead.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

// shot screen by reflection
public class ScreenShotUtil
{
    /**
     * Only one instance at a time: createInst asserts that none exists yet.
     */
    private static ScreenShotUtil mInst;

    private Context mCtx;

    private String tag()
    {
        return LogEx.tag(this);
    }

    public static void createInst(Context ctx)
    {
        AssertEx.logic(mInst == null);
        mInst = new ScreenShotUtil(ctx);
    }

    public static void freeInstIf()
    {
        if (mInst != null)
        {
            // The static reference is cleared before closing, so getInst no longer returns an
            // instance that is being torn down.
            ScreenShotUtil bak = mInst;
            mInst = null;
            bak.closeObj();
        }
    }

    public static ScreenShotUtil getInst()
    {
        AssertEx.logic(mInst != null);
        return mInst;
    }

    public static boolean haveInst()
    {
        return mInst != null;
    }

    private ScreenShotUtil(Context ctx)
    {
        mCtx = ctx;
    }

    private void closeObj()
    {
        mCtx = null;
    }

    // return null if hit errors, it may for non-system priv
    @Nullable
    public Bitmap shot(float ratio)
    {
        Bitmap bmp = null;

        WindowManager winMgr = (WindowManager) mCtx.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // The metrics hold the default display's size in pixels, which is the base for the scaled
        // shot size.
        winMgr.getDefaultDisplay().getMetrics(dm);

        try
        {
            // SurfaceControl above API 17, Surface otherwise
            Class<?> surfaceCls = null;
            // On API 18 and later the method is looked up on SurfaceControl, and on API 17 and
            // earlier on Surface.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1)
            {
                surfaceCls = Class.forName("android.view.SurfaceControl");
            } else
            {
                surfaceCls = Class.forName("android.view.Surface");
            }

            if (surfaceCls == null)
            {
                LogEx.e(tag(), "load class failed");
            } else
            {
                Method method = surfaceCls.getMethod("screenshot", int.class, int.class);
                // Each side is scaled and then truncated. For example, a 1920x1080 display with
                // ratio 0.5 gives 960x540, and 0.3 on 1080 gives 324. The method is static, so
                // invoke ignores the receiver argument.
                Object result = method.invoke(surfaceCls, (int) (dm.widthPixels * ratio), (int) (dm.heightPixels * ratio));
                if (result == null)
                {
                    LogEx.e(tag(), "null result, is system privilege?");
                } else if (!(result instanceof Bitmap))
                {
                    LogEx.e(tag(), "result is not Bitmap: " + result.getClass());
                } else
                {
                    bmp = (Bitmap) result;
                    // A bitmap with a byte count of zero is still returned here after being
                    // logged.
                    if (bmp == null || bmp.getByteCount() <= 0)
                    {
                        LogEx.e(tag(), "invalid bitmap");
                    }
                }
            }
        } catch (ClassNotFoundException e)
        {
            // A class missing from Class.forName ends up here, and the method then returns null.
            LogEx.e(tag(), e.toString());
        } catch (NoSuchMethodException e)
        {
            LogEx.e(tag(), e.toString());
        } catch (IllegalAccessException e)
        {
            LogEx.e(tag(), e.toString());
        } catch (InvocationTargetException e)
        {
            // The exception thrown inside screenshot itself arrives wrapped here, and only the
            // wrapper's text is logged.
            LogEx.e(tag(), e.toString());
        }

        return bmp;
    }
}
