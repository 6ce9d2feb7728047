/*
 * Keeps a per-user reward balance in a properties file, stored as Base64 of 3DES-CBC-encrypted
 * JSON holding the user id and the balance. The cipher key is kept in the same file,
 * Base64-wrapped behind a random 8-character prefix. loadFile must run first, because it creates
 * the Properties object every other method reads. getBalance, saveBalance and addBalance share
 * that object under the singleton's monitor. A stored balance whose id no longer matches the
 * current user causes the file to be reset with a fresh key.
 */
package com.fennelin.balance;

import android.content.Context;

import com.fennelin.download.DownloadTaskManager;
import com.fennelin.util2.Base64Codec;
import com.fennelin.f.provider.Providers;
import com.fennelin.util.DesCipher;
import com.fennelin.util.Md5Utils;
import com.fennelin.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceStore {
    private Properties properties;
    /**
     * Property names are stored Base64-encoded, so the file never contains the plain words used as
     * keys.
     */
    private static final String keyProperty = Base64Codec.encode("key".getBytes());
    private static final String valueProperty = Base64Codec.encode("value".getBytes());
    private static BalanceStore instance = null;

    /**
     * Lazily creates the single instance; synchronized so that two first callers cannot build two
     * stores over the same file.
     */
    public static synchronized BalanceStore getInstance() {
        if (null == instance) {
            instance = new BalanceStore();
        }
        return instance;
    }

    private final String lockObject;

    private BalanceStore() {
        lockObject = "LOCK";
    }

    // Prefixes the key with 8 random hex characters and Base64-encodes the result.
    private String encodeKey(String arr) {
        return Base64Codec.encode((DesCipher.randomHexString(8) + arr).getBytes());
    }

    /**
     * One file per user: the name is the MD5 hex of the current user id's decimal string (for id
     * 42, md5Hex("42")) plus ".properties".
     */
    private String getFilePath(Context context) {
        return StorageUtils.getPropertiesDir(context)
                + Md5Utils.md5Hex(String.valueOf(Providers.getProviderCenter().getUserId(context)).getBytes())
                + ".properties";
    }

    /**
     * Returns null if encryption throws, and saveBalance relies on that null to decide whether to
     * rebuild the file.
     */
    private byte[] buildPayload(int id, long balance) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("balance", balance);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        byte[] data = null;
        String jsonStr = json.toString();
        try {
            data = DesCipher.encrypt3DesCbc(jsonStr.getBytes(), getCipherKey());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private boolean saveFile(Context context) {
        boolean saved = false;
        File file = new File(getFilePath(context));
        // A failed createNewFile is only logged; FileOutputStream below then gets its own chance
        // to create or open the file.
        if (false == file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Writes every property, key and value alike, over the whole file.
            properties.store(fos, null);
            fos.close();
            saved = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return saved;
    }

    /**
     * Reverses encodeKey: decodes the stored string and drops the 8-character random prefix. For
     * example, Base64 of "a1b2c3d4K…" yields "K…". A missing property or a decoded text of 8
     * characters or fewer gives an empty key.
     */
    private byte[] getCipherKey() {
        String key = new String(Base64Codec.decode(properties.getProperty(keyProperty, "")));
        if (key.length() > 8) {
            key = key.substring(8);
        } else {
            key = "";
        }
        return key.getBytes();
    }

    /**
     * Returns 0 when decryption, JSON parsing or the id check fails; those exceptions are
     * swallowed and the file is left untouched.
     */
    public synchronized long getBalance(Context context) {
        long balance = 0;
        String value = properties.getProperty(valueProperty, "");
        byte[] encodedvalue = Base64Codec.decode(value);
        byte[] key = getCipherKey();
        try {
            String mValue = new String(DesCipher.decrypt3DesCbc(encodedvalue, key));
            JSONObject json = new JSONObject(mValue);
            int id = json.optInt("id", 0);
            int currentId = Providers.getProviderCenter().getUserId(
                    context);
            // A payload written for another user id is not returned: the whole property set is
            // replaced by a new random key and saved. The old value is thereby discarded, and 0 is
            // returned.
            if (id == currentId) {
                balance = json.optLong("balance", 0);
            } else {
                String encodedKey = encodeKey(DesCipher.generateRandomKeyHex());
                properties.clear();
                properties.setProperty(keyProperty, encodedKey);
                saveFile(context);
            }
        } catch (Exception e) {

        }
        return balance;
    }

    public synchronized boolean saveBalance(Context context, long balance) {
        boolean saved = false;
        try {
            int id = Providers.getProviderCenter().getUserId(
                    context);
            byte[] encoded = buildPayload(id, balance);
            // A null payload means encryption with the current key failed. The file is then
            // deleted and recreated by loadFile, which also issues a new key, and the payload is
            // built once more.
            if (null == encoded) {
                File file = new File(getFilePath(context));
                file.delete();
                loadFile(context);
                encoded = buildPayload(Providers.getProviderCenter().getUserId(context), balance);
            }
            // If the retry also yields null, the previous value property (if any) stays, and the
            // file is written anyway.
            if (null != encoded) {
                properties.setProperty(valueProperty, Base64Codec.encode(encoded));
            }
            // The returned flag reports only whether the properties file was written.
            saved = saveFile(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved;
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * Not synchronized; it replaces the shared Properties object outright, so it must finish
     * before the balance methods run.
     */
    public void loadFile(Context context) {
        File file = new File(getFilePath(context));
        properties = new Properties();
        if (file.exists() == false) {
            try {
                file.createNewFile();
                FileInputStream fis = new FileInputStream(file);
                properties.load(fis);
                // A brand-new file gets a freshly generated key and no value yet.
                properties.setProperty(keyProperty,
                        encodeKey(DesCipher.generateRandomKeyHex()));
                saveFile(context);
                fis.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            FileInputStream fis;
            try {
                fis = new FileInputStream(file);
                properties.load(fis);
                fis.close();

                // Rewraps the same cipher key behind a new random prefix and saves it. The encoded
                // key text in the file therefore changes on every load while the real key stays
                // the same.
                byte[] key = getCipherKey();
                String keyString = new String(key);
                keyString = encodeKey(keyString);
                properties.setProperty(keyProperty, keyString);
                saveFile(context);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The read and the write run under one monitor; getBalance and saveBalance re-enter it, so
     * concurrent adds cannot interleave. If getBalance returned 0 after a user change, the new
     * total starts from that 0.
     */
    public synchronized void addBalance(Context context, long amount) {
        if (amount < 0) {
            throw new IllegalArgumentException("奖励金额不能为负");
        }
        long balance = getBalance(context);
        long newBalance = balance + amount;
        saveBalance(context, newBalance);

        // Listeners are told the new total even when saveBalance reported a failed write.
        DownloadTaskManager.getInstance().notifyProgress(newBalance);
    }
}
