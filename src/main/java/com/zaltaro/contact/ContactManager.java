/*
 * Reads the device's contacts and delivers them as a JSON string through a ContactListener once
 * READ_CONTACTS is granted. getContactsJson checks the permission and either lists at once or asks
 * for it through PermissionHelper first. listContacts runs the LkContact query on a new thread, so
 * the result never comes back on the caller's thread. transformToJson turns the list into an array
 * of objects holding a name and a number array. One instance is kept in a static field.
 */
package com.zaltaro.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.zaltaro.common.PermissionHelper;
import com.zaltaro.common.PermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactManager {

    private static Context context;
    private static ContactManager instance;
    private ContactManager(Context context) {
        // The application context is stored rather than the one passed in, so the static field
        // does not hold on to an Activity.
        ContactManager.context = context.getApplicationContext();
    }
    /**
     * Only the first call's context is used; later calls return the same instance and ignore their
     * argument.
     */
    public static ContactManager get(Context context){
        if(instance == null){
            instance = new ContactManager(context);
        }
        return instance;
    }

    private String[] permissions = new String[]{
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Returns true only when every entry of permissions is granted; with the single entry here
     * that means READ_CONTACTS alone.
     */
    public boolean checkContactPermission(Context context){

        List<String> requestPermissionList = new ArrayList<>();
        for(String permission : permissions){
            if(ContextCompat.checkSelfPermission(context,permission) != PackageManager.PERMISSION_GRANTED){
                requestPermissionList.add(permission);
            }
        }
        if(requestPermissionList.isEmpty()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Forwards each of the three PermissionHelper callbacks to the given listener unchanged.
     */
    private void requestContactPermission(Activity activity,final PermissionListener listener){
        PermissionHelper permissionHelper = new PermissionHelper(activity);
        permissionHelper.requestPermissions(permissions, new PermissionListener() {
            @Override
            public void onGranted() {
                listener.onGranted();
            }

            @Override
            public void onDenied(List<String> deniedPermission) {
                listener.onDenied(deniedPermission);
            }

            @Override
            public void onShouldShowRationale(List<String> deniedPermission) {
                listener.onShouldShowRationale(deniedPermission);
            }
        });
    }


    /**
     * Takes an Activity because a permission request, unlike the check, needs one.
     */
    public void getContactsJson(final Activity context, final ContactListener listener){

        if(checkContactPermission(context)){
            listContacts(context,listener);
        }else{
            requestContactPermission(context, new PermissionListener() {
                @Override
                public void onGranted() {
                    // 进行下一步操作
                    listContacts(context,listener);
                }

                // Denial and rationale both report what an empty contact list gives: "".
                @Override
                public void onDenied(List<String> deniedPermission) {
                    //拒绝权限
                    listener.onResult("");
                }

                @Override
                public void onShouldShowRationale(List<String> deniedPermission) {
                    //拒绝权限
                    listener.onResult("");
                }
            });
        }
    }

    private void listContacts(final Context context , final ContactListener listener){

        // onResult is called on this background thread, so a listener that updates views must post
        // back to the main thread itself.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LkContact mLkContact = new LkContact(context);
                List<ContactBean> mList = mLkContact.listContacts();
                String jsonStr = transformToJson(mList);
                listener.onResult(jsonStr);
            }
        }).start();
    }

    /**
     * Example: one bean with name "Ann" and number "123" gives
     * [{"name":"Ann","numberArray":"[\"123\"]"}]; an empty list gives "" rather than "[]".
     */
    private String transformToJson(List<ContactBean> list){

        String jsonStr = "";
        if(list.isEmpty()){
            return  jsonStr;
        }
        try {
            JSONArray jsonArray = new JSONArray();
            for(ContactBean bean : list){
                // Each bean carries one number, so this array always has one entry; a contact with
                // two numbers arrives as two beans and becomes two objects.
                JSONArray array = new JSONArray();
                array.put(bean.phoneNumber);

                JSONObject obj = new JSONObject();
                obj.put("name",bean.name);
                // The array is stored as its string form, so readers must parse numberArray a
                // second time.
                obj.put("numberArray",array.toString());
                jsonArray.put(obj);
            }
            jsonStr = jsonArray.toString();

        } catch (JSONException e) {
            // Any JSON failure falls back to the same "" an empty list gives.
            e.printStackTrace();
            jsonStr = "";
        }
        return jsonStr;
    }
}
