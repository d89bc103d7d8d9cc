/*
 * Persists login details and app-wide settings in two private SharedPreferences files. "User_info"
 * stores the last user id under "User_name", plus that user's password, encrypted by DesUtil,
 * under a key equal to the id. "common_setting" stores integer print, push and speech settings,
 * each defaulting to 1. Every method fetches the preferences again from the application object,
 * and writes use a synchronous commit.
 */
package com.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.android.launcher2.LauncherApplication;
import com.mirolio.ncmerchant.http.DesUtil;
import com.mirolio.ncmerchant.http.UserDTO;

public class SharedPrefHelper {
	public static UserDTO findLastUserInfo(){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("User_info", Context.MODE_PRIVATE);
		String user = sp.getString("User_name", "");
		// Stays null when no user id was saved, so callers must handle a missing user.
		UserDTO dto= null;
		if(StringUtils.hasText(user)){
			String pass = sp.getString(user, "");
			dto= new UserDTO();
			dto.setUid(user);
			dto.setPwd(DesUtil.decrypt(pass));
		}
		return dto;
	}
	/**
	 * 保存用户信息
	 * */
	public static void saveUserInfo(UserDTO userDTO){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("User_info", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		String user=sp.getString("User_name", "");
		String inputUser=userDTO.getUid();
		// A non-empty id different from the stored one replaces the saved id and stores its
		// encrypted password. The same id, or an empty one, falls to the else branch, which only
		// rewrites that key's password.
		if(!(user.equals(inputUser)||inputUser.isEmpty())){
			edit.putString("User_name", inputUser);
			String pass = userDTO.getPwd();
			edit.putString(inputUser, DesUtil.encrypt(pass));
			edit.commit();
		}else{
			String inputPass = userDTO.getPwd();
			String passLast = sp.getString(inputUser, "");
			if(!passLast.equals(inputPass)){
				edit.putString(inputUser, DesUtil.encrypt(inputPass));
				edit.commit();
			}
		}
	}
	/**
	 * 清除用户信息
	 * */
	public static void clearUserInfo(){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("User_info", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		// Clears only "User_info"; the print, push and speech settings in "common_setting" are
		// kept.
		edit.clear().commit();
	}
	/**
	 * 存储公用设置-打印方式设置
	 * @param printWay 打印方式
	 * */
	public static void modifyPrintMethod(int printWay){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		Editor edit = sp.edit();
		edit.putInt("print_method", printWay).commit();
	}
	/**
	 * 获取存储的打印方法
	 * */
	public static int getCurrentPrintMethod(){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		return sp.getInt("print_method", 1);
	}
	/**
	 * 获取推送状态设置，默认为1
	 * */
	public static int getPushStatus(){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		return sp.getInt("push_status", 1);
	}
	/**
	 * 更改推送状态设置
	 * @param status 推送状态
	 * */
	public static void modifyPushStatus(int status){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		sp.edit().putInt("push_status", status).commit();
	}
	/**
	 * 获取语音播报是否打开的设置，默认为1
	 * */
	public static int getSpeechStatus(){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		return sp.getInt("speech_status", 1);
	}
	/**
	 * 更改是否语音播报是否打开设置
	 * @param status 语音播报状态
	 * */
	public static void modifySpeechStatus(int status){
		SharedPreferences sp = LauncherApplication.getDefaultApplication().getSharedPreferences("common_setting", Context.MODE_PRIVATE);
		sp.edit().putInt("speech_status", status).commit();
	}
}
