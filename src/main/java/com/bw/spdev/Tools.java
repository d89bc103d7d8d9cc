/*
 * Runs a command through a local socket named rootd in the reserved namespace and returns its
 * 4-byte reply as an int, or -1 for a null or empty command, an I/O error or a short reply.
 */
package com.bw.spdev;

import android.annotation.SuppressLint;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import java.io.IOException;

class Tools {
	
	/**
	 * LOG打印标签
	 */
	private static final String TAG = "Tools";
	
	private static final String SOCKET_NAME_ROOTD = "rootd";
	
	/**
	 * 通过 rootd 本地套接字执行命令
	 * @param command 命令
	 * @return 命令执行结果, 失败 -1
	 */
	@SuppressLint("NewApi")
	public static int system(String command){
		int ret ;
		
		if((command == null) || (command.length() == 0) ){
			ret = -1;
		}else{
			ret = -1;
			LocalSocket localSocket = null;
			try{
				localSocket = new LocalSocket();
				LocalSocketAddress socketAddress = new LocalSocketAddress(SOCKET_NAME_ROOTD, LocalSocketAddress.Namespace.RESERVED);
				localSocket.connect(socketAddress);
				localSocket.getOutputStream().write(command.getBytes());
				
				byte[] buffer = new byte[4];
				int countRead = localSocket.getInputStream().read(buffer, 0, 4);
				if( countRead == 4 ){
					// Bytes are joined big-endian with 0xFF masks so they do not sign-extend: 00
					// 00 01 FF gives 511, not -1.
					ret = ( (buffer[0] & 0x000000FF) << 24) | ( (buffer[1] & 0x000000FF) << 16) |
							( (buffer[2] & 0x000000FF) << 8) | ( (buffer[3] & 0x000000FF));
				}
			}catch(IOException ex){
			}
			// Closing sits in its own try, so it also runs after a failed connect or write.
			try{
				if(localSocket != null){
					localSocket.close();
				}
			}catch(IOException ex){
			}
			
			Log.d(TAG, "system call ret="+ ret);
		}
		return ret;
	}
	
}
