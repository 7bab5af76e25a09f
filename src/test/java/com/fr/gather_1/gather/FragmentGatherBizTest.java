/*
 * Tests the editor's business-info tab against the in-test gather server. The cases cover
 * application-number rules, the extension fields of the signing stage, the basic and attribution
 * fields, and the bank card. The card is entered by OCR, by number lookup and by server
 * verification. Each test logs the seed user in through EditorScreens.login with config overrides
 * and opens the editor on a new or downloaded business. It then fills the views directly, presses
 * save and confirms, and checks the toast and the row GatherDao stores. Helpers read the extension
 * list's rows, touch a LoadingSpinner so it fetches its options, and draw a card photo for the OCR
 * path.
 */
package com.fr.gather_1.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import app.data.entity.CustomerRecord;
import app.data.entity.Gather;
import app.widget.dialog.view.LoadingDialog;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.global.weight.LoadingSpinner;
import com.fr.gather_1.lib.comm.dao.ExtendInfoDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;
import com.fr.gather_1.vw.R;
import com.google.gson.JsonElement;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;

/** The business-info tab (mortgage and advance details are not reachable: GatherUtils.enabled stays false). */
@RunWith(RobolectricTestRunner.class)
public class FragmentGatherBizTest {

    @Before
    public void setUp() {
        AppRunner.reset();
    }

    /** The view of the extension row (stage of the tab's status) with the given id. */
    static TextView extendRow(FragmentGatherBiz biz, int row, int id) {
        // Rows are read by child position, so the extension list must already be laid out with at
        // least row + 1 children.
        return biz.basicLayout.extendListView.getChildAt(row).findViewById(id);
    }

    static void touch(LoadingSpinner<?> spinner) {
        // A single ACTION_DOWN at (0, 0), stamped with the current uptime, is enough to start the
        // spinner's load. No ACTION_UP follows.
        long now = SystemClock.uptimeMillis();
        spinner.spinner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Touches the spinner as a user does, and waits until the server's options are in it. */
    static List<String> load(LoadingSpinner<?> spinner) throws Exception {
        touch(spinner);
        // The inner spinner becomes visible once the options are in. A load that never finishes
        // fails this wait after the default 10 s.
        EditorScreens.waitFor(() -> spinner.spinner.getVisibility() == View.VISIBLE);
        List<String> items = new ArrayList<>();
        SpinnerAdapter adapter = spinner.spinner.getAdapter();
        // A null adapter gives an empty list rather than an exception.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    @Test
    public void applicationNumberIsCheckedAgainstTheConfigRule() throws Exception {
        EditorScreens.login("zhangsan", "00080", "0");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.openNew("1", "10"));
        EditText applyNum = biz.basicLayout.applyNumEdit;
        applyNum.setText("sq-1");
        // rule 00032 = 1 writes capitals; regex 00001 refuses the number with message 00025
        assertEquals("SQ-1", applyNum.getText().toString());
        assertEquals(View.VISIBLE, biz.basicLayout.applyNumErrorText.getVisibility());
        assertEquals("申请号须为6至20位字母或数字", biz.basicLayout.applyNumErrorText.getText().toString());
        EditorScreens.click(biz.saveBizBasicButton);
        assertEquals("申请编号格式不正确", EditorScreens.toast());

        applyNum.setText("sq2024a057");
        assertEquals(View.GONE, biz.basicLayout.applyNumErrorText.getVisibility());
        // The signing stage has a mandatory date field, so it is filled here; otherwise the save
        // would stop at it.
        extendRow(biz, 0, R.id.tv_date).setText("2025/3/1");
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        assertEquals("业务信息已保存", EditorScreens.toast());
        // A successful save disables the button.
        assertFalse(biz.saveBizBasicButton.isEnabled());
        // The stored number is the uppercased one.
        assertEquals("SQ2024A057", new GatherDao().getById(biz.activity.business.getId()).getApplyNum());
    }

    @Test
    public void standaloneHeaderCreatesTheBusinessWithItsApplicationNumber() throws Exception {
        // without the business tab (00073 = 0) the editor shows the header, whose own button saves the number
        EditorScreens.login("zhangsan", "00073", "0");
        GatherActivity editor = EditorScreens.openNew("1", "10");
        // With only the header shown, no business exists until the header's button saves a number.
        assertNull(editor.business);
        editor.minBizBasicLayout.applyNumEdit.setText("SQ1");
        // SQ1 breaks the number rule, so the header's button stays disabled. The tab's save, by
        // contrast, accepts the click and answers with a toast.
        assertFalse(editor.minBizBasicLayout.saveApplyNumButton.isEnabled());
        assertEquals(View.VISIBLE, editor.minBizBasicLayout.applyNumErrorText.getVisibility());
        editor.minBizBasicLayout.applyNumEdit.setText("SQ2024A057");
        EditorScreens.click(editor.minBizBasicLayout.saveApplyNumButton);
        assertEquals("申请编号已保存", EditorScreens.toast());
        // Saving through the header creates the business, so editor.business is set afterwards.
        assertEquals("SQ2024A057", new GatherDao().getById(editor.business.getId()).getApplyNum());
        assertFalse(editor.minBizBasicLayout.saveApplyNumButton.isEnabled());
    }

    @Test
    public void extensionFieldsSaveAndShowAgain() throws Exception {
        EditorScreens.login("zhangsan", "00080", "0");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.openNew("1", "10"));
        // the signing stage (20) lists its two fields of table config, the date one mandatory
        assertEquals(2, biz.basicLayout.extendListView.getChildCount());
        assertEquals("预计放款日期", extendRow(biz, 0, R.id.tv_extend_name).getText().toString());
        assertEquals("面签备注", extendRow(biz, 1, R.id.tv_extend_name).getText().toString());
        biz.basicLayout.applyNumEdit.setText("SQ2024A058");
        EditorScreens.click(biz.saveBizBasicButton);
        // The empty mandatory date stops the save with a toast before any confirm dialog.
        assertEquals("预计放款日期必须输入", EditorScreens.toast());

        extendRow(biz, 0, R.id.tv_date).setText("2025/3/1");
        extendRow(biz, 1, R.id.edt_multiline).setText("客户已面签");
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        assertEquals("业务信息已保存", EditorScreens.toast());
        Gather gather = new GatherDao().getById(biz.activity.business.getId());
        // The date is stored as yyyyMMdd, so 2025/3/1 becomes 20250301 under config TC05. On
        // reopening it shows as 2025/3/1 again.
        assertEquals("20250301", new ExtendInfoDao().getExtendInfoByConfigId("TC05", gather).getExtendInfoValue());

        biz = EditorScreens.bizTab(EditorScreens.open(gather.getId(), false));
        assertEquals("2025/3/1", extendRow(biz, 0, R.id.tv_date).getText().toString());
        assertEquals("客户已面签", extendRow(biz, 1, R.id.edt_multiline).getText().toString());
        // A freshly reopened saved business starts with save disabled.
        assertFalse(biz.saveBizBasicButton.isEnabled());
    }

    @Test
    public void basicInfoWithDivisionAndBankSavesAndShowsAgain() throws Exception {
        EditorScreens.login("zhangsan");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.openNew("1", "01"));
        // At status 01 the application-number row is hidden.
        assertEquals(View.GONE, biz.basicLayout.applyNumLayout.getVisibility());
        biz.visitAddressInput.setText("北京市朝阳区建国路18号");
        biz.loanAmountInput.setText("120000");
        biz.loanExpirationInput.setText("36");
        biz.plateNoInput.setText("京a12345");
        biz.carModelInput.setText("大众 朗逸");
        biz.vinInput.setText("LSVAM4187C218475");
        biz.engineNoInput.setText("EA211C0567");
        biz.engineEmissionInput.setText("1.5L");
        biz.kilometersInput.setText("0");
        biz.estimateValueInput.setText("135000");
        biz.operatorNameInput.setText("张三");
        biz.visitorNameInput.setText("李四");
        // The division list starts with a blank entry of three spaces. The bank list below has no
        // blank entry.
        assertEquals(Arrays.asList("   ", "城东新车事业部"), load(biz.attributionDivisionSpinner));
        biz.attributionDivisionSpinner.spinner.setSelection(1);
        assertEquals(Arrays.asList("中国工商银行城东支行", "中国建设银行城东支行"), load(biz.attributionBankSpinner));
        // Index 1 in each list is what is stored below as DIV01 and BK02 with the bank's name.
        biz.attributionBankSpinner.spinner.setSelection(1);
        EditorScreens.click(biz.saveBizBasicButton);
        // The VIN typed first has 16 characters and is refused. The next one has 17, is typed in
        // lowercase, passes, and is stored uppercased.
        assertEquals("车架号必须是17位", EditorScreens.toast());

        biz.vinInput.setText("lsvam4187c2184756");
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        assertEquals("业务信息已保存", EditorScreens.toast());
        assertFalse(biz.saveBizBasicButton.isEnabled());
        Gather gather = new GatherDao().getById(biz.activity.business.getId());
        // The plate number is uppercased too, so its lowercase letter is stored as A.
        assertEquals(Arrays.asList("LSVAM4187C2184756", "京A12345", "DIV01", "BK02", "中国建设银行城东支行"), Arrays.asList(
                gather.getVin(), gather.getPlateNo(), gather.getPiccnbBranchId(), gather.getSelTerminalBranchId(),
                gather.getSelTerminalBranchName()));

        biz = EditorScreens.bizTab(EditorScreens.open(gather.getId(), false));
        // All twelve inputs show again as stored, including the uppercased VIN and plate.
        assertEquals(Arrays.asList("北京市朝阳区建国路18号", "120000", "36", "京A12345", "大众 朗逸", "LSVAM4187C2184756",
                "EA211C0567", "1.5L", "0", "135000", "张三", "李四"), EditorScreens.texts(biz.visitAddressInput, biz.loanAmountInput,
                biz.loanExpirationInput, biz.plateNoInput, biz.carModelInput, biz.vinInput, biz.engineNoInput,
                biz.engineEmissionInput, biz.kilometersInput, biz.estimateValueInput, biz.operatorNameInput,
                biz.visitorNameInput));
        assertEquals("城东新车事业部", biz.attributionDivisionSpinner.getSelectedItem().toString());
        assertEquals("中国建设银行城东支行", biz.attributionBankSpinner.getSelectedItem().toString());
    }

    @Test
    public void divisionListFollowsTheBusinessTypeAndAnEmptyBankListShowsTheServersMessage() throws Exception {
        EditorScreens.login("zhangsan");
        // Removes every option branch of type 0 from the server data before the editor loads. The
        // iterator's own remove keeps the walk valid while it deletes.
        Iterator<JsonElement> options = GatherServer.service().db.getAsJsonArray("optionBranches").iterator();
        while (options.hasNext()) {
            if ("0".equals(options.next().getAsJsonObject().get("optionBranchType").getAsString())) {
                options.remove();
            }
        }
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.openNew("2", "01"));
        // Business type 2 lists two divisions after the blank entry, where type 1 listed one.
        assertEquals(Arrays.asList("   ", "城东新车事业部", "城东二手车事业部"), load(biz.attributionDivisionSpinner));

        touch(biz.attributionBankSpinner);
        // With no bank options left, touching the bank spinner ends in the server's toast.
        EditorScreens.waitFor(() -> "没有可选的银行".equals(EditorScreens.toast()));
    }

    /** A photo of a bank card with its number printed in Droid Sans Mono (the font file of Robolectric's runtime). */
    static void writeCardPhoto(File file, String number) throws Exception {
        BufferedImage image = new BufferedImage(860, 540, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 860, 540);
        g.setColor(Color.BLACK);
        // The font is read from the test classpath, so the drawn digits do not depend on fonts
        // installed on the machine. try-with-resources closes the stream once createFont has read
        // it.
        try (InputStream font = FragmentGatherBizTest.class.getResourceAsStream("/fonts/DroidSansMono.ttf")) {
            g.setFont(Font.createFont(Font.TRUETYPE_FONT, font).deriveFont(48f));
        }
        g.drawString(number, 60, 300);
        g.dispose();
        ImageIO.write(image, "jpg", file);
    }

    @Test
    public void bankCardPhotoIsReadByTheCmnServiceAndSavedWithTheCard() throws Exception {
        EditorScreens.login("zhangsan");
        GatherActivity editor = EditorScreens.openNew("1", "10");
        FragmentGatherBiz biz = EditorScreens.bizTab(editor);
        assertEquals(View.VISIBLE, biz.bankCardInfoLayout.getVisibility());
        EditorScreens.click(biz.ocrButton);
        Intent camera = EditorScreens.startedOf(PhotoCameraActivity.class);
        // The camera receives an array of item args. The first one is the card's front, with frame
        // type 20.
        PhotoCameraActivity.ItemArgs front = (PhotoCameraActivity.ItemArgs) camera.getParcelableArrayExtra("itemArgs")[0];
        assertEquals("20", front.frameType);

        // the camera leaves the front photo and its thumbnail where the item asked for them
        assertEquals(biz.frontTempFile.getName(), front.fileName);
        writeCardPhoto(biz.frontTempFile, "6222 0240 0012 3456 788");
        writeCardPhoto(biz.frontThumbFile, "6222 0240 0012 3456 788");
        // The result lists the indexes of the modified items. Index 0 is the front photo just
        // written.
        Shadows.shadowOf(editor).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putIntegerArrayListExtra("modified", new ArrayList<>(Arrays.asList(0))));
        // Recognition may take long, so this wait allows 90 s instead of the default 10 s.
        EditorScreens.waitFor(() -> biz.bankCardNoInput.getText().length() > 0, 90000);
        // The recognised number drops the spaces, so the printed groups become 19 digits.
        assertEquals("6222024000123456788", biz.bankCardNoInput.getText().toString());
        assertEquals("中国工商银行", biz.bankNameInput.getText().toString());
        assertEquals("01020000", biz.bankCode);

        // saved without an account holder (no check): the photo becomes the card's front record
        biz.basicLayout.applyNumEdit.setText("SQ2024A062");
        extendRow(biz, 0, R.id.tv_date).setText("2025/3/1");
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        assertEquals("银行卡信息已保存", EditorScreens.toast());
        assertEquals("6222024000123456788", new GatherDao().getById(editor.business.getId()).getBankCardNo());
        // The front photo becomes the business's first record, with record id B004. Its file
        // exists and the temp file is gone.
        CustomerRecord record = editor.business.getCustomerRecords().get(0);
        assertEquals("B004", record.getRecordId());
        assertTrue(new File(record.getFileSavePath()).exists());
        assertFalse(biz.frontTempFile.exists());
    }

    @Test
    public void bankIsRecognisedFromTheCardNumber() throws Exception {
        EditorScreens.login("zhangsan");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.openNew("1", "10"));
        // the ninth digit typed starts a silent lookup
        for (char digit : "622848001".toCharArray()) {
            biz.bankCardNoInput.append(String.valueOf(digit));
        }
        EditorScreens.waitFor(() -> "中国农业银行".equals(biz.bankNameInput.getText().toString()));
        assertEquals("01030000", biz.bankCode);
        // deleting down to six digits clears the bank
        biz.bankCardNoInput.getText().delete(6, 9);
        assertEquals("", biz.bankNameInput.getText().toString());
        assertNull(biz.bankCode);

        // A number with no recognised bank prefix gives the unrecognised toast once the button is
        // pressed.
        biz.bankCardNoInput.setText("9999888877776666");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "无法识别该卡号所属银行".equals(EditorScreens.toast()));
        biz.bankCardNoInput.setText("6225880123456783");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "招商银行".equals(biz.bankNameInput.getText().toString()));
        assertEquals("03080000", biz.bankCode);
    }

    @Test
    public void bankCardIsVerifiedAgainstTheServersDataBeforeItIsSaved() throws Exception {
        EditorScreens.login("zhangsan");
        // The downloaded business has a primary borrower and co-borrowers, which fill the
        // account-holder spinner.
        Gather stored = EditorScreens.download("SQ20240001");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.open(stored.getId(), false));
        extendRow(biz, 0, R.id.tv_date).setText("2025/3/1");
        // the account holder is picked from the primary and co-borrowers
        assertEquals(3, biz.bankAccountSpinner.getCount());
        // Spinner index 1 maps to the business's first customer, as the saved bank-card customer
        // shows below. Its ID number fills the field.
        biz.bankAccountSpinner.setSelection(1);
        AppRunner.settle(100);
        assertEquals("110105198503123029", biz.bankAccountIdInput.getText().toString());

        // another customer's card (config 00081 = 1: a second-generation ID goes through the elements check)
        biz.bankCardNoInput.setText("6217001234567890122");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "中国建设银行".equals(biz.bankNameInput.getText().toString()));
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        // The first card fails the server's check for the chosen holder, and no card number is
        // saved.
        EditorScreens.waitFor(() -> "银行卡校验未通过".equals(EditorScreens.toast()));
        assertNull(new GatherDao().getById(stored.getId()).getBankCardNo());

        biz.bankCardNoInput.setText("6222024000123456788");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "中国工商银行".equals(biz.bankNameInput.getText().toString()));
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        EditorScreens.waitFor(() -> "银行卡信息已保存".equals(EditorScreens.toast()));
        Gather saved = new GatherDao().getById(stored.getId());
        // The second card passes, and its number, bank name, organisation code and holder are all
        // stored with the business.
        assertEquals(Arrays.asList("6222024000123456788", "中国工商银行", "01020000", "王芳"), Arrays.asList(saved.getBankCardNo(),
                saved.getBankName(), saved.getBankOrgCode(), biz.activity.business.getBankCardCustomer().getCustomerName()));
        assertEquals(biz.activity.business.getCustomers().get(0).getId(), saved.getBankCardCustomer().getId());
        assertFalse(biz.saveBizBasicButton.isEnabled());
    }

    @Test
    public void supportedBankIsCheckedFirstWhen00081Is2() throws Exception {
        // With config 00081 set to 2, a supported-bank check runs before the elements check.
        EditorScreens.login("zhangsan", "00081", "2");
        Gather stored = EditorScreens.download("SQ20240001");
        FragmentGatherBiz biz = EditorScreens.bizTab(EditorScreens.open(stored.getId(), false));
        extendRow(biz, 0, R.id.tv_date).setText("2025/3/1");
        biz.bankAccountSpinner.setSelection(1);
        // a bank the server does not support (交通银行)
        biz.bankCardNoInput.setText("6222620123456789019");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "交通银行".equals(biz.bankNameInput.getText().toString()));
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        // The unsupported bank stops the save before any elements check.
        EditorScreens.waitFor(() -> "不支持该银行卡".equals(EditorScreens.toast()));

        // a supported bank, then the elements check of the second-generation ID holder
        biz.bankCardNoInput.setText("6222024000123456788");
        EditorScreens.click(biz.recognizeBankNameButton);
        EditorScreens.waitFor(() -> "中国工商银行".equals(biz.bankNameInput.getText().toString()));
        EditorScreens.click(biz.saveBizBasicButton);
        EditorScreens.confirm();
        EditorScreens.waitFor(() -> "银行卡信息已保存".equals(EditorScreens.toast()));
        assertEquals("6222024000123456788", new GatherDao().getById(stored.getId()).getBankCardNo());
        // Waits for the loading dialog to close, so the save's dialog is not left showing when the
        // test ends.
        EditorScreens.waitFor(() -> LoadingDialog.current == null || !LoadingDialog.current.isShowing());
    }
}
