/*
 * Runs as a scheduled timer task that sends a heartbeat for the signed-in user, deletes stored log
 * rows older than fifteen days, then asks the server whether logs are wanted. When the server
 * answers "1", every stored log row is written to a private text file, zipped, and posted as a
 * multipart upload with encrypted user credentials, after which both local files are removed. With
 * no signed-in user, the task cancels itself instead.
 */
package com.mirolio.ncmerchant.http;

import android.content.Context;

import com.android.launcher2.LauncherApplication;
import com.common.FileUtils;
import com.common.StringUtils;
import com.mirolio.ncmerchant.db.DatabaseManager;
import com.mirolio.ncmerchant.db.LogDomain;
import com.welnerel.dto.CReqResultDTO;
import com.welnerel.utils.LogMi;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimerTask;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.json.JSONException;

public class LogTimerTask extends TimerTask {
	public static final int MESSAGE_CHECK = 0xABC;
	
	private static final String TAG = "LogTimerTask";
	/**
	 * Counts the runs of this instance; it is used only in the log line at the start of run.
	 */
	private int checkTimes=0;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	@Override
	public void run() {
		checkTimes++;
		LogMi.d(TAG, "LogTimerTask startTime="+dateFormat.format(new Date())+" checkTimes="+checkTimes);
		
		final LauncherApplication application = LauncherApplication.getDefaultApplication();
		UserDTO userDTO = application.getUserInfo();
		// TimerTask.cancel stops every later run, and a cancelled TimerTask cannot be scheduled
		// again, so a fresh instance is needed once a user is present.
		if(userDTO==null){
			cancel();
			return;
		}
		
		// 心跳请求
		try {
			// Heartbeat failures are only logged, so the pruning and the log check below still
			// run.
			ResultBlockDTO resultDTO = HttpUtils.postRequest(HttpUtils.REQ_4_HEARTY_REQUEST, userDTO.toSignHeartyPara());
			if(resultDTO.isRequestRusult()) {
				LogMi.d(TAG, "MESSAGE_CHECK=" + resultDTO.getResultFromServer());
				if(StringUtils.hasText(resultDTO.getResultFromServer()))
				{
					CReqResultDTO heartyResultDTO = new CReqResultDTO(resultDTO.getResultFromServer());
					if(heartyResultDTO.isResultTrue())
						LogMi.d(TAG, "hearty success resultMsg=" + heartyResultDTO.getResultMsg());
				}
			}
		} catch (JSONException e) {
			LogMi.e(TAG, "MESSAGE_CHECK JSONException e=" + e.getMessage())	;
		} catch (Exception e) {
			LogMi.e(TAG, "MESSAGE_CHECK Exception e=" + e.getMessage())	;
		}
		
		// 删除15天前的日志
		DatabaseManager.getInstance().deleteLogByTime(System.currentTimeMillis() - 15 * 24 * 60 * 60 * 1000 );
		
		
		ResultBlockDTO resultDTO = HttpUtils.postRequest(HttpUtils.REQ_4_LOG_CHECK_URL, userDTO.toNewLoginPara());
		LogMi.d(TAG, "LogTimerTask endTime="+dateFormat.format(new Date())+"\nMESSAGE_CHECK="+resultDTO.toString());
		
		CReqResultDTO reqResultDTO;
		try {
			reqResultDTO = new CReqResultDTO(resultDTO.getResultFromServer());
			
			// Only a resultMsg of exactly "1", compared as a string, leads to the upload; any
			// other or empty message ends the run here.
			if(StringUtils.hasText(reqResultDTO.getResultMsg()) && "1".equals(reqResultDTO.getResultMsg())){
				List<LogDomain> logDomains = DatabaseManager.getInstance().fetchAllLog();
				// A null list ends the run without writing files; an empty list still goes on and
				// writes the list's bracketed text.
				if(logDomains==null){
					return;
				}
				LogMi.e(TAG, "logDomains = "+logDomains.size());
				
				// MODE_PRIVATE replaces any earlier file. Try-with-resources closes the stream
				// before the file is measured and zipped, so both see every byte. The content is
				// the list's toString, each row's toString joined inside brackets, encoded in the
				// platform default charset.
				try (FileOutputStream fos = application.openFileOutput("userlogs.txt",Context.MODE_PRIVATE)) {
					fos.write(logDomains.toString().getBytes());
				}

				File file = application.getFileStreamPath("userlogs.txt");
				LogMi.d(TAG, "file = "+file.exists()+" size="+file.length());
				FileUtils.readFileContent(file);
				
				File zipLogFile = application.getFileStreamPath("zipuserlogs.zip");
				/* 将日志 压缩成zip 文件 */
				FileUtils.zipFile(file, zipLogFile);
				

				// The upload is tried only when zipping produced a file.
				if(zipLogFile.exists()){
					LogMi.d(TAG, "zipFile = "+file.exists()+" size="+zipLogFile.length());
					
					MultipartEntity mpEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "12345", Charset.forName("utf-8"));
					ContentBody cbFile = new FileBody(zipLogFile);
					mpEntity.addPart("file", cbFile);
					
					SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
					String dateStr = df.format(new Date());
					// The uid parameter encrypts the user id joined to the literal "<reqtime>" and
					// a yyyyMMddHHmmss time, so it changes on every run; the token is encrypted
					// alone.
					String finalUrl = HttpUtils.REQ_4_LOG_UPLOAD 
							+ "?uid=" + DesUtil.encrypt(userDTO.getUid() + "<reqtime>" + dateStr) 
							+ "&token=" + DesUtil.encrypt(userDTO.getToken())
							+ "&otherfile=true";
					
					boolean result = HttpUtils.postFile(mpEntity, finalUrl);
					// Both files are deleted whatever the upload returned. No database rows are
					// removed here, so a later run that gets "1" rebuilds the file from all stored
					// rows.
					boolean deleteZipResult = zipLogFile.delete();
					boolean fileDeleteResult = file.delete();
					LogMi.d(TAG, "log upload result="+result+" deleteZipResult="+deleteZipResult+" fileDeleteResult="+fileDeleteResult);
				}
			}
		} catch (JSONException e) {
			LogMi.e(TAG, "JSONException e=" + e.getMessage())	;
		} catch (FileNotFoundException e) {
			LogMi.e(TAG, "FileNotFoundException e=" + e.getMessage())	;
		} catch (IOException e) {
			LogMi.e(TAG, "IOException e=" + e.getMessage())	;
		}
	}

}
