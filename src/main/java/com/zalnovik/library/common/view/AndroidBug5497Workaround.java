/*
 * Watches the window's visible height to detect the soft keyboard showing or hiding, and reports
 * it through two optional Kotlin function listeners. The constructor hooks a global layout
 * listener on the first child of the content frame. On each layout pass where the visible height
 * has changed, the visible height is compared with the root view height, and either the show
 * callback or the hide callback fires.
 */
package com.zalnovik.library.common.view;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * 软键盘和Activity层级布局问题
 */
public class AndroidBug5497Workaround {

    // To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static AndroidBug5497Workaround assistActivity(Activity activity) {
        return new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change and fires one callback.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
    // 键盘显示监听
    private Function1<Integer, Unit> onKeyboardShow = null;
    // 键盘隐藏监听
    private Function0<Unit> onKeyboardHide = null;

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        // Requires the content view to be set already; otherwise the content frame has no first
        // child here.
        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
    }

    // 根据可见区域高度的变化判断软键盘是显示还是隐藏
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // More than a quarter of the root height hidden counts as keyboard shown. With a 2000
            // px root and 1200 px visible, 800 > 500, so show fires with 800. With 1900 px
            // visible, 100 is not above 500, so hide fires.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                if (null != onKeyboardShow) {
                    onKeyboardShow.invoke(heightDifference);
                }
            } else {
                // keyboard probably just became hidden
                if (null != onKeyboardHide) {
                    onKeyboardHide.invoke();
                }
            }
            mChildOfContent.requestLayout();
            usableHeightPrevious = usableHeightNow;
        }
    }

    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    /**
     * =======================软键盘监听==============================
     */
    public void setOnKeyboardHideListener(Function0<Unit> listener) {
        onKeyboardHide = listener;
    }

    public void setOnKeyboardShowListener(Function1<Integer, Unit> listener) {
        onKeyboardShow = listener;
    }
}
