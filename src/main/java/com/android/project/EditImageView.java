/*
 * Shows a photo scaled to the view's width and lets the user measure on it. Dragging a finger
 * draws a preview line. On release, a dialog asks for a length, and pressing OK burns the line and
 * a "<length>mm" label into the scaled copy. Cancelling removes the preview. The colour comes from
 * the static index into colors, so every instance follows the last choice. setBitmap must be
 * called before the first draw, because onDraw builds the scaled copy from that bitmap.
 */
package com.android.project;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.teltenor.einstallation.R;

public class EditImageView extends View {
	Paint paintDraw = null;
	Paint paintText = null;

	private Bitmap originalBitmap = null;// 保存图片的原始位图数据
	/**
	 * Scaled working copy that receives the confirmed lines; getBitmap returns it, and clear()
	 * drops it so it is rebuilt from originalBitmap.
	 */
	private Bitmap tmpBitmap = null;
	private float endX = 0;
	private float endY = 0;
	private float startX = 0;
	private float startY = 0;
	private int iImageWidth = 0;
	private int iImageHeight = 0;
	public static int[] colors = new int[] { Color.RED, Color.BLUE, Color.GREEN };
	/**
	 * Shared by every instance; onDraw and the OK handler read it each time they draw, so a change
	 * shows on the next redraw.
	 */
	public static int index = 0;
	public float strokeWidth = 2;// 画笔的默认宽度

	public EditImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		createPaint();
	}

	public Bitmap getBitmap() {
		return tmpBitmap;
	}

	private void createPaint() {
		paintText = new Paint();
		paintText.setStyle(Paint.Style.FILL);
		paintText.setTextSize(35);

		paintDraw = new Paint();
		paintDraw.setStyle(Paint.Style.STROKE);
		paintDraw.setAntiAlias(true);
		// Uses the index current at creation time; onDraw sets the colour again before each draw.
		paintDraw.setColor(colors[index]);
		paintDraw.setStrokeWidth(strokeWidth);
	}

	public void setBitmap(Bitmap bitmap) {
		this.iImageWidth = bitmap.getWidth();
		this.iImageHeight = bitmap.getHeight();
		originalBitmap = bitmap;
	}

	public static void updatePaintColor(int i) {
		index = i;
	}

	public void clear() {
		// Discarding the working copy also discards every confirmed line, because the next onDraw
		// rebuilds it from the untouched original.
		tmpBitmap = null;
		endX = endY = 0;
		startX = startY = 0;
		invalidate();
	}

	/**
	 * 当视图和其子视图需要重画时调用此方法，该方法在UI线程上执行
	 * 
	 * @param canvas
	 * **/
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintDraw.setColor(colors[index]);
		if (tmpBitmap == null) {
			Matrix matrix = new Matrix();
			int width = canvas.getWidth();
			// Both axes use the width ratio to keep the aspect ratio; a 1000x1500 image on a
			// 500-pixel-wide canvas scales by 0.5 to 500x750.
			matrix.postScale(width / (float) iImageWidth, width / (float) iImageWidth);
			tmpBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, iImageWidth, iImageHeight, matrix, true);
		}
		canvas.drawBitmap(tmpBitmap, 0, 0, null);
		// A zero-length drag (start equal to end) draws no preview line.
		if (startX != endX || startY != endY) {
			canvas.drawLine(startX, startY, endX, endY, paintDraw);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		// Every event moves the end point; ACTION_DOWN then also puts the start there, so a new
		// drag begins with zero length.
		endX = event.getX();
		endY = event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			startX = endX;
			startY = endY;
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			invalidate();
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (startX == endX && startY == endY) {
				// A tap without movement opens no dialog and reports the event as not consumed.
				result = false;
			} else {
				final View dlgView = LayoutInflater.from(getContext()).inflate(R.layout.dialog, null);
				AlertDialog dlg = new AlertDialog.Builder(getContext()).setTitle("输入长度:").setView(dlgView)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EditText et = (EditText) dlgView.findViewById(R.id.editLength);
								// An empty length closes the dialog without drawing, and the
								// preview line stays until the next touch.
								if (et.getText().toString().length() == 0) {
									return;
								}
								Canvas c = new Canvas(tmpBitmap);
								c.drawLine(startX, startY, endX, endY, paintDraw);
								paintText.setColor(colors[index]);
								// The label is centred on the line's midpoint, in the same colour
								// as the line.
								c.drawText(et.getText().toString() + "mm", (startX + endX) / 2, (startY + endY) / 2, paintText);
							}
						}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Zeroing both points makes start equal end, so onDraw stops
								// drawing the preview.
								startY = endY = startX = endX = 0;
								invalidate();
								return;
							}
						}).create();
				dlg.show();
				invalidate();
			}
		} else {
			// Actions other than down, move and up fall back to View's default handling.
			result = super.onTouchEvent(event);
		}
		return result;

	}
}
