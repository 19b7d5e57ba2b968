/*
 * Unit tests for the standalone pieces the driver relies on, each built directly without a
 * connection: an LZMA decoder checked against the SDK encoder, a little-endian reader, a
 * length-capped Blob, a log file writer, file permission strings, tag numbering, the ASIN and ACOS
 * functions, the schema catalog, the endpoint table and a blob link builder. Each test builds its
 * own objects. TaggedValue's numbering and SchemaCatalog's lookups are reached through the classes
 * themselves.
 */
package BrataVan;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.sql.rowset.serial.SerialBlob;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LibraryPiecesTest {

    /**
     * Produces input for the decoder with a 64 KiB dictionary and an end marker, so the stream can
     * also be decoded without its length; the property bytes go to props, and sizes of -1 leave
     * the lengths unset.
     */
    private static byte[] lzmaEncode(byte[] data, ByteArrayOutputStream props) throws IOException {
        lzma.sdk.lzma.Encoder encoder = new lzma.sdk.lzma.Encoder();
        encoder.setDictionarySize(1 << 16);
        encoder.setEndMarkerMode(true);
        encoder.writeCoderProperties(props);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        encoder.code(new ByteArrayInputStream(data), out, -1, -1, null);
        return out.toByteArray();
    }

    @Test
    void lzmaStreamDecodesBackToItsBytesAndCorruptOneIsRefused() throws IOException {
        StringBuilder text = new StringBuilder();
        // The fixed seed keeps the text the same on every run, and with it the packed bytes the
        // corruption loop works on; fifty distinct words give the encoder plenty of repeats.
        Random random = new Random(7);
        for (int i = 0; i < 3000; i++) {
            text.append("word").append(random.nextInt(50)).append(' ');
        }
        byte[] data = text.toString().getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream props = new ByteArrayOutputStream();
        byte[] packed = lzmaEncode(data, props);

        LzmaDecoder decoder = new LzmaDecoder();
        assertTrue(decoder.setDecoderProperties(props.toByteArray()));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With the length given, decoding stops after data.length bytes; the result is a success
        // flag, not an exception.
        assertTrue(decoder.decode(new ByteArrayInputStream(packed), out, data.length));
        assertArrayEquals(data, out.toByteArray());

        // Unknown length: decoding stops at the end marker.
        out.reset();
        // An instance initializer sets the properties on an anonymous subclass so the decoder is
        // ready in one expression.
        assertTrue(new LzmaDecoder() {{ setDecoderProperties(props.toByteArray()); }}
                .decode(new ByteArrayInputStream(packed), out, -1));
        assertArrayEquals(data, out.toByteArray());

        // A distance that points before the start of the output is refused.
        boolean refused = false;
        // Flips bits in one byte at a time, from offset 5 up to 39, until some corruption is
        // refused; a single refusal is enough, and it shows up as false rather than a thrown
        // exception.
        for (int at = 5; at < 40 && !refused; at++) {
            byte[] corrupt = packed.clone();
            corrupt[at] ^= (byte) 0xA5;
            LzmaDecoder d = new LzmaDecoder();
            d.setDecoderProperties(props.toByteArray());
            out.reset();
            refused = !d.decode(new ByteArrayInputStream(corrupt), out, data.length);
        }
        assertTrue(refused);
        // A properties array the decoder does not accept is refused with false.
        assertFalse(new LzmaDecoder().setDecoderProperties(new byte[] { (byte) 225, 0, 0, 1, 0 }));
    }

    @Test
    void littleEndianValuesReadFromKnownBytes() throws IOException {
        // Read in order: 0x34,0x12 is the short 0x1234; the next three bytes are the medium
        // 0x030201; four 0xFF bytes are the int -1; eight bytes, 1 first and 0x80 last, are the
        // long 0x8000000000000001; and two ASCII bytes are 'hi'.
        byte[] bytes = { 0x34, 0x12, 0x01, 0x02, 0x03, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF,
                1, 0, 0, 0, 0, 0, 0, (byte) 0x80, 'h', 'i' };
        InputStream in = new ByteArrayInputStream(bytes);
        // Only read, isAtEnd and readInto are supplied; the multi-byte reads come from
        // LittleEndianReader on top of them.
        LittleEndianReader reader = new LittleEndianReader() {
            public int read() throws IOException { return in.read(); }
            public boolean isAtEnd() throws IOException { return in.available() == 0; }
            public int readInto(byte[] buffer, int off, int n) throws IOException { return in.read(buffer, off, n); }
        };
        assertEquals(0x1234, reader.readUnsignedShort());
        assertEquals(0x030201, reader.readUnsignedMedium());
        assertEquals(-1, reader.readInt());
        assertEquals(0x8000000000000001L, reader.readLong());
        assertEquals("hi", reader.readString(2, StandardCharsets.US_ASCII));
        assertTrue(reader.isAtEnd());
        assertEquals(1.5f, LittleEndianReader.floatFromBytes(new byte[] { 0, 0, (byte) 0xC0, 0x3F }));
        // doubleFromBytesAt starts at the given offset, so the leading 9 is skipped.
        assertEquals(2.0, LittleEndianReader.doubleFromBytesAt(new byte[] { 9, 0, 0, 0, 0, 0, 0, 0, 0x40 }, 1));
    }

    @Test
    void blobIsCappedAtItsLimit() throws Exception {
        byte[] data = new byte[500];
        for (int i = 0; i < data.length; i++) data[i] = (byte) i;
        // Caps a 500-byte blob at 100: length, stream and getBytes all stop there, so 50 bytes
        // asked for from position 81 yield only positions 81 to 100, that is 20; positions are
        // 1-based as in JDBC.
        LimitedBlob blob = new LimitedBlob(new SerialBlob(data), 100);
        assertEquals(100, blob.length());
        assertEquals(100, blob.getBinaryStream().readAllBytes().length);
        assertEquals(80, blob.getBytes(1, 80).length);
        assertEquals(20, blob.getBytes(81, 50).length);
        // Searching within the blob is not offered.
        assertThrows(java.sql.SQLFeatureNotSupportedException.class, () -> blob.position(new byte[1], 1));
    }

    @Test
    void logFileIsWrittenUnderExpandedPatternAndSecondIsSuffixed(@TempDir Path dir) throws IOException {
        List<String> sunk = new ArrayList<>();
        // The sink supplies the value for %Run% and receives a copy of what is logged, under the
        // name LOG.
        BufferSink sink = new BufferSink() {
            public boolean appendIfNeeded(StringBuffer buffer, String attrname) {
                if (!attrname.equals("Run")) return false;
                buffer.append("run1");
                return true;
            }
            public void putBytes(String name, byte[] value) { sunk.add(name + ":" + new String(value, StandardCharsets.UTF_8)); }
        };
        LogFileWriter first = new LogFileWriter(sink);
        // %Run% in the directory pattern expands through the sink to run1, and %Timestamp% to a
        // millisecond timestamp, so the file lands at dir/run1/<timestamp>.log.
        first.setNamePattern(dir + File.separator + "%Run%");
        first.setFileNamePattern("%Timestamp%");
        first.setEnabled(true);
        first.open();
        String name = new File(first.getFilePath()).getName();
        assertTrue(name.matches("\\d{4}-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d\\d-\\d{3}"), name);
        // The message is written with a CRLF ending, both to the file and to the sink.
        first.log(2, "GET workspaces -> 200", "HTTP");
        assertEquals("GET workspaces -> 200\r\n", Files.readString(dir.resolve("run1").resolve(name + ".log")));
        assertEquals(List.of("LOG:GET workspaces -> 200\r\n"), sunk);

        LogFileWriter second = new LogFileWriter(sink);
        second.setNamePattern(dir + File.separator + "%Run%");
        // Asking for a file name that is already taken gives a -2 suffix instead of reusing the
        // existing file.
        second.setFileNamePattern(name);
        second.open();
        assertTrue(second.getFilePath().endsWith(name + "-2"));
        // This writer was never enabled, so log writes nothing, though open still created the
        // empty file.
        second.log(2, "not enabled", "HTTP");
        assertEquals(0, Files.size(dir.resolve("run1").resolve(name + "-2.log")));
    }

    @Test
    void permissionStringsFollowTheModeBits() {
        // The mode bits decide the strings: 0x0100 makes files writable by the owner but
        // directories read-only, 0x0002 the opposite; an empty path is reported as /.
        FileInfo readable = new FileInfo("o", "g", "a.txt", "", 0x0100);
        assertEquals("-rw-r--r--", readable.getPermissionsString());
        assertEquals("dr-xr-xr-x", readable.getDirectoryPermissionsString());
        assertEquals("/", readable.getPath());
        FileInfo none = new FileInfo("o", "g", "b.txt", "/x", 0x0002);
        assertEquals("-r--r--r--", none.getPermissionsString());
        assertEquals("drwxr-xr-x", none.getDirectoryPermissionsString());
    }

    @Test
    void tagsComeFromTheCounterWhenNoneIsGiven() {
        // Without a tag (null or empty), each value takes the next number from a counter shared
        // between instances, so two made in a row differ by one; a tag that is given is kept as it
        // is.
        int a = Integer.parseInt(new TaggedValue(null, 1).getTag());
        int b = Integer.parseInt(new TaggedValue(null, 2, "").getTag());
        assertEquals(a + 1, b);
        assertEquals("t", new TaggedValue(null, 3, "t", "n").getTag());
    }

    @Test
    void asinAndAcosValuesAndArgumentErrors() throws ScriptException {
        // Arguments and results are strings. ACOS of 2, outside its domain, gives null rather than
        // an error, while a missing, extra or non-numeric argument throws; ASIN's error carries
        // ASIN as its code.
        assertEquals(Math.asin(0.5), Double.parseDouble(new AsinFunction().evaluate(new String[] { "0.5" })), 1e-12);
        assertEquals(Math.acos(0.5), Double.parseDouble(new AcosFunction().evaluate(new String[] { "0.5" })), 1e-6);
        assertNull(new AcosFunction().evaluate(new String[] { "2" }));
        ProviderException ex = assertThrows(ProviderException.class, () -> new AsinFunction().evaluate(new String[0]));
        assertEquals("ASIN", ex.getCode());
        assertEquals("You must set one parameter.", ex.getMessage());
        assertThrows(ProviderException.class, () -> new AcosFunction().evaluate(new String[] { "1", "2" }));
        assertThrows(ProviderException.class, () -> new AcosFunction().evaluate(new String[] { "x" }));
    }

    @Test
    void schemaCatalogListsTheAsanaTables() throws ScriptException {
        // The catalog has 33 rows with the table title in the third column, TasksInternal among
        // them, even though sys_tables hides it; a name with no catalog gives an empty one rather
        // than an error.
        SchemaCatalog catalog = SchemaCatalog.forAsana();
        assertTrue(SchemaCatalog.hasSchema("asana"));
        assertEquals(33, catalog.getRows().size());
        List<String> titles = new ArrayList<>();
        for (String[] row : catalog.getRows()) titles.add(row[2]);
        assertTrue(titles.containsAll(List.of("Projects", "TasksInternal", "Workspaces", "Events", "Users")));
        assertTrue(SchemaCatalog.forName("other").getRows().isEmpty());
    }

    @Test
    void endpointPathsAndRefusalOfUnknownOperation() throws ScriptException {
        // The table name matches regardless of case (SUBTASKS), and each path keeps its
        // {placeholder} for the caller to fill; an unsupported table and operation pair throws
        // with code 327682.
        assertArrayEquals(new String[] { "tasks/{parenttaskid}/subtasks" }, EndpointTable.endpointsFor("SUBTASKS", "INSERT"));
        assertEquals("projects/{projectid}/removeMembers", EndpointTable.endpointsFor("ProjectMembership", "DELETE")[0]);
        ProviderException ex = assertThrows(ProviderException.class, () -> EndpointTable.endpointsFor("Users", "DELETE"));
        assertEquals("327682", ex.getCode());
        assertEquals("DELETE operation is not supported by Users table", ex.getMessage());
    }

    @Test
    void blobLinkIsBuiltFromItsArguments() throws ScriptException {
        // Arguments are key, account, container, blob name and content type in that order; the key
        // and the content type are URL-encoded into the query, and too few arguments throw.
        assertEquals("mscs://acct.blob.core.windows.net/box/a.txt?SharedKey=k%2By%3D&contentType=text%2Fplain",
                new AzureBlobLinkBuilder().buildLink("l", new String[] { "k+y=", "acct", "box", "a.txt", "text/plain" }));
        assertThrows(ScriptException.class, () -> new AzureBlobLinkBuilder().buildLink("l", new String[] { "k" }));
    }
}
