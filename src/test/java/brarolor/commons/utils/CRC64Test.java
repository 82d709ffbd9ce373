/*
 * Pins CRC64's checksum of ASCII text and checks that its range, single-int and reset paths all
 * agree with it. crcOf hashes a whole array on a fresh instance and is the reference the other
 * cases compare against. The last test captures what main writes to standard output and rebuilds
 * each expected line from crcOf.
 */
package brarolor.commons.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

public class CRC64Test {

    private static long crcOf(String text) {
        CRC64 crc = new CRC64();
        crc.update(text.getBytes(StandardCharsets.US_ASCII));
        return crc.getValue();
    }

    @Test
    public void matchesTheEcma182CheckValue() {
        assertEquals(0x6c40df5f0b497347L, crcOf("123456789"));
    }

    @Test
    public void rangeAndIntUpdatesAndResetAgreeWithTheWholeArray() {
        byte[] bytes = "xx123456789yy".getBytes(StandardCharsets.US_ASCII);
        CRC64 crc = new CRC64();
        // Offset 2 and length 9 skip the two leading and two trailing filler bytes, so the sum
        // must equal that of the digits alone.
        crc.update(bytes, 2, 9);
        assertEquals(crcOf("123456789"), crc.getValue());

        crc.reset();
        for (byte b : "123456789".getBytes(StandardCharsets.US_ASCII)) {
            // update(int) must use only the low eight bits: 0x100 is set above them, so for
            // example '1' (0x31) is passed as 0x131 and the sum still matches.
            crc.update(0x100 | (b & 0xFF));
        }
        assertEquals(crcOf("123456789"), crc.getValue());

        crc.reset();
        crc.update(new byte[] {0, 0, 0});
        // After reset, three zero bytes give zero, so reset starts the value from zero and zero
        // input keeps it there.
        assertEquals(0L, crc.getValue());
    }

    @Test
    public void mainPrintsTheChecksumsOfItsTwoStrings() {
        PrintStream original = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush makes main's output reach the buffer before it is read; finally restores
        // System.out even if main throws.
        System.setOut(new PrintStream(out, true));
        try {
            CRC64.main(new String[0]);
        } finally {
            System.setOut(original);
        }
        String[] lines = out.toString().trim().split("\\R");
        assertEquals(2, lines.length);
        long first = crcOf("This is a long text");
        assertTrue(lines[0], lines[0].equals("0c171b2e54a30c11=" + first + "; hex: " + Long.toHexString(first)));
        long second = crcOf("Hello world - 0c171b2e54a30c11=871194938721897489; hex:");
        assertEquals("12511f272d9bc22a=" + second + "; hex: " + Long.toHexString(second), lines[1]);
    }
}
