/*
 * Shows a just-taken photo from the "photoPath" extra and lets the user keep it or retake it.
 * Keeping it returns RESULT_OK; retake and back both just finish.
 */
package com.fr.gather_1.global;

import app.common.dialog.AppUtils;
import app.common.dialog.BitmapUtils;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;

import java.io.File;

/**
 * 影像拍摄结果预览界面
 */
public class PhotoPreviewActivity extends ABaseActivity {

    public ImageView previewImage;

    public Button retakeButton;

    public Button usePhotoButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_photo_preview);

        bindViews();
        showPhoto();
    }

    public final void bindViews() {
        previewImage = findViewById(R.id.imgPreview);
        retakeButton = findViewById(R.id.btnRetake);
        usePhotoButton = findViewById(R.id.btnUsePhoto);
    }

    public final void showPhoto() {
        ViewGroup.LayoutParams layoutParams = previewImage.getLayoutParams();
        // The preview is full screen width with a 4:3 height; for example, a width of 1080 gives a
        // height of 1440.
        layoutParams.width = AppUtils.screenWidth;
        layoutParams.height = layoutParams.width * 4 / 3;

        Intent intent = getIntent();
        String path = intent.getStringExtra("photoPath");
        Bitmap bitmap = BitmapUtils.decodeFile(new File(path));

        // A landscape bitmap is turned 90 degrees to fit the portrait frame, and the buttons are
        // turned to match.
        if (bitmap.getWidth() > bitmap.getHeight()) {
            bitmap = BitmapUtils.rotateBitmap(bitmap, 90);
            retakeButton.setRotation(90);
            usePhotoButton.setRotation(90);
        }

        previewImage.setImageBitmap(bitmap);
        retakeButton.setOnClickListener(view -> retakePhoto());
        usePhotoButton.setOnClickListener(view -> confirmPhoto());
    }

    @Override
    public void onBackPressed() {
        // Back counts as a retake, so no result is set and the Activity default of RESULT_CANCELED
        // is returned.
        retakePhoto();
    }

    public final void retakePhoto() {
        finish();
    }

    public final void confirmPhoto() {
        setResult(RESULT_OK);
        finish();
    }
}
