/*
 * Helpers for an app that signs in through the open platform: they read the calling app's label
 * and process name, hash another package's signing certificate, check whether a package is
 * installed, and build the authorize and token request URLs. Both URL builders put their
 * parameters into a TreeMap so that createSign reads them in ascending key order, appends the
 * shared key and hashes the result through MD5Util. The same values are then written into the
 * query string next to the resulting sign.
 */
package com.jalmenix.opensdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.jalmenix.opensdk.Constants;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

public class AppSigning {

    /**
     * Looks up the label resource id of the calling app and resolves it through its resources; any
     * failure, such as a label that is not a resource (labelRes 0), is printed and the method
     * returns null.
     */
    public static synchronized String getAppName(Context context) {
        String str = null;
        PackageManager packageManager = null;
        try {
            packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            int labelRid = packageInfo.applicationInfo.labelRes;
            str = context.getResources().getString(labelRid);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * Walks the running processes and returns the name of the one whose pid matches this process,
     * or an empty string when none matches.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String processName = "";
        for (ActivityManager.RunningAppProcessInfo runningAppProcessInfo : activityManager.getRunningAppProcesses()) {
            if (runningAppProcessInfo.pid == pid) {
                processName = runningAppProcessInfo.processName;
                break;
            }
        }
        return processName;
    }

    public static String getPackageSignatureMd5(Context context, String packageName) {
        String signatureMd5 = null;
        byte[] signature = null;

        // Signatures are only filled in because GET_SIGNATURES is requested; only the first
        // signature of the matching package is hashed.
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                signature = packageInfo.signatures[0].toByteArray();
                break;
            }
        }

        // If no package matched, signature stays null, the certificate parse throws, the exception
        // is printed and null is returned.
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(
                    new ByteArrayInputStream(signature));
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The digest covers the whole DER-encoded certificate, not only its public key.
            byte[] publicKey = md.digest(cert.getEncoded());
            // The colon-separated uppercase form is flattened below, so the result is 32 lowercase
            // hex characters with no separators.
            signatureMd5 = bytesToHexWithColons(publicKey);
            signatureMd5 = signatureMd5.replace(":", "");
            signatureMd5 = signatureMd5.toLowerCase();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signatureMd5;
    }

    private static byte[] getPackageSignature(Context context, String packageName) {
        List<PackageInfo> packageInfos = context.getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);
        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                return packageInfo.signatures[0].toByteArray();
            }
        }
        return null;
    }

    /**
     * Formats each byte as two uppercase hex digits joined by colons; for example the bytes {5,
     * -102} give "05:9A".
     */
    private static String bytesToHexWithColons(byte[] bytes) {
        StringBuilder digest = new StringBuilder(bytes.length << 1);
        for (int i = 0; i < bytes.length; ++i) {
            // toHexString sign-extends negative bytes, so -102 becomes "ffffff9a" and the trim
            // below keeps "9a"; values below 16 come back as one digit and get a leading zero.
            String byteHex = Integer.toHexString(bytes[i]);
            int length = byteHex.length();
            if (length == 1) {
                byteHex = "0" + byteHex;
            }
            if (length > 2) {
                byteHex = byteHex.substring(length - 2, length);
            }
            digest.append(byteHex.toUpperCase());
            if (i < bytes.length - 1) {
                digest.append(':');
            }
        }
        return digest.toString();
    }


    /**
     * Compares names case-insensitively against every installed package; flag 0 is enough because
     * only package names are read.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        boolean isInstalled = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packageInfos = pm.getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            String pn = packageInfos.get(i).packageName;
            if (pn.equalsIgnoreCase(packageName)) {

                isInstalled = true;
                break;
            }
        }
        return isInstalled;
    }

    /**
     * Builds the authorize URL; accessToken is appended to the query but is not one of the signed
     * parameters.
     */
    public static String buildAuthorizeUrl(String accessToken, String clientId, String key,String appPackage,String appSign,String state,String scope) {
        // The TreeMap orders keys by natural string order, so createSign reads appPackage,
        // appSign, client_id, response_type, scope, state in that order.
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("response_type", "code");
        parameters.put("client_id", clientId);
        parameters.put("state", state);
        parameters.put("appPackage", appPackage);
        parameters.put("appSign", appSign);
        parameters.put("scope", scope);
        String sign = createSign(parameters,key);

        // Values are appended as given, without URL encoding.
        StringBuffer buffer = new StringBuffer();
        buffer.append(Constants.AUTHORIZE_URL)
        .append("response_type").append("=").append("code").append("&")
        .append("client_id").append("=").append(clientId).append("&")
        .append("state").append("=").append(state).append("&")
        .append("sign").append("=").append(sign).append("&")
        .append("appPackage").append("=").append(appPackage).append("&")
        .append("scope").append("=").append(scope).append("&")
        .append("appSign").append("=").append(appSign).append("&")
        .append("accessToken").append("=").append(accessToken)
        ;
        return buffer.toString();
    }




    /**
     * Builds the token-exchange URL from the authorization code; every query parameter except sign
     * is also in the signed map.
     */
    public static String buildAccessTokenUrl(String code, String clientId, String key, String appPackage, String appSign) {
        SortedMap<Object, Object> parameters = new TreeMap<Object, Object>();
        parameters.put("grant_type", "authorization_code");
        parameters.put("client_id", clientId);
        parameters.put("appPackage", appPackage);
        parameters.put("appSign", appSign);
        parameters.put("code", code);
        String sign = createSign(parameters,key);

        StringBuffer buffer = new StringBuffer();
        buffer.append(Constants.TOKEN_URL)
                .append("grant_type").append("=").append("authorization_code").append("&")
                .append("client_id").append("=").append(clientId).append("&")
                .append("sign").append("=").append(sign).append("&")
                .append("appPackage").append("=").append(appPackage).append("&")
                .append("appSign").append("=").append(appSign).append("&")
                .append("code").append("=").append(code);
        return buffer.toString();
    }

    /************************************
     * 签名算法
     *********************************/
    @SuppressWarnings("unchecked")
    private static SortedMap<Object,Object> toSortedMap(Object object)
    {
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(object));
        SortedMap<Object,Object> sortedMap = new TreeMap<Object, Object>();
        for(Object key:jsonObject.keySet())
        {
            sortedMap.put(key, jsonObject.get(key));
        }
        return sortedMap;
    }

    /**
     * Joins each entry whose value is neither null nor empty, skipping keys named sign and key, as
     * k=v& in map order, then appends key=<secret> and returns the uppercase MD5 hex. For example
     * {client_id=abc, response_type=code, state=""} with key K hashes
     * "client_id=abc&response_type=code&key=K".
     */
    @SuppressWarnings("unchecked")
    private static String createSign(SortedMap<Object,Object> packageParams,String key)
    {
        StringBuffer sb = new StringBuffer();
        Set es = packageParams.entrySet();
        Iterator it = es.iterator();
        while(it.hasNext())
        {
            Map.Entry entry = (Map.Entry)it.next();
            // Keys must be Strings or this cast throws ClassCastException.
            String k = (String)entry.getKey();
            Object v = entry.getValue();
            // An empty state or scope is left out of the signed text even though the URL still
            // carries it as an empty parameter.
            if(null != v && !"".equals(v)
                    && !"sign".equals(k) && !"key".equals(k))
            {
                sb.append(k + "=" + v + "&");
            }
        }
        sb.append("key="+key);
        // A null charset makes MD5Util encode the text with the platform default.
        String sign = MD5Util.md5(sb.toString(), null).toUpperCase();
        return sign;
    }


}
