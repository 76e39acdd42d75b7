/*
 * Holds one message record, tagged as a gift or idphoto message, with a user, a model id, two
 * generic integer payloads and a creation time, and moves it through Parcel. The type predicates
 * compare msgtype with the two MESSAGE_TYPE_ constants. getCreateMicroTime combines both time
 * fields the same way Photo does.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.norrirex.shaishai.util.DateUtils;

public class TuhaoMsg implements Parcelable {
    /**
     * Any msgtype other than 1 or 2 makes both isGiftMessage and isIdphotoMessage false.
     */
    public static final int MESSAGE_TYPE_OF_GIFT=1;
    public static final int MESSAGE_TYPE_OF_IDPHOTO=2;

    private int id;
    private String createtime;
    private String updatetime;
    private double createmicrotime;

    private int msgtype;
    private int userid;
    private int modelid;
    private int intdata1;
    private int intdata2;
    private int status;

    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public boolean isGiftMessage(){
        return this.msgtype==MESSAGE_TYPE_OF_GIFT;
    }

    public boolean isIdphotoMessage(){
        return this.msgtype==MESSAGE_TYPE_OF_IDPHOTO;
    }

    public int getUserid() {
        return userid;
    }

    public int getModelid() {
        return modelid;
    }

    public int getIntdata1() {
        return intdata1;
    }

    public int getIntdata2() {
        return intdata2;
    }

    /**
     * Adds createmicrotime to what DateUtils.parseTimestamp derives from createtime, so records
     * with identical createtime strings can still be told apart by the sum.
     */
    public double getCreateMicroTime(){
        return DateUtils.parseTimestamp(createtime)+createmicrotime;
    }

    /*implement Parcelable START*/
    TuhaoMsg(Parcel src){
        id=src.readInt();
        createtime=src.readString();
        updatetime=src.readString();

        // The double sits between the strings and the ints in both read and write; its position
        // must stay the same in both methods.
        createmicrotime=src.readDouble();

        msgtype=src.readInt();
        userid=src.readInt();
        modelid=src.readInt();
        intdata1=src.readInt();
        intdata2=src.readInt();
        status=src.readInt();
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

        dst.writeDouble(createmicrotime);

        dst.writeInt(msgtype);
        dst.writeInt(userid);
        dst.writeInt(modelid);
        dst.writeInt(intdata1);
        dst.writeInt(intdata2);
        dst.writeInt(status);
    }

    public static final Creator<TuhaoMsg> CREATOR=new TuhaoMsgCreator();
    /*implement Parcelable END*/
}
