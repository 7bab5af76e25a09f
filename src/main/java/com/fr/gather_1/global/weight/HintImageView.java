/*
 * Frame that shows either a hint text or an image, never both. setImage hides the hint and shows
 * the bitmap. Each setHint variant leads into setHintColored, which hides the image, sets text and
 * colors, shows the hint and then clears the image through BitmapUtils.
 */
package com.fr.gather_1.global.weight;

import app.common.dialog.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.gather_1.vw.R;

/**
 * hint image view
 * 带提示信息的ImageView.没有图片时显示提示信息，有图片时显示图片
 *
 */
public class HintImageView extends FrameLayout {
    /**
     * Within this class Color names this enum, not android.graphics.Color; it selects one of two
     * fixed background and text color pairs for the hint.
     */
    public enum Color {
        DEFAULT,
        ORANGE,
    }

    public TextView hintView;
    public ImageView imageView;

    public HintImageView(Context context) {
        super(context);
        init(context);
    }

    public HintImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HintImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hint_image_view, this);
        hintView = (TextView) findViewById(R.id.hint);
        imageView = (ImageView) findViewById(R.id.image);
    }

    public TextView getHintView() {
        return hintView;
    }

    public ImageView getImageView() {
        return imageView;
    }

    /**
     * The resource variants resolve the string from this view's context and delegate to the String
     * overloads.
     */
    public void setHint(int resId) {
        setHint(getContext().getString(resId));
    }

    public void setHintColored(int resId, Color color) {
        setHintColored(getContext().getString(resId), color);
    }

    public void setImage(Bitmap bmp) {
        hintView.setVisibility(GONE);
        imageView.setImageBitmap(bmp);
        imageView.setVisibility(VISIBLE);
    }

    public void setHint(String hint) {
        setHintColored(hint, Color.DEFAULT);
    }

    public void setHintColored(String hint, Color color) {
        imageView.setVisibility(GONE);
        hintView.setText(hint);
        // A null color leaves the hint's current background and text colors as they are.
        if (color != null) {
            switch (color) {
                case DEFAULT:
                    hintView.setBackgroundColor(0xffebebeb);
                    hintView.setTextColor(0xffbbbbbb);
                    break;
                case ORANGE:
                    hintView.setBackgroundColor(0xffffead5);
                    hintView.setTextColor(0xffe6b383);
                    break;
            }
        }
        hintView.setVisibility(VISIBLE);
        // The image view is emptied each time the hint is shown.
        clearImage();
    }

    public void clearImage() {
        // Passes the current image to BitmapUtils.recycleImage, then sets a null drawable so the
        // view holds no reference to it.
        BitmapUtils.recycleImage(imageView);
        imageView.setImageDrawable(null);
    }
}
