package org.a.a.b.pem;

import static org.junit.Assert.assertArrayEquals;

import java.io.StringWriter;
import java.util.Arrays;
import java.util.Collections;

import org.bouncycastle.util.encoders.Base64;
import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemObject;
import org.junit.Test;

public class PemWriterTest {

    private static String[] write(PemObject object) throws Exception {
        StringWriter out = new StringWriter();
        PemWriter writer = new PemWriter(out);
        writer.writePemObject(object);
        writer.flush();
        return out.toString().split(System.lineSeparator(), -1);
    }

    @Test
    public void writesHeadersBlankLineAndBase64LinesOf64() throws Exception {
        byte[] content = new byte[75];
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        String base64 = Base64.toBase64String(content);

        String[] lines = write(new PemObject("TEST KEY",
                Arrays.asList(new PemHeader("Proc-Type", "4,ENCRYPTED"), new PemHeader("DEK-Info", "AES")),
                content));

        assertArrayEquals(new String[]{
                "-----BEGIN TEST KEY-----",
                "Proc-Type: 4,ENCRYPTED",
                "DEK-Info: AES",
                "",
                base64.substring(0, 64),
                base64.substring(64),
                "-----END TEST KEY-----",
                ""}, lines);
    }

    @Test
    public void withoutHeadersTheBodyFollowsBegin() throws Exception {
        String[] lines = write(new PemObject("DATA", Collections.emptyList(), new byte[]{1, 2, 3}));

        assertArrayEquals(new String[]{"-----BEGIN DATA-----", "AQID", "-----END DATA-----", ""}, lines);
    }
}
