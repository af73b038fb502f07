/*
 * Plain holder of one phone-number entry; every field is kept as the string read from the contacts
 * provider, and the setters store values unchecked.
 */
package com.zenvilia.android.safebox.secure.gallery.contacts;

/**
 * One contact number, kept privately or read from the phone book. The image is the photo URI as
 * text, or null.
 */
public class MContact {

    /**
     * Contact id that ActivityImportContacts passes when it removes the entry from the phone book.
     */
    private String contactId;
    private String contactName;
    private String contactNumber;
    /**
     * Raw contact id, passed through when the contact is stored privately.
     */
    private String contactRawId;
    /**
     * Number type as the provider's value in text form, passed on unchanged.
     */
    private String contactType;
    private String contactImageByte;

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactRawId() {
        return contactRawId;
    }

    public void setContactRawId(String contactRawId) {
        this.contactRawId = contactRawId;
    }

    public String getContactType() {
        return contactType;
    }

    public void setContactType(String contactType) {
        this.contactType = contactType;
    }

    public String getContactImageByte() {
        return contactImageByte;
    }

    public void setContactImageByte(String contactImageByte) {
        this.contactImageByte = contactImageByte;
    }
}
