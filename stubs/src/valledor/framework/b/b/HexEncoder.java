// Stand-in for the encoder of valledor's obfuscated library (valledor.framework.b.b): Base64, the form a JAR manifest's SHA1-Digest takes.
package valledor.framework.b.b;

import java.util.Base64;

public final class HexEncoder {
    private HexEncoder() {
    }

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
