/*
 * ListView whose size-change hook sends an analytics event when the current call-stack depth
 * differs from 40. Each event also records whether a performTraversals frame was on the stack.
 */
package com.cyvitor.common;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixListView extends ListView {
    private static final String TAG = "FixListView";

    public FixListView(Context context) {
        super(context);
    }

    public FixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FixListView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes. The four-argument ListView constructor needs API 21, which is
        // why this one carries the annotation.
        super(context, attrs, defStyleAttr, 0);
    }

    // reports unusual stack depths; the size change is only passed on when getChildCount() returns -1
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {

        StackTraceElement[] stackTraceElements = Thread.currentThread().getStackTrace();
        StringBuilder sb = new StringBuilder();
        boolean flag = false;
        // Sets flag when any frame's text contains "performTraversals".
        for (StackTraceElement s : stackTraceElements) {
            sb.append(" / ");
            sb.append(s.toString());
            if (s.toString().contains("performTraversals")) {
                flag = true;
            }
        }

        if (!String.valueOf(stackTraceElements.length).equals("40")) {
            // The event label joins depth and flag, for example "42 : true".
            FASend.sendFA("ui_action", "onSizeChanged", String.valueOf(stackTraceElements.length) + " : " + flag);
        }

        if (this.getChildCount() == -1) {
            super.onSizeChanged(w, h, oldw, oldh);
        }
    }
}
