/*
 * Finds the root element name of a compiled layout resource without inflating it; setContentView
 * uses this to spot merge layouts.
 */
package com.zalriria.android.puppet_runtime;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.view.InflateException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlPullParserUtil {

    public static String getLayoutStartTagName(Resources res, int resId){
        XmlResourceParser parser = null;
        try {
            parser = res.getLayout(resId);
            int type;
            // Skips the start-document event and any non-element events until the first start tag
            // or the end of the document.
            while ((type=parser.next()) != XmlPullParser.START_TAG &&
                    type != XmlPullParser.END_DOCUMENT) {
                // Empty loop
            }

            // Reached only when the document has no element at all.
            if (type != XmlPullParser.START_TAG) {
                throw new InflateException(parser.getPositionDescription()
                        + ": No start tag found!");
            }
            return parser.getName();
        } catch (XmlPullParserException e) {
            InflateException ex = new InflateException(e.getMessage(), e);
            // The stack trace is cleared, but the original exception is kept as the cause.
            ex.setStackTrace(new StackTraceElement[0]);
            throw ex;
        } catch (Exception e) {
            InflateException ex = new InflateException(e.getMessage(), e);
            ex.setStackTrace(new StackTraceElement[0]);
            throw ex;
        } finally {
            if (parser != null) {
                // Runs on success and on every failure, so the parser is always closed once it was
                // obtained.
                parser.close();
            }
        }
    }
}
