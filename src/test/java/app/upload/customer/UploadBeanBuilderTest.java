/*
 * Opens Mine, taps the local data item and confirms. It then waits for three objects under
 * mobile/Android/<loginId> in the test object store: the database file plus the photo and video of
 * one local business. Each key is split to check its depth, that the business id is in the path
 * and that the customer id is in the photo's path. The stored bytes are compared with the files on
 * the device.
 */
package app.upload.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.data.entity.Customer;
import app.data.entity.Gather;
import app.oss.client.OssClientHolder;

import com.fr.gather_1.biz.BizScreens;
import com.fr.gather_1.index.MainActivity;
import com.fr.gather_1.lib.comm.dao.CustomerDao;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;
import com.fr.gather_1.mine.FragmentMine;

import gather.server.GatherServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

/** Mine's "local data" sends the database and every unsent record file to the object store. */
@RunWith(RobolectricTestRunner.class)
public class UploadBeanBuilderTest {

    @After
    public void dropTheOssClient() {
        // it points at this test's server
        OssClientHolder.clearAll();
    }

    /** The objects stored under the user's support folder, by key below it. */
    static Map<String, File> supportObjects(String loginId) throws Exception {
        Map<String, File> objects = new TreeMap<>();
        Path root = GatherServer.service().objectFile("gather-vw", "mobile/Android/" + loginId).toPath();
        if (root.toFile().isDirectory()) {
            try (Stream<Path> files = Files.walk(root)) {
                files.filter(Files::isRegularFile).forEach(f -> objects.put(root.relativize(f).toString(), f.toFile()));
            }
        }
        return objects;
    }

    @Test
    public void uploadsTheDatabaseAndTheRecordFiles() throws Exception {
        BizScreens.login("zhangsan");
        Gather gather = BizScreens.localBusiness("SQ-DUMP", "李雷", BizScreens.content(6_000, 7), BizScreens.content(20_000, 8));
        Customer customer = new CustomerDao().getByGather(gather.getId(), true, true).get(0);
        // The customer id becomes a folder in the photo key, which is checked below.
        customer.setCustomerId("CUS0001");
        new CustomerDao().update(customer);
        MainActivity main = BizScreens.openMain();
        main.bottomNavView.setSelectedItemId(MainActivity.mineTabId);
        FragmentMine mine = (FragmentMine) main.getFragmentAt(MainActivity.mineTabId);
        mine.localDbLayout.performClick();
        assertTrue(BizScreens.lastMessage().contains("你确定要上传本地业务吗?"));
        BizScreens.confirmUpload();
        BizScreens.waitForToast("已上传");
        // The lambda may not throw checked exceptions, so the one supportObjects can throw is
        // rethrown unchecked.
        BizScreens.waitFor(() -> {
            try {
                return supportObjects("zhangsan").size() == 3;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });

        // <brand+model>/<mac>/<time>/gather.db and <brand+model>/<mac>/<time>/<gatherId>/<customerId>/<file>
        Map<String, File> objects = supportObjects("zhangsan");
        String photoKey = null;
        String videoKey = null;
        for (String key : objects.keySet()) {
            String[] parts = key.split("/");
            if (key.endsWith("/gather.db")) {
                // Four parts: brand and model, MAC, time and the file name.
                assertEquals(4, parts.length);
                // ISO-8859-1 maps every byte to one character, so the SQLite file header can be
                // matched as text.
                assertTrue(new String(Files.readAllBytes(objects.get(key).toPath()), "ISO-8859-1").startsWith("SQLite format 3"));
            } else {
                // Record files sit two levels deeper, under the business id and the customer id.
                assertEquals(6, parts.length);
                assertEquals(String.valueOf(gather.getId()), parts[3]);
                photoKey = parts[5].equals("photo.jpg") ? key : photoKey;
                videoKey = parts[5].equals("video.mp4") ? key : videoKey;
            }
        }
        assertTrue(photoKey.contains("/CUS0001/"));
        CustomerRecordDao records = new CustomerRecordDao();
        // The photo is the primary customer's record and the video is the business record; each
        // uploaded object must equal the file at its save path.
        assertArrayEquals(Files.readAllBytes(new File(records.getByPersonId(customer.getId(), false).get(0).getFileSavePath()).toPath()),
                Files.readAllBytes(objects.get(photoKey).toPath()));
        assertArrayEquals(Files.readAllBytes(new File(records.getBizRecordList(gather.getId(), false).get(0).getFileSavePath()).toPath()),
                Files.readAllBytes(objects.get(videoKey).toPath()));
    }
}
