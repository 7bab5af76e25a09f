/*
 * Builds the gather screen as groups of record thumbnails, and handles taking, picking, previewing
 * and deleting each record's photo or video file. buildRecordGroups reads grouped record
 * definitions from the record cache, inflates one row per group and tags each thumbnail with a
 * RecordItem. A tap goes to a PhotoMenuListener or VideoMenuListener, which points the
 * fragment-wide PhotoAction or VideoAction at that item and runs the chosen action. Camera,
 * gallery and picker screens are started with request codes 1 to 6, and onActivityResult uses
 * those codes to save CustomerRecord rows through the DAOs and refresh thumbnails. The tap stores
 * state in clickedImage and selectedItems, and the result handler reads it back later, so both
 * must stay unchanged while another screen is open. onCreate must run before initContent, which
 * calls initDaos, initState, bindViews and bindClickListeners in that order.
 */
package com.fr.gather_1.gather;

import com.blankj.utilcode.util.SizeUtils;
import app.common.util.Logger;
import app.common.dialog.StringUtils;
import app.common.dialog.AmapLocator;
import app.common.dialog.AppUtils;
import app.common.dialog.BitmapUtils;
import app.common.dialog.FileCrypto;
import app.common.dialog.FileUtils;
import app.common.dialog.NetworkUtils;
import app.common.dialog.OcrRecognizer;
import app.gather.core.common.util.ViewFinder;
import app.common.util.ListDialog;
import app.common.util.UiMessenger;
import app.data.entity.CustomerRecord;
import app.data.entity.RecordConfig;
import app.data.entity.RecordTts;
import app.gather.action.PhotoLoadTask;
import app.gather.action.ScrollWidthPreDrawListener;
import app.gather.cache.AppContext;
import app.gesture.lock.GestureLockGuard;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.fr.gather_1.base.ABaseFragment;
import com.fr.gather_1.gather.exception.OcrException;
import com.fr.gather_1.gather.model.RecordBean;
import com.fr.gather_1.global.GalleryActivity;
import com.fr.gather_1.global.VideoPlayerActivity;
import com.fr.gather_1.global.weight.HintImageView;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.comm.dao.MortgageDao;
import com.fr.gather_1.lib.comm.dao.RecordTtsDao;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;
import com.fr.gather_1.lib.yi_cheng_camera.VideoCameraActivity;
import com.fr.gather_1.vw.R;
import com.idcard.TengineID;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 *
 * 抽象基类，封装收集页面的通用逻辑。
 * <p>
 * 该类处理以下通用功能：
 * <ul>
 *   <li>记录列表展示与管理</li>
 *   <li>照片与视频文件的采集与存储</li>
 *   <li>OCR 识别与临时文件的处理</li>
 *   <li>缩略图生成与预览</li>
 * </ul>
 * <p>
 * 子类必须实现的抽象方法：
 * <ul>
 *   <li>{@link #getSubjectName()}：获取业务主体名称，用于 TTS 文本替换</li>
 *   <li>{@link #getIdCardEngine()}：获取 OCR 引擎实例</li>
 *   <li>{@link #getPhotoItems()}：获取照片拍摄所需的参数列表</li>
 *   <li>{@link #isOcrEnabled()}：判断是否使用本地 OCR 引擎识别</li>
 *   <li>{@link #onOcrResult(Intent)}：处理 OCR 拍摄后的返回</li>
 * </ul>
 * 子类可选择性重写的方法：
 * <ul>
 *   <li>{@link #getCustomKey()}：提供记录分组查询的附加参数</li>
 *   <li>{@link #onPrepareIntent(Intent, app.data.entity.RecordItem)}：准备录制启动时的 Intent,可重写用于传递额外参数</li>
 * </ul>
 *
 */
public abstract class AFragmentGatherCommon extends ABaseFragment implements View.OnClickListener {

    /**
     * Host activity, cast in onCreate; almost every method reads the current business through it,
     * so nothing here works before onCreate.
     */
    public GatherActivity activity;
    /**
     * 页面编码
     */
    public String gatherCode;
    /**
     * 标签页标题
     */
    public String title;
    /**
     * Singleton context set in onCreate; it supplies the record cache used to group records and
     * find templates, and the config cache used for durations and the must-mark switch.
     */
    public AppContext gatherManager;
    /**
     * These DAO and property fields are copied from the host activity in initDaos; recordTtsDao is
     * replaced with a new instance on each getTtsText call.
     */
    public GatherDao gatherDao;
    public CustomerRecordDao customerRecordDao;
    public RecordTtsDao recordTtsDao;
    /**
     * Supplies the fileSuffix.photo and fileSuffix.video extensions that buildRecordGroups appends
     * to record ids, and the extension for the OCR temp files.
     */
    public Properties fileSuffixes;
    /**
     * Holds video.record.width and video.record.height, which VideoAction parses as integers for
     * the video camera.
     */
    public Properties videoProperties;
    /**
     * Pixel size from a dimension resource, used only when a thumbnail is generated for a photo
     * picked from the system.
     */
    public int thumbnailSize;
    public MortgageDao mortgageDao;

    public ViewGroup basicInfoLayout;
    /**
     * The OCR area and button; clicks on ocrButton reach onClick and then startOcrRecognize.
     */
    public ViewGroup ocrLayout;
    public Button ocrButton;

    /**
     * 记录信息区域
     */
    public ViewGroup recordInfoLayout;
    /**
     * 面板根容器
     */
    public ViewGroup recordForm;

    /**
     * Copied from the host activity's businessMode in onCreate.
     */
    public int gatherType;
    /**
     * Location passed to createItemPhoto by renameTempFiles. It is reset to null by
     * deleteTempFiles.
     */
    public String pendingName;
    /**
     * Set by ItemMenuListener.onClick before any action runs; onActivityResult takes the
     * RecordItem for request codes 4, 5 and 6 from this view's tag, so it must still be the tapped
     * thumbnail when the result arrives.
     */
    public HintImageView clickedImage;
    /**
     * OCR capture files under tmp/ocr, created by prepareOcrFiles; each image has a thumbnail file
     * beside it, and renameTempFiles moves both into a record item's location.
     */
    public File frontTempFile;
    public File frontThumbFile;
    public File backTempFile;
    public File backThumbFile;

    /**
     * True unless the config value under key 00063 is "1"; it decides whether group headers show
     * the must or optional badge.
     */
    public boolean showMustMark;
    /**
     * When true, every item is read only: no take, choose or delete entries, and buildRecordGroups
     * assigns no file directory or name.
     */
    public boolean serverMode;

    /**
     * Item views gathered by PhotoAction.launchActivity or previewItem, in the same order as the
     * entries sent to the camera or gallery; the "modified" indexes those screens return are
     * positions in this list, which is why it is cleared on every menu tap.
     */
    public List<View> selectedItems = new ArrayList<>();


    /**
     * 获取业务主体名称。
     * <p>
     * 记录标识为 3 或 4 时，用于替换 TTS 文本中的 {0} 占位符。
     *
     * @return 业务主体名称
     */
    public abstract String getSubjectName();

    /**
     * 获取OCR识别引擎实例。
     *
     * @return TengineID 实例
     */
    public abstract TengineID getIdCardEngine();

    /**
     * 获取OCR拍摄的参数配置列表。
     * <p>
     * 返回的列表中每个 PhotoCameraActivity.ItemArgs 对应一个待拍摄的照片项。
     *
     * @return 包含所有待拍摄项目参数的列表
     */
    public abstract List<PhotoCameraActivity.ItemArgs> getPhotoItems();


    /**
     * 是否使用本地 OCR 引擎识别；否则需先联网。
     * @return 使用本地引擎时返回true，否则返回false
     */
    public abstract boolean isOcrEnabled();

    /**
     * OCR拍摄返回成功时调用，由子类处理结果。
     *
     * @param data 拍摄返回的数据
     */
    public abstract void onOcrResult(Intent data);

    /**
     * 子类重载该方法，用于传递给摄像头activity所需要的参数
     * @param intent
     * @param item
     */
    public void onPrepareIntent(Intent intent, app.data.entity.RecordItem item) {

    }

    public String getGatherCode() {
        return gatherCode;
    }

    public void setGatherCode(String gatherCode) {
        this.gatherCode = gatherCode;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * OCR拍摄的临时文件是否存在
     */
    public boolean hasPendingTempFiles() {
        // True while either OCR capture file is still on disk, meaning a capture has not yet been
        // moved by renameTempFiles or removed by deleteTempFiles; prepareOcrFiles must have run
        // first.
        return frontTempFile.exists() || backTempFile.exists();
    }

    public String getRecordPath(app.data.entity.RecordItem recordItem) {
        // Builds record/<business id>/<stage>, where the stage comes from the business status:
        // "01" gives /applying, "05" gives /beforeLoan, "10" gives /signing and any other value
        // /afterLoan; for example, id 42 with status "05" gives record/42/beforeLoan.
        String path;
        switch(StringUtils.asString(activity.getBusinessStatus())) {
            case "01":
                path = "/applying";
                break;
            case "05":
                path = "/beforeLoan";
                break;
            case "10":
                path = "/signing";
                break;
            default:
                path = "/afterLoan";
        }
        return new StringBuilder().append("record/").append(activity.getBusiness().getId()).append(path).toString();

    }

    /**
     * 获取指定记录对应的收集信息列表，以进行新增与删除操作，子类可重载。
     *
     * @param recordItem 指定的记录项目。
     */
    public List<CustomerRecord> getRecordList(app.data.entity.RecordItem recordItem) {
        // By default every record type shares the business's customer record list;
        // createItemPhoto, clearItem and the video result add to it or remove from it.
        return activity.getBusiness().getCustomerRecords();
    }

    /**
     * 获取业务模板，子类可重载。
     * @param item
     * @return 业务模板。
     */
    public RecordConfig findBasicTemplate(RecordBean item) {
        // Looks up the template for the bean under the business's current status; a null result
        // makes buildRecordGroups skip the whole group.
        return gatherManager.getRecordCache().findConfig(item, activity.getBusiness().getBusinessStatus());
    }

    /**
     * 根据记录号找到属于该项目的对应收集信息。
     * @param item 要查找的记录项目。
     * @return 找到的收集信息，找不到时返回null。
     */
    @Nullable
    public CustomerRecord findMatchingRecord(app.data.entity.RecordItem item) {
        // Linear scan that returns the first record whose record id matches; TextUtils.equals also
        // treats two null ids as equal, and a record id with no match gives null.
        List<CustomerRecord> list = activity.getBusiness().getCustomerRecords();
        for (CustomerRecord found : list) {
            if (TextUtils.equals(found.getRecordId(), item.getRecordId())) {
                return found;
            }
        }
        return null;
    }

    /**
     * 作为记录分组查询的附加参数，默认返回null。
     * @return 附加参数，可为 null
     */
    public String getCustomKey() {
        // Passed as the third argument to groupRecords in buildRecordGroups, so subclasses can
        // narrow or change the grouping.
        return null;
    }

    /**
     * Photo handling: on top of the shared take and view actions it adds picking from the system
     * and deleting, opens the multi-shot camera over a whole group and opens the gallery over the
     * group's gathered photos.
     */
    protected class PhotoAction extends ItemAction {

        @Override
        public boolean handleAction(String action) {
            // The base class handles null, take and view first, so this switch only sees the
            // remaining actions.
            if (super.handleAction(action)) {
                return true;
            }
            switch (StringUtils.asString(action)) {
                case "choose":
                    pickFromSystem();
                    return true;
                case "delete":
                    // The item is cleared only after the user confirms; clearItem works on
                    // this.item, which the menu listener pointed at the tapped item.
                    UiMessenger.createConfirmDialogDefault(activity, null,
                            activity.getString(R.string.gather_confirm_delete_photo), null, (p1, p2) -> {
                                clearItem(clickedImage);
                            }, null, null);
                    return true;
            }
            return false;
        }

        @Override
        public void launchActivity(String address) {
            // Walks up from the tapped thumbnail to its group row; if there is none, the camera is
            // not opened.
            LinearLayout group = (LinearLayout)ViewFinder.findAncestorById(clickedImage, R.id.groupItems);
            if (group == null) {
                return;
            }

            int startIndex = 0;
            // The group's tag is the RecordItem array from buildRecordGroups, in the same order as
            // the row's child views, so items[i] belongs to child i.
            RecordItem[] items = (RecordItem[])group.getTag();
            List<PhotoCameraActivity.ItemArgs> argsList = new ArrayList<>();
            for (int i = 0; i < items.length; ++i) {
                RecordItem item = items[i];
                // The shared action is re-pointed at each item in turn, so after the loop
                // this.item refers to the group's last item, not the tapped one.
                setItem(item);

                // isEditable depends only on serverMode, so either every item of the group is
                // added or none is; argsList and selectedItems grow together and share indexes.
                if (isEditable()) {
                    selectedItems.add(group.getChildAt(i));

                    PhotoCameraActivity.ItemArgs args = new PhotoCameraActivity.ItemArgs();
                    args.directory = this.item.dirPath;
                    args.fileName = this.item.fileName;
                    args.frameType = this.item.basicInfo.getFrameType();
                    args.rotation = this.item.basicInfo.getFrameAngle();
                    args.title = this.item.basicInfo.getRecordName();
                    args.itemTitle = this.item.basicInfo.getRecordShortName();
                    args.sizeCode = this.item.basicInfo.getRecordSizeLevel();
                    args.text = getTtsText();
                    argsList.add(args);
                    // Matches the tapped thumbnail by identity; for a three-item group tapped on
                    // the second item, startIndex becomes 1 and the camera opens on that item.
                    if (item == clickedImage.getTag()) {
                        startIndex = argsList.size() - 1;
                    }
                }
            }

            Intent intent = new Intent(activity, PhotoCameraActivity.class);
            // The cast selects the Parcelable[] overload of putExtra, so the camera receives a
            // typed array rather than a single parcelable.
            intent.putExtra("itemArgs", (Parcelable[])argsList.toArray(new PhotoCameraActivity.ItemArgs[0]));
            intent.putExtra("startItemIndex", startIndex);
            intent.putExtra("location", address);
            // Request code 2: onActivityResult maps the returned "modified" indexes back to views
            // through selectedItems and calls createItemPhoto with the returned location.
            startActivityForResult(intent, 2);
        }

        @Override
        public void previewItem() {
            LinearLayout group = (LinearLayout)ViewFinder.findAncestorById(clickedImage, R.id.groupItems);
            if (group == null) {
                return;
            }

            int currentIndex = 0;
            RecordItem[] items = (RecordItem[])group.getTag();
            List<GalleryActivity.ImageArgs> fileList = new ArrayList<>();
            for (int i = 0; i < items.length; ++i) {
                RecordItem item = items[i];
                setItem(item);

                // Only items that already have a saved file go to the gallery; each one is flagged
                // with markStatusZero, and request code 3 later undoes this with markStatusOne or
                // re-saves the record.
                if (hasGatheredFile()) {
                    selectedItems.add(group.getChildAt(i));
                    FileCrypto.markStatusZero(item.customRecord);

                    GalleryActivity.ImageArgs entity = new GalleryActivity.ImageArgs();
                    // Each gallery entry carries the record name, the saved file path and the
                    // customer record id.
                    entity.dataPath = item.basicInfo.getRecordName();
                    entity.thumbPath = item.customRecord.getFileSavePath();
                    entity.itemType = item.customRecord.getId();
                    fileList.add(entity);
                    // Same identity match as in launchActivity, so the gallery opens on the tapped
                    // photo within the filtered list.
                    if (item == clickedImage.getTag()) {
                        currentIndex = fileList.size() - 1;
                    }
                }
            }

            Intent intent = new Intent(activity, GalleryActivity.class);
            intent.putExtra("itemArgs", (Parcelable[])fileList.toArray(new GalleryActivity.ImageArgs[0]));
            intent.putExtra("startIndex", currentIndex);
            // In server mode the gallery gets readMode set, so the photos are shown without
            // editing.
            intent.putExtra("readMode", !isEditable());
            intent.putExtra("gatherId",activity.getBusiness().getId());
            startActivityForResult(intent, 3);
        }

        public boolean canChoosePhoto() {
            // Picking from the system is offered only outside server mode and only when the
            // record's get-way value is "7".
            return !serverMode && "7".equals(item.basicInfo.getRecordGetWay());
        }

        public void pickFromSystem() {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");

            // Sets GestureLockGuard.skipNextLock before leaving for another app's screen, as
            // startOcrRecognize also does before opening the wireless settings.
            GestureLockGuard.skipNextLock = true;
            // Request code 6: on success, onActivityResult hands the returned data to a
            // PhotoLoadTask on the thread pool executor.
            startActivityForResult(intent, 6);
        }
    }

    /**
     * Video handling for one item at a time: records a clip through the video camera and plays it
     * back in the player.
     */
    protected class VideoAction extends ItemAction {

        @Override
        public boolean handleAction(String action) {
            if (super.handleAction(action)) {
                return true;
            }
            // No null guard is needed here because the base handleAction has already returned true
            // for a null action.
            switch (action) {
                case "delete":
                    UiMessenger.createConfirmDialogDefault(activity, null,
                            activity.getString(R.string.gather_confirm_delete_video), null, (p1, p2) -> {
                                clearItem(clickedImage);
                            }, null, null);
                    return true;
            }
            return false;
        }

        @Override
        public void launchActivity(String location) {
            Intent intent = new Intent(activity, VideoCameraActivity.class);
            VideoCameraActivity.VideoArgs args = new VideoCameraActivity.VideoArgs();
            args.directory = item.dirPath;
            args.fileName = item.fileName;
            args.text = getTtsText();
            // Frame width and height come from the video properties, and durations from config
            // keys 00011 and 00012; if a duration lookup or parse throws, it is logged and 5 or 60
            // is used.
            args.width = Integer.valueOf(videoProperties.getProperty("video.record.width"));
            args.height = Integer.valueOf(videoProperties.getProperty("video.record.height"));
            try {
                args.minDuration = Integer.valueOf(gatherManager.getConfigCache().getValue("00011"));
            } catch (Exception ex) {
                Logger.error(ex);
                args.minDuration = 5;
            }
            try {
                args.maxDuration = Integer.valueOf(gatherManager.getConfigCache().getValue("00012"));
            } catch (Exception ex) {
                Logger.error(ex);
                args.maxDuration = 60;
            }
            intent.putExtra("itemArg", args);
            intent.putExtra("location", location);
            intent.putExtra("gatherId",activity.getBusiness().getId());
            // With no customer record yet, the camera gets the record id and any extras a subclass
            // adds in onPrepareIntent; otherwise it gets the existing record's id, and the request
            // code 4 result says whether a new record was created.
            if (item.customRecord == null) {
                intent.putExtra("recordId", item.basicInfo.getRecordId());
                onPrepareIntent(intent, item.basicInfo);
            } else {
                intent.putExtra("customerRecordId", item.customRecord.getId());
            }
            startActivityForResult(intent, 4);
        }

        @Override
        public void previewItem() {
            // The menu offers view only when hasGatheredFile is true, so customRecord is set here;
            // if the file is missing from disk, a toast is shown and the player is not opened.
            if (!new File(item.customRecord.getFileSavePath()).exists()) {
                UiMessenger.showToastById(activity, R.string.comm_msg_file_not_exist, Toast.LENGTH_LONG);
                return;
            }

            // Flagged before playback; request code 5 calls markStatusOne however the player
            // returns.
            FileCrypto.markStatusZero(item.customRecord);

            Intent intent = new Intent(activity, VideoPlayerActivity.class);
            intent.putExtra("filePath", item.customRecord.getFileSavePath());
            intent.putExtra("orientation", item.customRecord.getVideoOrientation());
            startActivityForResult(intent, 5);
        }
    }

    /**
     * Shared base for both media actions. One instance of each subclass serves every item, so
     * setItem must be called before any other method, and item keeps pointing at the last item
     * set.
     */
    protected abstract class ItemAction {
        public RecordItem item;

        public void setItem(RecordItem item) {
            this.item = item;
        }

        public boolean isEditable() {
            return !serverMode;
        }

        /**
         * A record with no save path is one known only from the server, which buildRecordGroups
         * shows with the orange server-gathered hint.
         */
        public boolean hasGatheredFile() {
            return item.customRecord != null && item.customRecord.getFileSavePath() != null;
        }

        /**
         * Starts from the item's own TTS text, replaces it with a non-empty text found by the
         * RecordTts lookup on terminal branch, business type, dealer group and record id, then for
         * markings "3" and "4" replaces each literal {0} with getSubjectName(); for example,
         * "Please confirm {0}" with subject "the applicant" becomes "Please confirm the
         * applicant".
         */
        public String getTtsText() {
            String ttsText = item.basicInfo.getTtsInfo();
            if (activity.getBusiness() != null) {
                RecordTts tts = new RecordTts();
                tts.setTerminalGroupId(activity.getBusiness().getSelTerminalBranchId());
                tts.setBusinessType(item.basicInfo.getBusinessType());
                tts.setDealerGroupId(activity.getBusiness().getDealerGroupId());
                tts.setRecordId(item.basicInfo.getRecordId());
                recordTtsDao = new RecordTtsDao();
                tts = recordTtsDao.getTTs(tts);
                if(null!=tts && !TextUtils.isEmpty(tts.getTtsInfo())) {
                    ttsText = tts.getTtsInfo();
                }
            }
            if(!TextUtils.isEmpty(ttsText)) {
                final String markingKey = item.basicInfo.getRecordMarking();
                if ("3".equals(markingKey) || "4".equals(markingKey)) {
                    ttsText = ttsText.replaceAll("\\{0\\}", getSubjectName());
                }
            }
            return ttsText;
        }

        public void openPhotoDialog() {
            // The camera opens only inside the locator callback, so launchActivity receives the
            // location string and nothing starts until the callback fires.
            AmapLocator.getInstance().locate(activity, location -> launchActivity(location));
        }

        public abstract void launchActivity(String location);

        /**
         * Deletable only outside server mode, with a saved file and an upload flag of "1";
         * createItemPhoto sets that flag and clearItem resets it to "0", so a cleared server
         * record cannot be deleted again.
         */
        public boolean canDelete() {
            if (!serverMode && item.customRecord != null && item.customRecord.getFileSavePath() != null) {
                if ("1".equals(item.customRecord.getUploadFlg())) {
                    return true;
                }
            }
            return false;
        }

        /**
         * Two paths: a record with no file id is removed from the database and the business list
         * and the item returns to the default hint; a record with a file id keeps its row, its
         * file fields are wiped with the upload flag set to "0", and the thumbnail shows the
         * orange regather hint. Both paths delete the local file and its thumbnail, then refresh
         * the group's delete-all button.
         */
        public void clearItem(HintImageView imageView) {
            HintImageView.Color color;
            int hint;

            if (item.customRecord.getFileId() == null) {
                customerRecordDao.delete(item.customRecord);
                getRecordList(item.basicInfo).remove(item.customRecord);
                item.customRecord = null;
                color = HintImageView.Color.DEFAULT;
                hint = R.string.gather_hint_click_to_gather;
            } else {
                CustomerRecord record = item.customRecord;
                record.setFileHeight(null);
                record.setFileWidth(null);
                record.setVideoStartDatetime(null);
                record.setVideoEndDatetime(null);
                record.setFileSavePath(null);
                record.setEncryptFlg(null);
                record.setUploadFlg("0");
                record.setFileKey(null);
                record.setMd5(null);
                record.setLocation(null);
                customerRecordDao.update(record);

                color = HintImageView.Color.ORANGE;
                hint = R.string.gather_hint_server_gathered_click_to_regather;
            }

            FileUtils.deleteFile(item.dirPath, item.fileName);
            FileUtils.deleteFile(item.dirPath, FileUtils.thumbnailPath(item.fileName));
            imageView.setHintColored(hint, color);
            refreshRecordGroup(imageView);
        }

        /**
         * A null action counts as handled, so subclasses never switch on null; take and view go to
         * the subclass methods, and any other value returns false so subclasses can handle it.
         */
        public boolean handleAction(String action) {
            if (action == null) {
                return true;
            }
            switch (action) {
                case "take":
                    openPhotoDialog();
                    return true;
                case "view":
                    previewItem();
                    return true;
            }
            return false;
        }

        public abstract void previewItem();
    }

    public void bindViews() {
        // When the fragment has no view yet, nothing is bound and the view fields stay null.
        View view = getView();
        if (view == null) {
            return;
        }
        basicInfoLayout = (ViewGroup) view.findViewById(R.id.layoutBasicInfo);
        /**
         * OCR识别框
         */
        ocrLayout = (ViewGroup) view.findViewById(R.id.layoutOcrRecognize);
        ocrButton = (Button) view.findViewById(R.id.btnOcrRecognize);

        recordInfoLayout = (ViewGroup) view.findViewById(R.id.layoutRecordInfo);
        recordForm = (ViewGroup) view.findViewById(R.id.formRecord);
    }

    public void initDaos() {
        // Must run before initState, because prepareOcrFiles reads the photo extension from
        // fileSuffixes.
        gatherDao = activity.getGatherDao();
        customerRecordDao = activity.getCustomerRecordDao();
        fileSuffixes = activity.getCommonProps();
        videoProperties = activity.getDiffProps();
        thumbnailSize = getResources().getDimensionPixelOffset(R.dimen.gather_cust_file_thumbnail_size);
        mortgageDao = activity.getMortgageDao();
    }

    public void bindClickListeners() {
        ocrButton.setOnClickListener(this);
    }

    public void buildRecordGroups() {

        // The info area is hidden first and shown again only once at least one group passes the
        // filters below.
        recordInfoLayout.setVisibility(View.GONE);
        // Groups come keyed by group name; the first bean of each group decides whether the group
        // is shown and which template sets its must badge.
        Map<String, List<RecordBean>> beans = gatherManager.getRecordCache()
                                                        .groupRecords(activity.getBusiness().getBusinessType(),
                                                                activity.getStatusCode(),
                                                                        getCustomKey());
        groupLoop:
        for (Map.Entry<String, List<RecordBean>> groupItem : beans.entrySet()) {
            String groupName = groupItem.getKey();
            List<RecordBean> subItems = groupItem.getValue();
            RecordBean key = subItems.get(0);
            app.data.entity.RecordItem basicInfo = key.getBasicInfo();

            // Groups are skipped when display area is "0", when the first bean has no template, or
            // when any related record has display flag "0".
            if ("0".equals(basicInfo.getDisplayArea())) {
                continue;
            }
            RecordConfig dictTemplate = findBasicTemplate(key);
            if (dictTemplate == null) {
                continue;
            }
            // 组内任一已有收集信息的状态为"0"时，跳过该组
            for (RecordBean relativeItem : subItems) {
                CustomerRecord record = findMatchingRecord(relativeItem.getBasicInfo());
                if (record != null && "0".equals(record.getDispFlag())) {
                    continue groupLoop;
                }
            }

            if (recordInfoLayout.getVisibility() != View.VISIBLE) {
                recordInfoLayout.setVisibility(View.VISIBLE);
            }
            // A one-pixel divider goes before every group except the first, so the form's children
            // alternate group, divider, group; renameTempFiles relies on this by stepping two
            // children at a time.
            if (recordForm.getChildCount() > 0) {
                View line = new View(activity);
                line.setBackgroundResource(R.color.divider_line);
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, 1);
                int dpPadding16 = SizeUtils.dp2px(16f);
                lineLayoutParams.setMargins(dpPadding16, 0, dpPadding16, 0);
                recordForm.addView(line, lineLayoutParams);
            }
            // Inflating with a root attaches the new view to recordForm, so the group container is
            // taken as its last child.
            activity.getLayoutInflater().inflate(R.layout.gather_record_group, recordForm);
            ViewGroup recordContainer = (ViewGroup)recordForm.getChildAt(recordForm.getChildCount() - 1);
            TextView groupNameView = (TextView)recordContainer.findViewById(R.id.groupName);
            groupNameView.setText(groupName);
            if (showMustMark) {
                if ("1".equals(dictTemplate.getMustFlg())) {
                    recordContainer.findViewById(R.id.groupMust).setVisibility(View.VISIBLE);
                } else {
                    recordContainer.findViewById(R.id.groupOptional).setVisibility(View.VISIBLE);
                }
            }
            final HorizontalScrollView scrollView =  ((HorizontalScrollView)recordContainer.findViewById(R.id.groupScroll));
            final LinearLayout groupLayout = (LinearLayout)recordContainer.findViewById(R.id.groupItems);
            scrollView.getViewTreeObserver()
                    .addOnPreDrawListener(new ScrollWidthPreDrawListener(this, groupLayout, scrollView));

            final int groupSize = subItems.size();
            // Holds one RecordItem per bean, in the same order as the thumbnails added to
            // groupLayout.
            final RecordItem[] items = new RecordItem[groupSize];

            for (int i = 0; i < groupSize; ++i) {
                RecordItem item = new RecordItem();
                items[i] = item;
                // The first item reuses the template already looked up for the group check; the
                // others look up their own, which may be null.
                if (i == 0) {
                    item.basicInfo = basicInfo;
                    item.dictTemplate = dictTemplate;
                } else {
                    RecordBean relativeItem = subItems.get(i);
                    item.basicInfo = relativeItem.getBasicInfo();
                    item.dictTemplate = findBasicTemplate(relativeItem);
                }

                item.customRecord = findMatchingRecord(item.basicInfo);
                // In server mode dirPath and fileName stay null, since nothing can be written.
                if (!serverMode) {
                    item.dirPath = getRecordPath(item.basicInfo);
                    String ext;
                    switch (StringUtils.asString(item.basicInfo.getRecordType())) {
                        case "0"://图像
                            ext = fileSuffixes.getProperty("fileSuffix.photo");
                            break;
                        case "1"://视频
                            ext = fileSuffixes.getProperty("fileSuffix.video");
                            break;
                        default:
                            ext = "";
                            break;
                    }
                    // A photo record id of R1 with a photo suffix of .jpg gives R1.jpg; record
                    // types other than "0" and "1" get no extension.
                    item.fileName = item.basicInfo.getRecordId() + ext;
                }
                /**
                 * 文件图标布局
                 */
                activity.getLayoutInflater().inflate(R.layout.gather_record_item, groupLayout);
                LinearLayout itemLayout = (LinearLayout)groupLayout.getChildAt(groupLayout.getChildCount() - 1);
                if (i > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)itemLayout.getLayoutParams();
                    params.setMargins(SizeUtils.dp2px(16f), 0, 0, 0);
                }
                HintImageView imageView = (HintImageView) itemLayout.findViewById(R.id.itemThumbnail);
                // Four display states: no record shows a gather hint; a record with no path shows
                // the orange server hint; a saved file with an existing thumbnail shows that
                // image; a missing thumbnail just hides the hint.
                if (item.customRecord == null) {
                    if (serverMode) {
                        imageView.setHint(R.string.gather_hint_not_gathered);
                    } else {
                        imageView.setHint(R.string.gather_hint_click_to_gather);
                    }
                } else if (item.customRecord.getFileSavePath() == null) {
                    if (serverMode) {
                        imageView.setHintColored(R.string.gather_hint_server_gathered, HintImageView.Color.ORANGE);
                    } else {
                        imageView.setHintColored(R.string.gather_hint_server_gathered_click_to_regather, HintImageView.Color.ORANGE);
                    }
                } else {
                    File file = new File(FileUtils.thumbnailPath(item.customRecord.getFileSavePath()));
                    if (file.exists()) {
                        imageView.setImage(BitmapUtils.decodeFile(file));
                    } else {
                        imageView.getHintView().setVisibility(View.GONE);
                    }
                }
                String sn = item.basicInfo.getRecordShortName();
                if (!TextUtils.isEmpty(sn)) {
                    TextView tv = (TextView)itemLayout.findViewById(R.id.itemShortName);
                    tv.setText(sn);
                    tv.setVisibility(View.VISIBLE);
                }

                // The same RecordItem tags the item container and its thumbnail: renameTempFiles,
                // updateGroupState and the gallery result read the container tag, while the
                // actions and createItemPhoto read the thumbnail tag.
                itemLayout.setTag(item);
                imageView.setTag(item);
                /**
                 * 检测资源类型添加弹出监听
                 */
                imageView.setOnClickListener("0".equals(item.basicInfo.getRecordType())
                            ? new PhotoMenuListener(item)
                                : new VideoMenuListener(item));
            }
            /**
             * 保存每组的记录项
             */
            groupLayout.setTag(items);
            recordContainer.setTag(items);

            final TextView deleteButton = (TextView)recordContainer.findViewById(R.id.allDelete);
            // Delete-all asks once, then clears every item in the group that canDelete allows,
            // re-pointing the shared action at each item in turn, and finally hides the button.
            deleteButton.setOnClickListener(view -> {
                    UiMessenger.createConfirmDialogDefault(activity, null,
                            activity.getString(R.string.gather_confirm_delete_record_group), null, (p1, p2) -> {
                                for (int i = 0; i < groupSize; ++i) {
                                    RecordItem item = items[i];
                                    ItemAction action = item.getActionHandler();
                                    action.setItem(item);
                                    if (action.canDelete()) {
                                        action.clearItem((HintImageView)groupLayout.getChildAt(i).findViewById(R.id.itemThumbnail));
                                    }
                                }
                                deleteButton.setVisibility(View.GONE);
                            }, null, null);
            });
            // Sets the delete-all button's first visibility from the items' current records.
            updateGroupState(recordContainer);
        }
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        // Order matters: DAOs and property files first, then state that reads them, then views,
        // then listeners on those views.
        initDaos();
        initState();
        bindViews();
        bindClickListeners();
    }

    public void initState() {
        String value = gatherManager.getConfigCache().getValue("00063");
        showMustMark = !"1".equals(value);
        // The OCR temp files are named from getHashKey, in the form <seed>front<ext> and
        // <seed>back<ext> under tmp/ocr.
        prepareOcrFiles(getHashKey(), fileSuffixes.getProperty("fileSuffix.photo"));
    }

    public int getHashKey() {
        // Defaults to the fragment's hashCode; subclasses can override it to change the OCR temp
        // file names.
        return hashCode();
    }

    public void prepareOcrFiles(int seed, String ext) {
        frontTempFile = FileUtils.getOrCreateFile("tmp/ocr", seed + "front" + ext);
        frontThumbFile = FileUtils.thumbnailFile(frontTempFile);

        backTempFile = FileUtils.getOrCreateFile("tmp/ocr", seed + "back" + ext);
        backThumbFile = FileUtils.thumbnailFile(backTempFile);
    }

    public void deleteTempFiles() {
        // The null checks cover the case where prepareOcrFiles never ran; each thumbnail field is
        // set together with its temp file, so it is present whenever the temp file is. pendingName
        // is cleared as well.
        if (frontTempFile != null) {
            frontTempFile.delete();
            frontThumbFile.delete();
        }
        if (backTempFile != null) {
            backTempFile.delete();
            backThumbFile.delete();
        }
        pendingName = null;
    }

    public final void launchPhotoCamera() {
        // Gets the location first, then opens the camera with the subclass's item list under
        // request code 1, whose successful result goes to onOcrResult.
        AmapLocator.getInstance().locate(activity, address -> {
            List<PhotoCameraActivity.ItemArgs> items = getPhotoItems();

            Intent intent = new Intent(activity, PhotoCameraActivity.class);
            intent.putExtra("itemArgs", (Parcelable[])items.toArray(new PhotoCameraActivity.ItemArgs[0]));
            intent.putExtra("location", address);
            startActivityForResult(intent, 1);
        });
    }

    /**
     * 使用本地引擎时先初始化引擎，否则先检测网络，无网络时提示开启网络。
     * 然后启动摄像头拍摄
     */
    public final void startOcrRecognize() {
        // A failed engine start shows the engine's error message and stops; without the local
        // engine, only a network check result of 1 opens the camera, and any other result offers
        // the wireless settings instead.
        if(isOcrEnabled()){
            try {
                OcrRecognizer.initEngine(getIdCardEngine());
            } catch (OcrException ex) {
                UiMessenger.showToast(activity, ex.getErrorMessage(), Toast.LENGTH_LONG);
                return;
            }
            launchPhotoCamera();
        } else {
            if (NetworkUtils.checkNetwork(activity) == 1) {
                launchPhotoCamera();
            } else {
                UiMessenger.createConfirmDialogDefault(activity, null, activity.getString(R.string.ocr_open_network),
                        activity.getString(R.string.comm_btn_go_to_settings), (p1, p2) -> {
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            GestureLockGuard.skipNextLock = true;
                            startActivity(intent);
                        }, null, null);
            }
        }
    }

    public void renameTempFiles(String frontLable, String backLable) {
        // A side takes part only if both its image and its thumbnail exist; if neither side does,
        // nothing is moved.
        boolean frontOk = frontTempFile.exists() && frontThumbFile.exists();
        boolean backOk = backTempFile.exists() && backThumbFile.exists();
        if (!(frontOk || backOk)) {
            return;
        }
        // Sides with no file start as done, so the loop can stop early: with only a front capture,
        // backDone is true and the method returns right after the first matching front item.
        boolean frontDone = !frontOk;
        boolean backDone = !backOk;
        // Steps by two to skip the divider views that buildRecordGroups puts between groups.
        for (int i = 0; i < recordForm.getChildCount(); i += 2) {
            View formRow = recordForm.getChildAt(i);
            LinearLayout formItems = (LinearLayout)formRow.findViewById(R.id.groupItems);
            for (int j = 0; j < formItems.getChildCount(); ++j) {
                ViewGroup itemContainer = (ViewGroup)formItems.getChildAt(j);
                RecordItem item = (RecordItem)itemContainer.getTag();
                String marking = item.basicInfo.getRecordMarking();
                // Each capture goes to the first item, in form order, whose record marking equals
                // its label; the file and its thumbnail are moved into the item's place, then
                // recorded with pendingName as the location.
                if (frontLable.equals(marking) && !frontDone) {
                    File file = FileUtils.getOrCreateFile(item.dirPath, item.fileName);
                    frontTempFile.renameTo(file);
                    File thumbnail = FileUtils.thumbnailFile(file);
                    frontThumbFile.renameTo(thumbnail);
                    createItemPhoto(PhotoItemCreateWay.TAKE, null, (HintImageView) itemContainer.findViewById(R.id.itemThumbnail), this.pendingName);
                    frontDone = true;
                } else if (backLable.equals(marking) && !backDone) {
                    File file = FileUtils.getOrCreateFile(item.dirPath, item.fileName);
                    backTempFile.renameTo(file);
                    File thumbnail = FileUtils.thumbnailFile(file);
                    backThumbFile.renameTo(thumbnail);
                    createItemPhoto(PhotoItemCreateWay.TAKE, null, (HintImageView)itemContainer.findViewById(R.id.itemThumbnail), this.pendingName);
                    backDone = true;
                }
                if (frontDone && backDone) {
                    return;
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        HintImageView imageView;
        RecordItem item;
        // Only request codes 4, 5 and 6 act on a single tapped item, so only they read
        // clickedImage and its RecordItem.
        if (requestCode != 4 && requestCode != 5 && requestCode != 6) {
            imageView = null;
            item = null;
        } else {
            imageView = clickedImage;
            item = (RecordItem) imageView.getTag();
        }
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    onOcrResult(data);
                }
                break;
            case 2:
                if(resultCode == Activity.RESULT_OK){
                    // The camera returns indexes into selectedItems; for example, modified [0, 2]
                    // saves the first and third items that were passed to the camera.
                    ArrayList<Integer> resultList = data.getIntegerArrayListExtra("modified");
                    String resultLocation = data.getStringExtra("location");
                    for (int index : resultList) {
                        View itemContainer = selectedItems.get(index);
                        HintImageView thumbnailView = (HintImageView)itemContainer.findViewById(R.id.itemThumbnail);
                        createItemPhoto(PhotoItemCreateWay.TAKE, null, thumbnailView, resultLocation);
                    }
                }
                break;
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    final ArrayList<Integer> resultList = data.getIntegerArrayListExtra("modified");
                    // For each photo the gallery changed, the record is reloaded, its header
                    // re-encrypted, its MD5 recomputed and saved, and the thumbnail reloaded;
                    // unchanged photos get markStatusOne, which undoes previewItem's
                    // markStatusZero.
                    for (int i = 0; i < selectedItems.size(); ++i) {
                        View formItem = selectedItems.get(i);
                        RecordItem selected = (RecordItem)formItem.getTag();
                        if (resultList.contains(i)) {
                            customerRecordDao.refresh(selected.customRecord);
                            if (FileCrypto.xorFileHeader(selected.customRecord)) {
                                selected.customRecord.setEncryptFlg("1");
                            }
                            File file = new File(selected.customRecord.getFileSavePath());
                            selected.customRecord.setMd5(AppUtils.getFileDigest(file));
                            customerRecordDao.update(selected.customRecord);
                            File thumbnailFile = FileUtils.thumbnailFile(file);
                            Bitmap bitmap = BitmapUtils.decodeFile(thumbnailFile);
                            HintImageView formItemImage = (HintImageView) formItem.findViewById(R.id.itemThumbnail);
                            formItemImage.setImage(bitmap);
                        } else {
                            FileCrypto.markStatusOne(selected.customRecord);
                        }
                    }
                    // The business is reloaded and the upload state updated only when at least one
                    // photo changed.
                    if (resultList.size() > 0) {
                        gatherDao.refresh(activity.getBusiness());
                        activity.updateUploadVisibility();
                    }
                } else {
                    // On cancel, every photo sent to the gallery is reloaded from the database and
                    // flagged back with markStatusOne.
                    for (int i = 0; i < selectedItems.size(); ++i) {
                        RecordItem selected = (RecordItem)selectedItems.get(i).getTag();
                        customerRecordDao.refresh(selected.customRecord);
                        FileCrypto.markStatusOne(selected.customRecord);
                    }
                }
                break;
            case 4:// Record a video.
                if (resultCode == Activity.RESULT_OK) {
                    // A positive newCustomerRecordId means the video camera created a record,
                    // which is loaded and added to the list; otherwise the existing record is
                    // refreshed from the database.
                    int id = data.getIntExtra("newCustomerRecordId", 0);
                    if (id > 0) {
                        item.customRecord = customerRecordDao.getById(id);
                        getRecordList(item.basicInfo).add(item.customRecord);
                    } else {
                        customerRecordDao.refresh(item.customRecord);
                    }
                    gatherDao.refresh(activity.getBusiness());
                    // The video thumbnail comes back from the camera as a Bitmap extra rather than
                    // being read from disk.
                    imageView.setImage((Bitmap)data.getParcelableExtra("videoThumbnail"));
                    activity.updateUploadVisibility();
                    refreshRecordGroup(imageView);
                }
                break;
            case 5: // Preview a video.
                // Runs for any result code, pairing with the markStatusZero call made before
                // playback.
                FileCrypto.markStatusOne(item.customRecord);
                break;
            case 6: // Picking from system.
                if (resultCode == Activity.RESULT_OK) {
                    // Decoding the picked image is handed to a PhotoLoadTask on the thread pool
                    // executor, with the tapped item and its thumbnail.
                    new PhotoLoadTask(this, data, item, imageView)
                        .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                break;
            default:
                break;
        }
    }

    public void createItemPhoto(final PhotoItemCreateWay way, Bitmap body, final HintImageView imageView, final String location) {
        // The target file comes from the item tagged on the thumbnail, so dirPath and fileName
        // must be set, which is never the case in server mode.
        RecordItem item = (RecordItem)imageView.getTag();
        File file = FileUtils.getOrCreateFile(item.dirPath, item.fileName);

        // CHOOSE writes the supplied bitmap as JPEG; TAKE expects the camera or renameTempFiles to
        // have put the file there already.
        if (way == PhotoItemCreateWay.CHOOSE) {
            FileUtils.saveJpeg(body, file);
        }

        int width, height;
        // Without a bitmap, only the image bounds are decoded to get the width and height, so the
        // full image is not loaded.
        if (body != null) {
            width = body.getWidth();
            height = body.getHeight();
        } else {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true; //返回为空
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            width = options.outWidth;
            height = options.outHeight;
        }

        File thumbnailFile = FileUtils.thumbnailFile(file);
        // CHOOSE builds and saves a new thumbnail of thumbnailSize; TAKE loads the thumbnail that
        // already sits beside the file.
        if (way == PhotoItemCreateWay.CHOOSE) {
            body = BitmapUtils.createThumbnail(body, thumbnailSize, true);
            FileUtils.saveJpeg(body, thumbnailFile);
        } else {
            body = BitmapUtils.decodeFile(thumbnailFile);
        }
        imageView.setImage(body);


        // A new record starts unencrypted, with upload flag "1" and the capture location, and is
        // added both to the database and to the business list; an existing record gets the same
        // fields and also loses its file key.
        if (item.customRecord == null) {
            CustomerRecord record = new CustomerRecord();
            record.setRecordId(item.basicInfo.getRecordId());
            record.setFileWidth(width);
            record.setFileHeight(height);
            record.setFileSavePath(file.getAbsolutePath());
            record.setEncryptFlg("0");
            record.setUploadFlg("1");
            record.setLocation(location);
            bindRecordTo(record, item.basicInfo);
            customerRecordDao.add(record);
            getRecordList(item.basicInfo).add(record);
            item.customRecord = record;
        } else {
            item.customRecord.setFileWidth(width);
            item.customRecord.setFileHeight(height);
            item.customRecord.setFileSavePath(file.getAbsolutePath());
            item.customRecord.setEncryptFlg("0");
            item.customRecord.setUploadFlg("1");
            item.customRecord.setFileKey(null);
            item.customRecord.setLocation(location);
            customerRecordDao.update(item.customRecord);
        }

        // The business is marked as a draft before the header change; if xorFileHeader returns
        // true, the encrypt flag becomes "1".
        activity.markAsDraft();
        if (FileCrypto.xorFileHeader(item.customRecord)) {
            item.customRecord.setEncryptFlg("1");
        }
        // The digest is taken after the header change, so it matches the file as stored; an empty
        // digest shows an error toast and returns before the MD5 is saved and the group refreshed.
        String md5 = AppUtils.getFileDigest(file);
        if (md5.isEmpty()) {
            UiMessenger.showToastById(activity, R.string.gather_hint_ocr_save_idcard_error, Toast.LENGTH_LONG);
            return;
        }
        item.customRecord.setMd5(md5);
        customerRecordDao.update(item.customRecord);
        refreshRecordGroup(imageView);
    }

    /**
     * 子类可重载该方法，用于将关联的信息保存到收集信息中。
     *
     * @param record 要关联的新增收集信息。
     * @param item 当前正在拍照的记录。
     */
    public void bindRecordTo(CustomerRecord record, app.data.entity.RecordItem item) {
        // By default a new record is tied to the current business; subclasses can add their own
        // links.
        record.setGather(activity.getBusiness());
    }

    public final void refreshRecordGroup(HintImageView imageView) {
        // Finds the enclosing group container; if the view is not inside one, updateGroupState
        // receives null and does nothing.
        ViewGroup group = (ViewGroup) ViewFinder.findAncestorById(imageView, R.id.recordGroup);
        updateGroupState(group);
    }

    public final void updateGroupState(ViewGroup recordContainer) {
        if (recordContainer == null) {
            return;
        }
        LinearLayout groupItems = (LinearLayout)recordContainer.findViewById(R.id.groupItems);
        TextView deleteButton = (TextView)recordContainer.findViewById(R.id.allDelete);
        // Delete-all is shown only for groups with more than one item and at least one deletable
        // item; single-item groups use the per-item delete entry instead.
        if (groupItems.getChildCount() > 1) {
            boolean canDelete = false;
            for (int i = 0; i < groupItems.getChildCount(); ++i) {
                LinearLayout formItem = (LinearLayout)groupItems.getChildAt(i);
                RecordItem item = (RecordItem)formItem.getTag();
                ItemAction action = item.getActionHandler();
                action.setItem(item);
                if (action.canDelete()) {
                    canDelete = true;
                    break;
                }
            }
            if (canDelete) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } else {
            deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The OCR button is the only view registered with this listener.
        if (v == ocrButton) {
            startOcrRecognize();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a GatherActivity; the gather manager and gather type are taken here,
        // before initContent.
        this.activity = (GatherActivity)getActivity();
        this.gatherManager = AppContext.getInstance();
        this.gatherType = activity.businessMode;
    }

    /**
     * Per-thumbnail state: the record definition, its template (which may be null for items after
     * the first), the saved customer record (null until something is captured) and the target file
     * location (null in server mode).
     */
    public class RecordItem {
        public app.data.entity.RecordItem basicInfo;
        public RecordConfig dictTemplate;
        public CustomerRecord customRecord;
        public String dirPath;
        public String fileName;

        /**
         * Returns the fragment-wide action for the record type, "0" meaning photo, so callers must
         * call setItem on it before use.
         */
        public ItemAction getActionHandler() {
            if ("0".equals(basicInfo.getRecordType())) {
                return getPhotoAction(AFragmentGatherCommon.this);
            } else {
                return getVideoAction(AFragmentGatherCommon.this);
            }
        }
    }

    /**
     * On tap, stores the thumbnail in clickedImage, clears selectedItems and points the shared
     * action at this item, then builds the menu: a single entry runs at once, several are shown in
     * a dialog whose selection runs when it is dismissed, and an empty menu does nothing.
     */
    private abstract class ItemMenuListener implements View.OnClickListener {
        public RecordItem item;
        public ItemAction handler;

        public ItemMenuListener(RecordItem item, ItemAction handler) {
            this.item = item;
            this.handler = handler;
        }

        @Override
        public void onClick(View v) {
            AFragmentGatherCommon.this.clickedImage = (HintImageView)v;
            AFragmentGatherCommon.this.selectedItems.clear();
            handler.setItem(item);

            List<ListDialog.ListItem> items = buildMenuItems();
            int size = items.size();
            if (size == 1) {
                handler.handleAction(items.get(0).getValue());
            } else if (size != 0) {
                ListDialog dlg = new ListDialog(activity, items);
                dlg.setOnDismissListener(dialog -> {
                    // The selection is read when the dialog is dismissed; a null selection is
                    // swallowed by the base handleAction.
                    handler.handleAction(dlg.getSelected());
                });
                dlg.show();
            }
        }

        public abstract List<ListDialog.ListItem> buildMenuItems();
    }

    private class PhotoMenuListener extends ItemMenuListener {
        public PhotoMenuListener(RecordItem item) {
            super(item, getPhotoAction(AFragmentGatherCommon.this));
        }

        @Override
        public List<ListDialog.ListItem> buildMenuItems() {
            List<ListDialog.ListItem> items = new ArrayList<>();
            Resources res = getResources();
            String[] strs = res.getStringArray(R.array.gather_photo_item);
            PhotoAction handler = (PhotoAction)this.handler;

            if (handler.hasGatheredFile()) {
                items.add(new ListDialog.ListItem(strs[0], "view"));
            }
            if (handler.isEditable()) {
                items.add(new ListDialog.ListItem(strs[item.customRecord == null ? 1 : 3], "take"));
            }
            if (handler.canChoosePhoto()) {
                items.add(new ListDialog.ListItem(strs[item.customRecord == null ? 2 : 4], "choose"));
            }
            if (handler.canDelete()) {
                items.add(new ListDialog.ListItem(strs[5], "delete"));
            }
            return items;
        }
    }

    private class VideoMenuListener extends ItemMenuListener {
        public VideoMenuListener(RecordItem item) {
            super(item, getVideoAction(AFragmentGatherCommon.this));
        }

        @Override
        public List<ListDialog.ListItem> buildMenuItems() {
            List<ListDialog.ListItem> items = new ArrayList<>();
            Resources res = getResources();
            String[] strs = res.getStringArray(R.array.gather_video_item);
            ItemAction handler = (VideoAction)this.handler;

            if (handler.hasGatheredFile()) {
                items.add(new ListDialog.ListItem(strs[0], "view"));
            }
            if (handler.isEditable()) {
                items.add(new ListDialog.ListItem(strs[1], "take"));
            }
            if (handler.canDelete()) {
                items.add(new ListDialog.ListItem(strs[2], "delete"));
            }
            return items;
        }
    }

    /**
     * One instance of each action serves every item and listener in this fragment, which is why
     * each use calls setItem first.
     */
    public PhotoAction photoAction = new PhotoAction();
    public VideoAction videoAction = new VideoAction();

    /**
     * Static accessors for the shared action instances of a given fragment.
     */
    public static PhotoAction getPhotoAction(AFragmentGatherCommon gather) {
        return gather.photoAction;
    }

    public static VideoAction getVideoAction(AFragmentGatherCommon gather) {
        return gather.videoAction;
    }

    /**
     * Static wrapper around refreshRecordGroup for callers that hold the fragment and a thumbnail.
     */
    public static void refreshGroupOf(AFragmentGatherCommon gather, HintImageView imageView) {
        gather.refreshRecordGroup(imageView);
    }

    /**
     * TAKE means the image is already on disk at the item's path; CHOOSE means a bitmap is passed
     * in to be saved along with a new thumbnail.
     */
    public enum PhotoItemCreateWay  {
        TAKE,
        CHOOSE,
    }
}
