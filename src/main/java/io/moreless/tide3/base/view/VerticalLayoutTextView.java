/*
 * Custom view that lays text out in vertical columns running right to left, each character stacked
 * top to bottom, with printable ASCII, Latin-1 and quote or bracket characters drawn rotated 90
 * degrees. onMeasure fixes the column length limit and calls measureContentWidth, which walks the
 * text once to decide column breaks, the longest column length, the index at which drawing must
 * stop, and the total width. drawText walks the text again with the same per-character advances,
 * moving one column left at each newline and stopping at that index, optionally with three dots.
 * Setters either just store a value or also request relayout and redraw.
 */
package io.moreless.tide3.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import io.moreless.tide2.R;
public class VerticalLayoutTextView extends View {

    public interface OnRealLineChangeListener {

        public void onRealLineChange(int realLine);
    }

    /**
     * Advance along a column for each upright character; only setLineHeight changes it from 0.
     */
    private int lineHeight = 0;
    /**
     * Column length limit; onMeasure seeds it from the layout params height, and measuring may
     * grow it toward maxHeight.
     */
    private int layoutHeight = 0;
    /**
     * Width from the last measure; drawText places the first column at its right edge.
     */
    private int measuredWidth = 0;
    private int charPadding;
    /**
     * Extra advance after each rotated character; set to 0 in initPaint and not changed elsewhere.
     */
    private int rotatedCharSpacing;
    private int lineSpace;
    private boolean needLeftLine;
    private boolean startWithLine;
    private int textColor;
    private String text = "";
    private Paint textPaint;
    private int maxHeight;
    private int maxLines;
    private int maxLineLength;
    private int typefaceResId;
    private String typefaceName;
    private int textSize;
    /**
     * Index where drawing stops; 0 means the whole text is drawn.
     */
    private int collapseIndex;
    private boolean needCollapseEnd;
    private int normalCharPaddingTop;
    private int charSize = 0;
    /**
     * Font bottom metric, subtracted from the baseline so that an upright glyph ends at the
     * current column position.
     */
    private float fontBottom;

    private Paint leftLinePaint;
    private Paint dotPaint;
    private OnRealLineChangeListener onRealLineChangeListener;

    public VerticalLayoutTextView(Context context, AttributeSet attrs) {
        // Delegates to the three-argument constructor first, which creates the paints that the
        // setters below rely on.
        this(context, attrs, 0);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VerticalLayoutTextView);

        // Attribute indexes are positions in the VerticalLayoutTextView styleable array.
        textColor = typedArray.getColor(11, 0xff000000);
        // The default of 15 is in pixels, not dp.
        textSize = typedArray.getDimensionPixelSize(12, 15);
        startWithLine = typedArray.getBoolean(7, false);
        // Null when the attribute is absent; drawText then returns early and measuring yields
        // width 0.
        text = typedArray.getString(10);
        needCollapseEnd = typedArray.getBoolean(5, false);
        // The Integer.MAX_VALUE default is clamped to the height spec in onMeasure.
        maxHeight = typedArray.getDimensionPixelSize(0, Integer.MAX_VALUE);
        // Defaults to 7 columns; 0 turns the column limit off.
        maxLines = typedArray.getInt(4, 7);
        normalCharPaddingTop = typedArray.getDimensionPixelSize(9, 0);
        needLeftLine = typedArray.getBoolean(6, false);
        charPadding = typedArray.getDimensionPixelSize(8, 0);
        lineSpace = typedArray.getDimensionPixelSize(3, 0);
        typefaceResId = typedArray.getResourceId(1, -1);
        typefaceName = typedArray.getString(2);

        typedArray.recycle();

        setTextColor(textColor);
        // A resource font is applied first, so a named typeface, when also given, wins.
        applyTypeface();

        setTextSize(textSize);

        setNeedLeftLine(needLeftLine);
    }

    /**
     * The cast truncates; for example 1dp at density 1.5 gives 1 px.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    private static boolean isAsciiLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private void drawText(Canvas canvas) {
        if (text == null) {
            return;
        }

        int x, y;
        // Horizontal center of the rightmost column; for example, width 200 and charSize 30 give
        // 200 - 30 + 15 = 185.
        x = measuredWidth - charSize + (charSize / 2);
        y = 0;
        float dotLineLengthDp = 6;

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            // Stops at the measured collapse index; a value of 0 is treated as no limit.
            if (collapseIndex != 0 && i == collapseIndex) {
                // 行数超限，折叠
                if (needCollapseEnd) {
                    // A negative top padding moves the dots down by twice its magnitude.
                    if (normalCharPaddingTop < 0) {
                        y -= normalCharPaddingTop * 2;
                    }

                    dotPaint.setStyle(Paint.Style.FILL);

                    // Dot spacing scales with text size at 6 px per 39 px; at size 39 each dot is
                    // 6 px across and their centers sit 12 px apart.
                    dotLineLengthDp = textPaint.getTextSize() / 39 * 6;
                    // After a letter, the dots shift down by one spacing.
                    if (isPrecededByLetter(i)) {// 前一个字符是英文字母
                        y += dotLineLengthDp;
                    }

                    canvas.drawCircle(x, y, dotLineLengthDp / 2, dotPaint);

                    canvas.drawCircle(x, y + dotLineLengthDp * 2, dotLineLengthDp / 2, dotPaint);

                    canvas.drawCircle(x, y + dotLineLengthDp * 4, dotLineLengthDp / 2, dotPaint);

                    dotPaint.setStyle(Paint.Style.STROKE);
                }
                // Nothing past the collapse index is drawn, whether or not the dots are shown.
                break;
            }

            // Draws a leading line from 0 to 90 px and skips 99 px, matching the 90 + 9 that
            // measuring adds.
            if (i == 0 && startWithLine) {// 开头绘制一条竖线
                y += 99;
                canvas.drawLine(x, 0, x, 90, textPaint);
            }

            // A newline moves one column left by the character width plus the line space, and
            // restarts at the top.
            if (ch == '\n') {
                x -= charSize + lineSpace;
                y = 0;
                continue;
            }

            boolean isPreNumberOrEn = isPrecededByLetter(i);
            boolean isRotate = isRotatedChar(isPreNumberOrEn, ch);

            float textCharWidth = getCharWidth(ch, isPreNumberOrEn);

            // Column start gets a top inset: 3 px for rotated characters, otherwise
            // normalCharPaddingTop when it is nonzero.
            if (y == 0 || i == 0) {//缩进
                y += isRotate ? 3 : resolveCharPaddingTop(3);
            }
            // y advances before drawing, so it marks the bottom end of the current character.
            y += textCharWidth;

            if (isRotate) {// 英文字符用旋转90度显示
                canvas.save();

                // Rotates about the character's bottom point on the column center; the glyph is
                // then drawn half its width back along the column and offset sideways from the
                // center.
                canvas.translate(x, y);
                canvas.rotate(90);

                // Rotated glyphs are drawn 1dp larger, and the size is restored right after.
                textPaint.setTextSize(textSize + dpToPx(getContext(), 1));
                canvas.drawText(String.valueOf(ch), -(textCharWidth / 2), charSize / 3f - dpToPx(getContext(), 2), textPaint);

                textPaint.setTextSize(textSize);
                y += rotatedCharSpacing;
                canvas.restore();
            } else {// 中文正常从上往下显示即可
                if (ch == ' ') {
                    continue;
                }
                canvas.drawText(String.valueOf(ch), x, y - fontBottom, textPaint);
                y += charPadding;
            }
        }
    }

    /**
     * Column advance is 10dp for a space, the glyph width for a rotated character, and lineHeight
     * otherwise.
     */
    private float getCharWidth(char ch, boolean isPreNumberOrEn) {
        boolean isRotate = isRotatedChar(isPreNumberOrEn, ch);
        if (ch == ' ') {
            return dpToPx(getContext(), 10);
        }
        return isRotate ? getTextWidth(String.valueOf(ch)) : lineHeight;
    }

    private void initPaint() {
        // 初始化各种paint
        textPaint = new Paint();

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextSize(24);

        rotatedCharSpacing = 0;

        dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dotPaint.setColor(Color.BLUE);
        dotPaint.setStrokeWidth(3);
        dotPaint.setStyle(Paint.Style.STROKE);
        // These characters are always drawn rotated.
        quoteChars = String.valueOf(new char[]{'\"', '\"', '[', ']', '(', ')', '\'', '\u201C', '\u201D', '\uFF3B', '\uFF3D', '\uFF08', '\uFF09', '\u300A', '\u300B'});
        // These characters are drawn rotated only when they follow an ASCII letter.
        punctuationChars = String.valueOf(new char[]{',', '.', '!', '\"', '\"', '[', ']', '(', ')', ':', '\'', '\\', '/', 183, '\uFF0C', '\u3002', '\uFF01', '\u201C', '\u201D', '\uFF3B', '\uFF3D', '\uFF08', '\uFF09', '\uFF1A', '\u3001', '\uFF0F'});
    }

    private String punctuationChars;
    private String quoteChars;

    // 括号，引号竖排是反向的
    private boolean isRotatedChar(boolean isPreNumberOrEn, char ch) {
        // True for the degree-Celsius sign, printable ASCII from space to tilde, codes 128 to 255,
        // quote characters, and listed punctuation that follows a letter.
        return ch == '℃' || (ch >= ' ' && ch <= '~') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (isPreNumberOrEn && punctuationChars.contains("" + ch)) || quoteChars.contains("" + ch) || (ch > 127 && ch < 256);
    }

    private void updateFontBottom() {
        Paint.FontMetrics fontM = textPaint.getFontMetrics();
        fontBottom = fontM.bottom;
    }

    private float getTextWidth(String text) {
        float[] width = new float[1];
        textPaint.getTextWidths(text, width);
        return width[0];
    }

    private void updateCharSize() {
        // Column width is the advance of one full-width ideograph, rounded up.
        charSize = (int) Math.ceil(getTextWidth("正"));
    }

    /**
     * 計算整體的長度
     */
    private int measureContentWidth() {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        updateCharSize();
        updateFontBottom();
        int length = text.length();

        // Reset on each measure; only a break in the last allowed column sets it.
        collapseIndex = 0;
        int currentWidth = 0;
        // currentLineCount counts columns from 1, while realNumOfLines counts only breaks, so it
        // stays one lower and sets how many line spaces are added.
        int currentLineCount = 1;
        int realNumOfLines = 0;

        for (int i = 0; i < length; i++) {
            if (i == 0 && startWithLine) {
                // Mirrors the leading line that drawText draws.
                currentWidth += 90 + 9;
            }

            char ch = text.charAt(i);
            if (ch == '\n') {
                if (currentWidth > maxLineLength) {
                    maxLineLength = currentWidth;
                }

                if (i == length) {
                    break;
                }

                // A newline in the last allowed column ends measuring there.
                if (maxLines != 0 && currentLineCount == maxLines) {
                    break;
                }

                currentLineCount++;
                realNumOfLines++;
                currentWidth = 0;
                continue;
            }

            boolean isPreNumberOrEn = isPrecededByLetter(i);
            boolean isRotated = isRotatedChar(isPreNumberOrEn, ch);

            float textCharWidth = getCharWidth(ch, isPreNumberOrEn);

            boolean atColumnStart = currentWidth == 0 || i == 0;
            if (currentWidth == 0 || i == 0) {
                // Uses the same column-start inset as drawText.
                currentWidth += isRotated ? 3 : resolveCharPaddingTop(3);
            }

            currentWidth += textCharWidth;

            // 考虑字母的情况
            boolean isLetter = isAsciiLetter(ch);
            // Grows the column limit to fit the content while staying below maxHeight, and a
            // letter is checked with one extra advance so it fits whole; for example, layoutHeight
            // 0, maxHeight 500 and currentWidth 120 for a non-letter raise layoutHeight to 121.
            if (maxHeight > 0) {
                if (isLetter) {
                    // 1. 调整布局的高
                    float letterWidth = currentWidth + textCharWidth;
                    if (letterWidth > layoutHeight && letterWidth < maxHeight) {
                        layoutHeight = (int) (letterWidth + 1);
                    }
                } else {
                    // 2. 调整布局的高
                    if (currentWidth > layoutHeight && currentWidth < maxHeight) {
                        layoutHeight = currentWidth + 1;
                    }
                }

            }

            // Breaks the column on overflow, except at a column's first character, so each column
            // takes at least one; a letter also breaks if one more advance would overflow.
            if (!atColumnStart && ((i > 0 && isLetter && (currentWidth + textCharWidth) > layoutHeight)
                    || currentWidth > layoutHeight)) {

                // The recorded column length excludes the character that spilled over.
                if (currentWidth > maxLineLength + textCharWidth) {
                    maxLineLength = (int) (currentWidth - textCharWidth);
                }
                // At the last allowed column the index is recorded and measuring stops.
                if (maxLines != 0 && currentLineCount == maxLines) {
                    // With the dots enabled, the cut moves one character earlier to leave room for
                    // them.
                    if (needCollapseEnd) {
                        collapseIndex = i - 1;
                    } else {
                        collapseIndex = i;
                    }
                    break;
                }

                currentLineCount++;
                realNumOfLines++;
                currentWidth = 0;
                // Re-measures the same character at the top of the new column.
                i--;
                continue;
            }

            // Adds the same post-character spacing that drawText adds.
            if (isRotated) {
                currentWidth += rotatedCharSpacing;
            } else if (ch != ' ') {
                currentWidth += charPadding;
            }

            // The last column's length is only counted here.
            if (i == text.length() - 1 && currentWidth > maxLineLength) {
                maxLineLength = currentWidth;
            }
        }

        if (onRealLineChangeListener != null) {// 修改实际行数
            // Reports the column count on every measure.
            onRealLineChangeListener.onRealLineChange(currentLineCount);
        }

        // Total width; for example, charSize 30, 3 columns and 2 breaks with lineSpace 10 give 90
        // + 20 = 110, plus 10dp when the left line is shown.
        int widthsWithSpace = charSize * currentLineCount + lineSpace * (realNumOfLines);
        return widthsWithSpace + (needLeftLine ? dpToPx(getContext(), 10) : 0);
    }

    private void applyTypeface() {
        if (typefaceResId != -1) {
            setTypeface(ResourcesCompat.getFont(getContext(), typefaceResId));
        }
        if (typefaceName != null && !typefaceName.isEmpty()) {
            setTypeface(Typeface.create(typefaceName, Typeface.NORMAL));
        }
    }

    public VerticalLayoutTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
    }

    /**
     * A nonzero normalCharPaddingTop overrides the default inset, including negative values.
     */
    private float resolveCharPaddingTop(float def) {
        return normalCharPaddingTop != 0 ? normalCharPaddingTop : def;
    }

    /**
     * 判断前一个字符是否为英文字母
     */
    private boolean isPrecededByLetter(int index) {
        // The character at index 0 is never checked, so indexes 0 and 1 both report false.
        if (index <= 1) {
            return false;
        }
        char charBeforeAt = text.charAt(index - 1);
        return isAsciiLetter(charBeforeAt);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);//绘制文字
        if (needLeftLine) {
            // The left line sits half the stroke width in from the left edge and runs from 1dp
            // down to the longest column length.
            canvas.drawLine(leftLinePaint.getStrokeWidth() / 2, dpToPx(getContext(), 1),
                    leftLinePaint.getStrokeWidth() / 2, maxLineLength, leftLinePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * layout for text
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 布局测量的高,就是最终需要确定的高
        layoutHeight = getLayoutParams().height;

        // Despite its name this is the height spec size; maxHeight is clamped to it, and a
        // maxHeight of 0 is replaced by it.
        int layoutWidth = MeasureSpec.getSize(heightMeasureSpec);
        if (maxHeight == 0 || maxHeight > layoutWidth) {
            maxHeight = layoutWidth;
        }

        measuredWidth = measureContentWidth();
        // A wrap_content or match_parent height starts negative, and it ends at 0 unless measuring
        // raised it.
        setMeasuredDimension(measuredWidth, Math.max(layoutHeight, 0));
    }

    public void setCharPadding(int charPadding) {
        this.charPadding = charPadding;
    }


    /**
     * @param maxHeight 单位dp
     */
    public void setCustomMaxHeight(int maxHeight) {
        // Converts dp to px; onMeasure still clamps the result to the height spec.
        this.maxHeight = dpToPx(getContext(), maxHeight);
    }

    /**
     * 字的高度
     */
    public void setLineHeight(int lineHeight) {
        this.lineHeight = lineHeight;
        // Requests both relayout and redraw, since lineHeight changes column lengths.
        requestLayout();
        invalidate();
    }

    /**
     * 行间距,单位dp
     */
    public void setLineSpace(int lineSpace) {
        // Stored in pixels; no relayout is requested here, so it applies from the next measure.
        this.lineSpace = dpToPx(this.getContext(), lineSpace);
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setNeedCollipseEnd(boolean needCollipseEnd) {
        this.needCollapseEnd = needCollipseEnd;
    }

    public void setNeedLeftLine(boolean needLeftLine) {
        this.needLeftLine = needLeftLine;
        if (needLeftLine) {
            // The paint is created only when the line is enabled, and onDraw uses it only then.
            leftLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            leftLinePaint.setStrokeWidth(dpToPx(getContext(), 2));
            leftLinePaint.setStyle(Paint.Style.STROKE);
            leftLinePaint.setColor(Color.BLACK);
        }
    }

    public void setNormalCharPaddingTop(int normalCharPaddingTop) {
        this.normalCharPaddingTop = dpToPx(getContext(), normalCharPaddingTop);
    }

    public void setOnRealLineChangeListener(OnRealLineChangeListener onRealLineChangeListener) {
        this.onRealLineChangeListener = onRealLineChangeListener;
    }

    public void setText(String text) {
        // Requesting layout before the redraw lets collapseIndex and the width match the new text.
        this.text = text;
        requestLayout();
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // The dots share the text color.
        dotPaint.setColor(color);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        // Also stored because drawText restores this size after enlarging rotated glyphs.
        textPaint.setTextSize(textSize);
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
    }
}
