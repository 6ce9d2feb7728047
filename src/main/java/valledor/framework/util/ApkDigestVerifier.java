package valledor.framework.util;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;

public final class ApkDigestVerifier {

    private static final Pattern MANIFEST_ENTRY_PATTERN = Pattern.compile(
            "^META-INF/(.*)[.](SF|RSA|DSA)$");

    static final int BUFFER_SIZE = 4096;

    /**
     * 验证APK中各文件的SHA-1摘要是否与MANIFEST中记录的值相匹配。
     * @param apkPath APK文件路径。
     * @return true:验证一致, false:验证不一致或出错。
     */

    public static boolean verifyApk(String apkPath)
    {
        boolean digestpass = false;
        try
        {
            System.out.println("checkDigests apkPath="+apkPath);
            JarFile jarFile = new JarFile(new File(apkPath));
            digestpass = verifyJarDigests(jarFile);
        }
        catch (Exception e)
        {
            // Any failure, including a jar without a manifest, yields false.
            e.printStackTrace();
            digestpass = false;
        }

        return digestpass;

    }

    /*
     * Verify that the SHA-1 digests of all the files listed in the
     * manifest of the given jar file match the ones given in the manifest.
     */
    private static boolean verifyJarDigests(JarFile jar)throws IOException,GeneralSecurityException{
        // Get ready to compute SHA-1's of all the files in the JAR
        // and compare them with the digests given in the manifest.

        Manifest man = jar.getManifest();
        // One instance serves every entry, because digest() resets it after each file, so each
        // file's hash starts fresh.
        MessageDigest digest = MessageDigest.getInstance("SHA1");
        byte[] buffer = new byte[BUFFER_SIZE];
        Map<String,Attributes> manifestFiles = man.getEntries();

        // Do the verification.

        String digest2 = "";
        String digest2Base64 = null;
        // Read in each map entry and compute the SHA-1.
        Enumeration<JarEntry> jei = jar.entries();
        // Keyed by entry name for lookup by manifest name; a repeated name keeps the last entry.
        Map<String,JarEntry> entries = new TreeMap<String,JarEntry>();

        while(jei.hasMoreElements())
        {
            JarEntry ee = jei.nextElement();
            entries.put(ee.getName(), ee);
        }

        for(Map.Entry<String, Attributes> avEntry:manifestFiles.entrySet()){
            JarEntry ze = entries.get(avEntry.getKey());

            InputStream is = jar.getInputStream(ze);
            int n;
            // read returns -1 at end of stream, which ends the loop.
            while ((n = is.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            // Done with the file.
            digest2 = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
            // The last attribute value of the manifest entry holds the expected digest.
            for(Map.Entry<Object, Object> apk:avEntry.getValue().entrySet())
                digest2Base64 = apk.getValue().toString();
            // The check passes when the expected value ends with the computed Base64 SHA-1, and
            // stops at the first entry that differs.
            if(!digest2Base64.endsWith(digest2)){
                return false;
            }
        }
        // Only entries named in the manifest are hashed, so an empty manifest passes.
        return true;
    }
}
