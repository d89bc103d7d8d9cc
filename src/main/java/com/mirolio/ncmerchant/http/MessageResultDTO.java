/*
 * Parses a server reply for one page of messages into a page count and a list of MessageDetailDTO
 * items.
 */
package com.mirolio.ncmerchant.http;

import com.common.DataInfo;
import com.welnerel.utils.LogMi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageResultDTO extends ReqResultDTO{

	/**
	 * Null when the reply's result flag is false, and an empty list when the nested JSON fails to
	 * parse.
	 */
	private List<DataInfo> msgDetailDTOs;
	
	private int pageCount;
	
	public MessageResultDTO(String resultFromServer) throws JSONException {
		super();
		JSONObject jsonObject = new JSONObject(resultFromServer);
		initProperties(jsonObject);
		// resultMsg holds JSON text inside a string. Any JSONException in this block, even one
		// partway through the list, swaps in an empty list and drops items already read, while
		// pageCount keeps any value already set. The page count key here is lowercase "pagecount".
		if(isResultTrue()) {
			try {
				JSONObject payInfo = new JSONObject(jsonObject.getString("resultMsg"));
				JSONArray jsonArray = payInfo.getJSONArray("list");
				if(jsonArray != null) 
				{
					msgDetailDTOs= new ArrayList<DataInfo>();
					pageCount = payInfo.getInt("pagecount");
					DataInfo msgDetailDTO;
					for(int i=0; i<jsonArray.length(); i++) {
						msgDetailDTO = new MessageDetailDTO(jsonArray.getJSONObject(i));
						msgDetailDTOs.add(msgDetailDTO);
					}
				}
			} catch (JSONException e) {
				msgDetailDTOs= new ArrayList<DataInfo>();
				LogMi.e("LamicTag", "msgOrderResultDTO ex=", e);
			}
		}
	}

	public List<DataInfo> getMsgDetailDTOs() {
		return msgDetailDTOs;
	}

	public void setMsgDetailDTOs(List<DataInfo> msgDetailDTOs) {
		this.msgDetailDTOs = msgDetailDTOs;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
