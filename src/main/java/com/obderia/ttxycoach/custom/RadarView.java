/*
 * Draws a radar chart: spokes from the view centre, concentric polygon rings, a title and score
 * beside each axis, and a half-transparent polygon whose vertices sit at data[i] / maxValue of the
 * radius along each axis. init fixes the axis count and text sizes. onSizeChanged sets the centre
 * and radius that every draw helper reads, and onDraw runs the helpers in a fixed order. Only
 * setTitles requests a redraw itself.
 */
package com.obderia.ttxycoach.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.obderia.ttxycoach.util.DensityUtils;

/**
 * 自定义雷达图
 *
 */
public class RadarView extends View {
  private Context context;
  private int count = 5; // 数据个数
  /**
   * Computed once from the initial count of 5, giving 2π/5, or 72° between axes; reassigning count
   * in init does not change it.
   */
  private float angle = (float) (Math.PI * 2 / count); // 角度
  /** 数据标题 */
  private String[] titles = { "脚本正面颠球", "绕杆运球", "踢准", "折线跑", "小场地比赛"};
  private String[] scores = {"5.0", "3.45", "8", "6.25", "9.5"};
  private double[] data = { 100, 60, 60, 60, 100, 50, 10 };
  private Paint mainPaint; // 雷达图线画笔
  private Paint valuePaint; // 数据画笔
  private Paint textPaint; // 写字画笔
  private Paint scorePaint; // 写分数
  private float radius; // 网格最大半径
  private int centerX; // 中心X坐标
  private int centerY; // 中心Y坐标
  /**
   * Maps a value to a fraction of radius: 60 / 100 puts that vertex 0.6 of the way out along its
   * axis.
   */
  private float maxValue = 100; // 数据中的最大值
  private int dp = 1;
  private int sp = 1;
  private int offset = 20;

  public RadarView(Context context) {
    super(context);
    this.context = context;
    init();
  }

  public RadarView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.context = context;
    init();
  }

  public RadarView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;
    init();
  }

  /**
   * 绘制线
   *
   * @param canvas
   */
  private void drawLines(Canvas canvas) {
    Path path = new Path();

    for (int i = 0; i < count; i++) {
      path.reset();
      // 设置画笔起始点
      path.moveTo(centerX, centerY);
      // 绘制直线
      float x = (float) (centerX + radius * Math.sin(angle * i));
      float y = (float) (centerY - radius * Math.cos(angle * i));
      path.lineTo(x, y);

      canvas.drawPath(path, mainPaint);
    }
  }

  /**
   * 绘制多边形
   *
   * @param canvas
   */
  private void drawPolygon(Canvas canvas) {
    Path path = new Path();
    // With count 5 the four rings have radii radius/4, radius/2, 3·radius/4 and radius, so the
    // outer ring meets the spoke ends.
    float r = radius / (count - 1);
    for (int i = 1; i < count; i++) {
      float curR = r * i;
      path.reset();
      for (int j = 0; j < count; j++) {
        if (j == 0) {
          path.moveTo(centerX, centerY - curR);
        } else {
          float x = (float) (centerX + curR * Math.sin(angle * j));
          float y = (float) (centerY - curR * Math.cos(angle * j));
          path.lineTo(x, y);
        }
      }
      path.close();
      canvas.drawPath(path, mainPaint);
    }
  }

  /**
   * 绘制区域
   *
   * @param canvas
   */
  private void drawRegion(Canvas canvas) {
    Path path = new Path();
    // Restores full opacity, since the previous draw left alpha at 127; the 10 px vertex dots are
    // drawn opaque.
    valuePaint.setAlpha(255);
    for (int i = 0; i < count; i++) {
      double percent = data[i] / maxValue;
      float x = (float) (centerX + radius * Math.sin(angle * i) * percent);
      float y = (float) (centerY - radius * Math.cos(angle * i) * percent);
      if (i == 0) {
        path.moveTo(x, centerY - (float) (radius * percent));
      } else {
        path.lineTo(x, y);
      }
      // 画小圆点
      canvas.drawCircle(x, y, 10, valuePaint);
    }
    // The outline is drawn at full opacity first, then the same path at alpha 127 in
    // fill-and-stroke, so the area shows about half transparent.
    valuePaint.setStyle(Style.STROKE);
    canvas.drawPath(path, valuePaint);
    valuePaint.setAlpha(127);
    valuePaint.setStyle(Style.FILL_AND_STROKE);
    canvas.drawPath(path, valuePaint);
  }

  /**
   * 绘制文字
   *
   * @param canvas
   */
  private void drawText(Canvas canvas) {
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    // Ascent is negative, so this is the full line height; labels are anchored half of it beyond
    // the outer ring.
    float fontHeight = fm.descent - fm.ascent;
    for (int i = 0; i < count; i++) {
      float x = (float) (centerX + (radius + fontHeight / 2) * Math.sin(angle * i));
      float y = (float) (centerY - (radius + fontHeight / 2) * Math.cos(angle * i));
      // Placement below is fixed per index for five axes (0 top, 1 upper right, 2 and 3 lower, 4
      // upper left), shifting each title by half or all of its width; indices from 5 upward draw
      // no text.
      float dis = textPaint.measureText(titles[i]) / 2;
      if (i == 0) {
        canvas.drawText(titles[i], x - dis, y - offset * sp, textPaint);

        canvas.drawText(scores[i], x, y, scorePaint);
      }
      if (i == 1) {
        canvas.drawText(titles[i], x, y, textPaint);
        canvas.drawText(scores[i], dis + x, y + offset * sp , scorePaint);
      }
      if (i == 2 || i == 3) {
        canvas.drawText(titles[i], x - dis, y + (13 * sp ), textPaint);
        canvas.drawText(scores[i], x, y + (13 + offset) * sp , scorePaint);
      }
      if (i==4) {
        canvas.drawText(titles[i], x - 2*dis, y, textPaint);
        canvas.drawText(scores[i], x - dis, y + offset * sp , scorePaint);
      }
    }
  }

  /** 初始化画笔 */
  private void init() {
    // The default arrays give min(7, 5) = 5 axes; titles, data and scores must each hold at least
    // this many entries or the draw loops index past their ends.
    count = Math.min(data.length, titles.length);
    dp = DensityUtils.dpToPx(context, 1);
    sp = DensityUtils.spToPx(context, 1);

    mainPaint = new Paint();
    mainPaint.setAntiAlias(true);
    mainPaint.setColor(Color.parseColor("#DCDCDC"));
    mainPaint.setStyle(Style.STROKE);

    valuePaint = new Paint();
    valuePaint.setAntiAlias(true);
    valuePaint.setColor(Color.parseColor("#32D67B"));
    valuePaint.setStyle(Style.FILL_AND_STROKE);

    textPaint = new Paint();
    textPaint.setTextSize(13 * sp );
    textPaint.setStyle(Style.FILL);
    textPaint.setColor(Color.parseColor("#A2A2A2"));

    scorePaint = new Paint();
    scorePaint.setTextSize(16 * sp);
    scorePaint.setStyle(Style.FILL);
    scorePaint.setColor(Color.parseColor("#04cd5d"));
  }

  public float getMaxValue() {
    return maxValue;
  }

  public String[] getScores() {
    return scores;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The data region is drawn last so it paints over the rings, spokes and labels.
    drawPolygon(canvas);
    drawLines(canvas);
    drawText(canvas);
    drawRegion(canvas);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // The integer halving comes before the float multiply, so radius is a quarter of the shorter
    // side rounded down: h = 801 gives 801 / 2 = 400, then 200.
    radius = Math.min(h, w) / 2 * 0.5f;
    centerX = w / 2;
    centerY = h / 2;
    postInvalidate();
    super.onSizeChanged(w, h, oldw, oldh);
  }

  /**
   * 设置数据
   *
   * @param data
   */
  public void setData(double[] data) {
    // Stores the array without requesting a redraw; call invalidate afterwards to show it.
    this.data = data;
  }

  public void setMainPaintColor(int color) {
    mainPaint.setColor(color);
  }

  public void setMaxValue(float maxValue) {
    this.maxValue = maxValue;
  }

  public void setScores(String[] scores) {
    this.scores = scores;
  }

  public void setTextPaintColor(int color) {
    textPaint.setColor(color);
  }

  /**
   * 设置标题
   *
   * @param titles
   */
  public void setTitles(String[] titles) {
    this.titles = titles;
    invalidate();
  }

  public void setValuePaintColor(int color) {
    valuePaint.setColor(color);
  }
}
