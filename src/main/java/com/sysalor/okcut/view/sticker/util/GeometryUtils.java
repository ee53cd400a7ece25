/*
 * Stateless helpers that scale, move or rotate rectangles and points in place. Most of them return
 * early on null input.
 */
package com.sysalor.okcut.view.sticker.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class GeometryUtils {


    /**
     * 按比例缩放，并不修正中心点
     *
     * @param rect  Rect
     * @param scale 缩放scale
     */
    public static void scale(RectF rect, float scale) {
        if (rect == null) {
            return;
        }

        float oldWidth = rect.width();
        float oldHeight = rect.height();

        // The growth is split evenly on both sides, so the center stays put. Example: left 0,
        // right 100 and scale 1.5 give dx = 25 and a result of -25..125.
        float dx = (scale * oldWidth - oldWidth) / 2;
        float dy = (scale * oldHeight - oldHeight) / 2;

        rect.left = rect.left - dx;
        rect.top = rect.top - dy;
        rect.right = rect.right + dx;
        rect.bottom = rect.bottom + dy;
    }

    /**
     * 根据中心点计算矩形的新位置
     *
     * @param rect  A set of points.
     * @param pX    旋转pivot
     * @param pY    旋转pivot
     * @param theta 旋转角度
     */
    public static void rotate(RectF rect, float pX, float pY, float theta) {
        if (rect == null) {
            return;
        }
        // Only the center is rotated about the pivot; the rect is then translated, keeping its
        // size and axis alignment.
        float centerX = rect.centerX();
        float centerY = rect.centerY();

        float sin = (float) Math.sin(Math.toRadians(theta));
        float cos = (float) Math.cos(Math.toRadians(theta));

        float tempX = centerX - pX;
        float tempY = centerY - pY;

        float rotatedX = pX + tempX * cos - tempY * sin;
        // Example: center (10,0), pivot (0,0) and theta 90 give sin 1 and cos 0, so the new center
        // is (0,10) and the offset is (-10,10).
        float rotatedY = pY + tempY * cos + tempX * sin;

        float dx = rotatedX - centerX;
        float dy = rotatedY - centerY;
        rect.offset(dx, dy);

    }

    /**
     * 计算点旋转后的新位置
     *
     * @param point 要旋转的点
     * @param pX    旋转pivot
     * @param pY    旋转pivot
     * @param theta 旋转角度
     */
    public static void rotatePoint(Point point, float pX, float pY, float theta) {

        float sin = (float) Math.sin(Math.toRadians(theta));
        float cos = (float) Math.cos(Math.toRadians(theta));


        // Standard rotation formula; with screen y pointing down, positive angles appear
        // clockwise.
        float x = pX + (point.x - pX) * cos - (point.y - pY) * sin;
        float y = pY + (point.y - pY) * cos + (point.x - pX) * sin;

        // The int casts truncate toward zero, so repeated rotations drift.
        point.set((int) x, (int) y);
    }


    /**
     * Widens rect to the target's width when it is not already wider. It always extends the bottom
     * by x plus the larger of the target's height and y. Example: rect (0,0,50,20), an 80x30
     * target, x=5 and y=10 give (0,0,80,55).
     */
    public static void fitRect(Rect rect, Rect targetRect, int x, int y) {
        if (rect == null || targetRect == null) {
            return;
        }

        int left = rect.left;
        int top = rect.top;
        int right = rect.right;
        int bottom = rect.bottom;

        if (rect.width() <= targetRect.width()) {
            right = left + targetRect.width();
        }

        bottom += x + Math.max(targetRect.height(), y);

        rect.set(left, top, right, bottom);
    }
}
