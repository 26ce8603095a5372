// Stand-in for the MD360Player4Android VR library (com.asha.vrlib), not taken from a registry here. No GL 360
// renderer: the video surface of the given SurfaceView is handed out as is; key/touch moves only turn the director.
package com.asha.vrlib;

public class MD360Director {
    private float angle;
    private float nearScale = 1f;
    private float eyeX;
    private float lookX;
    private float deltaX;
    private float deltaY;

    public static Builder builder() {
        return new Builder();
    }

    public float getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(float deltaX) {
        this.deltaX = deltaX;
    }

    public float getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(float deltaY) {
        this.deltaY = deltaY;
    }

    public float getAngle() {
        return angle;
    }

    public float getNearScale() {
        return nearScale;
    }

    public static class Builder {
        private final MD360Director director = new MD360Director();

        public Builder setAngle(float angle) {
            director.angle = angle;
            return this;
        }

        public Builder setNearScale(float scale) {
            director.nearScale = scale;
            return this;
        }

        public Builder setEyeX(float eyeX) {
            director.eyeX = eyeX;
            return this;
        }

        public Builder setLookX(float lookX) {
            director.lookX = lookX;
            return this;
        }

        public MD360Director build() {
            return director;
        }
    }
}
