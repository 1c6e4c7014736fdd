package com.renvelix.lib;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream 的一些功能整理
 */
public class StreamUtils {
    public static final int IO_BUFFER_SIZE = 4096;

    /**
     * 将 InputStream 完全转换为 byte[]
     *
     * @param in 输入 Stream
     * @return byte[]
     * @throws IOException 当 read(byte[]) 失败的时候抛出异常
     */
    public static byte[] streamToBytes(InputStream in) throws IOException {
        return streamToBytes(in, -1);
    }

    /**
     * 将 InputStream 转换为 byte[]
     *
     * @param in     输入的 Stream
     * @param length 预设的大小，-1 表示读取到 Stream 末尾
     * @return byte[]
     * @throws IOException 在 {@link #copy(InputStream, OutputStream, long)} 抛出异常
     */
    public static byte[] streamToBytes(InputStream in, int length)
            throws IOException {
        // Only -1 means unknown. Any other negative length is used as the initial capacity, so
        // ByteArrayOutputStream throws.
        ByteArrayOutputStream stream = new ByteArrayOutputStream(
                length != -1 ? length : IO_BUFFER_SIZE);

        copy(in, stream, length);
        return stream.toByteArray();
    }

    /**
     * 复制 InputStream 到 OutputStream
     *
     * @param in  输入的 Stream
     * @param out 输出的 Stream
     * @throws IOException 在 {@link #copy(InputStream, OutputStream, long)} 抛出抛出异常
     */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        copy(in, out, -1);
    }

    /**
     * 建议使用需要提供读取大小的方式，会预设节约很多不必要的读取
     *
     * @param in     输入的 Stream
     * @param out    输出的 Stream
     * @param length 预设的大小，-1 表示读取到 Stream 末尾
     * @throws IOException 读取流出错抛出异常，包含网络连接失败
     */
    public static void copy(InputStream in, OutputStream out, long length)
            throws IOException {

        byte[] b;
        // A negative length copies to end of stream. Otherwise at most length bytes reach out, but
        // each read still asks for up to IO_BUFFER_SIZE bytes, so the last read may take bytes
        // past length from in and drop them.
        if (length < 0) {
            b = new byte[IO_BUFFER_SIZE];
            int read;
            while ((read = in.read(b)) != -1) {
                out.write(b, 0, read);
            }
        } else {
            b = new byte[IO_BUFFER_SIZE];
            // minimize read
            int read, size = Math.min((int) length, IO_BUFFER_SIZE);
            while ((read = in.read(b, 0, size)) != -1) {
                if (length <= read) {
                    out.write(b, 0, (int) length);
                    break;
                } else {
                    out.write(b, 0, read);
                    length -= read;
                }
            }
        }
        // Flush so that buffered wrappers pass every byte on to the underlying stream.
        out.flush();
    }
}
