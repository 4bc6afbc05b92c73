/*
 * Holds one contact's display name and one phone number as public fields.
 */
package com.zaltaro.contact;

//封装联系人信息
public class ContactBean{
    public String name;
    public String phoneNumber;
}
