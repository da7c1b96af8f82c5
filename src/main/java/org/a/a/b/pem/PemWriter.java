/*
 * Writes a PEM block to the wrapped writer: a BEGIN line naming the object's type, optional "Name:
 * value" header lines followed by a blank line, the content as base64 broken into lines of 64
 * characters, and a matching END line. writePemObject runs these steps in order, and each private
 * helper emits whole lines ending in newLine. The 64-character buf is reused for every base64
 * line. Because this is a BufferedWriter, output can stay buffered until flush or close is called.
 */
package org.a.a.b.pem;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import org.bouncycastle.util.io.pem.PemHeader;
import org.bouncycastle.util.io.pem.PemObject;
import org.bouncycastle.util.io.pem.PemObjectGenerator;

/**
 * A generic PEM writer.
 */
public class PemWriter
        extends BufferedWriter {
    private final int nlLength;
    /**
     * Scratch array whose length, 64, sets the base64 line width; each line overwrites it and only
     * its first index chars are written.
     */
    private char[] buf = new char[64];

    /**
     * Base constructor.
     *
     * @param out output stream to use.
     */
    public PemWriter(Writer out) {
        super(out);

        // Length of the platform line separator, with 2 assumed when the property is unset.
        String nl = System.getProperty("line.separator");
        if (nl != null) {
            nlLength = nl.length();
        } else {
            nlLength = 2;
        }
    }

    public void writePemObject(PemObjectGenerator obj) throws IOException {
        PemObject gen = obj.generate();

        writeHeader(gen.getType());

        // The header block and its blank separator line appear only when headers exist; otherwise
        // the base64 body follows the BEGIN line directly.
        if (!gen.getHeaders().isEmpty()) {
            for (PemHeader h : (List<PemHeader>) gen.getHeaders()) {
                this.write(h.getName());
                this.write(": ");
                this.write(h.getValue());
                this.newLine();
            }

            this.newLine();
        }

        byte[] bytes = gen.getContent();

        writeEncodedLines(bytes);

        writeFooter(gen.getType());
    }

    private void writeEncodedLines(byte[] bytes) throws IOException {
        // Base64 output is plain ASCII bytes, so the byte-to-char cast below gives back the same
        // characters.
        bytes = org.bouncycastle.util.encoders.Base64.encode(bytes);

        // Each pass writes up to 64 encoded characters as one line: 100 encoded characters become
        // a 64-character line and a 36-character line. Empty content runs no pass, so END follows
        // BEGIN (or the header block) directly.
        for (int i = 0; i < bytes.length; i += buf.length) {
            int index = 0;

            while (index != buf.length) {
                // Ends the copy early on the last, shorter line.
                if ((i + index) >= bytes.length) {
                    break;
                }
                buf[index] = (char) bytes[i + index];
                index++;
            }

            this.write(buf, 0, index);
            this.newLine();
        }
    }

    private void writeHeader(String type) throws IOException {
        this.write("-----BEGIN " + type + "-----");
        this.newLine();
    }

    private void writeFooter(String type) throws IOException {
        this.write("-----END " + type + "-----");
        this.newLine();
    }
}
