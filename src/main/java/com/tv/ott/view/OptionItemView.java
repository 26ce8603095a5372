/*
 * A RelativeLayout row that inflates R.layout.optionitem into itself and hands out its image and
 * two labels so callers fill them in directly.
 */
package com.tv.ott.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rca.rc.zalriria.R;

public class OptionItemView extends RelativeLayout {


	private ImageView detailImage;
	private TextView detailLabel;
	private TextView textLabel;
	private View separator;

	public ImageView getDetailImage() {
		return detailImage;
	}

	public TextView getDetailLabel() {
		return detailLabel;
	}

	public TextView getTextLabel() {
		return textLabel;
	}

	public OptionItemView(Context ctx) {
		this(ctx, null);
	}

	public OptionItemView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);

		// The layout must supply the detailView, detailLabel, textLabel and separator ids; each is
		// looked up once, right after inflation.
		LayoutInflater.from(ctx).inflate(R.layout.optionitem, this);

		detailImage = (ImageView) findViewById(R.id.detailView);
		detailLabel = (TextView) findViewById(R.id.detailLabel);
		textLabel = (TextView) findViewById(R.id.textLabel);
		separator = findViewById(R.id.separator);
	}


}
