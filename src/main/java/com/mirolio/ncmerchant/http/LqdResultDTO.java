/*
 * Parses a server reply for one page of clearing results into a page count and a list of
 * LqdItemDTO items.
 */
package com.mirolio.ncmerchant.http;

import android.util.Log;

import com.common.DataInfo;
import com.common.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清算结果DTO
 *
 */
public class LqdResultDTO  extends ReqResultDTO{
	/**
	 * Starts empty, so callers get an empty list rather than null when the reply fails or has no
	 * content, unless the setter replaces it.
	 */
	private List<DataInfo> invItemDTOs = new ArrayList<DataInfo>();

	private int pageCount;
	
	public LqdResultDTO(String resultFromServer) throws JSONException {
		super();
		JSONObject jsonObject = new JSONObject(resultFromServer);
		initProperties(jsonObject);
		// The result flag is checked only after initProperties has read the top-level object.
		// resultMsg holds JSON text inside a string, so it is parsed a second time, and its
		// content field likewise holds an array as text.
		if(isResultTrue()) {
			JSONObject payInfo = new JSONObject(jsonObject.getString("resultMsg"));
			pageCount = payInfo.getInt("pageCount");
			// Items are built only when content has text and pageCount is above zero; for example,
			// pageCount 0 with a non-empty array still leaves the list empty. A missing pageCount
			// or a bad item throws out of the constructor.
			if(payInfo.has("content") 
					&& StringUtils.hasText(payInfo.getString("content"))
					&& pageCount > 0) {
				JSONArray invItemArray= new JSONArray(payInfo.getString("content"));
				Log.e("LiquidationTag", "invItemArray=" + invItemArray.length()+" pageCount="+pageCount);
				DataInfo itemDTO;
				for(int i=0; i<invItemArray.length(); i++)
				{
					itemDTO = new LqdItemDTO(invItemArray.getJSONObject(i));
					invItemDTOs.add(itemDTO);
				}
			}
		}
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public List<DataInfo> getInvItemDTOs() {
		return invItemDTOs;
	}

	public void setInvItemDTOs(List<DataInfo> invItemDTOs) {
		this.invItemDTOs = invItemDTOs;
	}
}
