/*
 * Text view that draws its own text one character at a time within a line width read from
 * attributes. It wraps at that width or at newlines and stops after the configured number of
 * lines. A last line that overflows ends with an ellipsis, and a punctuation mark at the very
 * start is drawn without the left indent.
 */
package com.weibo.fm.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.weibo.fm.Styleables;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AliginTextView extends TextView {
	private float leftPadding;
	private float rightPadding;

	private float leftIndent;
	private float rightIndent;

	private int maxLines;

	private Paint paint = new Paint();
	private String text;
	private float textSize;
	private int textColor;
	/**
	 * Width available per line: attribute width minus both indents and paddings; for example,
	 * width 300 with indents 10 and 20 gives 270.
	 */
	private float lineWidth;

	public AliginTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				Styleables.AliginTextView);
		// Attribute indices 0 to 3 hold the width, the line count (default 1), the left indent and
		// the right indent.
		float viewWidth = typedArray.getDimension(0, 0.0F);
		maxLines = typedArray.getInt(1, 1);
		leftIndent = typedArray.getDimension(2, 0.0F);
		rightIndent = typedArray.getDimension(3, 0.0F);
		textSize = getTextSize();
		textColor = getCurrentTextColor();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setAntiAlias(true);
		lineWidth = viewWidth - leftIndent - rightIndent - leftPadding
				- rightPadding;
		typedArray.recycle();
	}

	/**
	 * The pattern is a single character class, so this returns true only for a one-character
	 * sequence in the set.
	 */
	private boolean isPunctuation(CharSequence text) {
		String regxpForTag = "[`~!@#$%^&*()+=|{}\':;\',\\[\\].<>/?~！@#￥%……& amp;*（）——+|{}【】‘；：”“’。，、？]";
		Pattern pattern = Pattern.compile(regxpForTag);
		Matcher matcher = pattern.matcher(text);
		return matcher.matches();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		text = getText().toString();
		if (text != null) {
			int line = 0;
			char[] chars = text.toCharArray();
			float drawIndex = 0.0F;
			for (int character = 0; character < chars.length
					&& line < maxLines; character++) {
				// drawIndex is the x offset within the current line and grows by each character's
				// measured width.
				float charSize = paint
						.measureText(chars, character, 1);
				// Only the first character of the first line gets this path; it is drawn at
				// drawIndex with no left indent.
				if ((character == 0) && (line == 0)
						&& (isPunctuation("" + chars[character]))) {
					canvas.drawText(chars, character, 1, drawIndex,
							textSize * (line + 1), paint);
					drawIndex += charSize;
					continue;
				} else if (chars[character] == '\n') {
					line++;
					drawIndex = 0.0F;
					continue;
				} else {
					// Wraps when the space left can't hold this character; for example, lineWidth
					// 270, drawIndex 260 and a width of 14 move it to the next line.
					if (lineWidth - drawIndex < charSize) {
						line++;
						drawIndex = 0.0F;
					}
					// last line is full: end it with an ellipsis
					if ((lineWidth - drawIndex < 2.0F * charSize)
							&& (line == maxLines - 1)
							&& (character < chars.length - 2)) {
						// This happens only on the last allowed line, when less than two widths
						// remain and at least two characters follow. For example, 270 - 250 = 20 <
						// 28 with a width of 14 draws the ellipsis and stops.
						canvas.drawText("…", 0, 1, leftIndent
								+ drawIndex, (line + 1) * textSize, paint);
						break;
					}
					// A wrap can push line up to maxLines; the character is then skipped and the
					// loop condition ends drawing.
					if (line < maxLines) {
						canvas.drawText(chars, character, 1, leftIndent
								+ drawIndex, textSize * (line + 1), paint);

						drawIndex += charSize;
					}
				}
			}
		}
	}

}
