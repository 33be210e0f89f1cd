/*
 * Shows a draggable floating icon as an application-level window over the activity, kept as one
 * shared instance. A touch moves the window once the finger travels past a density-based
 * threshold; otherwise it counts as a tap that opens FloatWindow. After a drag the icon snaps to
 * the left or right edge, and a three-second timer started by show and restarted on each release
 * then tucks it half off that edge and dims it. hide removes the window and drops the timer;
 * destroy also clears the shared instance.
 */
package com.dalverex.Jp.ui.view;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.dalverex.Jp.ui.dialog.FloatWindow;
import com.dalverex.Jp.utils.HiLog;
import com.dalverex.Jp.utils.ResUtil;

public class FloatIconView extends RelativeLayout {
    private static FloatIconView instance;
    private int screenWidth, screenHeight;
    private WindowManager wm;
    private WindowManager.LayoutParams lp;
    private float mTouchStartX, mTouchStartY;
    private float x, y;
    private Activity activity;
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private int currentPosition = LEFT;
    private boolean isScroll;
    private boolean isShowing = false;
    private CountDownTimer countDownTimer;
    private View view;
    private int dpi;

    public FloatIconView(Activity act) {
        super(act);
        activity = act;
        initView(act);
    }

    /**
     * The activity is used only when no instance exists; later calls return the view tied to the
     * first activity until destroy clears it.
     */
    public static FloatIconView getInstance(Activity activity) {
        if (instance == null) {
            instance = new FloatIconView(activity);
        }
        return instance;
    }

    private void initCountDownTimer() {
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // A drag in progress cancels the countdown; the next ACTION_UP restarts it.
                if (isScroll) {
                    countDownTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (!isScroll) {
                    // After idling, tuck the icon half off the screen edge and dim it
                    if (currentPosition == LEFT) {
                        // Scrolling the content by half the width pushes the icon half out of its
                        // window toward the nearer edge: positive on the left, negative on the
                        // right.
                        view.setScrollX(getWidth() / 2);
                    } else {
                        view.setScrollX(-getWidth() / 2);
                    }
                    view.setAlpha(0.4f);
                    wm.updateViewLayout(view, lp);
                } else {
                    countDownTimer.cancel();
                }
            }
        };
        countDownTimer.start();
    }

    private void initView(Activity activity) {
        // With a non-null root the inflater attaches the layout to this view and returns the root,
        // so view and this are the same object added to and removed from the window manager.
        view = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "hg_float_icon_view"), this);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // This local height from the display metrics, not the screenHeight field, sets the start
        // position: with 1920 pixels, lp.y becomes 1920 * 2 / 5 = 768.
        int screenHeight = dm.heightPixels;
        wm = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        this.screenWidth = wm.getDefaultDisplay().getWidth();
        this.screenHeight = wm.getDefaultDisplay().getHeight();
        dpi = dpi(dm.densityDpi);
        lp = new WindowManager.LayoutParams();
        lp.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        lp.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside the icon still reach
        // the activity underneath.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.x = 0;
        lp.y = screenHeight * 2 / 5;
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    private void onClick() {
        FloatWindow.getInstance(activity).show();
    }

    private void updateViewPosition() {
        // Subtracting the press point inside the view keeps that spot under the finger while the
        // window follows the raw screen coordinates.
        lp.x = (int) (x - mTouchStartX);
        lp.y = (int) (y - mTouchStartY);
        wm.updateViewLayout(FloatIconView.this, lp);
    }

    public void destroy() {
        if (instance != null) {
            hide();
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            instance = null;
        }
    }

    public void hide() {
        if (isShowing) {
            HiLog.d("隐藏悬浮窗");
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            wm.removeView(view);
            isShowing = false;
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        x = event.getRawX();
        y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                view.setAlpha(1f);
                view.setScrollX(0);
                break;
            case MotionEvent.ACTION_MOVE:
                if (isScroll) {
                    updateViewPosition();
                } else {
                    // At 480 dpi the threshold is 108 / 3 = 36 pixels, at 160 dpi 48 / 3 = 16.
                    // Below it, break leaves isScroll false, so the release still counts as a tap.
                    if (Math.abs(mTouchStartX - event.getX()) > dpi / 3
                            || Math.abs(mTouchStartY - event.getY()) > dpi / 3) {
                        updateViewPosition();
                    } else {
                        break;
                    }
                }
                // Once set, isScroll stays true for the rest of the gesture, so later moves skip
                // the threshold check.
                isScroll = true;
                break;
            case MotionEvent.ACTION_UP:
                if (isScroll) {
                    autoView();
                    // Cancelling before start gives a full three seconds of full visibility after
                    // each release.
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                } else {
                    onClick();
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer.start();
                    }
                }
                isScroll = false;
                mTouchStartX = mTouchStartY = 0;
                break;
        }
        return true;
    }

    public void show() {
        if (isShowing) {
            return;
        }
        HiLog.d("显示悬浮窗");
        wm.addView(view, lp);
        initCountDownTimer();
        isShowing = true;
    }


    private void autoView() {
        int[] location = new int[2];
        getLocationOnScreen(location);
        // With screenWidth 1080 and width 120, an icon whose left edge is under 480 snaps left,
        // otherwise right.
        if (location[0] < screenWidth / 2 - getWidth() / 2) {
            updateViewPosition(LEFT);
        } else {
            updateViewPosition(RIGHT);
        }
    }


    private void updateViewPosition(int position) {
        switch (position) {
            case LEFT:
                currentPosition = LEFT;
                lp.x = 0;
                break;
            case RIGHT:
                currentPosition = RIGHT;
                lp.x = screenWidth;
                break;
        }
        wm.updateViewLayout(FloatIconView.this, lp);
    }


    /**
     * Buckets the density into a pixel base: up to 120 gives 36, up to 160 gives 48, up to 240
     * gives 72, up to 320 gives 96, anything higher 108.
     */
    private int dpi(int dpi) {
        int dpi100 = 108;
        if (dpi <= 120) {
            dpi100 = 36;
        } else if (dpi <= 160) {
            dpi100 = 48;
        } else if (dpi <= 240) {
            dpi100 = 72;
        } else if (dpi <= 320) {
            dpi100 = 96;
        }
        return dpi100;
    }
}
