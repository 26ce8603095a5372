package com.zalriria.android.tvviews.json;

/**
 * Thrown when a JSON text does not parse or a value is missing or of another type.
 */
public class JSONException extends RuntimeException {

    public JSONException(String message) {
        super(message);
    }

    public JSONException(String message, Throwable cause) {
        super(message, cause);
    }

    public JSONException(Throwable cause) {
        super(cause);
    }
}
