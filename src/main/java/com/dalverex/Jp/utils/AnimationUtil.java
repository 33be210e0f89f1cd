/*
 * Adds a press-down scale effect to each given view. On press the view shrinks to the given scale
 * over 100 ms, and on release or cancel it returns to full size.
 */
package com.dalverex.Jp.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * 按钮按下缩放反馈，不拦截点击事件
 */
public class AnimationUtil {

    public static void click(float scale, View... views) {
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        v.animate().scaleX(scale).scaleY(scale).setDuration(100).start();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.animate().scaleX(1f).scaleY(1f).setDuration(100).start();
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own click handling
                // still runs.
                return false;
            });
        }
    }
}
