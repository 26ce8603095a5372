/*
 * Draws a watermark of sixteen small tiles placed evenly around a circle, each tile being an asset
 * bitmap with one character of the user id on it. The constructor fixes the view size, the circle
 * radius and a translucent white paint. Each onDraw reloads the bitmap, picks a fresh random
 * position for the circle inside the view, and hands every tile to vertexRect. vertexRect draws on
 * the canvas that onDraw stores in a field, so it is only meaningful during a draw pass.
 */
package cn.pelveno.alidemo;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class WatermarkView extends View {

    private Context context;
    private int x, y;
    private double R_R;//radius of the circle the characters are drawn on
    private String userID;
    private Paint paint;
    private Bitmap bitmap;
    private Canvas WV_canvas;
    public WatermarkView(Context context , int x ,int y , String id) {
        super(context);
        this.x = x;
        this.y = y;
        userID = id;
        this.context = context;
        // The radius is a tenth of the smaller side, for example 1920 by 1080 gives 108.
        R_R = (x < y)?(x*0.1) : (y*0.1);
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Alpha 144 of 255 keeps the text and tiles partly see-through.
        paint.setAlpha(144);
        paint.setStrokeWidth(2);
    }

    /** Converts a dp value to pixels. */
    private int dip2px(Context context , float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to nearest, for example 3dp at density 1.5 gives 4.5
        // + 0.5 = 5.
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Kept so vertexRect can draw on the same canvas without receiving it as an argument.
        WV_canvas = canvas;
        int bgWidthHeight = dip2px(context , 8);

        AssetManager am = getResources().getAssets();
        InputStream open;
        try {
            // The asset is opened and decoded again on every draw.
            open = am.open("watermark_bg.png");
            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException e) {
            e.printStackTrace();
        }


        //random offset of the circle so it stays inside the view
        int x_y_random_x = new Random().nextInt(Math.max((int) (x - 2*R_R), 1));
        int x_y_random_y = new Random().nextInt(Math.max((int) (y - 2*R_R), 1));
        // A null id becomes empty, so every tile then shows a space.
        if(userID == null){
            userID = "";
        }
        char[] charArray = userID.toCharArray();
        // Sixteen slots are always drawn; characters beyond the sixteenth are dropped and missing
        // ones become spaces.
        for (int i = 0; i < 16; i++)
        {
            String text = " ";
            if(i < charArray.length)
                text = charArray[i]+"";

            // Tile i sits at angle 2πi/16 around the centre (R + offset); for i = 4 the angle is
            // π/2, so cos is 0 and x is the centre x.
            int x_y_x = (int)(R_R+x_y_random_x+R_R*Math.cos(Math.PI*(2*i)/(float)(16)));
            int x_y_y = (int)(R_R+x_y_random_y+R_R*Math.sin(Math.PI*(2*i)/(float)(16)));
            vertexRect(new RectF(x_y_x , x_y_y , x_y_x+bgWidthHeight , x_y_y+bgWidthHeight) ,bitmap , i , text);
        }
    }


    /**
     * Draws the background bitmap into the rectangle and one character of the user id on it.
     */
    private void vertexRect(RectF rect , Bitmap bitmap , int i , String text)
    {
        WV_canvas.drawBitmap(bitmap, null, rect, paint);
        // Only the first character of text is drawn.
        WV_canvas.drawText(text, 0, 1, (int)( rect.left + rect.width() - dip2px(context, 10) / 2 ),(int)( rect.top + rect.height() - dip2px(context, 6) / 2), paint);

    }


}
