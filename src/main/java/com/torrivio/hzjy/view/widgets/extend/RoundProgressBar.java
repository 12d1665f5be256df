package com.torrivio.hzjy.view.widgets.extend;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条：显示简历完整度（0-100）及百分比文字
 */
public class RoundProgressBar extends View {

	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private RectF mOval = new RectF();

	private int mProgress = 0;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置进度（0-100），超出范围时取边界值
	 */
	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		float ringWidth = size / 10;
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = size / 2 - ringWidth / 2;

		// 圆环底色
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(ringWidth);
		mPaint.setColor(Color.parseColor("#DDDDDD"));
		canvas.drawCircle(cx, cy, radius, mPaint);

		// 进度
		mPaint.setColor(Color.parseColor("#2E8B57"));
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		canvas.drawArc(mOval, -90, 360 * mProgress / 100f, false, mPaint);

		// 百分比文字
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setTextSize(size / 5);
		mPaint.setTextAlign(Paint.Align.CENTER);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mPaint);
	}
}
