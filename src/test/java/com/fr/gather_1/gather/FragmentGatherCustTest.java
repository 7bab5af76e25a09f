/*
 * Drives the primary-customer tab of a newly opened applying business under Robolectric. Each test
 * logs in, opens the tab through EditorScreens and fills the form as a user would. It then checks
 * the on-screen labels, the customers stored locally through CustomerDao and, when the save
 * reaches the server, the business held by GatherServer. The helpers fill, stored and
 * serverCustomers are shared by the tests, which follow the order open, fill, save, confirm and
 * then read back.
 */
package com.fr.gather_1.gather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.common.dialog.OcrRecognizer;
import app.data.entity.Customer;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.GatherDao;
import com.fr.gather_1.lib.yi_cheng_camera.PhotoCameraActivity;
import com.fr.gather_1.vw.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import gather.server.GatherServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The customer tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentGatherCustTest {

    @Before
    public void setUp() {
        // Called before each test so each case begins after an AppRunner reset.
        AppRunner.reset();
    }

    /** The primary customer's tab of a new applying business. */
    static FragmentGatherCust primaryTab() throws Exception {
        // Opens a new business with type "1" and status "01" and returns the tab at index 1, the
        // primary customer; index 0 is the business tab.
        return EditorScreens.custTab(EditorScreens.openNew("1", "01"), 1);
    }

    /** Fills the form of a second-generation ID as a user types it, the marital status picked from its list. */
    static void fill(FragmentGatherCust cust, String name, String idNo, String phone) throws Exception {
        cust.custNameInput.setText(name);
        cust.idNoInput.setText(idNo);
        cust.nationalityInput.setText("汉族");
        cust.addressInput.setText("北京市朝阳区建国路18号");
        cust.signOrganInput.setText("北京市公安局朝阳分局");
        cust.validPeriodStartInput.setText("2015/1/1");
        cust.validPeriodEndInput.setText("2035/1/1");
        cust.phoneInput.setText(phone);
        // The marital status is a spinner whose click shows a popup list. Item 1 of that list is
        // clicked, which the save test shows as stored code "20".
        cust.maritalSpinner.getTextView().performClick();
        PopupWindow popup = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Shadows.shadowOf((ListView) popup.getContentView().findViewById(R.id.lv)).performItemClick(1);
    }

    static List<Customer> stored(FragmentGatherCust cust) {
        // Looks up by the local row id of the tab's business, not the server business id, so it
        // works even when the business never reached the server.
        return new CustomerDao().getByGather(cust.activity.business.getId(), true, false);
    }

    static JsonArray serverCustomers(FragmentGatherCust cust) {
        // Finds the business on the fake server for the logged-in user by the server business id
        // kept on the local Gather row, then returns its customerInfo array.
        JsonObject business = GatherServer.service().findBusiness(GatherServer.service().findUser("zhangsan"),
                new GatherDao().getById(cust.activity.business.getId()).getBusinessId());
        return business.getAsJsonArray("customerInfo");
    }

    @Test
    public void idCardOcrEndsInTheEnginesLicenceRefusal() throws Exception {
        EditorScreens.login("zhangsan");
        FragmentGatherCust cust = primaryTab();
        // a second-generation ID (the first type) offers OCR
        assertEquals(View.VISIBLE, cust.ocrLayout.getVisibility());
        // With no usable engine, tapping OCR shows the engine-start failure toast, starts no
        // camera activity and leaves OcrRecognizer.ocrEngine null.
        EditorScreens.click(cust.ocrButton);
        assertEquals("识别引擎启动失败", EditorScreens.toast());
        assertNull(EditorScreens.startedOf(PhotoCameraActivity.class));
        assertNull(OcrRecognizer.ocrEngine);
    }

    @Test
    public void savesANewCustomerLocallyAndOpensTheFollowScreen() throws Exception {
        // Parameter 00052 set to "0" keeps the save local, so afterwards neither the customer nor
        // the business carries a server id.
        EditorScreens.login("zhangsan", "00052", "0");
        FragmentGatherCust cust = primaryTab();
        // This ID number differs from the one accepted below only in its last digit, and the save
        // is refused with the invalid-ID toast before any confirm.
        fill(cust, "王芳", "110105198503123028", "13611110001");
        EditorScreens.click(cust.saveButton);
        assertEquals("身份证号码不正确", EditorScreens.toast());

        cust.idNoInput.setText("110105198503123029");
        EditorScreens.click(cust.saveButton);
        // A valid save asks for confirmation, and EditorScreens.confirm accepts it before the
        // labels are read.
        EditorScreens.confirm();
        // gender and birthday come from the ID number
        assertEquals(Arrays.asList("王芳", "女", "1985/3/12", "汉", "2015/1/1 至 2035/1/1", "已婚"), EditorScreens.texts(
                cust.custNameLabel, cust.genderLabel, cust.birthdayLabel, cust.nationalityLabel, cust.validPeriodLabel,
                cust.maritalLabel));
        // After saving, the inputs give way to read-only labels and the record section appears.
        assertEquals(View.VISIBLE, cust.custNameLabel.getVisibility());
        assertEquals(View.VISIBLE, cust.recordInfoLayout.getVisibility());
        // Traced from 110105198503123029, digits 7 to 14 give birthday "19850312", shown as
        // 1985/3/12. The dates 2015/1/1 and 2035/1/1 become "20150101" and "20350101".
        Customer saved = stored(cust).get(0);
        assertEquals(Arrays.asList("0", "1", "2", "1", "19850312", "20150101", "20350101", "20"), Arrays.asList(
                saved.getCustomerType(), saved.getInputMode(), saved.getCustomerCreateWay(), saved.getGender(),
                saved.getBirthday(), saved.getIdBeginDate(), saved.getIdEndDate(), saved.getMaritalStatus()));
        assertNull(saved.getCustomerId());
        assertNull(cust.activity.business.getBusinessId());
        // Saving a new customer starts FocusWeChatOAActivity, and starting it from the captured
        // intent must leave it running.
        Intent follow = EditorScreens.startedOf(FocusWeChatOAActivity.class);
        assertFalse(AppRunner.start(follow).isFinishing());
    }

    @Test
    public void editsAndDeletesALocalCustomer() throws Exception {
        EditorScreens.login("zhangsan", "00052", "0");
        FragmentGatherCust cust = primaryTab();
        fill(cust, "王芳", "110105198503123029", "13611110001");
        EditorScreens.click(cust.saveButton);
        EditorScreens.confirm();

        // Edit mode refills the inputs from the saved customer and locks the ID type.
        EditorScreens.click(cust.editBasicButton);
        assertEquals("王芳", cust.custNameInput.getText().toString());
        assertFalse(cust.idTypeSpinner.isEnabled());
        cust.phoneInput.setText("13611110009");
        // Finishing the edit asks for confirmation again. The new phone then shows on the label,
        // the edit button returns, and the local row is updated with chgFlg still null.
        EditorScreens.click(cust.finishEditButton);
        EditorScreens.confirm();
        assertEquals("13611110009", cust.phoneLabel.getText().toString());
        assertEquals(View.VISIBLE, cust.editBasicButton.getVisibility());
        Customer saved = stored(cust).get(0);
        assertEquals("13611110009", saved.getPhone());
        assertNull(saved.getChgFlg());

        // Deleting a local customer removes its row, clears the tab's customer field and returns
        // an empty input form with no delete button.
        EditorScreens.click(cust.deleteButton);
        EditorScreens.confirm();
        assertTrue(stored(cust).isEmpty());
        assertNull(cust.customer);
        assertEquals(View.VISIBLE, cust.custNameInput.getVisibility());
        assertEquals("", cust.custNameInput.getText().toString());
        assertEquals(View.GONE, cust.deleteButton.getVisibility());
    }

    @Test
    public void serverHoldsEditsAndLosesTheCustomerWhen00052Is1() throws Exception {
        // Under the one-argument login, save, edit and delete reach the fake server. Each step
        // therefore polls with waitFor until the tab reflects the result.
        EditorScreens.login("zhangsan");
        FragmentGatherCust cust = primaryTab();
        fill(cust, "王芳", "110105198503123029", "13611110001");
        EditorScreens.click(cust.saveButton);
        EditorScreens.confirm();
        EditorScreens.waitFor(() -> cust.customer != null);
        Customer saved = stored(cust).get(0);
        // the server opened the business with its first customer; the local copy keeps both ids
        JsonObject onServer = serverCustomers(cust).get(0).getAsJsonObject();
        assertEquals(saved.getCustomerId(), onServer.get("customerId").getAsString());
        assertEquals("王芳", onServer.get("customerName").getAsString());

        EditorScreens.click(cust.editBasicButton);
        cust.phoneInput.setText("13611110009");
        EditorScreens.click(cust.finishEditButton);
        EditorScreens.confirm();
        // The label changing marks the round trip as done; only then is phoneMobile read from the
        // server.
        EditorScreens.waitFor(() -> "13611110009".equals(cust.phoneLabel.getText().toString()));
        assertEquals("13611110009", serverCustomers(cust).get(0).getAsJsonObject().get("phoneMobile").getAsString());

        EditorScreens.click(cust.deleteButton);
        EditorScreens.confirm();
        // After the delete, the server business lists no customers and the local copy is gone too.
        EditorScreens.waitFor(() -> cust.customer == null);
        assertEquals(0, serverCustomers(cust).size());
        assertTrue(stored(cust).isEmpty());
    }

    @Test
    public void resetClearsTheFormAndTheOcrPhotos() throws Exception {
        EditorScreens.login("zhangsan");
        FragmentGatherCust cust = primaryTab();
        fill(cust, "王芳", "110105198503123029", "13611110001");
        // Writing three bytes into the front OCR temp file gives reset a file to remove; fill
        // already made the form dirty.
        Files.write(cust.frontTempFile.toPath(), new byte[]{1, 2, 3});
        assertTrue(cust.isFormDirty());
        EditorScreens.click(cust.resetButton);
        EditorScreens.confirm();
        // Reset empties each checked input and the marital spinner's text and code, leaves the
        // form clean and deletes the temp file.
        assertEquals(Arrays.asList("", "", "", "", "", "", ""), EditorScreens.texts(cust.custNameInput, cust.idNoInput,
                cust.nationalityInput, cust.validPeriodStartInput, cust.validPeriodEndInput, cust.phoneInput,
                cust.maritalSpinner.getTextView()));
        assertNull(cust.maritalSpinner.getCodeKey());
        assertFalse(cust.isFormDirty());
        assertFalse(cust.frontTempFile.exists());
    }
}
