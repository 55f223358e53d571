/*
 * ImageView that, when loading visibility is VISIBLE, paints a half-transparent black mask and a
 * white ring over its image. Any other value, INVISIBLE or GONE, hides the overlay.
 */
package com.brinonia.util.upload.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.obrarel.R;

/**
 * 图片上叠加一层半透明的加载遮罩和圆环
 */
public class LoadingView extends ImageView {
	private int mLoadingVisibility = View.INVISIBLE;
	private final Paint mMaskPaint = new Paint();
	private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMaskPaint.setColor(Color.argb(128, 0, 0, 0));
		mRingPaint.setColor(Color.WHITE);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(getResources().getDimension(R.dimen.loadingview_line));
	}

	public void setLoadingVisibility(int visibility) {
		mLoadingVisibility = visibility;
		// invalidate makes onDraw run again, so the overlay appears or disappears at once.
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The image is drawn first, so the mask and ring land on top of it.
		super.onDraw(canvas);
		if (mLoadingVisibility == View.VISIBLE) {
			canvas.drawRect(0, 0, getWidth(), getHeight(), mMaskPaint);
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f,
					getResources().getDimension(R.dimen.loadingview_radius), mRingPaint);
		}
	}
}
