/*
 * Describes one catalog item: name, description, unit, two image URIs, a category bit set, a price
 * mode with coin and credit amounts, and a status. It can be built three ways: empty, from the
 * current row of a database Cursor, or from a Parcel via CREATOR. The Cursor constructor copies
 * the columns whose names match the field names and leaves the rest at defaults. findById searches
 * an array of these items by id. MemedaItem extends this class and chains both constructors and
 * writeToParcel to the ones here.
 */
package com.norrirex.shaishai.entity;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import com.jaldezo.toolkit.util.ArrayUtils;

public class MatrixItem implements Parcelable
{
    /**
     * Fixed item ids. isFlower compares id with ID_FLOWER, and ids 101 to 107 are seven
     * consecutive values.
     */
    public static final int ID_FLOWER = 1;
    public static final int ID_DRAGON_BALL_1 = 101;
    public static final int ID_DRAGON_BALL_2 = 102;
    public static final int ID_DRAGON_BALL_3 = 103;
    public static final int ID_DRAGON_BALL_4 = 104;
    public static final int ID_DRAGON_BALL_5 = 105;
    public static final int ID_DRAGON_BALL_6 = 106;
    public static final int ID_DRAGON_BALL_7 = 107;
    
    /**
     * Values for pricemode, stored as a plain int rather than as bit flags. STARCOIN_OR_CREDIT is
     * 3 and STARCOIN_AND_CREDIT is 4, not 1 | 2.
     */
    public static final int PRICEMODE_NOWAY = 0;
    public static final int PRICEMODE_STARCOIN = 1;
    public static final int PRICEMODE_CREDIT = 2;
    public static final int PRICEMODE_STARCOIN_OR_CREDIT = 3;
    public static final int PRICEMODE_STARCOIN_AND_CREDIT = 4;
    
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_FROZEN = -1;
    public static final int STATUS_DELETED = -2;
    
    /**
     * Category constants are single bits (1, 2, 4, 8, 16, 32), so one category int can hold
     * several. An item tagged gift and flower has category 1 | 8 = 9, and membership can be tested
     * with (category & CATEGORY_FLOWER) != 0.
     */
    public static final int CATEGORY_GIFT = 1;
    public static final int CATEGORY_MEMEDA = 1 << 1;
    
    public static final int CATEGORY_IDPHOTO = 1 << 2;
    public static final int CATEGORY_FLOWER = 1 << 3;
    public static final int CATEGORY_LOTTERY = 1 << 4;
    public static final int CATEGORY_ACTIVITY = 1 << 5;
    
    private int id;
    private String createtime;
    private String updatetime;
    private String name;
    private String description;
    private String unit;
    private String photouri;
    private String disableduri;
    private int category;
    private int pricemode;
    private int starcoin;
    private int unitcoin;
    private int credit;
    private int unitcredit;
    private int status;
    
    public MatrixItem()
    {
    }
    
    /**
     * Reads the cursor's current row only, so the caller positions the cursor first. Each column
     * is looked up by name, and getColumnIndex returns -1 for an absent column. A query that
     * selects only id and name therefore yields an item whose other strings are null and other
     * ints zero. A null cursor gives the same result as the no-argument constructor.
     */
    public MatrixItem(Cursor cursor)
    {
        if (cursor != null)
        {
            int index;
            
            // The index >= 0 guard keeps getInt and getString from being called with -1 when a
            // column is missing from the result set.
            index = cursor.getColumnIndex("id");
            if (index >= 0)
                this.id = cursor.getInt(index);
            
            index = cursor.getColumnIndex("createtime");
            if (index >= 0)
                this.createtime = cursor.getString(index);
            
            index = cursor.getColumnIndex("updatetime");
            if (index >= 0)
                this.updatetime = cursor.getString(index);
            
            index = cursor.getColumnIndex("name");
            if (index >= 0)
                this.name = cursor.getString(index);
            
            index = cursor.getColumnIndex("description");
            if (index >= 0)
                this.description = cursor.getString(index);
            
            index = cursor.getColumnIndex("unit");
            if (index >= 0)
                this.unit = cursor.getString(index);
            
            index = cursor.getColumnIndex("photouri");
            if (index >= 0)
                this.photouri = cursor.getString(index);
            
            index = cursor.getColumnIndex("disableduri");
            if (index >= 0)
                this.disableduri = cursor.getString(index);
            
            index = cursor.getColumnIndex("category");
            if (index >= 0)
                this.category = cursor.getInt(index);
            
            index = cursor.getColumnIndex("pricemode");
            if (index >= 0)
                this.pricemode = cursor.getInt(index);
            
            index = cursor.getColumnIndex("starcoin");
            if (index >= 0)
                this.starcoin = cursor.getInt(index);
            
            index = cursor.getColumnIndex("unitcoin");
            if (index >= 0)
                this.unitcoin = cursor.getInt(index);
            
            index = cursor.getColumnIndex("credit");
            if (index >= 0)
                this.credit = cursor.getInt(index);
            
            index = cursor.getColumnIndex("unitcredit");
            if (index >= 0)
                this.unitcredit = cursor.getInt(index);
            
            index = cursor.getColumnIndex("status");
            if (index >= 0)
                this.status = cursor.getInt(index);
        }
    }
    
    public int getId()
    {
        return this.id;
    }
    
    public String getCreateTime()
    {
        return this.createtime;
    }
    
    public String getUpdateTime()
    {
        return this.updatetime;
    }
    
    public String getName()
    {
        return this.name;
    }
    
    public String getDescription()
    {
        return this.description;
    }
    
    public String getUnit()
    {
        return this.unit;
    }
    
    public String getPhotoUri()
    {
        return this.photouri;
    }
    
    public String getDisabledUri()
    {
        return this.disableduri;
    }
    
    public int getCategory()
    {
        return this.category;
    }
    
    public int getPriceMode()
    {
        return this.pricemode;
    }
    
    public int getStarCoin()
    {
        return this.starcoin;
    }
    
    public int getUnitCoin()
    {
        return this.unitcoin;
    }
    
    public int getCredit()
    {
        return this.credit;
    }
    
    public int getUnitCredit()
    {
        return this.unitcredit;
    }
    
    public int getStatus()
    {
        return this.status;
    }
    
    /**
     * True only for id 1. An item in CATEGORY_FLOWER with another id returns false, since category
     * is not consulted.
     */
    public boolean isFlower()
    {
        return (this.id == ID_FLOWER);
    }
    
    /**
     * Builds one "name:value" line per field in declaration order, with no trailing newline after
     * status. Null strings appear as the text null.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        
        sb.append("id:").append(this.id).append("\n");
        sb.append("createtime:").append(this.createtime).append("\n");
        sb.append("updatetime:").append(this.updatetime).append("\n");
        sb.append("name:").append(this.name).append("\n");
        sb.append("description:").append(this.description).append("\n");
        sb.append("unit:").append(this.unit).append("\n");
        sb.append("photouri:").append(this.photouri).append("\n");
        sb.append("disableduri:").append(this.disableduri).append("\n");
        sb.append("category:").append(this.category).append("\n");
        sb.append("pricemode:").append(this.pricemode).append("\n");
        sb.append("starcoin:").append(this.starcoin).append("\n");
        sb.append("unitcoin:").append(this.unitcoin).append("\n");
        sb.append("credit:").append(this.credit).append("\n");
        sb.append("unitcredit:").append(this.unitcredit).append("\n");
        sb.append("status:").append(this.status);
        
        return sb.toString();
    }
    
    /**
     * Linear search that returns the first element whose id equals the argument, or null when
     * nothing matches; with duplicate ids the earliest wins. For items [null, id 3, id 1, id 1]
     * and id 1, the loop skips the null, passes id 3 and returns the element at index 2.
     */
    public static MatrixItem findById(int id, MatrixItem[] items)
    {
        MatrixItem result = null;
        // Skips the loop for an array that ArrayUtils reports as empty; result then stays null.
        if (!ArrayUtils.isEmptyArray(items))
        {
            for (MatrixItem item : items)
            {
                if ((item != null) && (item.getId() == id))
                {
                    result = item;
                    break;
                }
            }
        }
        
        return result;
    }

    /**
     * Protected so MemedaItem's private Parcel constructor can call it. It consumes exactly the
     * fifteen values this class writes, leaving the parcel positioned at the subclass's fields.
     */
    protected MatrixItem(Parcel in)
    {
        this.id = in.readInt();
        this.createtime = in.readString();
        this.updatetime = in.readString();
        this.name = in.readString();
        this.description = in.readString();
        this.unit = in.readString();
        this.photouri = in.readString();
        this.disableduri = in.readString();
        this.category = in.readInt();
        this.pricemode = in.readInt();
        this.starcoin = in.readInt();
        this.unitcoin = in.readInt();
        this.credit = in.readInt();
        this.unitcredit = in.readInt();
        this.status = in.readInt();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * MemedaItem calls this first and then appends its own fields. Any field added here must also
     * be read at the same position in the Parcel constructor, or every subclass field would come
     * from the wrong slot.
     */
    @Override
    public void writeToParcel(Parcel dest, int flag)
    {
        dest.writeInt(this.id);
        dest.writeString(this.createtime);
        dest.writeString(this.updatetime);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.unit);
        dest.writeString(this.photouri);
        dest.writeString(this.disableduri);
        dest.writeInt(this.category);
        dest.writeInt(this.pricemode);
        dest.writeInt(this.starcoin);
        dest.writeInt(this.unitcoin);
        dest.writeInt(this.credit);
        dest.writeInt(this.unitcredit);
        dest.writeInt(this.status);
    }

    /**
     * Always builds a plain MatrixItem; MemedaItem declares its own CREATOR to restore its extra
     * fields.
     */
    public static final Parcelable.Creator<MatrixItem> CREATOR = new Creator<MatrixItem>()
    {
        @Override
        public MatrixItem createFromParcel(Parcel source)
        {
            return new MatrixItem(source);
        }

        @Override
        public MatrixItem[] newArray(int size)
        {
            return new MatrixItem[size];
        }
    };
}
