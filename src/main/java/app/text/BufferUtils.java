package app.text;

import X0.h;

import java.io.EOFException;

import z1.f_2;

/**
 * Helpers for reading text out of a buffer.
 */
public abstract class BufferUtils {
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(e1.a_2.a);
        h.d(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }

    /**
     * Uses the bytes before the newline at newlineIndex as the line, then skips the line
     * terminator so the next read starts on the next line.
     */
    public static final String readUtf8Line(f_2 buffer, long newlineIndex) throws EOFException {
        String line;
        h.e(buffer, "<this>");
        // A line ending in "\r\n" drops the carriage return together with the newline.
        if (newlineIndex <= 0 || buffer.getByte(newlineIndex - 1) != 13) {
            line = buffer.A(newlineIndex, e1.a_2.a);
            buffer.C(1L);
        } else {
            line = buffer.A(newlineIndex - 1, e1.a_2.a);
            buffer.C(2L);
        }
        return line;
    }
}
