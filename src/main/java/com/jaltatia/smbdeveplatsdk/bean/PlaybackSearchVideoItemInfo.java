/*
 * Holds one video search hit: its type codes, its start and end times in seconds, its size, its
 * file id and its media type. It implements Parcelable so it can pass between Android components.
 * Each constructor derives a two-digit start hour from the start time; the Parcel path rebuilds
 * that hour instead of reading it. compareTo sorts items by start time.
 */
package com.jaltatia.smbdeveplatsdk.bean;


import android.os.Parcel;
import android.os.Parcelable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public class PlaybackSearchVideoItemInfo implements Parcelable, Comparable<PlaybackSearchVideoItemInfo> {

    /**
     * Sign of the start-time difference decides the order: with starts of 100 and 160 the result
     * is -60, so the item starting at 100 sorts first.
     */
    @Override
    public int compareTo(PlaybackSearchVideoItemInfo info) {//升序
        return (int) (this.mStartTime - info.mStartTime);
    }

    /**
     * Only the first two characters of text in this pattern are kept, which is the zero-padded
     * hour.
     */
    static final String TIME_FORMAT = "HH:mm:ss";
    private int[] mType;

    private long mStartTime;
    private long mEndTime;
    /**
     * Computed once in each constructor; setStartTime changes mStartTime but does not refresh this
     * value.
     */
    private String mStartHour;
    private int mSize;
    private DateFormat mDateFormat;
    
    private String mFileId;
    private int mMediaType;
    
    public int getMediaType() {
		return mMediaType;
	}

	public String getFileId() {
		return mFileId;
	}
	
	public void setFileId(String fileId) {
		this.mFileId = fileId;
	}

	public int getSize() {
        return mSize;
    }
    public void setSize(int size) {
        this.mSize = size;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, so the two methods must change
     * together. The leading count sizes mType before readIntArray fills it. The start hour is
     * rebuilt here because it is never written to the parcel.
     */
    public PlaybackSearchVideoItemInfo(Parcel parcel)
    {
    	this.mType = new int[parcel.readInt()];
		parcel.readIntArray(mType);
		this.mStartTime = parcel.readLong();
		this.mEndTime = parcel.readLong();
		this.mSize = parcel.readInt();
        mFileId = parcel.readString();
        mMediaType = parcel.readInt();
        mDateFormat = new SimpleDateFormat(TIME_FORMAT);
        // Start time is in seconds and is scaled to milliseconds for the formatter, which uses the
        // default time zone. For example, 3600 in a UTC zone formats as 01:00:00 and keeps "01".
        this.mStartHour = mDateFormat.format(mStartTime * 1000L).substring(0, 2);
    }

    /**
     * Size and media type stay 0 and the file id stays null with this constructor; writeToParcel
     * still handles them.
     */
    public PlaybackSearchVideoItemInfo(int[] type, long startTime, long endTime) {
        mDateFormat = new SimpleDateFormat(TIME_FORMAT);
        this.mType = type;

        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mStartHour = mDateFormat.format(startTime * 1000L).substring(0, 2);
    }
    public PlaybackSearchVideoItemInfo(int[] type, long startTime, long endTime, int size, String fileId, int mediaType) {
        mDateFormat = new SimpleDateFormat(TIME_FORMAT);
        this.mType = type;

        this.mStartTime = startTime;
        this.mEndTime = endTime;
        this.mStartHour = mDateFormat.format(startTime * 1000L).substring(0, 2);
        
        this.mSize=size;
        this.mFileId=fileId;
        this.mMediaType=mediaType;
    }
    

    public long getEndTime() {
        return mEndTime;
    }

    public String getStartHour() {
        return mStartHour;
    }




    public long getStartTime() {
        return mStartTime;
    }
    
   

    public int[] getType() {
        return mType;
    }

    public void setEndTime(long endTime) {
        this.mEndTime = endTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    	// mType must be non-null here, because its length is read and written before the array
    	// itself.
    	parcel.writeInt(mType.length);
		parcel.writeIntArray(mType);
		parcel.writeLong(mStartTime);
		parcel.writeLong(mEndTime);
		parcel.writeInt(mSize);
		parcel.writeString(mFileId);
		parcel.writeInt(mMediaType);
    }

    public static final Creator<PlaybackSearchVideoItemInfo> CREATOR = new Creator<PlaybackSearchVideoItemInfo>() {
        public PlaybackSearchVideoItemInfo createFromParcel(Parcel parcel) {
            return new PlaybackSearchVideoItemInfo(parcel);
        }

        public PlaybackSearchVideoItemInfo[] newArray(int size) {
            return new PlaybackSearchVideoItemInfo[size];
        }
    };
}
