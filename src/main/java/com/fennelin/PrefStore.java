/*
 * Static helpers that read device, screen, network and app details, and store strings and JSON
 * lists in the private "native_preferences" SharedPreferences. They also read and write a
 * Properties file in the Android folder of external storage, and provide MD5 hashing and an RC4
 * cipher. getPref and putPref share that one preference file, and loadStringList and
 * loadObjectList parse JSON arrays stored there under a key. buildRequestParams combines
 * getDeviceId, getAppVersion, getNetworkTypeName and AppPreferences values into one '&'-joined
 * query string.
 */
package com.fennelin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PrefStore
{
    static int getScreenWidth(Activity activity)
    {
        final DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dipToPx(final Context context, final float dp)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds to the nearest pixel; e.g. 3dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, so 5.
        return (int) (dp * scale + 0.5F);
    }

    static String getExternalStoragePath()
    {
        // Null whenever the storage state is anything other than "mounted".
        boolean sdCardExist = Environment.getExternalStorageState().equals("mounted");
        return sdCardExist ? Environment.getExternalStorageDirectory().toString() : null;
    }

    public static String getDeviceId(Context context)
    {
        boolean emulatorLike = false;
        String did;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService("phone");
            if (tm != null) did = tm.getDeviceId();
            else did = null;
        } catch (Exception e) {
            // Any exception from the telephony service, such as a SecurityException without
            // phone-state permission, returns the placeholder directly and skips lowercasing.
            did = "emulator0000000";
            return did;
        }
        // A null, empty, fifteen-zero or "0" ID counts as emulator-like and is replaced by the
        // same placeholder; any other ID is lowercased.
        if ((did == null) || (did.length() == 0))
            emulatorLike = true;
        else if (did.equals("000000000000000"))
            emulatorLike = true;
        else if (did.equals("0")) {
            emulatorLike = true;
        }
        if (emulatorLike) did = "emulator0000000";
        else did = did.toLowerCase();
        return did;
    }

    // type 1 returns the version name, type 2 the version code
    private static String getAppVersion(Context context, int type)
    {
        // Stays empty for a type other than 1 or 2 or when the package lookup throws; type 2 turns
        // the int versionCode into text by concatenation.
        String versionStr = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            if (type == 1)
                versionStr = pi.versionName;
            else if (type == 2)
                versionStr = "" + pi.versionCode;
        } catch (Exception e) {
            versionStr = "";
        }
        return versionStr;
    }

    static String getPref(Context context, String key, String value)
    {
        // Every preference helper here opens this same private file, so getPref sees what putPref
        // wrote; value is returned when key is absent.
        SharedPreferences sp = context.getSharedPreferences("native_preferences", Context.MODE_PRIVATE);
        return sp.getString(key, value);
    }

    static String mapToJson(HashMap map)
    {
        return new JSONObject(map).toString();
    }

    private static String bytesToHex(byte[] b)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++)
        {
            // The do-while runs twice per byte, first for the high nibble and then for the low
            // one, mapping 0-9 to '0'-'9' (48 + n) and 10-15 to 'a'-'f' (97 + n - 10); e.g. byte
            // 0x3C yields "3c".
            int cnt = 0;
            // Masking with 0xF after the sign-extending shift keeps only the high nibble, so a
            // negative byte such as (byte)0xF0 still gives 15, written as 'f'.
            int n = b[i] >>> 4 & 0xF;
            do
            {
                if ((n >= 0) && (n <= 9)) sb.append((char)(n + 48)); else
                    sb.append((char)(n - 10 + 97));
                n = b[i] & 0xF;
                cnt++;
            }
            while (cnt <= 1);
        }
        return sb.toString();
    }

    static Properties loadProperties(String propertyFilename)
    {
        Properties props = new Properties();
        String sdCardPath = getExternalStoragePath();

        FileInputStream fin = null;
        try {
            // The Android folder is created if missing, even when only reading.
            File propertyFileDir = new File(sdCardPath + "/Android");
            if (!propertyFileDir.exists()) {
                propertyFileDir.mkdirs();
            }
            File propertyFile = new File(sdCardPath + "/Android", propertyFilename);
            fin = new FileInputStream(propertyFile);
            props.load(fin);
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or unmounted storage, yields a fresh empty
            // Properties rather than partly loaded entries.
            props = new Properties();
        }
        finally
        {
            try {
                if (fin != null) fin.close(); 
            } catch (IOException e) {
            }
        }
        return props;
    }

    static void saveProperties(Properties props, String propertyFilename)
    {
        String sdCardPath = getExternalStoragePath();

        // Every save stamps the current epoch milliseconds under LastSaveTime, changing the
        // caller's own Properties object.
        props.put("LastSaveTime", "" + System.currentTimeMillis());

        FileOutputStream fout = null;
        try {
            File propertyFileDir = new File(sdCardPath + "/Android");
            if (!propertyFileDir.exists()) {
                propertyFileDir.mkdirs();
            }
            File propertyFile = new File(sdCardPath + "/Android", propertyFilename);
            fout = new FileOutputStream(propertyFile);
            // Properties.save ignores I/O errors, and any other exception returns silently, so the
            // caller never learns whether the file was written.
            props.save(fout, null);
        } catch (Exception e) {
            return;
        } finally {
            try {
                if (fout != null) {
                    fout.close();
                }
            } catch (IOException e) {
            }
        }
    }

    static boolean isApkValid(Context context, String path)
    {
        // Flag 1 is PackageManager.GET_ACTIVITIES; a non-null result means the file at path parsed
        // as a package archive.
        PackageInfo pi = context.getPackageManager().getPackageArchiveInfo(path, 1);
        return pi != null;
    }

    // RC4 stream cipher; the same call encrypts and decrypts
    public static byte[] rc4Crypt(byte[] data, String passwd)
    {
        // box is the 256-entry state permutation that starts as 0..255; key holds the password
        // repeated until it fills 256 bytes.
        int[] box = new int[256];
        byte[] key = new byte[256];

        for (short i = 0; i < 256; i = (short)(i + 1))
        {
            box[i] = i;
        }
        for (short i = 0; i < 256; i = (short)(i + 1))
        {
            // Each char is narrowed to its low byte; an empty passwd throws ArithmeticException
            // from the modulo by zero.
            key[i] = (byte)passwd.charAt(i % passwd.length());
        }

        int j = 0;

        for (int i = 0; i < 256; i++)
        {
            // Key scheduling: j moves by the current box value plus the key byte, and swapping
            // box[i] with box[j] shuffles the permutation according to the password.
            j = (j + box[i] + key[i]) % 256;
            int tmp = box[i];
            box[i] = box[j];
            box[j] = tmp;
        }

        // The output always has the input's length; empty data yields an empty array after key
        // setup.
        byte[] cipher = new byte[data.length];

        int q = 0; int k = 0; int p = 0;

        for (int i = 0; i < data.length; i++)
        {
            // For each input byte, q steps through the state and k accumulates box[q]. The two
            // entries are swapped, and their sum mod 256 selects the keystream byte that is XORed
            // with the data.
            q++;
            q %= 256;
            k = (k + box[q]) % 256;
            int tmp = box[q];
            box[q] = box[k];
            box[k] = tmp;

            p = (byte)(box[((box[q] + box[k]) % 256)] ^ data[i]);

            cipher[i] = (byte)p;
        }

        return cipher;
    }

    // 0 = no connection, 1 = wifi, 2 = other network
    public static int getNetworkType(Context context)
    {
        boolean isConnected = false;
        ConnectivityManager conManager = (ConnectivityManager)context.getSystemService("connectivity");

        // The first pass only checks that some network reports CONNECTED; if none does, the result
        // stays 0.
        if (conManager != null) {
            NetworkInfo[] allNetInfo = conManager.getAllNetworkInfo();

            if (allNetInfo != null) {
                for (int i = 0; i < allNetInfo.length; i++) {
                    if (allNetInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        isConnected = true;
                        break;
                    }
                }
            }
        }

        int networkStatus = 0;
        if (isConnected) {
            ConnectivityManager tcon = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo tinfo = tcon.getActiveNetworkInfo();
            // Type 1 is ConnectivityManager.TYPE_WIFI, and any other active type, such as mobile
            // (0), maps to 2; with no active network the result stays 0.
            if (tinfo != null) networkStatus = tinfo.getType() == 1 ? 1 : 2;
        }

        return networkStatus;
    }

    public static long getTotalMemory()
    {
        long initial_memory = 0L;
        try {
            // Only the first line of /proc/meminfo is read, normally "MemTotal: <n> kB". parts[1]
            // is the kB figure, divided by 1024 for MB; e.g. 2048000 becomes 2000.
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String line = reader.readLine();

            String[] parts = line.split("\\s+");

            initial_memory = Integer.valueOf(parts[1]).intValue() / 1024;
            reader.close();
        } catch (IOException e) {
        }
        return initial_memory;
    }

    static String md5(String str)
    {
        // A 32-character string of '0' is returned if hashing throws, so the result always has a
        // hex digest's length.
        String digestText = "00000000000000000000000000000000";
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input is hashed in that
            // encoding.
            digest.update(new StringBuffer(str).toString().getBytes());
            byte[] digestBytes = digest.digest();
            digestText = bytesToHex(digestBytes);
        } catch (Exception e) {
        }
        return digestText;
    }

    static LinkedList loadStringList(Context context, String key)
    {
        LinkedList list = new LinkedList();

        String json = getPref(context, key, "");

        // An empty stored value, or the literal "[null]", returns an empty list without parsing.
        if ((json.trim().equals("")) || (json.trim().equals("[null]"))) {
            return list;
        }
        try
        {
            JSONArray jsonArray = new JSONArray(json);

            for (int i = 0; i < jsonArray.length(); i++)
            {
                // Each array element is turned back into text and parsed by AdInfo.fromString; a
                // JSONException stops the loop but keeps the items already added.
                Object item = jsonArray.get(i);

                AdInfo adInfo = AdInfo.fromString(item.toString());
                list.add(adInfo);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    static void putPref(Context context, String key, String value)
    {
        SharedPreferences sp = context.getSharedPreferences("native_preferences", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        // commit writes synchronously before returning.
        editor.commit();
    }

    private static String getNetworkTypeName(Context context) {
        // Returns empty without ACCESS_NETWORK_STATE, without a connectivity service or without an
        // active network; otherwise returns the type name, such as "WIFI" or "MOBILE".
        if (context.checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            return "";
        }

        ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
        if (cm == null) return "";
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) return "";

        return info.getTypeName();
    }

    static String getOrSavePref(Context context, String key, String value)
    {
        String v = getPref(context, key, value);
        // Writes only when the stored value equals the default, which includes the absent-key case
        // where getPref returns value itself. A different stored value is returned untouched, and
        // a null default never writes.
        if ((v != null) && (v.equals(value))) {
            putPref(context, key, value);
        }
        return v;
    }

    // takes every third character, walking backwards from the last one
    static String reverseString(String src)
    {
        char[] array = src.toCharArray();
        // The source length must be a multiple of 3 for every picked character to fit; e.g.
        // "abcdef" takes indexes 5 and 2, giving "fc".
        char[] target = new char[array.length / 3];
        int i = 0;
        for (int j = array.length - 1; j >= 0; j -= 3)
        {
            target[i] = array[j];
            i++;
        }

        return new String(target);
    }

    static LinkedList loadObjectList(Context context, String key)
    {
        LinkedList list = new LinkedList();

        String jsonString = getPref(context, key, "");
        // Same shape as loadStringList, but each element goes through ItemParser.parse into an
        // AbstractAppInfo.
        if ((jsonString.trim().equals("")) || (jsonString.trim().equals("[null]")))
        {
            return list;
        }

        try
        {
            JSONArray jsonArray = new JSONArray(jsonString);

            for (int index = 0; index < jsonArray.length(); index++)
            {
                Object jsonObject = jsonArray.get(index);

                AbstractAppInfo adInfo = ItemParser.parse(jsonObject.toString());
                list.add(adInfo);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return list;
    }

    public static String buildRequestParams(Context context,String app_id) {
        String params = "";
        String dev = getDeviceId(context);

        // Any exception abandons the remaining fields and returns the string built so far, which
        // may be empty.
        try {
            DisplayMetrics dm = new DisplayMetrics();
            ((WindowManager)context.getSystemService("window")).getDefaultDisplay().getMetrics(dm);

            Configuration conf = context.getResources().getConfiguration();

            String screen_density = "" + dm.densityDpi;
            // The low four bits of screenLayout are the size class, from 1 (small) to 4 (xlarge).
            String screen_layout_size = "" + (conf.screenLayout & 0xF);
            String screen_width = "" + dm.widthPixels;
            String screen_height = "" + dm.heightPixels;

            params = params + "device_id=" + dev + "&";

            String imsi = null;
            // imsi stays null without READ_PHONE_STATE, so the text "null" is sent; with the
            // permission, a missing subscriber ID becomes an empty string.
            if (context.checkCallingOrSelfPermission("android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager tm = (TelephonyManager)context.getSystemService("phone");
                if (tm != null)
                    imsi = tm.getSubscriberId();
                if (imsi == null) imsi = "";
            }

            params = params + "imsi=" + imsi + "&";
            // URLEncoder.encode without a charset uses the platform default; country, language and
            // package name are appended unencoded.
            params = params + "device_name=" + URLEncoder.encode(Build.MODEL) + "&";
            params = params + "os_type=android&";

            params = params + "os_version=" + URLEncoder.encode(Build.VERSION.RELEASE) + "&";
            params = params + "country_code=" + Locale.getDefault().getCountry() + "&";
            params = params + "language=" + Locale.getDefault().getLanguage() + "&";
            params = params + "app_package_name=" + context.getPackageName() + "&";
            params = params + AppPreferences.cidKey + "=" + AppPreferences.getCid(context) + "&";

            params = params + "app_version=" + getAppVersion(context, 1) + "&";
            params = params + "appvc=" + getAppVersion(context, 2) + "&";
            params = params + "library_version=3.5.2.nv";

            params = params + "&";
            params = params + "screen_density=" + screen_density + "&";
            params = params + "screen_layout_size=" + screen_layout_size;

            params = params + "&";
            params = params + "screen_width=" + screen_width;

            params = params + "&";
            params = params + "screen_height=" + screen_height;

            params = params + "&net=";

            ConnectivityManager connectManager = (ConnectivityManager)context.getSystemService("connectivity");
            NetworkInfo activeNetInfo = connectManager.getActiveNetworkInfo();
            String netInfo;
            // Wi-Fi (type 1) or no active network sends only the type name; other networks send
            // "name,extraInfo,subtypeName,subtype" encoded as one value, with commas as %2C.
            if (activeNetInfo == null)
                netInfo = getNetworkTypeName(context);
            else if (activeNetInfo.getType() == 1)
                netInfo = getNetworkTypeName(context);
            else
                netInfo = URLEncoder.encode(getNetworkTypeName(context) + "," + activeNetInfo.getExtraInfo() + "," + activeNetInfo.getSubtypeName() + "," + activeNetInfo.getSubtype());

            params = params + netInfo;

            params = params + "&" + AppPreferences.verifyIdKey + "=" + ApiUrls.verifyId;

            // An empty app_id falls back to the stored AppPreferences.getAppId; a null app_id
            // throws here, so the caught exception leaves the app_id field out.
            if(app_id.equals(""))
                params = params + "&"+"app_id"+"=" + AppPreferences.getAppId(context);
            else
                params = params + "&"+"app_id"+"=" + app_id;
        }
        catch (Exception e)
        {
        }
        return params;
    }

    static HashMap jsonToMap(String json)
    {
        HashMap map = new HashMap();
        try
        {
            JSONObject object = new JSONObject(json);

            Iterator iterator = object.keys();

            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                // getString returns every value as text, so numbers and nested objects become
                // strings; invalid JSON leaves the map empty.
                map.put(key, object.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static String formatUserCount(String count)
    {
        String result = "";
        try {
            // Counts above 10000 are shown in units of ten thousand with one decimal and the
            // suffix "万人", e.g. "25000" becomes "2.5万人". Counts up to 10000 just get "人", e.g.
            // "800" becomes "800人". A non-numeric count returns an empty string.
            int i = Integer.valueOf(count).intValue() - 10000;
            if (i > 0)
                result = new DecimalFormat("#.0").format(Integer.valueOf(count).intValue() / 10000.0F) + "万人";
            else
                result = count + "人";
        }
        catch (Exception e)
        {
        }
        return result;
    }
}
