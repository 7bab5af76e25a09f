/*
 * Plain holder for two int resource ids, one for a text and one for an image, with getters,
 * setters and an empty constructor.
 */
package com.fr.gather_1.mine.model;

public class FunctionIntroListBean {

    public int textResId;
    public int imgResId;

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    /**
     * Arguments go text id first, then image id.
     */
    public FunctionIntroListBean(int textResId, int imgResId) {
        this.textResId = textResId;
        this.imgResId = imgResId;
    }

    public FunctionIntroListBean() {
    }

}
