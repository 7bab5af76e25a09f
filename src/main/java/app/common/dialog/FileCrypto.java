/*
 * Scrambles the leading bytes of a customer record's saved file in place and keeps the record's
 * encrypt flag in step with the file. Each byte is XORed with its own index, so a second pass
 * restores the original bytes. One transform therefore serves both directions, and the two mark
 * methods differ only in which flag value they skip and store. After a successful transform the
 * record is saved through a shared DAO that is created on first use.
 */
package app.common.dialog;

import com.blankj.utilcode.util.LogUtils;
import app.data.entity.CustomerRecord;

import com.fr.gather_1.lib.comm.dao.CustomerRecordDao;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

public class FileCrypto {

    public static CustomerRecordDao recordDao = null;
    public static boolean xorFileHeader(CustomerRecord customerRecord) {
        boolean bRet = false;
        try {
            File file = new File(customerRecord.getFileSavePath());
            if (file.exists()) {
                try (RandomAccessFile fileR = new RandomAccessFile(file, "rw")) {
                long fileLength = fileR.length();
                // At most 0x38 leading bytes are touched. A 10-byte file is clipped to bytes 0..9,
                // so the mapping stays within the file's current length.
                int headLength =  0x38;
                if (headLength > fileLength) {
                    headLength = (int) fileLength;
                }
                FileChannel fcin = fileR.getChannel();
                MappedByteBuffer obuffer = fcin.map(FileChannel.MapMode.READ_WRITE, 0, headLength);
                // 先頭バイトを位置でXORする
                for (int i = 0; i < headLength; ++i) {
                    // For example, byte 5 holding 0x41 becomes 0x44, and a second pass turns it
                    // back into 0x41.
                    obuffer.put(i, (byte) (obuffer.get(i) ^ i));
                }
                obuffer.force();
                ((Buffer) obuffer).clear();
                fcin.close();
                bRet = true;
                }
            }
            else {
                LogUtils.e(new Object[]{"FileEnDecryptUtils.crypt(): File not found"});
            }
        }
        catch (Exception io) {
            LogUtils.eTag("FileEnDecryptUtils.crypt(): Unknown exception", io);
        }
        return bRet;
    }

    /**
     * 客户文件表加密状态置为0，并可加密状态下进行文件加密
     */
    public static void markStatusZero(CustomerRecord customerRecord) {
        // A null flag, or one already at 0, returns without touching the file, because another
        // transform would undo the previous one.
        String flg = customerRecord.getEncryptFlg();
        if (null == flg || "0".equals(flg))
            return;

        boolean bRet = xorFileHeader(customerRecord);
        // The flag changes and is saved only when the transform reported success. A missing file
        // or a caught exception leaves the record as it was.
        if (bRet) {
            customerRecord.setEncryptFlg("0");
            if (null == recordDao) {
                recordDao = new CustomerRecordDao();
            }
            recordDao.update(customerRecord);
        }
    }

    /**
     * 客户文件表加密状态置为1，并可加密状态下进行文件加密
     */
    public static void markStatusOne(CustomerRecord customerRecord) {
        String flg = customerRecord.getEncryptFlg();
        if (null == flg || "1".equals(flg))
            return;

        boolean bRet = xorFileHeader(customerRecord);
        if (bRet) {
            customerRecord.setEncryptFlg("1");
            if (null == recordDao) {
                recordDao = new CustomerRecordDao();
            }
            recordDao.update(customerRecord);
        }
    }
}
