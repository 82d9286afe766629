/*
 * Draws an A–Z index bar with the 26 letters in equal horizontal strips and, while a finger is
 * down or moving, turns the touch height into a letter and passes each newly touched letter to a
 * Kotlin callback. Lifting or cancelling the touch clears the remembered letter, so the same
 * letter fires again on the next touch.
 */
package io.moreless.tide2.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import io.moreless.tide2.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class AlphabetListView extends View {
    /**
     * 字母表，可继续扩展
     */
    private static final String[] LETTERS = new String[]{
            "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z"
    };
    private Function1<? super String, Unit> listener;

    /**
     * 所有的字母表 每个字母所占view的 高度
     */
    private int itemHeight;
    private final Paint paint = new Paint();
    private int selectedIndex = -1;

    public AlphabetListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * 绘制字母表
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 设置画笔
        this.paint.setColor(ContextCompat.getColor(this.getContext(), R.color.text_alphabet));
        this.paint.setAntiAlias(true);
        this.paint.setTextSize(this.getResources().getDimension(R.dimen.text_alphabet_list));

        // 计算高
        this.itemHeight = this.getHeight() / LETTERS.length;
        int i = 0;
        for (int count = LETTERS.length; i < count; ++i) {
            float x = (float)(this.getWidth() / 2)
                    - this.paint.measureText(LETTERS[i]) / (float)2;
            float y = (float)this.itemHeight * (float)(i + 1);
            canvas.drawText(LETTERS[i], x, y, this.paint);
        }
    }


    /**
     * 根据手势， 算出当前位置对应的索引，调用接口方法
     *
     * @param event 事件
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 当前位置对应的索引
        int index = (int)(event.getY() / this.getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (selectedIndex != index && index >= 0 && index < LETTERS.length) {
                    this.selectedIndex = index;
                    Function1<? super String, Unit> listener = this.listener;
                    if (listener != null) {
                        Unit result = listener.invoke(LETTERS[index]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.selectedIndex = -1;
                break;
        }
        // Always consumes the event so the view keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public final void setOnTouchAlphabetChangedListener(Function1<? super String, Unit> listener) {
        this.listener = listener;
    }
}
