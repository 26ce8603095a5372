/*
 * Splits one logcat line of the form level/tag: message into a level number, a trimmed tag and a
 * message. When the split throws, it falls back to a verbose entry tagged TVLog-Logcat that holds
 * the raw line.
 */
package com.zalriria.android.log.t.moitor;

public class LogcatParser {

    /**
     * Example: "I/MyTag: hello" gives head I, tail "MyTag: hello", tag MyTag and message hello. A
     * line with no slash makes the substring throw, so it takes the fallback.
     */
    public static LogcatModel parseLog(String log) {
        try {
            String head = log.split("/")[0];
            String tail = log.substring(head.length() + 1);
            String tag = tail.split(": ")[0];
            String content = log.substring(log.indexOf(": ") + 2);
            return new LogcatModel(head, tag.trim(), content);
        } catch (Exception e) {
            return new LogcatModel("V", "TVLog-Logcat", log);
        }
    }

    public static class LogcatModel {
        int level;
        String tag;
        String message;

        public LogcatModel(String level, String tag, String message) {
            this.level = levelToInt(level);
            this.tag = tag;
            this.message = message;
        }

        /**
         * D, I, W and E map to 1 through 4 in rising severity.
         */
        private int levelToInt(String levelChar) {
            switch (levelChar) {
                case "D":
                    return 1;
                case "I":
                    return 2;
                case "W":
                    return 3;
                case "E":
                    return 4;
                case "V":
                default:
                    // "V" and unrecognized levels
                    return 0;
            }
        }
    }
}
