/*
 * Carries one speech recognition result, with its text, confidence, engine, focus, XML and JSON
 * payloads and mode flags, across Android Parcel boundaries. writeToParcel and the Parcel
 * constructor must keep the same field order and types, because Parcel reads are positional.
 * CREATOR is the static factory the framework uses to rebuild instances. Version, confidence,
 * engine, focus and XML are fixed at construction; the other fields change through setters.
 */
package com.iflytek.yd.speech;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ViaAsrResult implements Parcelable {
	public final int mConfidence;
	public final int mEngine;
	public String mContent;
	public final String mFocus;
	public final String mVersion;
	public final String mXmlDoc;
	private int mEntryMode;
	private int mEntryType;
	private int mPromptMode;
	private byte mTextSearchMode;
	private byte mTestMode;
	private String mTimeStamp;
	private int mResultType;
	private String mJsonStr = "";

	private int mWaitCloudDelay = 0;
	private String mSessionId = "";

	/**
	 * Here confidence precedes engine, which is the opposite of the longer constructor. All
	 * optional fields start at zero or an empty string.
	 */
	public ViaAsrResult(String version, int confidence, int engine, String focus, String content, String xmlDoc) {

		mVersion = version;
		mFocus = focus;
		mConfidence = confidence;

		mXmlDoc = xmlDoc;
		mEngine = engine;

		mContent = content;
		mEntryMode = 0;
		mEntryType = 0;
		mPromptMode = 0;
		mTextSearchMode = 0;
		mTestMode = 0;
		mTimeStamp = "";
		mResultType = 0;
		mJsonStr = "";
		mWaitCloudDelay = 0;
		mSessionId = "";
	}

	/**
	 * Engine precedes confidence here. The wait delay and session id are not parameters and keep
	 * their initial values of 0 and "".
	 */
	public ViaAsrResult(String version, int engine, int confidence, String focus, String content, String xmlDoc, int entryMode, int entryType, int promptMode, byte textSearchMode,
			byte testMode, String timeStamp, int resultType, String json) {

		mVersion = version;
		mFocus = focus;
		mConfidence = confidence;

		mXmlDoc = xmlDoc;
		mEngine = engine;

		mContent = content;
		mEntryMode = entryMode;
		mEntryType = entryType;
		mPromptMode = promptMode;
		mTextSearchMode = textSearchMode;
		mTestMode = testMode;
		mTimeStamp = timeStamp;
		mResultType = resultType;
		mJsonStr = json;
	}

	/**
	 * A return of 0 declares that no file descriptors are written into the parcel.
	 */
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the Parcel constructor exactly. A new field has to be added to
	 * both methods at the same position, or every later read is shifted.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(mVersion);
		out.writeInt(mEngine);
		out.writeInt(mConfidence);
		out.writeString(mFocus);
		out.writeString(mContent);
		out.writeString(mXmlDoc);
		out.writeInt(mEntryMode);
		out.writeInt(mEntryType);
		out.writeInt(mPromptMode);
		out.writeByte(mTextSearchMode);
		out.writeByte(mTestMode);
		out.writeString(mTimeStamp);
		out.writeInt(mResultType);
		out.writeString(mJsonStr);
		out.writeInt(mWaitCloudDelay);
		out.writeString(mSessionId);
	}

	/**
	 * Parcelable requires this public static field named CREATOR to recreate instances and arrays.
	 */
	public static final Parcelable.Creator<ViaAsrResult> CREATOR = new Parcelable.Creator<ViaAsrResult>() {
		public ViaAsrResult createFromParcel(Parcel in) {
			return new ViaAsrResult(in);
		}

		public ViaAsrResult[] newArray(int size) {
			return new ViaAsrResult[size];
		}
	};

	/**
	 * This reads the fields in exactly the sequence writeToParcel wrote them.
	 */
	public ViaAsrResult(Parcel in) {
		mVersion = in.readString();
		mEngine = in.readInt();
		mConfidence = in.readInt();
		mFocus = in.readString();
		mContent = in.readString();
		mXmlDoc = in.readString();
		mEntryMode = in.readInt();
		mEntryType = in.readInt();
		mPromptMode = in.readInt();
		mTextSearchMode = in.readByte();
		mTestMode = in.readByte();
		mTimeStamp = in.readString();
		mResultType = in.readInt();
		mJsonStr = in.readString();
		mWaitCloudDelay = in.readInt();
		mSessionId = in.readString();
	}

	@Override
	public String toString() {
		return "Ver=" + mVersion + " Confidence=" + mConfidence + " Engine=" + mEngine + " Focus=" + mFocus + " Content=" + mContent + " XML=" + mXmlDoc + " EntryMode=" + mEntryMode
				+ " EntryType=" + mEntryType + " PromptMode=" + mPromptMode + " TextSearchMode=" + mTextSearchMode + " mTestMode=" + mTestMode + " mTimeStamp=" + mTimeStamp + " mResultType="
				+ mResultType + " mJsonStr=" + mJsonStr + " WaitCloudDelay=" + mWaitCloudDelay + " mSessionId=" + mSessionId;
	}

	public int getEntryMode() {
		return mEntryMode;
	}

	public void setEntryMode(int mEntryMode) {
		this.mEntryMode = mEntryMode;
	}

	public int getEntryType() {
		return mEntryType;
	}

	public void setEntryType(int type) {
		mEntryType = type;
	}

	public int getPromptMode() {
		return mPromptMode;
	}

	public void setPromptMode(int mode) {
		mPromptMode = mode;
	}

	public byte getTextSearchMode() {
		return mTextSearchMode;
	}

	public void setTextSearchMode(byte value) {
		mTextSearchMode = value;
	}

	public String getXmlDoc() {
		return mXmlDoc;
	}

	/**
	 * The stored byte is widened to int, so a negative byte stays negative.
	 */
	public int getTestMode() {
		return mTestMode;
	}

	public void setTestMode(byte testMode) {
		this.mTestMode = testMode;
	}

	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setTimeStamp(String mTimeStamp) {
		this.mTimeStamp = mTimeStamp;
	}

	public int getConfidence() {
		return mConfidence;
	}

	public int getEngine() {
		return mEngine;
	}

	public String getContent() {
		return mContent;
	}

	public String getFocus() {
		return mFocus;
	}

	public String getVersion() {
		return mVersion;
	}

	public int getResultType() {
		return mResultType;
	}

	public void setJsonStr(String jsonStr) {
		mJsonStr = jsonStr;
	}

	public String getJsonStr() {
		return mJsonStr;
	}

	/**
	 * A new JSONObject is parsed on each call. The method returns null when the string is null or
	 * empty, or when parsing throws.
	 */
	public JSONObject getJSonObj() {
		JSONObject json = null;
		if (!TextUtils.isEmpty(mJsonStr)) {
			try {
				json = new JSONObject(mJsonStr);
			} catch (JSONException e) {
			}
		}
		return json;
	}

	public int getWaitCloudDelay() {
		return mWaitCloudDelay;
	}

	public void setWaitCloudDelay(int mWaitCloudDelay) {
		this.mWaitCloudDelay = mWaitCloudDelay;
	}

	public String getSessionId() {
		return mSessionId;
	}

	/**
	 * A null id is ignored and the previous session id is kept.
	 */
	public void setSessionId(String sid) {
		if (null != sid) {
			this.mSessionId = sid;
		}
	}

}
