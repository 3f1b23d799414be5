/*
 * Maps an ECG id to the path of its local raw-data file, writes a record's raw bytes to a path,
 * and reads them back trimmed to whole packets. Writing returns false instead of throwing, and
 * reading returns null on an I/O failure, so callers must check the return value.
 */
package com.hk1949.jkhydoc.home.electrocardio.data.file;

import com.hk1949.jkhydoc.global.data.file.FileStoragePath;
import com.hk1949.jkhydoc.home.electrocardio.data.model.EcgMeasureRecord;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 心电原始数据文件：一条记录一个文件，内容为连续的 256 字节数据包。
 */
public class EcgFileHelper {
    /** 一个数据包（64 个双通道采样点）的字节数 */
    private static final int PACKET_LENGTH = 256;

    /**
     * 记录的原始数据文件路径，例如 ecgId 为 a 时为 &lt;心电目录&gt;/a.ecg
     */
    public static String getEcgRawDataFilePath(String ecgId) {
        return FileStoragePath.PATH_ECG_DIR + "/" + ecgId + ".ecg";
    }

    /**
     * 把记录的原始数据写入 path（覆盖），没有原始数据或写入失败时返回 false
     */
    public static boolean saveEcgDataBySection(String path, EcgMeasureRecord record) {
        if (path == null || record.getRawData() == null) {
            return false;
        }
        File file = new File(path);
        // Creates any missing parent folders so a first save into the ECG directory can open the
        // file; the return value of mkdirs is ignored because the open below reports any real
        // failure.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(record.getRawData());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 读出记录的原始数据文件，只保留完整的数据包；读取失败时返回 null
     */
    public static byte[] readEcgDataBySection(EcgMeasureRecord record) {
        File file = new File(record.getRawDataFilePath());
        // The buffer is sized from the file length; a missing file has length 0 and then fails on
        // open below, so the method returns null.
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            int n;
            // Loops because a single read may return fewer bytes than requested; it stops at the
            // end of the buffer or at end of stream.
            while (read < data.length && (n = in.read(data, read, data.length - read)) != -1) {
                read += n;
            }
            // Drops a trailing partial packet: reading 600 bytes gives 600 - 88 = 512, which is
            // two packets.
            return Arrays.copyOf(data, read - read % PACKET_LENGTH);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
