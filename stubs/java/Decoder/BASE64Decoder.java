// Stand-in for the Base64 decoder that the files import as Decoder.BASE64Decoder, which no
// registry here serves. Hands on to the JDK's java.util.Base64; the MIME decoder skips line
// breaks and other characters outside the alphabet, as such decoders do.
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {

    public byte[] decodeBuffer(String s) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(s);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
