/*
 * Holds one game order as ten mutable strings that the game fills through setters and that can
 * pass between Android components as a Parcel. writeToParcel and the Parcel constructor move the
 * fields in one fixed sequence, and CREATOR lets Android rebuild instances, singly or as arrays,
 * from that stream. Amounts and levels stay text, and nothing here checks or parses them.
 */
package com.lantevio.sdkutil.bean.cp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The game's order: what is bought (subjectId is the store's product id), for which role, the
 * game's own bill number and the amount.
 */
public class PaymentInfo implements Parcelable {
    private String uid;
    private String serverId;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String subject;
    private String subjectId;
    private String cpBillNo;
    private String orderAmount;
    private String extraInfo;

    public PaymentInfo() {
    }

    /**
     * Reads the fields in exactly the sequence writeToParcel writes them. Parcel strings carry no
     * names, so adding, removing or reordering a field on one side only shifts every later value
     * into the wrong field.
     */
    protected PaymentInfo(Parcel in) {
        uid = in.readString();
        serverId = in.readString();
        roleId = in.readString();
        roleName = in.readString();
        roleLevel = in.readString();
        subject = in.readString();
        subjectId = in.readString();
        cpBillNo = in.readString();
        orderAmount = in.readString();
        extraInfo = in.readString();
    }

    /**
     * Android finds this public static field by name when unparcelling, so it must keep both its
     * name and its type.
     */
    public static final Creator<PaymentInfo> CREATOR = new Creator<PaymentInfo>() {
        @Override
        public PaymentInfo createFromParcel(Parcel in) {
            return new PaymentInfo(in);
        }

        @Override
        public PaymentInfo[] newArray(int size) {
            return new PaymentInfo[size];
        }
    };

    /**
     * Parcel's string methods write and read null as null, so an unset field comes back unset
     * after the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(serverId);
        dest.writeString(roleId);
        dest.writeString(roleName);
        dest.writeString(roleLevel);
        dest.writeString(subject);
        dest.writeString(subjectId);
        dest.writeString(cpBillNo);
        dest.writeString(orderAmount);
        dest.writeString(extraInfo);
    }

    /**
     * Returns zero because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getCpBillNo() {
        return cpBillNo;
    }

    public void setCpBillNo(String cpBillNo) {
        this.cpBillNo = cpBillNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    /**
     * Kept as text, so a value such as "0.99" passes through without being parsed or validated.
     */
    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
