/*
 * Draws a round progress indicator: a full background ring, a percentage label in the middle, and
 * a progress arc or filled sector sized by progress over max. The constructor reads colours,
 * sizes, max, label visibility and style from styled attributes, falling back to built-in
 * defaults. setProgress clamps its input into 0..max, updates the accessibility text and requests
 * a redraw. onDraw recomputes all geometry from the view width on each pass. The other setters
 * only store values and do not redraw by themselves.
 */
package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.miui.securitycleaner.R;

import java.text.DecimalFormat;

/**
 * 带有进度值的圆形环状进度条
 */
public class RoundProgressBar extends View {
    // 空心进度风格
    private static final int STROKE = 0;
    // 实心进度风格
    private static final int FILL = 1;

    // 画笔对象
    private Paint paint;
    // 圆环的颜色
    private int cricleColor;
    // 圆环进度的颜色 
    private int cricleProgressColor;
    // 圆中心的进度百分比字符串字体颜色
    private int textColor;
    // 圆环的宽度
    private float roundWidth;
    // 圆内百分比字体的大小
    private float textSize;
    // 最大进度
    private int max;
    // 当前进度
    private int progress;
    // 是否显示中间的进度百分比
    private boolean textVisible;
    // 进度的风格，实心或者空心
    private int progressStyle;

    // 初始角度，默认从12点钟方向开始
    private int startAngle = -90;

    private DecimalFormat decimalFormat = new DecimalFormat(".#");

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();

        // Values are read by index from the attribute array, each with the default used when the
        // layout does not set it; the array is recycled once every value is copied.
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, com.miui.securitycleaner.Attrs.Styleable.RoundProgressBar);

        // 获取自定义属性和默认值  
        cricleColor = mTypedArray.getColor(4, Color.RED);
        cricleProgressColor = mTypedArray.getColor(5, Color.GREEN);
        textColor = mTypedArray.getColor(6, Color.GREEN);
        textSize = mTypedArray.getDimension(7, 15);
        roundWidth = mTypedArray.getDimension(0, 5);
        max = mTypedArray.getInteger(3, 100);
        textVisible = mTypedArray.getBoolean(2, true);
        progressStyle = mTypedArray.getInt(1, 0);

        mTypedArray.recycle();
    }

    public int getCricleColor() {
        return cricleColor;
    }

    public int getCricleProgressColor() {
        return cricleProgressColor;
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public float getRoundWidth() {
        return roundWidth;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        /*
         * 画最圆环的大小
		 */
        int centre = getWidth() / 2; // 获取圆心的x坐标  
        // The stroke is centred on the path, so subtracting half the ring width keeps it inside
        // the view: width 100 and roundWidth 10 give centre 50 and radius 45, so the ring spans 40
        // to 50 from the centre.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径  
        paint.setColor(cricleColor); // 设置圆环的颜色  
        paint.setStyle(Paint.Style.STROKE); // 设置空心  
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度  
        paint.setAntiAlias(true); // 消除锯齿   
        canvas.drawCircle(centre, centre, radius, paint); // 画出圆环  
        paint.setStrokeWidth(0);

		/*
         * 画进度百分比 
		 */
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setStyle(Paint.Style.FILL);
        // The label uses whole numbers above 1, one decimal down to just over 0.09, and "0" below
        // that: 37 of 100 gives "37", exactly 1 of 100 gives "1.0", 1 of 1000 gives "0.1", and 1
        // of 2000 gives "0".
        float percent = 100f * ((float) progress / max);
        String strPercent;
        if (percent > 1f) {
            strPercent = String.format("%.0f", percent);
        } else if (percent > 0.09f) {
            strPercent = String.format("%.1f", percent);
        } else {
            strPercent = "0";
        }
        float textWidth = paint.measureText(strPercent); // 测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        Paint.FontMetrics fm = paint.getFontMetrics();
        // top is negative and bottom positive, so their midpoint is the offset from the baseline
        // to the glyphs' middle; top -20 and bottom 6 give -7, which puts the baseline 7 pixels
        // below centre so the text sits centred.
        int textBaseline = (int) ((fm.top + fm.bottom) / 2);

        if (textVisible && progressStyle == STROKE) {
            canvas.drawText(strPercent, centre - textWidth / 2, centre - textBaseline, paint); // 画出进度百分比
        }


		/*
         * 画圆弧 ，画圆环的进度
		 */

        // 设置进度是实心还是空心  
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度  
        paint.setColor(cricleProgressColor);  // 设置进度的颜色  
        RectF oval = new RectF(centre - radius, centre - radius,
                centre + radius, centre + radius);  // 用于定义的圆弧的形状和大小的界限  

        switch (progressStyle) {
            case STROKE: {
                paint.setStyle(Paint.Style.STROKE);
                // The sweep uses integer arithmetic and truncates: 37 of 100 gives 13320 / 100 =
                // 133 degrees, and a max of zero draws an empty arc instead of dividing.
                canvas.drawArc(oval, startAngle, max == 0 ? 0 : 360 * progress / max, false, paint);  // 根据进度画圆弧 
                break;
            }
            case FILL: {
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // useCenter true joins the arc ends to the centre, forming a pie slice.
                if (progress != 0) {
                    canvas.drawArc(oval, startAngle, 360 * progress / max, true, paint);  // 根据进度画圆弧 
                }
                break;
            }
            default:
                break;

        }

    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
    }

    public void setCricleProgressColor(int cricleProgressColor) {
        this.cricleProgressColor = cricleProgressColor;
    }

    public synchronized void setMax(int max) {
        if (max < 0) {
            throw new IllegalArgumentException("max not less than 0");
        }
        this.max = max;
    }

    public synchronized void setProgress(int progress) {
        // Out-of-range values are clamped, not rejected: -5 becomes 0, and 150 with max 100
        // becomes 100. Because postInvalidate is used, this may be called from a non-UI thread.
        if (progress < 0) {
            progress = 0;
        }
        if (progress > max) {
            progress = max;
        }
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
            setContentDescription(this.progress + getResources().getString(R.string.cd_percent));
        }
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
