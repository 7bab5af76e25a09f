/*
 * Sets horizontal orientation in its only constructor, so child views added later line up left to
 * right.
 */
package app.biz.indicator;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * BadgedTabPageIndicator的标签容器，按水平方向排列各标签。
 */
public class TabStrip extends LinearLayout {

	public TabStrip(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}
}
