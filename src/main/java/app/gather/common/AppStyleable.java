/*
 * Exposes the ClearableEditText and DropEditText styleable attribute arrays from the generated R
 * class.
 */
package app.gather.common;

import com.fr.gather_1.vw.R;

/**
 * 自定义控件的属性数组（res/values/attrs_editor.xml）
 */
public class AppStyleable {
    public static final int[] ClearableEditText = R.styleable.ClearableEditText;
    public static final int[] DropEditText = R.styleable.DropEditText;
}
