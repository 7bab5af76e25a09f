/*
 * Tests FileCrypto on a photo record saved through CustomerRecordDao. markStatusZero decodes the
 * stored file and sets encryptFlg to 0, markStatusOne encodes it again and sets 1, and
 * xorFileHeader flips the header bytes in place. Each step is checked against the bytes on disk
 * and the flag read back from the database.
 */
package app.common.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import app.data.entity.CustomerRecord;

import com.fr.gather_1.AppRunner;
import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Stored media keep their first 56 bytes XOR-ed by position while encryptFlg is "1". */
@RunWith(RobolectricTestRunner.class)
public class FileCryptoTest {

    @Test
    public void galleryDecodesAndEncodesTheStoredPhotoWithItsFlag() throws Exception {
        AppRunner.reset();
        byte[] plain = new byte[100];
        for (int i = 0; i < plain.length; i++) {
            plain[i] = (byte) (i * 7 + 1);
        }
        // Only bytes 0–55 are XOR-ed with their position; bytes 56–99 stay as in plain.
        byte[] stored = plain.clone();
        for (int i = 0; i < 56; i++) {
            stored[i] = (byte) (plain[i] ^ i);
        }
        File file = FileUtils.getOrCreateFile("record/1/signing", "p.jpg");
        Files.write(file.toPath(), stored);
        CustomerRecord record = new CustomerRecord();
        record.setRecordId("C001");
        record.setUploadFlg("1");
        record.setFileSavePath(file.getPath());
        record.setEncryptFlg("1");
        CustomerRecordDao dao = new CustomerRecordDao();
        dao.add(record);

        // opening the gallery gives the plain photo
        FileCrypto.markStatusZero(record);
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        assertEquals("0", dao.getById(record.getId()).getEncryptFlg());
        // A second markStatusZero leaves the file as it is, because the flag is already 0.
        FileCrypto.markStatusZero(record);
        assertArrayEquals(plain, Files.readAllBytes(file.toPath()));
        // leaving it stores it encoded again
        FileCrypto.markStatusOne(record);
        assertArrayEquals(stored, Files.readAllBytes(file.toPath()));
        assertEquals("1", dao.getById(record.getId()).getEncryptFlg());
        // a short file is done in full; a missing file keeps its flag
        Files.write(file.toPath(), new byte[]{5, 5, 5});
        // All three bytes fall inside the header: 5^0 = 5, 5^1 = 4, 5^2 = 7.
        FileCrypto.xorFileHeader(record);
        assertArrayEquals(new byte[]{5, 4, 7}, Files.readAllBytes(file.toPath()));
        file.delete();
        // A missing file makes xorFileHeader return false, and markStatusZero then leaves the flag
        // at 1.
        assertFalse(FileCrypto.xorFileHeader(record));
        FileCrypto.markStatusZero(record);
        assertEquals("1", dao.getById(record.getId()).getEncryptFlg());
    }
}
