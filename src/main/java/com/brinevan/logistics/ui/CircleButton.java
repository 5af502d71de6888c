package com.brinevan.logistics.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brinevan.logistics.activity.R;

/**
 * 
 * 圆形按钮:实心圆,中间显示文字(序号)
 * 
 */
public class CircleButton extends View {

	private Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText = "";

	public CircleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
		mCirclePaint.setColor(a.getColor(R.styleable.CircleButton_cb_color, Color.BLACK));
		mTextPaint.setColor(a.getColor(R.styleable.CircleButton_cb_textColor, Color.WHITE));
		mTextPaint.setTextSize(a.getDimension(R.styleable.CircleButton_cb_textSize, 24));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		String text = a.getString(R.styleable.CircleButton_cb_text);
		if (text != null) {
			mText = text;
		}
		a.recycle();
	}

	public void setColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, Math.min(cx, cy), mCirclePaint);
		canvas.drawText(mText, cx, cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
	}

}
