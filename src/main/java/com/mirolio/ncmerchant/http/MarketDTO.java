/*
 * Describes one app entry for a market list: the server's fields, install state looked up from the
 * package name, and a set of search keys. The keys come from the space-stripped app name and its
 * pinyin forms, and contains matches a filter against them. The object moves between components as
 * a Parcelable, where writeToParcel and the Parcel constructor must keep one field order; the icon
 * Drawable goes out as a Bitmap and comes back in appBitmap.
 */
package com.mirolio.ncmerchant.http;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.common.DataInfo;
import com.common.LauncherHelper;
import com.common.PinYinUtils;
import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.List;

public class MarketDTO extends DataInfo implements Parcelable{
	
    /**
     * Required by Parcelable; every read goes through the Parcel constructor.
     */
    public static final Parcelable.Creator<MarketDTO> CREATOR = new Parcelable.Creator<MarketDTO>() {  
          
        @Override  
        public MarketDTO createFromParcel(Parcel source) {  
            return new MarketDTO(source);  
        }  
  
        @Override  
        public MarketDTO[] newArray(int size) {  
            return new MarketDTO[size];  
        }   
    };  

	
	private String appName;
	private String appIconUrl;
	private String dowloadUrl;
	private String remark;
	
	private int downloadTimes;
	private int versionCode;
	private String versionName;
	
	private String packageName;
	/**
	 * Stays true until setPackageName checks the device or a parcel supplies the flag.
	 */
	private boolean installed = true;
	
	/**
	 * Filled by setPackageName only when the package is installed, or read from a parcel.
	 */
	private int localVersionCode;
	private String localVersionName;
	
	private Drawable appIcon;
	/**
	 * Null until initQueryList runs, so contains needs a name constructor, the Parcel constructor
	 * or setAppName first.
	 */
	private List<String> stringList = null;
	
	private Bitmap appBitmap ;

	public MarketDTO()
	{
		super();
	}
	
	/**
	 * The tag drops leading and trailing whitespace, ASCII spaces and U+3000 ideographic spaces,
	 * so " My App " becomes "MyApp"; appName keeps the text as given. A null name throws.
	 */
	public MarketDTO(String appName)
	{
		super(appName.trim()
				.replaceAll(" ","")
				.replaceAll("\\u0020", "")
				.replaceAll("\\u3000","")
				);
		LogMi.d("PinYinUtils", "tag::" + getDataTag());
		this.appName = appName;	
		initQueryList();
	}
	
	/**
	 * Reads in exactly the order writeToParcel writes. installed comes from the stored 1 or 0 and
	 * is not rechecked on this device.
	 */
	public MarketDTO(Parcel in){  
        this.appName = in.readString();  
        this.appIconUrl = in.readString();  
        this.downloadTimes = in.readInt(); 
        this.versionCode = in.readInt(); 
        this.versionName = in.readString(); 
        this.packageName = in.readString();  
        this.installed = in.readInt()==1;
        this.localVersionCode = in.readInt();
        this.localVersionName = in.readString(); 
        this.remark = in.readString();  
        this.dowloadUrl = in.readString();  
        //Bitmap图片  
        this.appBitmap=in.readParcelable(Bitmap.class.getClassLoader());  
        initQueryList();
    }  
	
	/**
	 * Rebuilds the tag from appName, then stores the tag itself, every entry
	 * getHeadByStringPolyphone returns for it, and hanziToPinyin's string for it.
	 */
	private void initQueryList()
	{
		setDataTag(appName.trim()
				.replaceAll(" ", "")
				.replaceAll("\\u0020", "")
				.replaceAll("\\u3000", "") );
		stringList = new ArrayList<String>();
		stringList.add(getDataTag());
		stringList.addAll(PinYinUtils.getHeadByStringPolyphone(getDataTag()));
		stringList.add(PinYinUtils.hanziToPinyin(getDataTag()));
	}
	
	/**
	 * A case-sensitive substring test over every key; an empty filter matches any entry whose key
	 * list has been built.
	 */
	public boolean contains(String filterText)
	{
		for(String value : stringList)
			if(value.contains(filterText))
				return true;
		return false;
	}
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
		initQueryList();
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}
	
	public int getDownloadTimes() {
		return downloadTimes;
	}

	public void setDownloadTimes(int downloadTimes) {
		this.downloadTimes = downloadTimes;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	/**
	 * When the package is not installed, the local version fields keep whatever they held before.
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
		this.installed = LauncherHelper.isAppInstalled(packageName);
		Log.i("MarketDTO", "installed=" + installed);
		if(installed) {
			localVersionName = LauncherHelper.getVersionName(packageName);
			localVersionCode = LauncherHelper.getVersionCode(packageName);
		}
	}

	public boolean isInstalled() {
		return installed;
	}

	/**
	 * Changes only the flag; the local version fields are left as they are.
	 */
	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(appIconUrl);
        dest.writeInt(downloadTimes);
        dest.writeInt(versionCode);
        dest.writeString(versionName);
        dest.writeString(packageName);
        dest.writeInt(installed?1:0);
        dest.writeInt(localVersionCode);
        dest.writeString(localVersionName);
        dest.writeString(remark);
        dest.writeString(dowloadUrl);
        
        // Only appIcon is sent, so an object that holds only appBitmap, such as one read from a
        // parcel, writes null here.
        if(appIcon != null) {
			//创建bitmap
			Bitmap bitmap = LauncherHelper.drawableToBitmap(appIcon);		
            dest.writeParcelable(bitmap, 0);      
        } else {
            // 读取端总会读取一个Parcelable，这里写入null占位
            dest.writeParcelable(null, 0);
        }
        
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDowloadUrl() {
		return dowloadUrl;
	}

	public void setDowloadUrl(String dowloadUrl) {
		this.dowloadUrl = dowloadUrl;
	}

	public Drawable getAppIcon() {
		return appIcon;
	}

	public void setAppIcon(Drawable appIcon) {
		this.appIcon = appIcon;
	}

	public int getLocalVersionCode() {
		return localVersionCode;
	}

	public void setLocalVersionCode(int localVersionCode) {
		this.localVersionCode = localVersionCode;
	}

	public String getLocalVersionName() {
		return localVersionName;
	}

	public void setLocalVersionName(String localVersionName) {
		this.localVersionName = localVersionName;
	}

	public Bitmap getAppBitmap() {
		return appBitmap;
	}

	public void setAppBitmap(Bitmap appBitmap) {
		this.appBitmap = appBitmap;
	}



}
