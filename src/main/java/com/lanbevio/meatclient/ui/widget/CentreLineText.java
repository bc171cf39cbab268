/*
 * Text view that draws its text with a strike-through line.
 */
package com.lanbevio.meatclient.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CentreLineText extends AppCompatTextView {
    public CentreLineText(Context context) {
        super(context);
    }

    public CentreLineText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CentreLineText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        //16 为删除线标志
        getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

        getPaint().setAntiAlias(true);
        super.onDraw(canvas);
    }
}
