/*
 * Collects device and environment data for the app. This covers the clock offset against a server
 * time string, a hashed device code and the UUID cached from it, the stored UID and Baidu token,
 * the Wi-Fi MAC, a carrier label, a root check, a comma-joined client descriptor and an IMEI
 * fallback. Most values are read from or written to SPHelper preferences. The SD-file methods
 * store an ID encrypted together with the device code, and reading it back only works on a device
 * that reproduces the same code.
 */
package com.peltemex.travel.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.peltemex.core.utils.ChannelUtils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.core.utils.LogUtils;
import com.peltemex.core.utils.SPHelper;
import com.peltemex.core.utils.Storage;
import com.peltemex.core.utils.StorageManager;
import com.peltemex.travel.MainApplication;
import com.peltemex.travel.constants.Constants;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

@Keep
public class EnvironmentUtils {
    private static final String TAG = "GTGJ_EnvironmentUtils";
    // -1 表示尚未从本地读取
    private static long _phoneTimeError = -1;

    /**
     * _phoneTimeError starts at -1, meaning not loaded yet; the first call parses the stored
     * string, treating a missing or unparsable value as 0, and later calls return the cached
     * field.
     */
    public static long getPhoneTimeError(){
        if (_phoneTimeError == -1) {
            _phoneTimeError = ConvertUtils.parseLongOrDefault(
                    SPHelper.getString(Constants.ConfigKeys.configTravel, "FIELD_PHONE_TIME_ERROR", "0"), 0
            );
        }
        return _phoneTimeError;
    }

    public static void setPhoneTimeError(String dateString) {
        // Empty input and parse failures set 0 only in memory and leave the stored value
        // untouched; a new process reloads that stored value.
        if (TextUtils.isEmpty(dateString)) {
            _phoneTimeError = 0;
            return;
        }
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            Date date = sdf.parse(dateString);
            // Positive when the device clock is ahead: if it reads 90 seconds later than
            // dateString, the error is 90000 ms. The string is parsed in the default time zone.
            _phoneTimeError = new Date().getTime() - date.getTime();

            SPHelper.setString(Constants.ConfigKeys.configTravel, "FIELD_PHONE_TIME_ERROR", String.valueOf(_phoneTimeError));
        }
        catch (ParseException e) {
            LogUtils.logDebug("getSystemTimeError error: %s", dateString);
            _phoneTimeError = 0;
        }
    }

    public static String getDeviceRelatedCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        String tmDevice, tmSerial, androidId;
        // Concatenation turns null values into the text "null", so missing identifiers still feed
        // the hash.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        String deviceId = null;
        try {
            // nameUUIDFromBytes is deterministic, so the same three identifiers always give the
            // same UUID string; if the charset lookup fails, an empty string is returned.
            deviceId = UUID.nameUUIDFromBytes(
                    (tmDevice + tmSerial + androidId)
                            .getBytes("utf8")).toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            deviceId = "";
        }
        return deviceId;
    }

    public static String getUid() {
        return SPHelper.getString(Constants.ConfigKeys.configTravel, "UID");
    }

    public static void saveUid(String uid) {
        SPHelper.setString(Constants.ConfigKeys.configTravel, "UID", uid);
    }

    public static String getUuid(Context context) {
        // A null context falls back to the application instance.
        if (null == context)
            context = MainApplication.getInstance();

        // The device code is computed once and cached under "UUID"; later calls return the stored
        // value even if the underlying identifiers change.
        String uuid = SPHelper.getString(Constants.ConfigKeys.configTravel, "UUID");
        if (TextUtils.isEmpty(uuid)) {
            uuid = getDeviceRelatedCode(context);
            SPHelper.setString(Constants.ConfigKeys.configTravel, "UUID", uuid);
        }
        return uuid;
    }

    public static String getBaiduToken() {
        return SPHelper.getString(Constants.ConfigKeys.configUserBind, "FIELD_BAIDU_DEVICE_USER_CHANNEL_ID");
    }

    public static void saveBaiduToken(String token) {
        SPHelper.setString(Constants.ConfigKeys.configUserBind, "FIELD_BAIDU_DEVICE_USER_CHANNEL_ID", token);
    }

    public static String getMacAddress(Context context) {
        WifiManager wifi;
        String result = "";
        try {
            wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            // A missing Wi-Fi service or any exception returns the empty string.
            if (wifi == null) {
                return result;
            }
            WifiInfo info = wifi.getConnectionInfo();
            result = info.getMacAddress();
        } catch (Exception ex) {
            Log.d(TAG, "get wifi mac address error.");
        }
        return result;
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager telManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        String ispCode = "";
        String isp = null;
        // CDMA phones, and operator strings that are null or too short to slice, always map to the
        // fallback label.
        if (telManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            try {
                // The operator string is split into its first three characters and the next two;
                // for example "46001" gives "460" and "01", which selects the second label below.
                ispCode = telManager.getNetworkOperator().substring(0, 3);
                String tempSub6 = telManager.getNetworkOperator().substring(3,
                        5);
                if (ispCode.equals("460")) {
                    if (tempSub6.equals("00") || tempSub6.equals("02")
                            || tempSub6.equals("07"))
                        isp = "移动";
                    else if (tempSub6.equals("01") || tempSub6.equals("06"))
                        isp = "联通";
                    else if (tempSub6.equals("03") || tempSub6.equals("05"))
                        isp = "电信";
                    else if (tempSub6.equals("20"))
                        isp = "铁通";
                    else
                        isp = "其他";
                } else
                    isp = "其他";
            } catch (Exception ex) {
                isp = "其他";
            }
        } else
            isp = "其他";
        return isp;
    }

    /**
     * -1 means no stored value; while it stays -1, getP calls isRoot() on every use.
     */
    private static int isDeviceRooted = -1;

    public static boolean isRoot() {
        boolean result = false;
        // Rooted means an su binary exists in any of these directories, and the first hit stops
        // the search.
        String[] paths = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        try {
            for (String path : paths) {
                File f = new File(path + "su");
                if (f != null && f.exists()) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage());
            result = false;
        }

        return result;
    }

    public static String getP(Context context) {
        try {
            // Fields are joined by commas in a fixed order: channel, "android", the URL-encoded OS
            // release, "hllx", "2.2.3", the URL-encoded model, and "1" or "0" for root. Encoding
            // turns any comma or space inside the release or model into an escape, so field
            // boundaries stay intact. Any exception gives an empty string.
            return ChannelUtils.getChannel(context) + ",android," + URLEncoder.encode(Build.VERSION.RELEASE, "UTF-8") + ",hllx," + "2.2.3" + "," + URLEncoder.encode(Build.MODEL, "UTF-8") + ","
                    + (isDeviceRooted == -1 ? (isRoot() ? "1" : "0") : String.valueOf(isDeviceRooted));
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }

        return "";
    }

    public static String getImei(Context context) {
        String result = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            // An empty ID, or one containing "unknown", is replaced by "aid" plus ANDROID_ID, and
            // the result is URL-encoded; an exception gives the empty string.
            if (TextUtils.isEmpty(imei) || imei.contains("unknown")) {
                imei = "aid" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            }
            result += imei;
            result = URLEncoder.encode(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    /**
     * Key and file names shared by the SD-file readers and writers; each file holds one encrypted
     * "deviceCode,id" record.
     */
    private static final String UID_DESKEY = "CHANGEME";
    private static final String uuidFilePath = "AI8876U89K7";
    private static final String uidFilePath = "AI6UYT9GB8N";

    public static String getUUIDFromSDFile(Context context) {
        Storage storage = StorageManager.getStorage(context, false);

        if (null != storage && storage.exists(uuidFilePath)) {
            String result = ConvertUtils.readString(storage.open(uuidFilePath));
            try {
                // 先解密
                String[] descryptText = CryptoUtil.decryptDes(UID_DESKEY, result).split(",");
                String deviceRelatedCodeAtLocal = getDeviceRelatedCode(context);

                if (descryptText == null || descryptText.length <= 0
                        ||!descryptText[0].equals(deviceRelatedCodeAtLocal)) {
                    return null;
                }
                // A record with no second field, or an empty one, also yields null.
                if (descryptText.length > 1 && !TextUtils.isEmpty(descryptText[1])) {
                    return descryptText[1];
                }
            } catch (Exception e) {
                Log.e(TAG, "read uid from sdcard failed." + e.toString());
            }
        }
        return null;
    }

    /**
     * Same decrypt-and-match check as getUUIDFromSDFile, applied to the UID file.
     */
    public static String getUIDFromSDFile(Context context) {
        Storage storage = StorageManager.getStorage(context, false);

        if (null != storage && storage.exists(uidFilePath)) {
            String result = ConvertUtils.readString(storage.open(uidFilePath));
            try {
                // 先解密
                String[] descryptText = CryptoUtil.decryptDes(UID_DESKEY, result).split(",");
                String deviceRelatedCodeAtLocal = getDeviceRelatedCode(context);

                if (descryptText == null || descryptText.length <= 0
                        ||!descryptText[0].equals(deviceRelatedCodeAtLocal)) {
                    return null;
                }
                if (descryptText.length > 1 && !TextUtils.isEmpty(descryptText[1])) {
                    return descryptText[1];
                }
            } catch (Exception e) {
                Log.e(TAG, "read uid from sdcard failed." + e.toString());
            }
        }
        return null;
    }

    public static void storeUUIDToSDFile(Context context, String uid) {
        try {
            // 先进行加密再保存到文件中
            String deviceRelatedCode = getDeviceRelatedCode(context);
            // The device code is prepended so the reader can tell whether the file belongs to this
            // device; failures are logged and not reported to the caller.
            String encryptText = CryptoUtil.encryptDes(UID_DESKEY, deviceRelatedCode + "," + uid);
            InputStream inputStream = new ByteArrayInputStream(encryptText.getBytes("UTF-8"));

            Storage storage = StorageManager.getStorage(context, false);
            if (storage != null)
                storage.save(uuidFilePath, inputStream);
        } catch (Exception e) {
            Log.d(TAG, "store uid to file error." + e.toString());
        }
    }

    public static void storeUIDToSDFile(Context context, String uid) {
        try {
            // 先进行加密再保存到文件中
            String deviceRelatedCode = getDeviceRelatedCode(context);
            String encryptText = CryptoUtil.encryptDes(UID_DESKEY, deviceRelatedCode + "," + uid);
            InputStream inputStream = new ByteArrayInputStream(encryptText.getBytes("UTF-8"));

            Storage storage = StorageManager.getStorage(context, false);
            // Writes the UID file in the same format; any exception, including one from the
            // storage lookup or the save, is only logged.
            storage.save(uidFilePath, inputStream);
        } catch (Exception e) {
            Log.d(TAG, "store uid to file error." + e.toString());
        }
    }
}
