/*
 * Holds a switch thumb, its checked state and its track geometry, and tints the thumb by its
 * position along the track. setCheckedAndReturn also reports the new state to listener, while
 * setChecked only stores it.
 */
package com.fr.gather_1.global.weight;

import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 自定义Switch Button
 */
public class CustomSwitch extends FrameLayout {




  public int clr, blu = 0, red = 0;


  public CheckListener listener;
  public ImageView thumb;
  public boolean checked;
  public int trackStart;
  public int trackLength;


  private void setCheckedAndReturn(boolean checked) {
    this.checked = checked;
    listener.onCheckedChanged(checked);
  }

  public void setBgColor(int pos) {
    // At pos = trackStart + 1 the ratio is 0, giving rgb(0x99, 0x99, 0x99); at pos = trackStart +
    // 1 + trackLength it is 1, giving rgb(0, 0x99, 0xCE).
    float ratio = (float) (pos - trackStart - 1) / trackLength;
    red = (int) (0x99 - 0x99 * ratio);
    clr = 0x99;
    blu = (int) (0x99 + 0x35 * ratio);
    thumb.setBackgroundColor(Color.rgb(red, clr, blu));
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  protected CustomSwitch() {
    super(null);
  }


  public interface CheckListener {
    void onCheckedChanged(boolean checked);
  }
}
