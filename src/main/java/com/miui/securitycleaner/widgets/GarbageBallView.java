/*
 * Draws a particle animation of ball or bubble bitmaps inside a custom view, driven by its own
 * redraw loop. onDraw measures the time since the previous frame and draws every live Ball;
 * updateBalls then advances them, spawns one every spawnInterval ms while started, moves finished
 * ones to a reuse pool and calls invalidate to request the next frame. Ball paths are stored as
 * fractions of the view size and turned into pixels on each update, so onLayout must have set
 * viewWidth and viewHeight before balls move. Bitmaps are loaded in onFinishInflate; initBalls
 * adds five looping balls that finishBalls later sends back, while start and stop switch
 * continuous spawning on and off.
 */
package com.miui.securitycleaner.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;

import com.miui.securitycleaner.R;
import com.miui.securitycleaner.interpolator.EaseInCubicInterpolator;
import com.miui.securitycleaner.interpolator.EaseOutCubicInterpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class GarbageBallView extends View {
  // 当前正在运动的所有小球
  private List<Ball> balls = new ArrayList<Ball>();

  // 两种动画类型各自使用的插值器
  private Interpolator startInterpolator = new EaseOutCubicInterpolator();
  private Interpolator endInterpolator = new EaseInCubicInterpolator();
  /**
   * Maps loop progress 0..1 to one full sine period, so looping balls bob down and up by at most
   * bounceRange pixels in each loopDuration.
   */
  private Interpolator cycleInterpolator = new CycleInterpolator(1f);
  /**
   * Uptime of the previous onDraw; 0 means no frame has run yet, so the next frame counts as 0 ms
   * instead of the whole idle gap.
   */
  private long lastFrameTime = 0;

  // 圆球的图片
  private Bitmap[] ballBitmaps;

  // 气泡的图片
  private Bitmap[] bubbleBitmaps;

  // 原始圆球大小
  private int ballSize = 224;

  // 当前动画的状态
  // 0 静止
  // 1 持续生成小球
  private int animState = 0;

  // 小球聚集的中心点
  private Point origin = new Point(0, 0);

  // 小球发射区域相对于 View 尺寸的放大比例
  private float scaleFactor = 1.435f;

  // 初始五个小球运动的终点（按 View 宽高的比例）
  private float[][] startPositions = {
      {0.053f, 0.835f},
      {0.309f, 0.611f},
      {0.602f, 0.987f},
      {0.722f, 0.531f},
      {0.966f,0.699f}
  };

  // 初始五个小球运动的起点（按 View 宽高的比例）
  private float[][] endPositions = {
      {-0.243f, 1.02f},
      {-0.02f, 1.168f},
      {0.651f, 1.216f},
      {1.263f, 0.839f},
      {1.206f, 1.073f}
  };

  // 初始小球动画结束时的缩放比例
  private float[] startScales = {
      1f, 0.75f, 1f, 0.4f, 0.88f
  };

  // 初始小球动画开始时的缩放比例
  private float[] endScales = {
      1.4f, 1.3f, 1.2f, 1.0f, 1.4f
  };

  // 初始小球的透明度
  private int[] alphas = {
      255, 178, 255, 102, 204
  };
  // 初始小球使用的图片下标
  private int[] bitmapIndexes = {
      0, 1, 0, 1, 0
  };
  // 初始小球的开始延迟，动画时长为 900 减去该值
  private int[] delays = {
      400, 100, 300, 0, 200
  };

  // 2：圆球从边缘飞向中心并缩小消失
  // 其他值：气泡从中心飞向边缘并逐渐显现
  private int animType = 2;

  private int viewWidth;
  private int viewHeight;

  /**
   * Dead balls are appended here and createBall pops from the front, so Ball objects are reused
   * first in, first out.
   */
  private LinkedList<Ball> recycledBalls = new LinkedList<Ball>();

  /**
   * Milliseconds counted toward the next spawn; the remainder past spawnInterval carries over to
   * the next one.
   */
  private long elapsedTime = 0;

  // 自动添加小球的时间间隔
  private long spawnInterval = 90;

  // 添加小球的顺序标识，4个边上循环发射
  private int spawnCount = 0;

  private Random random = new Random(System.currentTimeMillis());

  public GarbageBallView(Context context) {
    super(context);
  }

  public GarbageBallView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public GarbageBallView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /**
   * Advances every ball by frameTime ms. The invalidate at the top keeps the redraw loop going
   * while spawning is on or any ball remains; when neither holds, the loop stops and lastFrameTime
   * is cleared.
   */
  private void updateBalls(long frameTime) {
    if (animState != 0 || balls.size() > 0)
      invalidate();
    else
      lastFrameTime = 0;
    elapsedTime += frameTime;
    // At most one ball is spawned per call even if several intervals have passed: with elapsedTime
    // 0 and a 200 ms frame, one ball is added and 20 ms carry over.
    if (animState == 1 && elapsedTime > spawnInterval) {
      elapsedTime = elapsedTime % spawnInterval;
      Ball ball = createBall();
      balls.add(ball);
    }

    Iterator<Ball> iter = balls.iterator();
    while (iter.hasNext()) {
      Ball ball = iter.next();
      ball.update(frameTime);
      if (!ball.isAlive()) {
        // Removing through the iterator keeps the loop valid while the list shrinks; a non-looping
        // ball dies once its elapsed time reaches its duration.
        iter.remove();
        recycledBalls.add(ball);
      }
    }
  }

  /**
   * Builds or reuses a ball for continuous spawning. animType picks the art, the interpolators and
   * the scale and alpha ranges; then a point on an enlarged frame around the view and a point near
   * its centre are chosen and assigned as the two ends of the path.
   */
  private Ball createBall() {
    Ball ball = (recycledBalls.isEmpty() ? null : recycledBalls.pop());

    if (animType == 2) {
      if (ball == null)
        ball = new Ball(
            new BitmapDrawable(
                getResources(),
                ballBitmaps[random.nextInt(ballBitmaps.length)]
            ),
            Ball.TYPE_BALL);
      // A reused ball may carry the other kind of art from an earlier animType, so its drawable is
      // replaced only when the type differs.
      if (ball.getType() != Ball.TYPE_BALL)
        ball.setDrawable(new BitmapDrawable(
            getResources(),
            ballBitmaps[random.nextInt(ballBitmaps.length)]), Ball.TYPE_BALL);
      // Clears leftover time so the reused ball starts at once, with no delay.
      ball.resetTime();
      ball.setAlphaInterpolator(startInterpolator);
      ball.setPositionInterpolator(startInterpolator);
      ball.setScaleInterpolator(startInterpolator);
      // The start scale is random between 1.2 and 1.999, shrinking to 0.2.
      ball.setScaleRange(1.2f + random.nextInt(800) / 1000f, 0.2f);
      ball.setAlphaRange(255, 0);
    }
    else {
      if (ball == null)
        ball = new Ball(
            new BitmapDrawable(getResources(), bubbleBitmaps[random
                .nextInt(bubbleBitmaps.length)]),
            Ball.TYPE_BUBBLE);

      if (ball.getType() != Ball.TYPE_BUBBLE)
        ball.setDrawable(new BitmapDrawable(getResources(), bubbleBitmaps[random
            .nextInt(bubbleBitmaps.length)]), Ball.TYPE_BUBBLE);

      ball.resetTime();
      ball.setAlphaInterpolator(endInterpolator);
      ball.setPositionInterpolator(endInterpolator);
      ball.setScaleInterpolator(endInterpolator);
      ball.setScaleRange(0.2f, 1.2f + random.nextInt(800) / 1000f);
      ball.setAlphaRange(0, 255);
    }

    ball.setSize(ballSize);

    float x = 0;
    float y = 0;

    // 中心点附近随机位置到中心点的距离
    int offset = random.nextInt(100);
    int angleOffset = 0;
    // The spawn frame is scaleFactor times the view and centred on it. For a 1000 x 600 view it is
    // 1435 x 861, so its edges lie 217 px left and right of the view and 130 px above and below
    // it.
    int scaledWidth = (int)(viewWidth * scaleFactor);
    int scaledHeight = (int)(viewHeight * scaleFactor);

    // 依次在上、下、左、右四条边上取边缘位置
    switch (spawnCount % 4) {
      // Top edge: x is random across the enlarged width, -217 to 1217 in the example above.
      // angleOffset picks the up-left (180) or up-right (270) quarter, so the near-centre point
      // lies toward the spawn side.
      case 0:
        y = -(scaledHeight - viewHeight) / 2;
        x = -(scaledWidth - viewWidth) / 2 + random.nextInt(scaledWidth);
        angleOffset = (x < viewWidth / 2) ? 180 : 270;
        break;
      // Bottom edge: 90 aims down-left and 0 down-right, because y grows downward on the canvas.
      case 1:
        y = viewHeight + (scaledHeight - viewHeight) / 2;
        x = -(scaledWidth - viewWidth) / 2 + random.nextInt(scaledWidth);
        angleOffset = (x < viewWidth / 2) ? 90 : 0;
        break;
      // Left edge: the upper half uses the up-left quarter (180) and the lower half the down-left
      // quarter (90).
      case 2:
        y = -(scaledHeight - viewHeight) / 2 + random.nextInt(scaledHeight);
        x = -(scaledWidth - viewWidth) / 2;
        angleOffset = (y < viewHeight / 2) ? 180 : 90;
        break;
      // Right edge: the upper half uses up-right (270) and the lower half down-right (0).
      case 3:
        y = -(scaledHeight - viewHeight) / 2 + random.nextInt(scaledHeight);
        x = viewWidth + (scaledWidth - viewWidth) / 2;
        angleOffset = (y < viewHeight / 2) ? 270 : 0;
        break;
    }

    // Adds 0 to 89 degrees within the chosen quarter; since offset is below 100, the point lands
    // within 100 px of origin.
    int angle = angleOffset + random.nextInt(90);

    // 中心点附近的随机位置
    float startX = (float)(origin.x + offset
        * Math.cos(angle * Math.PI / 180));
    float startY = (float)(origin.y + offset
        * Math.sin(angle * Math.PI / 180));

    // setEndPosition fills startX/startY, the point used at factor 0, and setStartPosition fills
    // endX/endY, the point reached at factor 1. Both take fractions because update multiplies them
    // back by the view size.
    if (animType == 2) {
      ball.setStartPosition(startX / viewWidth, startY / viewHeight);
      ball.setEndPosition(x / viewWidth, y / viewHeight);
    }
    else {
      ball.setStartPosition(x / viewWidth, y / viewHeight);
      ball.setEndPosition(startX / viewWidth, startY / viewHeight);
    }
    ball.setDuration(1000);
    // Advances the edge rotation (top, bottom, left, right) for the next spawn.
    spawnCount++;
    return ball;
  }

  public void start() {
    // Only raises the spawn flag and posts a redraw; the frame loop in onDraw does the rest.
    animState = 1;
    postInvalidate();
  }

  public void stop() {
    // Stops spawning; balls already moving finish their paths, and the redraw loop ends once the
    // list is empty.
    animState = 0;
    postInvalidate();
  }

  /**
   * Adds the five looping intro balls and needs loadBitmaps to have run, since it indexes
   * ballBitmaps. Because the setters store positions the other way round, each ball starts at its
   * endPositions entry outside the view and settles at its startPositions entry. Delay plus
   * duration is 900 for each, so all five land together: ball 0 waits 400 ms, then moves for 500
   * ms.
   */
  public void initBalls() {
    for (int i = 0; i < startPositions.length; i++) {
      Ball ball = new Ball(
          new BitmapDrawable(
              getResources(),
              ballBitmaps[bitmapIndexes[i]]
          ),
          Ball.TYPE_BALL
      );
      ball.setAlphaInterpolator(startInterpolator);
      ball.setPositionInterpolator(startInterpolator);
      ball.setScaleInterpolator(startInterpolator);
      ball.setBounceInterpolator(cycleInterpolator);
      ball.setSize(ballSize);
      // Scale shrinks from the endScales value to the startScales value, for ball 0 from 1.4 to 1;
      // alpha stays fixed for each ball.
      ball.setScaleRange(endScales[i], startScales[i]);
      ball.setAlphaRange(alphas[i], alphas[i]);
      ball.setStartDelay(delays[i]);
      ball.setLooping(true);
      ball.setEndPosition(endPositions[i][0], endPositions[i][1]);
      ball.setStartPosition(startPositions[i][0], startPositions[i][1]);
      ball.setDuration(900 - delays[i]);
      // loopTime starts at -i*375 and grows only after landing, so ball i starts bobbing i*375 ms
      // after it lands.
      ball.setLoopDelay(i * 375);
      balls.add(ball);
    }
  }

  /**
   * Sends each still-looping ball back along its path. Ends are swapped, time is reset to 0 with
   * no delay, and accelerating curves replace the easing; with looping off, the ball dies after
   * its duration and goes to the reuse pool. The bob offset it had at that moment is kept, because
   * only looping balls update it.
   */
  public void finishBalls() {
    for (Ball ball : balls) {
      if (ball.isLooping()) {
        ball.setAlphaInterpolator(new AccelerateInterpolator());
        ball.setPositionInterpolator(new AccelerateInterpolator());
        ball.setScaleInterpolator(new AccelerateInterpolator());
        ball.swapEnds();
        ball.resetTime();
        ball.setLooping(false);
      }
    }
  }

  /**
   * Decodes two ball and two bubble bitmaps and reads the drawn ball size in pixels from a
   * dimension resource, replacing the default of 224.
   */
  public void loadBitmaps() {
    Resources res = getResources();
    ballBitmaps = new Bitmap[2];
    ballBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.ball_r_1);
    ballBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.ball_r_2);

    bubbleBitmaps = new Bitmap[2];
    bubbleBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.ball_b_1);
    bubbleBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.ball_b_1);
    ballSize = getResources().getDimensionPixelSize(R.dimen.op_main_ball_size);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    long currentFrameTime = SystemClock.uptimeMillis();
    long frameTime = (lastFrameTime == 0) ? 0 : currentFrameTime - lastFrameTime;
    lastFrameTime = currentFrameTime;
    // Drawing comes before updateBalls, so each frame shows the bounds set on the previous pass.
    for (Ball ball : balls) {
      ball.draw(canvas);
    }
    updateBalls(frameTime);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    loadBitmaps();
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right,
      int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Paths are view fractions, so a size change rescales every path; updateBalls(0) recomputes
    // the bounds at the new size without advancing time.
    viewWidth = right - left;
    viewHeight = bottom - top;
    origin.x = viewWidth / 2;
    origin.y = viewHeight / 2;
    updateBalls(0);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  public void setAnimType(int animType) {
    this.animType = animType;
  }

  /**
   * One animated sprite. update turns elapsed time into a 0..1 factor, runs it through separate
   * position, scale and alpha interpolators, and writes the result into the drawable's bounds and
   * alpha; looping balls then stay at the end point and bob vertically.
   */
  private class Ball {
    public static final int TYPE_BALL = 1;
    public static final int TYPE_BUBBLE = 2;
    private float startX;
    private float startY;
    private float endX;
    private float endY;
    private Drawable drawable;
    private Interpolator alphaInterpolator;
    private Interpolator positionInterpolator;
    private Interpolator scaleInterpolator;
    private Interpolator bounceInterpolator;
    private int startAlpha;
    private int endAlpha;
    private float startScale;
    private float endScale;
    private long startTime;
    private long duration;
    private boolean looping = false;
    private long loopDuration = 1500;
    private int bounceOffset = 0;
    private int bounceRange = 7;
    private long loopTime = 0;
    private Rect bounds = new Rect(0, 0, 0, 0);
    private int size = 0;
    private float sizeScale = 1f;
    private Point position = new Point(0, 0);

    private int type;

    private Ball(Drawable drawable, int type) {
      this.type = type;
      this.drawable = drawable;
    }

    public void setSizeScale(float sizeScale) {
      this.sizeScale = sizeScale;
    }

    public void setScaleRange(float startScale, float endScale) {
      this.startScale = startScale;
      this.endScale = endScale;
    }

    public void setSize(int size) {
      this.size = size;
    }

    public void setAlphaRange(int startAlpha, int endAlpha) {
      this.startAlpha = startAlpha;
      this.endAlpha = endAlpha;
    }

    public void setStartDelay(long delay) {
      // A negative start time makes update skip the ball until the delay has elapsed.
      startTime = -delay;
    }

    public void draw(Canvas canvas) {
      drawable.draw(canvas);
    }

    public void setDrawable(Drawable drawable, int type) {
      this.drawable = drawable;
      this.type = type;
    }

    public void setBounceInterpolator(Interpolator bounceInterpolator) {
      this.bounceInterpolator = bounceInterpolator;
    }

    public void setLooping(boolean looping) {
      this.looping = looping;
    }

    public boolean isAlive() {
      // Looping balls never die; the others live until startTime reaches duration.
      return looping || (startTime < duration);
    }

    public void setEndPosition(float startX, float startY) {
      this.startX = startX;
      this.startY = startY;
    }

    public void setStartPosition(float endX, float endY) {
      this.endX = endX;
      this.endY = endY;
    }

    public void setAlpha(int alpha) {
      drawable.setAlpha(alpha);
    }

    public void setPosition(int x, int y) {
      position.x = x;
      position.y = y;
    }

    public void setLoopDelay(long delay) {
      loopTime = -delay;
    }

    public void setPositionInterpolator(Interpolator positionInterpolator) {
      this.positionInterpolator = positionInterpolator;
    }

    public boolean isLooping() {
      return looping;
    }

    public void resetTime() {
      startTime = 0;
    }

    public void setDuration(long duration) {
      this.duration = duration;
    }

    public void setScaleInterpolator(Interpolator scaleInterpolator) {
      this.scaleInterpolator = scaleInterpolator;
    }

    public int getType() {
      return type;
    }

    public void setAlphaInterpolator(Interpolator alphaInterpolator) {
      this.alphaInterpolator = alphaInterpolator;
    }

    public void update(long frameTime) {
      startTime += frameTime;
      if (startTime >= 0) {
        // Clamped at 1 so that looping balls, whose time keeps growing, stay at their end values.
        float factor = Math.min(1.0f, (float)startTime / duration);
        // 位置按 View 宽高的比例计算
        float nfactor = (positionInterpolator == null) ? factor
            : positionInterpolator.getInterpolation(factor);
        float x = startX + (endX - startX) * nfactor;
        float y = startY + (endY - startY) * nfactor;
        // Fractions become pixels here: x 0.5 in a 1000 px wide view gives 500.
        setPosition((int)(x * viewWidth), (int)(y * viewHeight));

        // 缩放
        nfactor = (scaleInterpolator == null) ? factor : scaleInterpolator
            .getInterpolation(factor);
        setSizeScale(startScale + (endScale - startScale) * nfactor);

        // 透明度
        nfactor = alphaInterpolator != null ? alphaInterpolator
            .getInterpolation(factor) : factor;
        setAlpha((int)(startAlpha + nfactor * (endAlpha - startAlpha)));
        // 循环阶段的上下浮动
        if (startTime > duration && looping) {
          loopTime += frameTime;
          if (loopTime > 0) {
            factor = (loopTime % loopDuration) / (float)loopDuration;
            nfactor = bounceInterpolator != null ? bounceInterpolator
                .getInterpolation(factor) : factor;
            bounceOffset = (int)(nfactor * bounceRange);
          }
        }
        applyBounds();
      }
    }

    public void updateBounds() {
      // The bounds are a square of size times sizeScale, centred on position and shifted down by
      // bounceOffset; size 224 at scale 0.5 gives a 112 px square.
      int scaledSize = (int)(size * sizeScale);
      bounds.left = position.x - scaledSize / 2;
      bounds.top = position.y - scaledSize / 2 + bounceOffset;
      bounds.right = position.x + scaledSize / 2;
      bounds.bottom = position.y + scaledSize / 2 + bounceOffset;
    }

    public void applyBounds() {
      updateBounds();
      drawable.setBounds(bounds);
    }

    /**
     * Exchanges the start and end scales and path points, so the next run plays the path in
     * reverse.
     */
    public void swapEnds() {
      int swapInt = startAlpha;
      endAlpha = startAlpha;
      endAlpha = swapInt;
      float swapFloat = startScale;
      startScale = endScale;
      endScale = swapFloat;
      swapFloat = startX;
      float swapFloat2 = startY;
      startX = endX;
      startY = endY;
      endX = swapFloat;
      endY = swapFloat2;
    }
  }
}
