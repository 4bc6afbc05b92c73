package com.seltedor.lkpaysdk.common;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

/*
 * 获取手机卡信息：通过IMSI或SIM卡运营商代码判断运营商
 */
public class SIMCardInfo
{
    private String IMSI;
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

    public String getImsi()
    {
        return IMSI;
    }

    // 获取手机号
    public String getNativePhoneNumber()
    {
        String NativePhoneNumber = null;
        NativePhoneNumber = telephonyManager.getLine1Number();
        if (null == NativePhoneNumber)
        {
            NativePhoneNumber = "";
        }
        return NativePhoneNumber;
    }
    
    //获取手机号（中国区电话号码去掉+86）
    public String getNativePhoneNumberNo86()
    {
        String NativePhoneNumber = null;
        NativePhoneNumber = telephonyManager.getLine1Number();
        if (null == NativePhoneNumber)
        {
            NativePhoneNumber = "";
        }
        else
        {
            // Strips only a leading +86; a number such as 0086... or 86... is returned unchanged.
            if(NativePhoneNumber.startsWith("+86"))
            {
                NativePhoneNumber = NativePhoneNumber.substring(3);
            }
        }
        return NativePhoneNumber;
    }

    // 获取供应商名称
    public String getProvidersName()
    {
        // Defaults to an empty string, so an IMSI with an unlisted prefix returns "" the same as a
        // missing one.
        String ProvidersName = "";
        // 返回唯一的用户ID;就是这张卡的编号
        IMSI = telephonyManager.getSubscriberId();
        // IMSI号前面3位460是国家，紧接着后面2位00 02是中国移动，01是中国联通，03是中国电信。
        System.out.println("IMSI:   " + IMSI);
        if (null == IMSI)
        {
            ProvidersName = "";
        }
        else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))
        {
            ProvidersName = MOBILE;
        }
        else if (IMSI.startsWith("46001") || IMSI.startsWith("46006"))
        {
            ProvidersName = UNICOM;
        }
        else if (IMSI.startsWith("46003") || IMSI.startsWith("46005")|| IMSI.startsWith("46011"))
        {
            ProvidersName = TELECOM;
        }
        return ProvidersName;
    }
    
    //获取供应商名称
    public String getProvidersNameZh()
    {
        // An IMSI with an unlisted prefix returns "", while a missing IMSI returns the
        // unknown-operator text.
        String ProvidersName = "";
        IMSI = telephonyManager.getSubscriberId();
        if (null == IMSI)
        {
            ProvidersName = "未知运营商";
        }
        else if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007"))
        {
            ProvidersName = "中国移动";
        }
        else if (IMSI.startsWith("46001") || IMSI.startsWith("46006"))
        {
            ProvidersName = "中国联通";
        }
        else if (IMSI.startsWith("46003") || IMSI.startsWith("46005") || IMSI.startsWith("46011"))
        {
            ProvidersName = "中国电信";
        }
        return ProvidersName;
    }
    
    /**
     * 通过反射技术获取卡对应的slot的运营商信息(TelephonyManager)
     */
    public String getOperatorBySlot(Context context, int slotID)
    {
        // Stays null if the reflected method is absent or throws, or the code is unknown, so
        // callers must handle null.
        String ProvidersName = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try
        {
            Class<?> mLoadClass = Class.forName("android.telephony.TelephonyManager");
            Class<?>[] parameter = new Class[] { int.class };
            // This method exists only on some device builds, so it is looked up by reflection and
            // any failure is caught below.
            Method getSimStateGemini = mLoadClass.getMethod("getSimOperatorGemini", parameter);
            Object[] obParameter = new Object[] { slotID };
            Object ob_phone = getSimStateGemini.invoke(telephonyManager, obParameter);
            if (ob_phone != null)
            {
                String operator = ob_phone.toString();
                // The operator codes are those of getProvidersName; any other code, including an
                // empty string, leaves the result null.
                if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007"))
                {
                    ProvidersName = MOBILE;
                }
                else if (operator.equals("46001") || operator.equals("46006"))
                {
                    ProvidersName = UNICOM;
                }
                else if (operator.equals("46003") || operator.equals("46005") || operator.equals("46011"))
                {
                    ProvidersName = TELECOM;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ProvidersName;
    }
}
