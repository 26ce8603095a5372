/*
 * Scrolls a list of strings from right to left across the view as timed bullet comments.
 * setDanmuList wraps each string in a Bullet. randomizeBullets then runs once the view has a size,
 * either directly or from onLayout, and gives each bullet the right edge as its start x, a random
 * row and a staggered start time. onDraw computes each bullet's current x from elapsed time, draws
 * those on screen, and requeues those that have left the left edge. The shared endTime field marks
 * when the most recently queued bullet has fully entered and is used to space out the next one.
 * start() requests the first frame, and each onDraw then requests the next.
 */
package com.garvotra.membership.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.yunos.voice.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class BulletScreenView extends View {

    private TextPaint paint = new TextPaint();
    private int textColor = Color.WHITE;
    private int textSize = 30;
    private List<Bullet> bullets;
    private long endTime;

    public BulletScreenView(Context context) {
        super(context);
        init();
    }

    public BulletScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BulletScreenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        this.paint.setColor(textColor);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        this.paint.setTextSize(textSize);
    }

    private void init() {
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        // An alpha of 0xB2 out of 255 draws the text at about 70% opacity.
        paint.setAlpha(0xB2);
        bullets = new ArrayList<>();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Placement needs the view's width and height, so every layout pass re-randomizes rows and
        // restarts the timing.
        randomizeBullets();
    }

    public void setDanmuList(List<String> danmuList) {
        if (danmuList != null) {
            bullets = new ArrayList<>();
            for (int i = 0; i < danmuList.size(); i++) {
                String danmu = danmuList.get(i);
                Bullet bullet = new Bullet(danmu);
                bullets.add(bullet);
            }
            // Before the first layout the height is 0 and random.nextInt(0) would throw, so
            // placement waits for onLayout.
            if (getHeight() > 0) {
                randomizeBullets();
            } else {
                requestLayout();
            }
        }
    }

    private void randomizeBullets() {
        endTime = System.currentTimeMillis();
        for (int i = 0; i < bullets.size(); i++) {
            Bullet bullet = bullets.get(i);
            // The speed is in pixels per second, read from a dimension resource.
            bullet.velocity = getResources().getDimensionPixelSize(R.dimen.values_dp_70);
            bullet.y = random.nextInt(getHeight());
            // y is the text baseline, so it is kept at least textSize + 5 to stop the top of the
            // text being cut off.
            if (bullet.y < textSize + 5) {
                bullet.y = textSize + 5;
            }
            bullet.x = getWidth();
            bullet.width = (int) paint.measureText(bullet.text);
            bullet.createTime = endTime;
            // The next bullet starts once this one has fully entered, shifted by -500, 0 or +500
            // ms; for example, width 140 and speed 70 give 2000 ms, so the next start falls 1500
            // to 2500 ms later.
            endTime += (bullet.width / bullet.velocity * 1000) + ((random.nextInt(3) - 1) * 500);
        }
    }

    private Random random = new Random();

    /**
     * x is the starting x, createTime is the moment the bullet is at x, and velocity is in pixels
     * per second.
     */
    public static class Bullet {
        public String text;
        public int width;
        public int x;
        public int y;
        public double velocity;
        public long createTime;

        public Bullet(String text) {
            this.text = text;
        }
    }

    public void start() {
        // 16 ms is about one frame at 60 frames per second.
        postInvalidateDelayed(16);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long time = System.currentTimeMillis();
        if (bullets != null) {
            for (Bullet bullet : bullets) {
                long passedTime = time - bullet.createTime;
                // Before createTime, passedTime is negative, so currentX lies right of the view
                // and the bullet is not drawn until its turn.
                double passedDistance = bullet.velocity * passedTime / 1000;
                double currentX = bullet.x - passedDistance;
                // The bullet has fully left the left edge, so it is requeued.
                if (currentX + bullet.width < 0) {
                    // This position is still right of the view only while time is before endTime,
                    // meaning queued bullets are still entering; this one is then appended after
                    // them, and otherwise it restarts immediately.
                    if (bullet.x - bullet.velocity * (time - endTime) / 1000 > getWidth()) {
                        bullet.createTime = endTime;
                        endTime += (bullet.width / bullet.velocity * 1000);

                    } else {
                        bullet.createTime = time;
                        endTime = (long) (bullet.createTime + (bullet.width / bullet.velocity * 1000));
                    }
                    bullet.y = random.nextInt(getHeight());
                    if (bullet.y < textSize + 5) {
                        bullet.y = textSize + 5;
                    }
                } else if (currentX < getWidth()) {
                    canvas.drawText(bullet.text, (float) currentX, bullet.y, paint);
                }
            }
        }
        // From API 16, postInvalidateOnAnimation ties redraws to the display's frame timing; older
        // versions fall back to a fixed 16 ms delay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidateDelayed(16);
        }
    }
}
