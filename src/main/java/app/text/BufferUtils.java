package app.text;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import java.io.EOFException;

import okio.Buffer;

/**
 * Helpers for reading text out of a buffer.
 */
public abstract class BufferUtils {
    public static final byte[] HEX_DIGITS;

    static {
        byte[] bytes = "0123456789abcdef".getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        HEX_DIGITS = bytes;
    }

    /**
     * Uses the bytes before the newline at newlineIndex as the line, then skips the line
     * terminator so the next read starts on the next line.
     */
    public static final String readUtf8Line(Buffer buffer, long newlineIndex) throws EOFException {
        String line;
        Intrinsics.checkNotNullParameter(buffer, "<this>");
        // A line ending in "\r\n" drops the carriage return together with the newline.
        if (newlineIndex <= 0 || buffer.getByte(newlineIndex - 1) != 13) {
            line = buffer.readString(newlineIndex, Charsets.UTF_8);
            buffer.skip(1L);
        } else {
            line = buffer.readString(newlineIndex - 1, Charsets.UTF_8);
            buffer.skip(2L);
        }
        return line;
    }
}
