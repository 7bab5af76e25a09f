/*
 * Shows a QR code image and offers two actions on it. A long press opens a one-entry bottom menu
 * that decodes the image with ZXing and opens the decoded text as a URI. A tap on the share view
 * posts the same bitmap to WeChat's timeline. Both paths read the bitmap back from the image view
 * through getQrCodeBitmap, so the view must hold a BitmapDrawable. The WeChat API object is
 * created in onCreate before any listener is attached, and shareImage depends on it.
 */
package com.fr.gather_1.mine;

import com.google.zxing.common.HybridBinarizer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.util.UiMessenger;
import app.widget.dialog.menu.DialogUtil;
import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.vw.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class QrCodeActivity extends ABaseActivity implements View.OnLongClickListener, View.OnClickListener {

    public ImageView qrCodeView;

    /**
     * Created and registered in registerWxApi and null until onCreate runs it, so shareImage must
     * not be reached before onCreate.
     */
    public IWXAPI wxApi;

    public final void shareImage(Bitmap qrCodeBitmap) {
        WXImageObject imgObj = new WXImageObject(qrCodeBitmap);
        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = imgObj;
        mediaMsg.thumbData = bitmapToBytes(qrCodeBitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is the type prefix plus the current milliseconds; for example, type
        // "img" and 1234 ms give "img1234".
        req.transaction = appendTimestamp("img");
        req.message = mediaMsg;
        // The timeline scene posts to the user's moments feed rather than to a single chat.
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        wxApi.sendReq(req);
    }

    public final Bitmap getQrCodeBitmap() {
        // The cast assumes the view holds a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) qrCodeView.getDrawable();
        return bitmapDrawable.getBitmap();
    }

    public final void decodeQrCode() {
        Bitmap bitmap = getQrCodeBitmap();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One ARGB int per pixel with stride equal to the width, the layout RGBLuminanceSource
        // reads; for example, a 300x300 image gives 90000 entries.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        // HybridBinarizer converts luminance to black and white using local thresholds before the
        // QR reader searches the image.
        BinaryBitmap bitmapBinary = new BinaryBitmap(new HybridBinarizer(source));
        QRCodeReader reader = new QRCodeReader();
        Result result = null;
        try {
            result = reader.decode(bitmapBinary);
        } catch (NotFoundException e) {
            e.printStackTrace();
        } catch (ChecksumException e) {
            e.printStackTrace();
        } catch (FormatException e) {
            e.printStackTrace();
        }
        // qrCodeUri stays null when one of the three decode exceptions left result null, and that
        // leads to the error toast.
        Uri qrCodeUri = null;
        if (result != null) {
            qrCodeUri = Uri.parse(result.getText());
        }
        if (qrCodeUri == null) {
            UiMessenger.showToastById(this, R.string.qr_code_error, Toast.LENGTH_LONG);
        } else {
            try {
                // ACTION_VIEW lets the system choose a handler for the decoded text, such as a
                // browser for an http URI; if no handler exists, the same error toast is shown.
                startActivity(new Intent(Intent.ACTION_VIEW, qrCodeUri));
            } catch (ActivityNotFoundException e) {
                UiMessenger.showToastById(this, R.string.qr_code_error, Toast.LENGTH_LONG);
            }
        }
    }

    public final void registerWxApi() {
        // The third argument turns on signature checking in the WeChat SDK, and the same app id is
        // passed to registerApp on the next line.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        wxApi.registerApp("YOUR_WX_APP_ID");
    }

    public final void showRecognizeDialog() {
        List<String> items = new ArrayList<>();
        items.add("识别二维码");
        // The listener ignores which entry was picked because the menu has only one.
        DialogUtil.showBottomMenuDialog(this, items, ((dialog, which) -> decodeQrCode()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);
        // Registered before the listeners are attached, so a share tap never meets a null wxApi.
        registerWxApi();
        qrCodeView = findViewById(R.id.qr_code_btn);
        qrCodeView.setOnLongClickListener(this);
        ((TextView) findViewById(R.id.share_wx)).setOnClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        showRecognizeDialog();
        // Returning false leaves the long press unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        shareImage(getQrCodeBitmap());
    }

    public final byte[] bitmapToBytes(Bitmap qrCodeBitmap) {
        // Builds a new bitmap from the source's width, height and config and encodes that one as
        // PNG; Android ignores the quality value of 90 for lossless PNG.
        Bitmap blankBitmap =
                Bitmap.createBitmap(qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight(), qrCodeBitmap.getConfig());
        ByteArrayOutputStream pngStream = new ByteArrayOutputStream();
        blankBitmap.compress(Bitmap.CompressFormat.PNG, 90, pngStream);
        // Recycled right after compression because the encoded bytes are already in the stream.
        blankBitmap.recycle();
        byte[] pngBytes = pngStream.toByteArray();
        try {
            pngStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pngBytes;
    }

    public final String appendTimestamp(String type) {
        String suffix;
        // A null type yields only the millisecond count, with no prefix.
        if (type == null) {
            suffix = String.valueOf(System.currentTimeMillis());
        } else {
            suffix = type + System.currentTimeMillis();
        }
        return suffix;
    }

}
