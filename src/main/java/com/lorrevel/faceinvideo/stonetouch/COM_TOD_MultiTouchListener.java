package com.lorrevel.faceinvideo.stonetouch;

import android.view.MotionEvent;
import android.view.View;

/**
 * Lets the user fit a picture: one finger moves the view, two fingers scale and rotate it.
 */
public class COM_TOD_MultiTouchListener implements View.OnTouchListener {

    private float lastX, lastY;
    private float lastSpan, lastAngle;
    private boolean resync;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Two-finger measures are taken in the parent's coordinates, which do not turn and scale
        // with the view.
        MotionEvent inParent = MotionEvent.obtain(event);
        inParent.transform(view.getMatrix());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                resync = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastSpan = span(inParent);
                    lastAngle = angle(inParent);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the view moves it from where that finger is next seen.
                resync = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float span = span(inParent);
                    float angle = angle(inParent);
                    if (lastSpan > 0) {
                        float scale = view.getScaleX() * span / lastSpan;
                        view.setScaleX(scale);
                        view.setScaleY(scale);
                    }
                    view.setRotation(view.getRotation() + angle - lastAngle);
                    lastSpan = span;
                    lastAngle = angle;
                } else if (resync) {
                    resync = false;
                } else {
                    view.setTranslationX(view.getTranslationX() + event.getRawX() - lastX);
                    view.setTranslationY(view.getTranslationY() + event.getRawY() - lastY);
                }
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
        }
        inParent.recycle();
        return true;
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(1) - event.getX(0), event.getY(1) - event.getY(0));
    }

    private static float angle(MotionEvent event) {
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }
}
