/*
 * Holds one photo record, with an optional Counter of totals and an optional KissPhoto overlay,
 * and moves it between Android components through Parcel. The no-argument constructors leave every
 * field at its Java default until it is filled; Counter's SerializedName keys map short JSON names
 * when Gson fills it. getDisplayUri, isKissed and the comment helpers read the nested objects with
 * null checks, so a missing Counter or KissPhoto counts as absent data rather than an error. The
 * Parcel constructor must read fields in exactly the order writeToParcel writes them, because a
 * Parcel carries no field names.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.norrirex.shaishai.util.DateUtils;
import com.norrirex.shaishai.util.ImageHelper;

public class Photo implements Parcelable {
    public static final int MAX_PHOTO_SIZE=1280;

    /**
     * Bit mask within flag; isKissed and markKissed test and set only this bit, so other bits in
     * flag are kept.
     */
    public static final int FLAG_KISSED=1;


    private int id;
    private int userid;

    private String createtime;
    private String updatetime;

    private double createmicrotime;

    private String text;

    private int topicid;
    private int touid;
    private int idrequestid;
    private String atuids;
    private String uri;
    private String hash;
    private int width;
    private int height;
    private String mimetype;
    private int flag;
    private int status;

    /**
     * Starts false and changes only through setHasLiked or the Parcel constructor.
     */
    private boolean hasLiked=false;

    /**
     * Null when absent; hasComments and getCommentCount then report no comments instead of
     * throwing.
     */
    private Counter counter;

    /**
     * Null when the photo has no overlay, in which case getDisplayUri falls back to uri.
     */
    private KissPhoto kissphoto;

    public Photo(){

    }

    public int getId() {
        return id;
    }

    public int getUserid() {
        return userid;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getText() {
        return text;
    }

    public int getTouid() {
        return touid;
    }

    /**
     * Prefers the overlay URI: if kissphoto is null, or its kissuri is null or empty
     * (TextUtils.isEmpty covers both), uri is returned. Example: a KissPhoto whose kissuri is ""
     * gives uri; a non-empty kissuri is returned as is.
     */
    public String getDisplayUri(){
        String kissUri="";
        KissPhoto kissPhoto=getKissphoto();
        if(kissPhoto!=null){
            kissUri=kissPhoto.getKissuri();
        }
        return TextUtils.isEmpty(kissUri)?uri:kissUri;
    }

    /**
     * Passes this whole object to ImageHelper.buildThumbUrl, so the result depends on whichever
     * fields that helper reads.
     */
    public String toFormattedString(){
        return ImageHelper.buildThumbUrl(this);
    }

    /**
     * Same delegation, but through ImageHelper.buildStripUrl.
     */
    public String toLogString(){
        return ImageHelper.buildStripUrl(this);
    }

    public Counter getCounter() {
        return counter;
    }

    public void setCounter(Counter counter) {
        this.counter = counter;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isHasLiked() {
        return hasLiked;
    }

    public void setHasLiked(boolean hasLiked) {
        this.hasLiked = hasLiked;
    }

    public KissPhoto getKissphoto() {
        return kissphoto;
    }

    public void setKissphoto(KissPhoto kissphoto) {
        this.kissphoto = kissphoto;
    }

    /**
     * Sums the value DateUtils.parseTimestamp derives from createtime and the separate
     * createmicrotime field, so records with identical createtime strings can still be ordered by
     * this sum.
     */
    public double getCreateMicroTime(){
        return DateUtils.parseTimestamp(createtime)+createmicrotime;
    }

    /**
     * Tests only the FLAG_KISSED bit: flag 3 gives 3&1=1, true; flag 2 gives 2&1=0, false.
     */
    public boolean isKissed(){
        return (flag&FLAG_KISSED)>0;
    }

    /**
     * ORs the bit in without touching others; after the first call, repeated calls leave flag
     * unchanged.
     */
    public void markKissed(){
        flag|=FLAG_KISSED;
    }

    public boolean hasComments(){
        return null!=counter && counter.getCommentCount()>0;
    }

    public int getCommentCount(){
        return null!=counter?counter.getCommentCount():0;
    }

    /**
     * Builds a newline-separated field dump; counter prints as "null" when absent, and kissphoto
     * is not included.
     */
    public String toString(){
        String r="";
        r+="id:"+id+"\n";
        r+="userid:"+userid+"\n";
        r+="createtime:"+createtime+"\n";
        r+="updatetime:"+updatetime+"\n";
        r+="createmicrotime:"+createmicrotime+"\n";
        r+="text:"+text+"\n";
        r+="topicid:"+topicid+"\n";
        r+="touid:"+touid+"\n";
        r+="idrequestid:"+idrequestid+"\n";
        r+="atuids:"+atuids+"\n";
        r+="uri:"+uri+"\n";
        r+="hash:"+hash+"\n";
        r+="width:"+width+"\n";
        r+="height:"+height+"\n";
        r+="mimetype:"+mimetype+"\n";
        r+="flag:"+flag+"\n";
        r+="status:"+status+"\n";
        r+="hasLiked:"+hasLiked+"\n";
        r+="counter:"+(counter==null?null:counter.toString());

        return r;
    }

    /**
     * SerializedName maps the short JSON keys p1, p2 and p3 onto these fields, so incoming JSON
     * must use those keys, not the Java names.
     */
    public static class Counter implements Parcelable{
        /**
         * p1-like_cnt,
         * p2-comment_cnt
         * */

        @SerializedName("p1")
        private int likeCount;

        @SerializedName("p2")
        private int commentCount;

        /**
         * Mapped from "p3"; carried through toString and Parcel but has no getter.
         */
        @SerializedName("p3")
        private int memedaScore;

        public Counter(){

        }

        public int getLikeCount() {
            return likeCount;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public int getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(int commentCount) {
            this.commentCount = commentCount;
        }

        public String toString(){
            String r="";
            r+="likeCount:"+likeCount+"\n";
            r+="commentCount:"+commentCount+"\n";
            r+="memedaScore:"+memedaScore+"\n";
            return r;
        }

        /*implement Parcelable START*/
        Counter(Parcel src){
            // Reads the three ints in the same order writeToParcel writes them; swapping any pair
            // would silently exchange values.
            likeCount=src.readInt();
            commentCount=src.readInt();
            memedaScore=src.readInt();

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeInt(likeCount);
            dst.writeInt(commentCount);
            dst.writeInt(memedaScore);
        }

        /**
         * Android looks up this CREATOR field when Photo's Parcel constructor calls readParcelable
         * for a Counter.
         */
        public static final Creator<Counter> CREATOR=new PhotoCounterCreator();
        /*implement Parcelable END*/
    }

    /**
     * Only photoid, kissuri and kisser have getters; the other fields are kept so they survive a
     * Parcel round trip.
     */
    public static class KissPhoto implements Parcelable{
        private int photoid;
        private String createtime;
        private String updatetime;
        private String kissuri;
        private int kisser;
        private int kisstype;
        private int pinx;
        private int piny;
        private int status;

        public KissPhoto(){

        }

        public int getPhotoid() {
            return photoid;
        }

        public String getKissuri() {
            return kissuri;
        }

        public int getKisser() {
            return kisser;
        }

        /*implement Parcelable START*/
        KissPhoto(Parcel src){
            // Nine fields read in exactly writeToParcel's order; a string written as null reads
            // back as null.
            photoid=src.readInt();
            createtime=src.readString();
            updatetime=src.readString();
            kissuri=src.readString();
            kisser=src.readInt();
            kisstype=src.readInt();
            pinx=src.readInt();
            piny=src.readInt();
            status=src.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dst, int flags) {
            dst.writeInt(photoid);
            dst.writeString(createtime);
            dst.writeString(updatetime);
            dst.writeString(kissuri);
            dst.writeInt(kisser);
            dst.writeInt(kisstype);
            dst.writeInt(pinx);
            dst.writeInt(piny);
            dst.writeInt(status);
        }

        public static final Creator<KissPhoto> CREATOR=new KissPhotoCreator();
        /*implement Parcelable END*/
    }

    /*implement Parcelable START*/
    Photo(Parcel src){
        // Mirrors writeToParcel field for field; this sequence is the wire format, so adding a
        // field means adding it at the same position in both methods.
        id=src.readInt();
        userid=src.readInt();
        createtime=src.readString();
        updatetime=src.readString();

        createmicrotime=src.readDouble();

        text=src.readString();

        topicid=src.readInt();
        touid=src.readInt();
        idrequestid=src.readInt();
        atuids=src.readString();
        uri=src.readString();
        hash=src.readString();
        width=src.readInt();
        height=src.readInt();
        mimetype=src.readString();
        flag=src.readInt();
        status=src.readInt();

        // hasLiked was written as 1 or 0, so any nonzero byte reads as true.
        hasLiked=src.readByte()!=0;

        // readParcelable returns null when writeParcelable was given null, so an absent counter or
        // kissphoto stays absent; the class loaders let Android resolve the nested CREATOR.
        counter=src.readParcelable(Counter.class.getClassLoader());
        kissphoto=src.readParcelable(KissPhoto.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dst, int flags) {
        dst.writeInt(id);
        dst.writeInt(userid);
        dst.writeString(createtime);
        dst.writeString(updatetime);

        dst.writeDouble(createmicrotime);

        dst.writeString(text);

        dst.writeInt(topicid);
        dst.writeInt(touid);
        dst.writeInt(idrequestid);
        dst.writeString(atuids);
        dst.writeString(uri);
        dst.writeString(hash);
        dst.writeInt(width);
        dst.writeInt(height);
        dst.writeString(mimetype);
        dst.writeInt(flag);
        dst.writeInt(status);

        // The boolean is packed into one byte, 1 or 0, which the Parcel constructor unpacks.
        dst.writeByte((byte)(hasLiked?1:0));

        // Nested objects go last, each written with its class name or a null marker, matching the
        // two readParcelable calls.
        dst.writeParcelable(counter,flags);
        dst.writeParcelable(kissphoto,flags);
    }

    public static final Creator<Photo> CREATOR=new PhotoCreator();
    /*implement Parcelable END*/
}
