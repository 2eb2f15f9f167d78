/*
 * Input is only buffered until the ending call, which decodes everything at once; readResults then
 * hands out the decoded bytes front to back, and CodecState.position counts what is left.
 */
package app.util.tools;

import java.io.ByteArrayOutputStream;
import java.util.Base64;

/**
 * Base64 that decodes in steps: the input is fed through a CodecState, and a call with a negative
 * length ends it and decodes (either alphabet, line breaks skipped).
 */
public class Base64Codec {

    public static final byte[] LINE_SEPARATOR = {'\r', '\n'};

    public static class CodecState {
        final ByteArrayOutputStream input = new ByteArrayOutputStream();
        byte[] result = new byte[0];
        /** How many decoded bytes are ready. */
        public int position;
    }

    public Base64Codec(int lineLength, byte[] lineSeparator, boolean urlSafe) {
    }

    public void decode(byte[] in, int offset, int length, CodecState state) {
        if (length >= 0) {
            state.input.write(in, offset, length);
            return;
        }
        // Mapping '-' to '+' and '_' to '/' lets the standard MIME decoder read URL-safe text as
        // well.
        String text = state.input.toString().replace('-', '+').replace('_', '/');
        state.result = Base64.getMimeDecoder().decode(text);
        state.position = state.result.length;
    }

    public int readResults(byte[] out, int offset, int length, CodecState state) {
        int n = Math.min(length, state.position);
        // Unread bytes start at result.length - position: with 10 decoded bytes and reads of 4,
        // the copies start at 0, 4 and 8, the last copying 2, and a later read returns 0.
        System.arraycopy(state.result, state.result.length - state.position, out, offset, n);
        state.position -= n;
        return n;
    }

    public static String encodeToString(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
