package com.github.soltetec.cropwindow.handle;

import androidx.annotation.NonNull;

import android.graphics.RectF;

import core.crop.window.handle.strategy.CenterStrategy;
import core.crop.window.handle.strategy.CornerStrategy;
import core.crop.window.handle.strategy.HandleStrategy;
import core.crop.window.handle.strategy.HorizontalEdgeStrategy;
import core.crop.window.handle.strategy.VerticalEdgeStrategy;

import com.github.soltetec.cropwindow.edge.Edge;

/**
 * 裁剪框位置调整辅助枚举类
 * <p>
 * 1.移动裁剪框各个位置（边角，中心）
 * <p>
 * 2.在固定比例模式下移动边角
 */

public enum Handle {

  /**
   * 四个边角的调整策略和中心的移动策略
   */
  TOP_LEFT(new CornerStrategy(Edge.TOP, Edge.LEFT)),
  TOP_RIGHT(new CornerStrategy(Edge.TOP, Edge.RIGHT)),
  BOTTOM_LEFT(new CornerStrategy(Edge.BOTTOM, Edge.LEFT)),
  BOTTOM_RIGHT(new CornerStrategy(Edge.BOTTOM, Edge.RIGHT)),
  LEFT(new VerticalEdgeStrategy(Edge.LEFT)),
  TOP(new HorizontalEdgeStrategy(Edge.TOP)),
  RIGHT(new VerticalEdgeStrategy(Edge.RIGHT)),
  BOTTOM(new HorizontalEdgeStrategy(Edge.BOTTOM)),
  CENTER(new CenterStrategy());

  public HandleStrategy handler;

  Handle(HandleStrategy handler) {
    this.handler = handler;
  }


  /**
   * 移动相关边角(边)位置
   *
   * @param x           x偏移
   * @param y           y偏移
   * @param distance    移动距离
   * @param imageRect   图片区域
   * @param minCropSize 裁剪框右小尺寸
   */
  public void moveHandle(float x, float y, float distance, @NonNull RectF imageRect,
                  float minCropSize) {
    // Delegates unchanged; distance and minCropSize reach only the free-movement path.
    handler.move(x, y, distance, imageRect, minCropSize);
  }


  /**
   * 固定比例下移动四角位置
   *
   * @param x          x偏移
   * @param y          y偏移
   * @param imageRect  图片区域
   * @param targetAspectRatio  固定宽高比
   */
  public void moveHandleFixedRatio(float x, float y, @NonNull RectF imageRect, float targetAspectRatio) {
    // The fixed-ratio path takes neither distance nor a minimum size, so any size limit there
    // comes from the strategy alone.
    handler.moveFixedRatio(x, y, imageRect, targetAspectRatio);
  }

}
