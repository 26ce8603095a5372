/*
 * Draws a looping loader: a three-by-three grid of white squares that grow in one after another
 * along the diagonals from the top-left, pause for a second, then shrink away in the same order.
 * onDraw does all the animation work and schedules the next frame itself, so there is no separate
 * timer. initSquares builds the grid once, from the size the view has at its first draw.
 * mFrameCnt, mReverse and each square's scale are shared between onDraw, reset and Square.draw,
 * and setVisibility clears them whenever the view is hidden.
 */
package com.de.aligame.core.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class LoadingView extends View {

	private static final String TAG = "LoadingView";
	
	private int mSquareSize = 36;
	private Paint mPaint;
	private int mSpacing = 12;
	/**
	 * Number of frames between the start times of neighbouring squares; the square at index i
	 * starts changing once mFrameCnt reaches mStep * i.
	 */
	private int mStep = 3;
	private int mFrameCnt = 0;
	private boolean mInited = false;
	private ArrayList<Square> mSquares = new ArrayList<Square>();
	private boolean mReverse = false;
	
	public LoadingView(Context context) {
		super(context);
		init(context, null);
	}

	
	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}


	public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}
	
	private void init(Context context, AttributeSet attrs) {
		mPaint = new Paint();
		mPaint.setColor(Color.WHITE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long animationTimeSpan = 0;

		// The grid is built lazily on the first draw, because the view has a real width and height
		// only after layout.
		if (!mInited)
		{
			initSquares();
		}
	
		if (!mReverse)
		{
			for (int i = 0; i < mSquares.size(); i++) 
			{
				Square sq = mSquares.get(i);
				if (sq.scale < 1.0f)
				{
					// A square whose start frame hasn't come yet is neither grown nor drawn, which
					// gives the staggered wave.
					if (sq.step <= mFrameCnt)
					{
						sq.scale += 0.1f;
						if (sq.scale > 1)
						{
							sq.scale = 1;
						}
						sq.draw(canvas);
						// Only the last square reaching full size flips the phase, and because it
						// starts last, every earlier square is already full by then.
						if (sq.scale >= 1 && i == mSquares.size() - 1)
						{
							mReverse = true;
							mFrameCnt = 0;
							// Delays the next frame by one second, so the full grid stays on
							// screen before shrinking starts.
							animationTimeSpan = 1000;
						}
					}
				}
				else
				{
					sq.draw(canvas);
				}
			}
		}
		else
		{
			for (int i = 0; i < mSquares.size(); i++) 
			{
				Square sq = mSquares.get(i);
				if (sq.scale > 0f)
				{
					if (sq.step <= mFrameCnt)
					{
						sq.scale -= 0.1f;
						if (sq.scale < 0)
						{
							sq.scale = 0;
						}
						if (sq.scale <= 0 && i == mSquares.size() - 1)
						{
							mReverse = false;
							mFrameCnt = 0;
						}
					}
					// Drawing happens after the shrink step, so a square that reaches zero here
					// draws nothing, and it is skipped on later frames.
					sq.draw(canvas);
				}
			}
		}
		mFrameCnt++;
		// Schedules the next frame; with a delay of 0 the view is redrawn as soon as the system
		// allows.
		postInvalidateDelayed(animationTimeSpan);
	}
	
	private void initSquares()
	{
		mInited = true;
		int width = getWidth() ;
		int height = getHeight() ;
		// A non-square view uses its smaller side, so the grid always fits.
		if (width != height)
		{
			width = height = Math.min(width, height);
		}
		
		// Three squares and two gaps fill the side; for example, a side of 120 with spacing 12
		// gives (120 - 24) / 3 = 32.
		mSquareSize = (width - mSpacing * 2) / 3;

		// Cells are listed by anti-diagonal (sum of column and row 0, 1, 2, 3, 4), so start times
		// spread from the top-left corner to the bottom-right.
		int[][] pos = { { 0, 0 }, { 1, 0 }, { 0, 1 }, { 2, 0 }, { 1, 1 }, { 0, 2 }, { 2, 1 }, { 1, 2 }, { 2, 2 } };
		for (int i = 0; i < pos.length; i++) {
			Square sq = new Square();
			sq.step = mStep * i;
			sq.scale = 0f;
			// Centre of a cell in pixels; with size 32 and spacing 12, column 1 gives 16 + 1 * 44
			// = 60.
			sq.centerX = mSquareSize / 2 + pos[i][0] * (mSquareSize + mSpacing);
			sq.centerY = mSquareSize / 2 + pos[i][1] * (mSquareSize + mSpacing);
			mSquares.add(sq);
		}
	}
	
	private void reset()
	{
		for (int i = 0; i < mSquares.size(); i++) 
		{
			Square sq = mSquares.get(i);
			sq.scale = 0f;
			mFrameCnt = 0;
			mReverse = false;
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		// Hiding the view rewinds the animation, so the next time it is shown it starts from an
		// empty grid; the squares keep their positions.
		if (visibility != View.VISIBLE)
		{
			reset();
		}
		super.setVisibility(visibility);
	}
	
	class Square
	{
		public int step;
		public float scale;
		public float centerX;
		public float centerY;
		public RectF bound = new RectF();
		
		public void draw(Canvas canvas)
		{
			// The rectangle is scaled about the centre, and its opacity is scaled too, so a square
			// at 0.5 is half the size and half transparent.
			if (this.scale > 0f)
			{
				canvas.save();
				bound.left = this.centerX -  mSquareSize * this.scale / 2;
				bound.right = this.centerX + mSquareSize * this.scale / 2;
				bound.top = this.centerY - mSquareSize * this.scale / 2;
				bound.bottom = this.centerY + mSquareSize * this.scale / 2;
				mPaint.setAlpha((int) (255 * this.scale));
				canvas.drawRect(bound, mPaint);
				canvas.restore();
			}
		}
	}
}
