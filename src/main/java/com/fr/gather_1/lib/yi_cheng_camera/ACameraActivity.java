/*
 * Base class for camera screens: it binds the preview, the top-bar buttons, a short-lived message
 * banner and a take-hint panel with text-to-speech controls. onCreate sets the subclass layout,
 * calls bindViews and then initViews. initViews wires the preview's parameter and orientation
 * callbacks, reads the "location" extra, sets the hint and TTS listeners and builds the banner
 * fade. Clicks go through onClick to flash, camera switching, hint toggling, or handleTtsAction
 * codes 1–4, which drive the shared TtsController and keep the play/pause/resume/stop buttons
 * consistent. Lifecycle callbacks pause or stop speech and turn the orientation sensor on or off.
 */
package com.fr.gather_1.lib.yi_cheng_camera;

import app.common.dialog.StringUtils;
import app.gather.model.GatherInfo;
import app.common.util.UiMessenger;
import app.common.dialog.AppUtils;
import app.common.dialog.FileUtils;
import app.camera.CameraTtsCallback;
import app.camera.FadeAnimatorListener;
import app.camera.HideViewAnimatorListener;
import app.tts.TtsController;
import app.tts.TtsEngine;
import app.tts.Utterance;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fr.gather_1.base.ABaseActivity;
import com.fr.gather_1.lib.yi_cheng_camera.weight.AutoFocusIndicator;
import com.fr.gather_1.lib.yi_cheng_camera.weight.CameraPreview;
import com.fr.gather_1.vw.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class ACameraActivity extends ABaseActivity implements GatherInfo, View.OnTouchListener, View.OnClickListener {
    /**
     * Stays false until onCreate has finished initViews; showTakeHint reads it to choose the
     * default TTS toggle only during setup and to stop speech only after setup.
     */
    public boolean       initialized;
    public CameraPreview cameraPreview;
    public ImageView     backButton;
    public ImageView     flashModeButton;
    public ImageView     switchCameraButton;
    public ViewGroup     messageLayout;
    public TextView      messageText;
    /**
     * Built in initMessageAnimation, posted with a delay by showMessage and cancelled by
     * hideMessage.
     */
    public Runnable      hideMessageRunnable;

    public ViewGroup     takeHintOuterLayout;
    public TextView      showTakeHintText;
    public Button        toggleTtsButton;
    public ViewGroup     takeHintLayout;
    public TextView      closeTakeHintText;
    public TextView      takeHintText;
    public ViewGroup     ttsPanelLayout;
    public Button        batchSpeakButton;
    public Button        pauseTtsButton;
    public Button        resumeTtsButton;
    public Button        stopTtsButton;
    /**
     * While true, toggleTakeHint ignores requests, so two hint fades never overlap.
     */
    public boolean       animating;
    /**
     * The instance returned by TtsEngine.getInstance(); every speak, pause, resume and stop in
     * this class goes through it.
     */
    public TtsController ttsPlayer;
    /**
     * Read from the "location" intent extra; it is null when the extra is absent.
     */
    public String        location;
    public Handler       handler;

    public ACameraActivity() {
        this.ttsPlayer = TtsEngine.getInstance();
        this.initialized = false;
        // A no-argument Handler binds to the constructing thread's Looper, which is the main
        // thread for an activity, so posted runnables can touch views.
        this.handler = new Handler();
        this.animating = false;
    }

    // Lets the take-hint fade listener update the animating flag.
    public static boolean setAnimating(ACameraActivity activity, boolean animating) {
        activity.animating = animating;
        return animating;
    }

    /**
     * The layout must hold every id that bindViews looks up, plus layoutAllWrapper for
     * hideAllAndAlert.
     */
    public abstract int getLayoutId();

    /**
     * Its result becomes the default TTS toggle state when showTakeHint runs before initialization
     * ends.
     */
    public abstract boolean isCameraSupported();

    public abstract void applyCameraParameters(Camera.Parameters parameters);

    /**
     * Gates setCameraReady: focus is changed only while this returns true.
     */
    public abstract boolean isPreviewReady();

    /**
     * Supplies the segments that action 1 speaks; prepareFiles is what fills them.
     */
    public abstract TtsFiles getTtsFiles();

    /**
     * Called from onClick after the toggle button already shows the new state.
     */
    public abstract void onTtsToggled(boolean enabled);

    /**
     * These views are rotated together with the four top-bar views, so every entry must be a real
     * view.
     */
    public abstract View[] getRotatableViews();

    public void onExitRequested() {
    }

    public void showAlertById(int message) {
        this.showAlert(this.getString(message));
    }

    /**
     * The only button on the dialog finishes the activity, so every alert shown here ends the
     * screen.
     */
    public void showAlert(String message) {
        UiMessenger.createAlertDialogWithButton(this, null,
                message,
                null,
                (dialog, which) -> ACameraActivity.this.finish());
    }

    /**
     * Needs setContentView to have run. Child views are looked up inside their own containers, so
     * ids only have to be unique within each container.
     */
    public void bindViews() {
        this.cameraPreview = (CameraPreview) findViewById(R.id.surfaceView);
        this.cameraPreview.setAfIndicator((AutoFocusIndicator) findViewById(R.id.afIndicator));

        this.backButton = (ImageView) findViewById(R.id.topBarBack);
        this.flashModeButton = (ImageView) findViewById(R.id.imgFlashMode);
        this.switchCameraButton = (ImageView) findViewById(R.id.imgSwitchCamera);

        this.messageLayout = (ViewGroup) findViewById(R.id.layoutMsg);
        this.messageText = this.messageLayout.findViewById(R.id.txtMsg);

        this.takeHintOuterLayout = (ViewGroup) findViewById(R.id.layoutTakeHintOuter);
        this.showTakeHintText = this.takeHintOuterLayout.findViewById(R.id.txtShowTakeHint);
        this.toggleTtsButton = this.takeHintOuterLayout.findViewById(R.id.btnToggleTts);

        this.takeHintLayout = (ViewGroup) findViewById(R.id.layoutTakeHint);
        this.closeTakeHintText = this.takeHintLayout.findViewById(R.id.txtCloseTakeHint);
        this.takeHintText = this.takeHintLayout.findViewById(R.id.txtTakeHint);
        this.ttsPanelLayout = this.takeHintLayout.findViewById(R.id.layoutTtsPanel);
        this.batchSpeakButton = this.ttsPanelLayout.findViewById(R.id.btnTtsBatchSpeak);
        this.pauseTtsButton = this.ttsPanelLayout.findViewById(R.id.btnTtsPause);
        this.resumeTtsButton = this.ttsPanelLayout.findViewById(R.id.btnTtsResume);
        this.stopTtsButton = this.ttsPanelLayout.findViewById(R.id.btnTtsStop);
    }

    /**
     * Cancels any pending auto-hide and any running fade, then hides at once. showMessage calls it
     * first, so a new message always gets its full display time.
     */
    public void hideMessage() {
        this.handler.removeCallbacks(this.hideMessageRunnable);
        this.messageLayout.clearAnimation();
        this.messageLayout.setAlpha(0.0f);
        this.messageLayout.setVisibility(View.GONE);
    }

    /**
     * Depends on bindViews having filled the view fields; the orientation callback compares
     * against the preview's stored orientation and only then overwrites it.
     */
    public final void initViews() {
        this.cameraPreview.parametersListener = new CameraPreview.ParametersListener() {
            @Override
            public void applyCameraParameters(Camera.Parameters parameters) {
                ACameraActivity.this.applyCameraParameters(parameters);
            }
        };

        this.cameraPreview.orientationListener = new CameraPreview.OrientationListener() {
            @Override
            public void onOrientation(int newOrientation) {
                int oldOrientation = ACameraActivity.this.cameraPreview.orientation;
                // Orientations 90 and 180 are ignored, so only moves between other values such as
                // 0 and 270 rotate the UI. The stored value is updated after rotateViews so the
                // animation starts from the old angle.
                if (oldOrientation != newOrientation && newOrientation != 90 && newOrientation != 180) {
                    ACameraActivity.this.rotateViews(oldOrientation, newOrientation, true);
                    ACameraActivity.this.cameraPreview.orientation = newOrientation;
                }
            }
        };

        this.readIntentExtras();
        this.setTakeHintListeners();
        this.setTtsListeners();
        this.initMessageAnimation();
    }

    public void readIntentExtras() {
        Intent intent = this.getIntent();
        this.location = intent.getStringExtra("location");
    }

    /**
     * Also wires the flash and switch buttons; the switch button is hidden when the preview
     * reports no front camera.
     */
    public void initMessageAnimation() {
        this.flashModeButton.setOnClickListener(this);
        this.switchCameraButton.setOnClickListener(this);
        this.switchCameraButton.setVisibility(this.cameraPreview.hasFrontCamera() ? View.VISIBLE : View.GONE);

        // Fades the banner from alpha 1 to 0 over 300 ms; the rest of the hiding is left to
        // HideViewAnimatorListener.
        this.hideMessageRunnable = () -> {
            ObjectAnimator anim = ObjectAnimator.ofFloat(ACameraActivity.this.messageLayout, "alpha", 1.0f, 0.0f).setDuration(300);
            anim.setInterpolator(new AccelerateDecelerateInterpolator());
            anim.addListener(new HideViewAnimatorListener(ACameraActivity.this, anim));
            anim.start();
        };
    }

    public final void setTakeHintListeners() {
        this.showTakeHintText.setOnClickListener(this);
        this.closeTakeHintText.setOnClickListener(this);

        // onTouch returns true, so every touch on the open hint panel is consumed there.
        this.takeHintLayout.setOnTouchListener(this);

        this.toggleTtsButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back key first closes an open hint panel; only when it is closed does the subclass
        // exit hook run before normal back handling.
        if (this.takeHintLayout.getVisibility() == View.VISIBLE) {
            this.toggleTakeHint();
            return;
        } else {
            this.onExitRequested();
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        // The four TTS buttons map to handleTtsAction codes: 1 batch speak, 2 pause, 3 resume, 4
        // stop.
        switch (v.getId()) {
            case R.id.imgSwitchCamera:
                this.cameraPreview.switchCamera();
                break;
            case R.id.imgFlashMode:
                this.toggleFlashMode();
                break;
            case R.id.txtShowTakeHint:
                this.toggleTakeHint();
                break;
            case R.id.btnToggleTts:
                // toggle is the new state. When turning TTS off while speech is running (stop
                // enabled), stop is clicked first so the player halts and the buttons reset.
                boolean toggle = !this.toggleTtsButton.isSelected();
                if (!toggle && this.stopTtsButton.isEnabled()) {
                    this.stopTtsButton.performClick();
                }
                this.updateTtsToggle(toggle);
                this.onTtsToggled(toggle);
                break;
            case R.id.txtCloseTakeHint:
                this.toggleTakeHint();
                break;
            case R.id.btnTtsBatchSpeak:
                this.handleTtsAction(1);
                break;
            case R.id.btnTtsPause:
                this.handleTtsAction(2);
                break;
            case R.id.btnTtsResume:
                this.handleTtsAction(3);
                break;
            case R.id.btnTtsStop:
                this.handleTtsAction(4);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the camera screen is in the window.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.setContentView(this.getLayoutId());
        this.bindViews();
        this.initViews();

        // Set last, so showTakeHint calls made by a subclass during onCreate still see the setup
        // state.
        this.initialized = true;
    }

    @Override
    public void onDestroy() {
        this.ttsPlayer.clearListener(this);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A visible pause button means speech is playing; clicking it pauses playback and swaps in
        // the resume button, so speech does not continue in the background.
        if (this.pauseTtsButton.getVisibility() == View.VISIBLE) {
            this.pauseTtsButton.performClick();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        CameraPreview cameraPreview = this.cameraPreview;
        // Sensor updates, and with them the orientation callback, run only between onStart and
        // onStop.
        if (cameraPreview != null) {
            cameraPreview.enableOrientationSensor();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        // An enabled stop button marks speech started and not yet stopped; stopping here resets
        // the buttons to idle.
        if(this.stopTtsButton.isEnabled())
            this.stopTtsButton.performClick();

        CameraPreview cameraPreview = this.cameraPreview;
        if (cameraPreview != null) {
            cameraPreview.disableOrientationSensor();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns true for every view, so all touches delivered here are consumed.
        if (v.getId() == R.id.layoutTakeHint) {

        }
        return true;
    }

    public final void setTtsListeners() {
        // Registers this activity with the shared player together with a CameraTtsCallback built
        // on it.
        this.ttsPlayer.setListener(this, new CameraTtsCallback(this));

        this.batchSpeakButton.setOnClickListener(this);
        this.pauseTtsButton.setOnClickListener(this);
        this.resumeTtsButton.setOnClickListener(this);
        this.stopTtsButton.setOnClickListener(this);
    }

    /**
     * True only when the hint area is shown, the toggle is visible and the toggle is selected
     * (on).
     */
    public boolean isTtsActive() {
        return this.takeHintOuterLayout.getVisibility() == View.VISIBLE && this.toggleTtsButton.getVisibility() == View.VISIBLE && this.toggleTtsButton.isSelected();
    }

    public boolean shouldShowTtsToggle() {
        TtsController ttsPlayer = this.ttsPlayer;
        // Returns true in every case, so showTakeHint shows the toggle and the TTS panel whenever
        // there is hint text.
        return true;
    }

    public final void toggleTakeHint() {
        if (this.animating) {
            return;
        }
        // The fade direction comes from the current visibility: a GONE panel fades 0→1; any other
        // state fades 1→0. The listener receives the target alpha.
        float v1 = this.takeHintLayout.getVisibility() == View.GONE ? 0.0f : 1.0f;
        float v2 = v1 == 1.0f ? 0.0f : 1.0f;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.takeHintLayout, "alpha", v1, v2).setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new FadeAnimatorListener(this, v2));
        animator.start();
    }

    /**
     * Idle state: only batch speak is visible and stop is disabled. Other methods read stop's
     * enabled state as "speech in progress".
     */
    public void resetTtsButtons() {
        this.batchSpeakButton.setVisibility(View.VISIBLE);
        this.pauseTtsButton.setVisibility(View.GONE);
        this.resumeTtsButton.setVisibility(View.GONE);
        this.stopTtsButton.setEnabled(false);
    }

    /**
     * The preview picks the next flash mode. The mode is then read back to choose the icon and the
     * 3 s message. Any value other than the four constants leaves both ids at 0, so nothing
     * changes on screen.
     */
    public final void toggleFlashMode() {
        this.cameraPreview.toggleFlashMode();

        int iconId = 0, messageId = 0;
        switch (StringUtils.asString(this.cameraPreview.getFlashModel())) {
            case Camera.Parameters.FLASH_MODE_ON:
                iconId = R.drawable.flash_on;
                messageId = R.string.comm_msg_flash_on;
                break;
            case Camera.Parameters.FLASH_MODE_AUTO:
                iconId = R.drawable.flash_auto;
                messageId = R.string.comm_msg_flash_auto;
                break;
            case Camera.Parameters.FLASH_MODE_OFF:
                iconId = R.drawable.flash_off;
                messageId = R.string.comm_msg_flash_off;
                break;
            case Camera.Parameters.FLASH_MODE_TORCH:
                iconId = R.drawable.flash_torch;
                messageId = R.string.comm_msg_flash_torch;
                break;
        }

            //经过上面switch的语句，iconId和messageId已经有了值。
            if (iconId != 0)
                this.flashModeButton.setImageResource(iconId);
            if (messageId != 0)
                //这一步相当于messageText.setText("XXXXXX")    XXXXXX就是查询到的字符串消息。   3000毫秒后 hideMessageRunnable
                this.showMessage(this.getString(messageId), 3000);
    }

    public void showTakeHint (String takeHint) {
        // Current speech is stopped only after setup, and only when stop is enabled, so new hint
        // text never plays over old audio.
        if (this.initialized && this.stopTtsButton.isEnabled()) {
            this.ttsPlayer.stop();
        }
        if (TextUtils.isEmpty(takeHint)) {
            this.takeHintOuterLayout.setVisibility(View.GONE);
        } else {
            this.takeHintOuterLayout.setVisibility(View.VISIBLE);
            // Each numeric marker becomes a blank line, e.g. "Aim[1]Shoot" shows as "Aim", an
            // empty line, then "Shoot". Empty or null text hides the whole hint area instead.
            this.takeHintText.setText(takeHint.replaceAll("\\[\\d+\\]", "\n\n"));

            if (this.shouldShowTtsToggle()) {
                this.toggleTtsButton.setVisibility(View.VISIBLE);
                this.ttsPanelLayout.setVisibility(View.VISIBLE);
            } else {
                this.toggleTtsButton.setVisibility(View.GONE);
                this.ttsPanelLayout.setVisibility(View.GONE);
            }
        }

        // Buttons return to idle whatever the text, matching the stop above.
        this.resetTtsButtons();

        boolean defaultOn = true;
        // The default toggle state is set only during setup; later calls keep whatever the user
        // chose.
        if (!this.initialized) {
            defaultOn = this.isCameraSupported();
            this.updateTtsToggle(defaultOn);
        }
    }

    public void prepareFiles(final TtsFiles files, final SpeechRequest so) {
        final String fileNameTemp, fileName;

        // String.replace changes every dot: "a.wav" gives "a_tmp.wav", "a.b.wav" gives
        // "a_tmp.b_tmp.wav". The temp file is created here and deleted at the end.
        fileNameTemp = so.fileName.replace(".", "_tmp.");
        //file会被引用到ttsfiles里面
        files.tempFile = FileUtils.getOrCreateFile(so.directory, fileNameTemp);

        fileName = so.fileName;
        files.audioFile = FileUtils.getOrCreateFile(so.directory, fileName);
        files.audioHash = FileUtils.thumbnailFile(files.audioFile);
        if (!TextUtils.isEmpty(so.text)) {
            // Splits on the markers and pairs each piece with the marker after it. The last id is
            // forced to "end". Example: "Hi[3]there[7]bye" gives ("Hi","3"), ("there","7"),
            // ("bye","end"). With "Hi[3]there[7]", the trailing empty piece is dropped, giving
            // ("Hi","3"), ("there","end").
            String[] texts = so.text.split("\\[\\d+\\]");
            String[] ids = new String[texts.length];
            Pattern pattern = Pattern.compile("\\[\\d+\\]");
            Matcher matcher = pattern.matcher(so.text);
            int i = -1;
            // The loop stops at the array bound or when matches run out, so it never writes past
            // ids.
            while (i + 1 < ids.length && matcher.find()) {
                ids[++i] = matcher.group().replaceAll("\\[|\\]", "");
            }
            if (ids.length > 0) {
                ids[ids.length - 1] = "end";
            }
            // segments is left untouched when the text is empty or null.
            files.segments = new ArrayList<>();
            for (i = 0; i < texts.length; ++i) {
                Utterance segment = new Utterance(texts[i], ids[i]);
                files.segments.add(segment);
            }
        }
        files.tempFile.delete();
    }

    @Override
    public int getDefaultVolume() {
        // 80% of the music stream maximum. The compound assignment truncates, e.g. a maximum of 7
        // gives 5.6, stored as 5.
        int maxVolume = this.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        maxVolume *= 0.8;
        return maxVolume;
    }

    /**
     * A small button state machine: 1 shows pause and enables stop, 2 swaps pause for resume, 3
     * swaps back, 4 stops and restores idle.
     */
    public void handleTtsAction (final int action) {
        switch (action) {
            case 1:
                this.ttsPlayer.batchSpeak2(this.getTtsFiles().segments);
                this.batchSpeakButton.setVisibility(View.GONE);
                this.pauseTtsButton.setVisibility(View.VISIBLE);
                this.stopTtsButton.setEnabled(true);
                break;
            case 2:
                this.ttsPlayer.pause();
                this.pauseTtsButton.setVisibility(View.GONE);
                this.resumeTtsButton.setVisibility(View.VISIBLE);
                break;
            case 3:
                this.ttsPlayer.resume2();
                this.resumeTtsButton.setVisibility(View.GONE);
                this.pauseTtsButton.setVisibility(View.VISIBLE);
                break;
            case 4:
                this.ttsPlayer.stop();
                this.resetTtsButtons();
                break;
        }
    }

    /**
     * Parcel field order is directory, fileName, text; readFromParcel must read in exactly the
     * order writeToParcel writes. Subclasses provide the CREATOR.
     */
    public static abstract class SpeechRequest implements Parcelable {
        public String text;
        public String fileName;
        public String directory;

        public static void readFromParcel(SpeechRequest c, Parcel in) {
            c.directory = in.readString();
            c.fileName = in.readString();
            c.text = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.directory);
            dest.writeString(this.fileName);
            dest.writeString(this.text);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an activity; prepareFiles fills its
     * files and segments.
     */
    public abstract class TtsFiles {
        public File tempFile;
        public File audioFile;
        public File audioHash;
        public List<Utterance> segments;
    }

    public final void updateTtsToggle(boolean enabled) {
        // The selected state is the single on/off flag that isTtsActive and onClick read; the
        // label only mirrors it.
        this.toggleTtsButton.setSelected(enabled);

        if (enabled) {
            this.toggleTtsButton.setText(R.string.camera_common_txt_tts_on);
        } else {
            this.toggleTtsButton.setText(R.string.camera_common_txt_tts_off);
        }
    }

    public void hideAllAndAlert(String message) {
        // Hides every direct child of the wrapper, then shows an alert whose button finishes the
        // activity.
        ViewGroup layoutAllWrapper = (ViewGroup) this.findViewById(R.id.layoutAllWrapper);
        for (int i = 0, len = layoutAllWrapper.getChildCount(); i < len; ++i) {
            layoutAllWrapper.getChildAt(i).setVisibility(View.GONE);
        }
        this.showAlert(message);
    }

    @Override
    public String getVolumeKey() {
        // Always uses this base class's simple name, not the subclass's, so every camera screen
        // shares one volume key.
        return ACameraActivity.class.getSimpleName();
    }

    public void setCameraReady(boolean enabled) {
        // Focus changes are ignored until the subclass reports the preview ready.
        if (this.isPreviewReady()) {
            this.cameraPreview.focusEnabled = enabled;
        }
    }

    public void rotateViews(int oldOrientation, int newOrientation, boolean animate) {
        // Angles above 180 are made negative and then negated, so orientation 270 gives rotation
        // 90 and 0 gives 0. Moving from 0 to 270 animates the views from 0° to 90°.
        float v1 = -(oldOrientation > 180 ? oldOrientation - 360 : oldOrientation);
        float v2 = -(newOrientation > 180 ? newOrientation - 360 : newOrientation);

        View[] topViews = new View[]{ACameraActivity.this.backButton,
                ACameraActivity.this.flashModeButton,
                ACameraActivity.this.switchCameraButton,
                ACameraActivity.this.messageLayout};
        View[] otherViews = this.getRotatableViews();
        //new 一个数组
        View[] views = new View[topViews.length + otherViews.length];
        System.arraycopy(topViews, 0, views, 0, topViews.length);
        System.arraycopy(otherViews, 0, views, topViews.length, otherViews.length);

        if (animate) {
            AnimatorSet animatorSet = new AnimatorSet();
//下面的语句是和view.rotation绑定。
            Animator[] animators = new Animator[views.length];
            for (int i = 0, len = views.length; i < len; ++i) {
                animators[i] = ObjectAnimator.ofFloat(views[i], "rotation", v1, v2);
            }
            animatorSet.playTogether(animators);

            animatorSet.setDuration(300).start();
        } else {
            //上面又通过arraycopy合并

            for (View view : views) {
                view.setRotation(v2);
            }
        }
        // The hint area is rotated at once rather than animated. At 90° it is shifted by half the
        // difference between width and height, e.g. width 1000 and height 200 shift it by 400.
        this.takeHintOuterLayout.setRotation(v2);
        if (v2 == 90) {
            float tx = (this.takeHintOuterLayout.getMeasuredWidth() - this.takeHintOuterLayout.getMeasuredHeight()) / 2.0f;
            this.takeHintOuterLayout.setTranslationX(tx);
        } else {
            this.takeHintOuterLayout.setTranslationX(0);
        }

        // At 90° the hint panel takes the screen's height as its width and the screen's width as
        // its height, and is shifted right by the screen width; requestLayout applies the new
        // size.
        int normalWidth = AppUtils.screenWidth,
                normalHeight = AppUtils.screenHeight;

        this.takeHintLayout.setRotation(v2);

        if(v2 == 90){
            this.takeHintLayout.getLayoutParams().width = normalHeight;
            this.takeHintLayout.getLayoutParams().height = normalWidth;
            this.takeHintLayout.setTranslationX(normalWidth);
        }else {
            this.takeHintLayout.getLayoutParams().width = normalWidth;
            this.takeHintLayout.getLayoutParams().height = normalHeight;
            this.takeHintLayout.setTranslationX(0);
        }
        this.takeHintLayout.requestLayout();
    }


    /**
     * Shows the text at full opacity and schedules the fade after duration milliseconds, e.g. 3000
     * from toggleFlashMode.
     */
    public void showMessage (final String message, int duration) {
        this.hideMessage();
        this.messageText.setText(message);
        this.messageLayout.setAlpha(1.0f);
        this.messageLayout.setVisibility(View.VISIBLE);
        this.handler.postDelayed(this.hideMessageRunnable, duration);
    }
}
