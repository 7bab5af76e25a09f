/*
 * Size is in sp and applies only when positive; colour applies only when non-zero, so colour 0
 * cannot be requested.
 */
package app.widget.dialog.option;

/**
 * 对话框文字的样式；0 表示沿用布局里的设置
 */
public class LoadingOptions {

    /** 文字大小（sp） */
    public int textSize;
    /** 文字颜色 */
    public int textColor;

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
