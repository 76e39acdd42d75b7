/*
 * Holds per-user details and moves them through a Parcel: real name, qq, wechat, ID card number,
 * address, bank and card number, bank mobile number, two revenue figures, a referring user id, a
 * flag and a status. Only qq, wechat, bank, bankcardno and status have setters, so an instance
 * made with the empty constructor can carry just those. The rest arrive from a parcel via CREATOR.
 * isChecking reads status as a bit set through STATUS_CHECKING.
 */
package com.norrirex.shaishai.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ModelEx implements Parcelable
{
	/**
	 * These fields are static and not final. isChecking reads STATUS_CHECKING at each call, so its
	 * value at call time decides the result for every instance.
	 */
	public static int STATUS_NORMAL = 0;
	public static int STATUS_CHECKING = 1;
	
    private int userid;
    private String createtime;
    private String updatetime;
    private String realname;
    private String qq;
    private String wechat;
    private String idcardno;
    private String address;
    private String bank;
    private String bankcardno;
    private long bankmobileno;
    private double revenue;
    private int refuid;
    private double refrevenue;
    private int flag;
    private int status;
    
    public ModelEx()
    {
    }
    
    public String getRealName()
    {
    	return this.realname;
    }
    
    public String getQq()
    {
    	return this.qq;
    }
    
    public void setQq(String qq)
    {
    	this.qq = qq;
    }
    
    public String getWechat()
    {
    	return this.wechat;
    }
    
    public void setWechat(String wechat)
    {
    	this.wechat = wechat;
    }
    
    public String getIdCardNo()
    {
    	return this.idcardno;
    }
    
    public String getBank()
    {
    	return this.bank;
    }
    
    public void setBank(String bank)
    {
    	this.bank = bank;
    }
    
    public String getBankCardNo()
    {
    	return this.bankcardno;
    }
    
    public void setBankCardNo(String bankcardno)
    {
    	this.bankcardno = bankcardno;
    }
    
    public int getRefUid()
    {
    	return this.refuid;
    }
    
    /**
     * Stores any int. While STATUS_CHECKING is 1, isChecking depends only on the lowest bit of
     * this value.
     */
    public void setStatus(int status)
    {
    	this.status = status;
    }
    
    /**
     * Tests the STATUS_CHECKING bit instead of comparing for equality: status 1 or 3 gives true,
     * and 0 or 2 gives false. The masked value is compared with > 0, so a negative odd status such
     * as -1 also gives true.
     */
    public boolean isChecking()
    {
    	return ((this.status & STATUS_CHECKING) > 0);
    }

    /**
     * Reads sixteen values in writeToParcel's order. The long and double reads must stay at the
     * same positions as their writes, since a shifted read would pull bytes of a different width.
     */
    ModelEx(Parcel in)
    {
        this.userid = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.realname = in.readString();
        this.qq = in.readString();
        this.wechat = in.readString();
        this.idcardno = in.readString();
        this.address = in.readString();
        this.bank = in.readString();
        this.bankcardno = in.readString();
        this.bankmobileno = in.readLong();
        this.revenue = in.readDouble();
        this.refuid = in.readInt();
        this.refrevenue = in.readDouble();
        this.flag = in.readInt();
        this.status = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeInt(this.userid);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.realname);
        dest.writeString(this.qq);
        dest.writeString(this.wechat);
        dest.writeString(this.idcardno);
        dest.writeString(this.address);
        dest.writeString(this.bank);
        dest.writeString(this.bankcardno);
        dest.writeLong(this.bankmobileno);
        dest.writeDouble(this.revenue);
        dest.writeInt(this.refuid);
        dest.writeDouble(this.refrevenue);
        dest.writeInt(this.flag);
        dest.writeInt(this.status);
    }

    public static final Parcelable.Creator<ModelEx> CREATOR = new Creator<ModelEx>()
    {
        @Override
        public ModelEx createFromParcel(Parcel source)
        {
            return new ModelEx(source);
        }

        @Override
        public ModelEx[] newArray(int size)
        {
            return new ModelEx[size];
        }
    };
}
