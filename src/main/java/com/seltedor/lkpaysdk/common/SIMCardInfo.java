/*
 * Reads carrier facts from the device's TelephonyManager: the line-1 phone number, the subscriber
 * IMSI, and a carrier label derived from the IMSI's first five digits. getProvidersName and
 * getProvidersNameZh apply the same prefix table, returning English constants or Chinese names.
 * Both store the IMSI they read so getImsi can return it later. getOperatorBySlot maps a per-slot
 * operator code, fetched by reflection, with the same codes.
 */
package com.seltedor.lkpaysdk.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/*
 * 获取手机卡信息：通过IMSI或SIM卡运营商代码判断运营商
 */
public class SIMCardInfo
{
    private String imsi;
    private TelephonyManager telephonyManager;
    /**移动**/
    public static final String MOBILE = "Mobile";
    /**电信**/
    public static final String TELECOM = "Telecom";
    /**联通**/
    public static final String UNICOM = "Unicom";
    
    public SIMCardInfo(Context context)
    {
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Returns null until one of the two getProvidersName methods has run, then the IMSI from the
     * latest such call.
     */
    public String getImsi()
    {
        return imsi;
    }

    // 获取手机号
    public String getNativePhoneNumber()
    {
        String nativePhoneNumber = null;
        nativePhoneNumber = telephonyManager.getLine1Number();
        // getLine1Number may return null when the number is unknown; callers get an empty string
        // instead.
        if (null == nativePhoneNumber)
        {
            nativePhoneNumber = "";
        }
        return nativePhoneNumber;
    }
    
    //获取手机号（中国区电话号码去掉+86）
    public String getNativePhoneNumberNo86()
    {
        String nativePhoneNumber = null;
        nativePhoneNumber = telephonyManager.getLine1Number();
        if (null == nativePhoneNumber)
        {
            nativePhoneNumber = "";
        }
        else
        {
            // Only a leading "+86" is removed, so "+86" followed by eleven digits yields those
            // eleven digits; a number written without it, or as 0086, comes back unchanged.
            if(nativePhoneNumber.startsWith("+86"))
            {
                nativePhoneNumber = nativePhoneNumber.substring(3);
            }
        }
        return nativePhoneNumber;
    }

    // 获取供应商名称
    public String getProvidersName()
    {
        String providersName = "";
        // 返回唯一的用户ID;就是这张卡的编号
        imsi = telephonyManager.getSubscriberId();
        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        System.out.println("IMSI:   " + imsi);
        // Each prefix is compared against the IMSI's first five digits; for example, an IMSI
        // starting 46001 misses the first branch and matches UNICOM. A non-null IMSI with no
        // listed prefix falls through and keeps the empty result.
        if (null == imsi)
        {
            providersName = "";
        }
        else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
        {
            providersName = MOBILE;
        }
        else if (imsi.startsWith("46001") || imsi.startsWith("46006"))
        {
            providersName = UNICOM;
        }
        else if (imsi.startsWith("46003") || imsi.startsWith("46005")|| imsi.startsWith("46011"))
        {
            providersName = TELECOM;
        }
        return providersName;
    }
    
    //获取供应商名称
    public String getProvidersNameZh()
    {
        String providersName = "";
        imsi = telephonyManager.getSubscriberId();
        // Unlike getProvidersName, a null IMSI gives an "unknown operator" label, but an unlisted
        // non-null IMSI still returns an empty string.
        if (null == imsi)
        {
            providersName = "未知运营商";
        }
        else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))
        {
            providersName = "中国移动";
        }
        else if (imsi.startsWith("46001") || imsi.startsWith("46006"))
        {
            providersName = "中国联通";
        }
        else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))
        {
            providersName = "中国电信";
        }
        return providersName;
    }
    
    /**
     * 通过反射技术获取卡对应的slot的运营商信息(TelephonyManager)
     */
    public String getOperatorBySlot(Context context, int slotID)
    {
        // Stays null if the reflected method is absent or throws, or the code is unknown, so
        // callers must handle null.
        String providersName = null;
        // Uses a TelephonyManager from the passed context, not the one held in the field.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            Class<?> mLoadClass = Class.forName("android.telephony.TelephonyManager");
            Class<?>[] parameter = new Class[] { int.class };
            // Looked up by name with a single int parameter, so slotID is boxed into the argument
            // array; a failed lookup throws here and skips to the catch.
            Method getSimOperatorGemini = mLoadClass.getMethod("getSimOperatorGemini", parameter);
            Object[] obParameter = new Object[] { slotID };
            Object operatorCode = getSimOperatorGemini.invoke(telephonyManager, obParameter);
            if (operatorCode != null)
            {
                String operator = operatorCode.toString();
                // The operator codes are those of getProvidersName; any other code, including an
                // empty string, leaves the result null.
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
                {
                    providersName = MOBILE;
                }
                else if (operator.equals("46001") || operator.equals("46006"))
                {
                    providersName = UNICOM;
                }
                else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
                {
                    providersName = TELECOM;
                }
            }
        }
        catch (Exception e)
        {
            // Failures are only logged, and the method still returns normally.
            e.printStackTrace();
        }
        return providersName;
    }
}
