/*
 * Queries the contacts provider's phone rows, sorted by the primary sort key, and turns each row
 * into a ContactBean. Each phone row yields one bean, so a contact with several numbers appears
 * once per number. Any exception is printed and the list built so far is returned. The context is
 * cleared after the query, so an instance serves one listing; ContactManager builds a fresh one
 * for each call.
 */
package com.zaltaro.contact;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import java.util.ArrayList;
import java.util.List;

public class LkContact {

    private Context context;

    public LkContact(Context context) {
        this.context = context;
    }

    public List<ContactBean> listContacts(){
        List<ContactBean> mList = new ArrayList<>();
        Cursor cursor = null;
        try{
            // 获取手机联系人
            cursor = context
                    .getContentResolver().query(Phone.CONTENT_URI, // 联系人 uri
                            new String[] {Phone.DISPLAY_NAME,
                                    Phone.SORT_KEY_PRIMARY, Phone.CONTACT_ID,
                                    Phone.DATA1 }, null, null,
                            Phone.SORT_KEY_PRIMARY);//字段，，按sort_key 排序
            // A null cursor or a failed read throws here and is caught below, leaving the list
            // empty or partial.
            while(cursor.moveToNext()){
                //获取联系人姓名
                String contactName = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
                //获取联系人电话号码
                String contactNumber = cursor.getString(cursor.getColumnIndex(Phone.DATA1));
                ContactBean contactBean = new ContactBean();
                contactBean.name = contactName;
                contactBean.phoneNumber = contactNumber;
                // Rows without a display name are dropped; a null number is still kept.
                if(contactName != null){
                    mList.add(contactBean);
                }
            }

        }catch(Exception e){
            e.printStackTrace();
        }finally{
            // Clearing the context means a second call on this instance fails inside the try and
            // returns an empty list.
            context = null;
            if(cursor != null){
                cursor.close();//关闭
            }
        }
        return mList;
    }
}
