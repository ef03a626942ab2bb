package com.ixtadex.barcode.scanner.qrcode.reader.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * Drawn over the camera preview: a dimmed frame around a square viewfinder, and the possible code
 * points the decoder reports while scanning.
 */
public final class ViewFinderView extends View {

    private static final int MAX_RESULT_POINTS = 20;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<ResultPoint> possibleResultPoints = new ArrayList<>();
    private int frameWidth;
    private int frameHeight;

    public ViewFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size of the camera frames that the points are in.
     */
    public void setFrameSize(int frameWidth, int frameHeight) {
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
    }

    /**
     * Keeps the latest points only. Called from the decoder, so the view redraws through
     * postInvalidate.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        synchronized (possibleResultPoints) {
            possibleResultPoints.add(point);
            if (possibleResultPoints.size() > MAX_RESULT_POINTS) {
                possibleResultPoints.remove(0);
            }
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 3 / 4;
        Rect frame = new Rect((width - side) / 2, (height - side) / 2, (width + side) / 2, (height + side) / 2);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x60000000);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.WHITE);
        canvas.drawRect(frame, paint);

        if (frameWidth <= 0 || frameHeight <= 0) {
            return;
        }
        // Camera frames are landscape and the preview is turned a quarter clockwise to portrait,
        // so a frame point (x, y) shows at (height - y, x).
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.YELLOW);
        synchronized (possibleResultPoints) {
            for (ResultPoint point : possibleResultPoints) {
                float x = (frameHeight - point.getY()) * width / frameHeight;
                float y = point.getX() * height / frameWidth;
                canvas.drawCircle(x, y, 6, paint);
            }
        }
    }
}
