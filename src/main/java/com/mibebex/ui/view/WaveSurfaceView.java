/*
 * Draws a static guide frame onto its surface once, on a background thread, when the surface is
 * created. The frame is a light grey fill, with two circles and a vertical line on the left edge.
 * Grey lines sit line_off/2 from the top and bottom, and a teal line runs at the vertical centre.
 * Changing line_off later does not redraw until drawWave is called again.
 */
package com.mibebex.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class WaveSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private int line_off;
    /**
     * The holder is taken during field setup, and the constructor registers this view as its
     * callback.
     */
    private SurfaceHolder holder = getHolder();

    public int getLine_off() {
        return line_off;
    }

    public void setLine_off(int line_off) {
        this.line_off = line_off;
    }

    public WaveSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        holder.addCallback(this);
    }

    /**
     * drawWave draws on whichever SurfaceView it is given, but always uses this view's line_off.
     */
    public void drawWave(final SurfaceView surfaceView) {
        new Thread() {
            @Override
            public void run() {
                // lockCanvas can return null when the surface is not ready, and then nothing is
                // drawn.
                Canvas canvas = surfaceView.getHolder().lockCanvas(new Rect(0, 0, surfaceView.getWidth(), surfaceView.getHeight()));
                if (canvas != null) {
                    canvas.drawARGB(255, 239, 239, 239);
                    int bottom = surfaceView.getHeight() - line_off;
                    Paint linePaint = new Paint();
                    Paint wavePaint = new Paint();
                    Paint circlePint = new Paint();
                    circlePint.setColor(Color.rgb(246, 131, 126));
                    circlePint.setAntiAlias(true);
                    // The circles are centred at x = 0, so only their right halves show. With
                    // line_off 40, the radius is 10 and the centres are at y = 10 and height - 10.
                    canvas.drawCircle(0, line_off / 4, line_off / 4, circlePint);//画圆
                    canvas.drawCircle(0, surfaceView.getHeight() - line_off / 4, line_off / 4, circlePint);//画圆

                    canvas.drawLine(0, 0, 0, surfaceView.getHeight(), circlePint);//画线

                    linePaint.setColor(Color.rgb(169, 169, 169));//设置画笔颜色
                    wavePaint.setColor(Color.rgb(39, 199, 175));
                    // The two grey guides lie line_off/2 inside the top and bottom edges; the
                    // lower one is one pixel higher.
                    canvas.drawLine(0, line_off / 2, surfaceView.getWidth(), line_off / 2, linePaint);//画线
                    canvas.drawLine(0,
                            surfaceView.getHeight() - line_off / 2 - 1,
                            surfaceView.getWidth(),
                            surfaceView.getHeight() - line_off / 2 - 1,
                            linePaint);
                    // bottom/2 + line_off/2 equals height/2. For example, height 400 and line_off
                    // 40 give bottom 360, so the teal line is at 180 + 20 = 200.
                    canvas.drawLine(0, bottom * 0.5f + line_off / 2,
                            surfaceView.getWidth(), bottom * 0.5f + line_off / 2, wavePaint);

                    surfaceView.getHolder().unlockCanvasAndPost(canvas);// 解锁画布并提交绘制内容
                }
            }
        }.start();

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawWave(this);
    }

    /**
     * Size changes do not trigger a redraw.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }
}
