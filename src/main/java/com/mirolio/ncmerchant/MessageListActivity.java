/*
 * Shows the merchant's messages as a paged list that loads more when scrolled to the bottom. Each
 * page comes from request 12827: onTaskExceuting moves pageCommonDTO to the next page and posts it
 * with the stored user's uid and token, and onRequestComplete appends the parsed messages to the
 * adapter. The adapter calls updateViewInfo to draw each row, and tapping a row marks that message
 * as read.
 */
package com.mirolio.ncmerchant;

import alert.HuzAlertDialog;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.launcher2.LauncherApplication;
import com.common.CommonListAdapter;
import com.common.DataInfo;
import com.common.DialogHelper;
import com.mirolio.ncmerchant.http.HttpAsyncTask;
import com.mirolio.ncmerchant.http.HttpCallback;
import com.mirolio.ncmerchant.http.HttpUtils;
import com.mirolio.ncmerchant.http.MessageDetailDTO;
import com.mirolio.ncmerchant.http.MessageResultDTO;
import com.mirolio.ncmerchant.http.PageCommonDTO;
import com.mirolio.ncmerchant.http.ResultBlockDTO;
import com.mirolio.ncmerchant.http.UserDTO;
import com.welnerel.commonlibrary.views.TopBar;
import com.welnerel.utils.LogMi;

import org.json.JSONException;

public class MessageListActivity extends AbstractTaskActivity implements  AdapterView.OnItemClickListener,
        CommonListAdapter.ListViewCallBacks, HttpCallback {
    private static final String TAG = "MessageListActivity";

    private ListView msgList;
    private TextView emptyView;
    private CommonListAdapter msgListAdapter;
    /**
     * Holds the page number, uid and token sent with each message request; the page is moved on
     * before each request and stepped back after a transport failure.
     */
    private PageCommonDTO pageCommonDTO = new PageCommonDTO();
    /**
     * Last parsed reply; the scroll listener compares its page count with the current page.
     */
    private MessageResultDTO msgOrderResultDTO;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ininEvent();
        // Loads the first page as soon as the screen is created.
        request3MsgList();
        
    }
    private void ininEvent() {
        topBar = (TopBar) findViewById(R.id.topbar);
        initTopBar(getString(R.string.message_title));
        msgList = (ListView) findViewById(R.id.msglist);
        emptyView = (TextView) findViewById(R.id.msglist_empty);
        emptyView.setVisibility(View.GONE);
        // The ListView shows emptyView by itself whenever the adapter has no items.
        msgList.setEmptyView(emptyView);
        msgListAdapter = new CommonListAdapter(this);
        msgListAdapter.setListViewCallBacks(this);
        msgList.setAdapter(msgListAdapter);
        msgList.setOnScrollListener(new AutoLoadListener());
        msgList.setOnItemClickListener(this);

    }
    /**
     * Asks for the next page once scrolling stops with the last row in view.
     */
    public class AutoLoadListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Triggers only when the list is idle and the last visible position is the final item.
            // For example, with 20 rows the last visible position must be 19.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                // With a page count of 3 and the current page at 3, everything is loaded, so only
                // a toast appears.
                if(msgOrderResultDTO.getPageCount() <= pageCommonDTO.getPage()) {
                    Toast.makeText(view.getContext(), getString(R.string.msg_have_been_loaded_all), 500).show();
                } else {
                    request3MsgList();
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }
    /**
     * Registers the task with the base activity through addAsyncTask before starting it.
     */
    private void request3MsgList() {
        HttpAsyncTask asyncTask = new HttpAsyncTask(12827, this);
        addAsyncTask(asyncTask);
        asyncTask.execute();
    }
    private AlertDialog progressDottomDialog;
    @Override
    public void onRequestBegin(int requestTaskType) {
        if(requestTaskType == 12827) {
            // The dialog is created once and reused for later pages.
            if(progressDottomDialog == null) {
                progressDottomDialog = new HuzAlertDialog.Builder(this).setMessage(R.string.alter_notice_msg_req).create();
                progressDottomDialog.show();
            } else {
                progressDottomDialog.show();
            }
        }
    }

    @Override
    public Object onTaskExceuting(int requestTaskType) {
        ResultBlockDTO result = null;
        if(requestTaskType == 12827) {
            // The page moves on before each request, and onRequestComplete steps it back if the
            // transport fails.
            pageCommonDTO.nextPage();
            UserDTO userInfo = LauncherApplication.getDefaultApplication().getUserInfo();
            // Uses the logged-in user held by the application for uid and token.
            pageCommonDTO.setUid(userInfo.getUid());
            pageCommonDTO.setToken(userInfo.getToken());
            result = HttpUtils.postRequest(HttpUtils.MESSAGE_LIST_URL, pageCommonDTO.toPageCommonPara());
        }
        return result;
    }

    @Override
    public void onRequestComplete(int requestTaskType, ResultBlockDTO blockDTO) {
        if(progressDottomDialog != null) {
            progressDottomDialog.dismiss();
        }
        if(requestTaskType == 12827) {
            // Only a transport failure rolls the page back; a refused or unparsable reply keeps
            // the new page number.
            if(blockDTO.isRequestRusult()) {
                LogMi.w(TAG, "msg result:" + blockDTO.getResultFromServer());
                try {
                    msgOrderResultDTO = new MessageResultDTO(blockDTO.getResultFromServer());
                    LogMi.w(TAG, msgOrderResultDTO +"");
                    if(msgOrderResultDTO.isResultTrue()) {
                        // New messages are added after the ones already shown, so the list grows
                        // page by page.
                        msgListAdapter.addItems(msgOrderResultDTO.getMsgDetailDTOs());
                        LogMi.i(TAG, "msgOrderResultDTO=" + msgOrderResultDTO.getMsgDetailDTOs().size());
                    } else {
                        DialogHelper.showSimpleMessageDialg(this, "", msgOrderResultDTO.getResultMsg());
                    }
                } catch (JSONException e) {
                    DialogHelper.showSimpleMessageDialg(this, "", getString(R.string.login_faits_data_err));
                    e.printStackTrace();
                }
            } else {
                // Steps the page back by one after a transport failure, matching the nextPage call
                // made before the request.
                pageCommonDTO.setPage(pageCommonDTO.getPage() - 1);
                DialogHelper.showHttpErrorMessageDialg(this, blockDTO);
            }
        }
    }

    @Override
    public View updateViewInfo(DataInfo listItem, int position, View convertView, ViewGroup parent) {
        MsgViewHolder viewHolder = null;
        if(convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.list_msg_item, parent, false);
            viewHolder = new MsgViewHolder();
            assert convertView != null;
            viewHolder.msgIcon = (ImageView) convertView.findViewById(R.id.msg_icon);
            viewHolder.msgReaded = (ImageView) convertView.findViewById(R.id.msg_readed);
            viewHolder.msgTitle = (TextView) convertView.findViewById(R.id.msg_title);
            viewHolder.msgTime = (TextView) convertView.findViewById(R.id.msg_time);
            viewHolder.msgContent = (TextView) convertView.findViewById(R.id.msg_content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MsgViewHolder) convertView.getTag();
        }
        // Types 3 and 4 share the failed icon. Any other type sets no icon, so a reused row keeps
        // the icon it showed before.
        MessageDetailDTO msgDetailDTO = (MessageDetailDTO)listItem;
        viewHolder.msgTitle.setText(msgDetailDTO.getTitle());
        viewHolder.msgTime.setText(msgDetailDTO.getTime());
        viewHolder.msgContent.setText(msgDetailDTO.getContent());
        // Icon depends on the message type
        if("1".equals(msgDetailDTO.getType())) {
            viewHolder.msgIcon.setImageResource(R.drawable.msg_tixian_success);
        } else if("2".equals(msgDetailDTO.getType())) {
            viewHolder.msgIcon.setImageResource(R.drawable.msg_charge_qr);
        } else if("3".equals(msgDetailDTO.getType())) {
            viewHolder.msgIcon.setImageResource(R.drawable.msg_tixian_failed);
        } else if("4".equals(msgDetailDTO.getType())) {
            viewHolder.msgIcon.setImageResource(R.drawable.msg_tixian_failed);
        }
        // The unread marker is visible only for messages still flagged as new.
        if(msgDetailDTO.getIsnew()) {
            viewHolder.msgReaded.setVisibility(View.VISIBLE);
        } else {
            viewHolder.msgReaded.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    /**
     * Caches a row's views so reused rows skip findViewById.
     */
    private class MsgViewHolder {
        ImageView msgIcon;
        ImageView msgReaded;
        TextView msgTitle;
        TextView msgTime;
        TextView msgContent;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clears the tapped message's new flag and refreshes the list so its unread marker
        // disappears.
        MessageDetailDTO msgDetailDTO = (MessageDetailDTO) msgListAdapter.getItem(position);
        msgDetailDTO.setIsnew(false);
        msgListAdapter.notifyDataSetChanged();
        boolean hasNew = false;
        for (int i = 0; i < msgListAdapter.getCount(); i++) {
            MessageDetailDTO item = (MessageDetailDTO)msgListAdapter.getItem(i);
            if(item.getIsnew()) {
                hasNew = true;
                break;
            }
        }
    }

}
