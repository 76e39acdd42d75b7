/*
 * Holds one account record with profile text, a bit-packed userflag, a status, and two optional
 * nested counters, ModelCounter and VipCounter, and moves it through Parcel. Flag helpers test,
 * set or clear single bits of userflag and return the updated value. findById scans an array for a
 * matching id. The Parcel constructor and writeToParcel share one field order, with the nested
 * counters last as nullable Parcelables.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.jaldezo.toolkit.util.ArrayUtils;

public class User implements Parcelable {
    /**
     * Each flag is a distinct power of two, so several can be set at once; userflag 17 means
     * mobile validated plus contract signed.
     */
    public static final int USERFLAG_MOBILE_VALIDATED=1;
    public static final int USERFLAG_EMAIL_VALIDATED=2;
    public static final int USERFLAG_IDCARD_VALIDATED=4;
    public static final int USERFLAG_VIDEO_VALIDATED=8;
    public static final int USERFLAG_CONTRACT_SIGNED=16;

    /**
     * Also distinct powers of two; status is only carried and printed here, never tested.
     */
    public static final int STATUS_FROZEN_USER=1;
    public static final int STATUS_FROZEN_MODEL=2;
    public static final int STATUS_BLOCKED=4;

    private int id;

    private String createtime;
    private String updatetime;

    private String name;
    private String avatar;
    private String impresa;

    private String thirdpartid;
    private String thirdparttype;

    private int ismodel;
    private int userflag;

    private int status;

    /**
     * Null until filled; getModelcounter may return null, and a null stays null through Parcel.
     */
    private ModelCounter modelcounter=null;

    /**
     * Same nullable rule as modelcounter.
     */
    private VipCounter vipcounter=null;

    /**
     * Starts false and changes only through setHasFollowed or the Parcel constructor.
     */
    private boolean hasFollowed=false;

    public User(){

    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar){
        this.avatar=avatar;
    }

    /**
     * Any positive ismodel counts as a model; zero or negative does not.
     */
    public boolean isModel(){
        return ismodel>0;
    }

    public int getUserflag() {
        return userflag;
    }

    /**
     * Replaces every bit at once, unlike the mark and clear helpers, which change one bit.
     */
    public void setUserflag(int userflag){
        this.userflag=userflag;
    }

    public boolean isHasFollowed() {
        return hasFollowed;
    }

    public void setHasFollowed(boolean hasFollowed) {
        this.hasFollowed = hasFollowed;
    }

    public String getImpresa() {
        return impresa;
    }

    public void setImpresa(String impresa) {
        this.impresa = impresa;
    }

    public ModelCounter getModelcounter() {
        return modelcounter;
    }

    public VipCounter getVipcounter() {
        return vipcounter;
    }

    /**
     * Tests only bit 1: userflag 17 gives 17&1=1, true; 16 gives false.
     */
    public boolean isMobileValidated(){
        return (userflag&USERFLAG_MOBILE_VALIDATED)>0;
    }

    /**
     * ORs the bit in and returns the new userflag; repeated calls leave it unchanged.
     */
    public int markMobileValidated(){
        this.userflag|=USERFLAG_MOBILE_VALIDATED;
        return this.userflag;
    }

    /**
     * ANDs with the complement of the bit, so 17 becomes 17&~1=16 and every other flag is kept.
     */
    public int clearMobileValidated(){
        this.userflag&=(~USERFLAG_MOBILE_VALIDATED);
        return this.userflag;
    }

    /**
     * userflag 17 gives 17&16=16, true; 15 gives 15&16=0, false.
     */
    public boolean isContractSigned(){
        return (userflag&USERFLAG_CONTRACT_SIGNED)>0;
    }

    /**
     * Newline-separated dump of scalar fields; the nested counters are not included.
     */
    public String toString(){
        String r="";
        r+="id:"+id+"\n";
        r+="createtime:"+createtime+"\n";
        r+="updatetime:"+updatetime+"\n";
        r+="name:"+name+"\n";
        r+="avatar:"+avatar+"\n";
        r+="impresa:"+impresa+"\n";
        r+="thirdpartid:"+thirdpartid+"\n";
        r+="thirdparttype:"+thirdparttype+"\n";
        r+="ismode:"+ismodel+"\n";
        r+="userflag:"+userflag+"\n";
        r+="status:"+status+"\n";
        r+="hasFollowed:"+hasFollowed+"\n";
        return r;
    }

    /**
     * SerializedName maps JSON keys m1 to m7 onto these fields, so incoming JSON must use those
     * keys.
     */
    public static class ModelCounter implements Parcelable{
        @SerializedName("m1")
        private float glamour;

        @SerializedName("m2")
        private int followerCount;

        @SerializedName("m3")
        private int photoCount;

        @SerializedName("m4")
        private int idphotoCount;

        @SerializedName("m5")
        private int flowerCount;

        @SerializedName("m6")
        private int memedaCount;

        @SerializedName("m7")
        private int memedaScore;

        public ModelCounter(){

        }

        public float getGlamour() {
            return glamour;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public int getPhotoCount() {
            return photoCount;
        }

        public int getIdphotoCount() {
            return idphotoCount;
        }

        public int getFlowerCount() {
            return flowerCount;
        }

        public int getMemedaScore() {
            return memedaScore;
        }

        public String toString(){
            String r="";
            r+="glamour:"+glamour+"\n";
            r+="followerCount:"+followerCount+"\n";
            r+="outboxCount:"+photoCount+"\n";
            r+="idphotoCount:"+idphotoCount+"\n";
            r+="flowerCount:"+flowerCount+"\n";
            r+="memedaCount:"+memedaCount+"\n";
            r+="memedaScore:"+memedaScore;
            return r;
        }

        /*implement Parcelable START*/
        ModelCounter(Parcel src){
            // One float, then six ints, in writeToParcel's order.
            glamour=src.readFloat();
            followerCount=src.readInt();
            photoCount=src.readInt();
            idphotoCount=src.readInt();
            flowerCount=src.readInt();
            memedaCount=src.readInt();
            memedaScore=src.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeFloat(glamour);
            dst.writeInt(followerCount);
            dst.writeInt(photoCount);
            dst.writeInt(idphotoCount);
            dst.writeInt(flowerCount);
            dst.writeInt(memedaCount);
            dst.writeInt(memedaScore);
        }

        public static final Creator<ModelCounter> CREATOR=new UserModelCounterCreator();
        /*implement Parcelable END*/
    }


    /**
     * SerializedName maps JSON keys v1 to v5 onto these fields.
     */
    public static class VipCounter implements Parcelable{
        @SerializedName("v1")
        private float glamour;

        @SerializedName("v2")
        private int idphotoCount;

        @SerializedName("v3")
        private int idmodelCount;

        @SerializedName("v4")
        private int tuhao;

        @SerializedName("v5")
        private int tuhaottl;

        public VipCounter(){

        }

        public float getGlamour() {
            return glamour;
        }

        public int getIdphotoCount() {
            return idphotoCount;
        }

        public int getIdmodelCount() {
            return idmodelCount;
        }

        public int getTuhao() {
            return tuhao;
        }

        public int getTuhaottl() {
            return tuhaottl;
        }

        public String toString(){
            String r="";
            r+="glamour:"+glamour+"\n";
            r+="idphotoCount:"+idphotoCount+"\n";
            r+="modelCount:"+idmodelCount+"\n";
            r+="tuhao:"+tuhao+"\n";
            r+="tuhaottl:"+tuhaottl;
            return r;
        }

        /*implement Parcelable START*/
        VipCounter(Parcel src){
            // Same order as writeToParcel: one float, then four ints.
            glamour=src.readFloat();
            idphotoCount=src.readInt();
            idmodelCount=src.readInt();
            tuhao=src.readInt();
            tuhaottl=src.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeFloat(glamour);
            dst.writeInt(idphotoCount);
            dst.writeInt(idmodelCount);
            dst.writeInt(tuhao);
            dst.writeInt(tuhaottl);
        }

        public static final Creator<VipCounter> CREATOR=new UserVipCounterCreator();
        /*implement Parcelable END*/
    }

    /**
     * Linear scan that returns the first non-null user whose id matches. It returns null when none
     * matches or when ArrayUtils reports the array empty; null entries are skipped instead of
     * dereferenced. Example: with users [id 3, null, id 5] and id 5, the third element is
     * returned.
     */
    public static User findById(int id,User[] users){
        if(!ArrayUtils.isEmptyArray(users)){
            for(User u:users){
                if(null!=u && u.getId()==id){
                    return u;
                }
            }
        }
        return null;
    }

    /*implement Parcelable START*/
    User(Parcel src){
        // This order is the wire format shared with writeToParcel; hasFollowed comes back from a
        // 1/0 byte, and either counter may come back null.
        id=src.readInt();
        createtime=src.readString();
        updatetime=src.readString();
        name=src.readString();
        avatar=src.readString();
        impresa=src.readString();
        thirdpartid=src.readString();
        thirdparttype=src.readString();
        ismodel=src.readInt();
        userflag=src.readInt();
        status=src.readInt();
        hasFollowed=src.readByte()!=0;
        modelcounter=src.readParcelable(ModelCounter.class.getClassLoader());
        vipcounter=src.readParcelable(VipCounter.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(id);
        dst.writeString(createtime);
        dst.writeString(updatetime);
        dst.writeString(name);
        dst.writeString(avatar);
        dst.writeString(impresa);
        dst.writeString(thirdpartid);
        dst.writeString(thirdparttype);
        dst.writeInt(ismodel);
        dst.writeInt(userflag);
        dst.writeInt(status);
        // The boolean travels as one byte, 1 or 0, which the constructor reads as true whenever it
        // is nonzero.
        dst.writeByte((byte)(hasFollowed?1:0));
        // writeParcelable also records the class or a null marker, which readParcelable resolves
        // on the read side with the class loader supplied there.
        dst.writeParcelable(modelcounter,flags);
        dst.writeParcelable(vipcounter,flags);
    }



    public static final Creator<User> CREATOR=new UserCreator();
    /*implement Parcelable END*/
}
