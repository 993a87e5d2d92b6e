package com.mob.pushsdk.xiaomi.util;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Writes Thrift binary protocol values, big-endian, to the given stream.
 */
public class ThriftBinaryWriter {
    private final OutputStream out;

    public ThriftBinaryWriter(OutputStream out) {
        this.out = out;
    }

    public void writeByte(byte b) {
        write(new byte[]{b});
    }

    public void writeI16(short value) {
        write(ByteBuffer.allocate(2).putShort(value).array());
    }

    public void writeI32(int value) {
        write(ByteBuffer.allocate(4).putInt(value).array());
    }

    public void writeI64(long value) {
        write(ByteBuffer.allocate(8).putLong(value).array());
    }

    public void writeBool(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    /**
     * i32 byte length, then the UTF-8 bytes.
     */
    public void writeString(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeI32(bytes.length);
        write(bytes);
    }

    /**
     * i32 length, then the buffer's remaining bytes; the buffer's position is left as it was.
     */
    public void writeBinary(ByteBuffer data) {
        byte[] bytes = new byte[data.remaining()];
        data.duplicate().get(bytes);
        writeI32(bytes.length);
        write(bytes);
    }

    private void write(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
