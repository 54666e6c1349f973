/*
 * Reads a whole file into a byte array through buffered streams and returns null when reading
 * fails. The class cannot be instantiated, because its constructor always throws.
 */
package com.quanovio.utils.documentmaker.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF文件工具类
 */
public abstract class PDFUtil {

    private static final Logger LOGGER = LoggerFactory.getLogger(PDFUtil.class);
    private static final int WORD_NOT_CHANGE = 0;
    private static final int WORD_TO_PDF = 17;
    private static final int WORD_TO_TXT = 7;
    private static final int PPT_TO_PDF = 32;







    /**
     * 读取PDF文件转为字节数组方法
     *
     * @param file 需要转换为字节数组的file文件
     * @return 转换后的字节数组
     */
    public static byte[] PDFToBytes(File file) {
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        //定义二进制写数组对象
        ByteArrayOutputStream baos = null;
        //定义二进制写缓存对象
        BufferedOutputStream bout = null;
        try {
            fin = new FileInputStream(file);
            bin = new BufferedInputStream(fin);
            baos = new ByteArrayOutputStream();
            bout = new BufferedOutputStream(baos);
            // Copies in 1024-byte chunks until read returns -1; e.g. a 2500-byte file takes three
            // writes of 1024, 1024 and 452 bytes.
            byte[] buffer = new byte[1024];
            int len = bin.read(buffer);
            while (len != -1) {
                bout.write(buffer, 0, len);
                len = bin.read(buffer);
            }
            //刷新此输出流并强制写出所有缓冲的输出字节
            bout.flush();
            // The flush above must come first, or bytes still held in bout's buffer would be
            // missing from the array; the finally block still runs after this return.
            return baos.toByteArray();
        } catch (FileNotFoundException e) {
            // Errors are only printed, and control falls through to return null, so callers must
            // check the result for null.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Each stream is closed only if it was opened; closing bout also closes the wrapped
            // baos.
            try {
                if (fin != null) {
                    fin.close();
                }
                if (bin != null) {
                    bin.close();
                }
                if (bout != null) {
                    bout.close();
                }
            } catch (IOException e) {
                LOGGER.error("字节码数组转换失败", e);
            }
        }
        // Reached only after an exception was caught above.
        return null;
    }



    public static void main(String[] args) {
    }

    /**
     * Throwing here makes even a reflective call fail, so the class is used only through its
     * static methods.
     */
    private PDFUtil() throws IllegalAccessException {
        throw new IllegalAccessException("工具类不能被实例化");
    }
}
