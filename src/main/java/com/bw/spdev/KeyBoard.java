/*
 * Singleton that forwards keypad calls to native methods and offers two PIN entry flows built on
 * Ped.GetPin polling. One EnterPwd shows an InputPwdDlg and returns its result. The other posts a
 * 50 ms polling Runnable that writes asterisks into the caller's EditText and signals the waiting
 * thread through the static volatile pair keyinput and keyinputRet. Both copy the finished block
 * from the shared Util.pinblk into the caller's array when the result is 60000.
 */
package com.bw.spdev;

import android.app.Activity;
import android.os.Handler;
import android.widget.EditText;

public class KeyBoard {
	
	private static KeyBoard keyBoard = new KeyBoard();
	/**
	 * Created during instance construction at class load, so it binds to the Looper of the thread
	 * that first loads KeyBoard; the polling Runnable runs there.
	 */
	private Handler myHandler = new Handler(); 
	
	private EditText editPwd;
	public static KeyBoard getInstance()   
    { 
        return keyBoard; 
    } 
	
	public int TestIni(byte keyvaule)
	{
		return KeyBoardTestIni(keyvaule);
	}
	
	public int SGetKeyvalueFunction()
	{
		return GetKeyvalue();
	}
	
	public int Open(byte MaxBytes)
	{
		return KeyBoardOpen(MaxBytes);
	}
	
	public int Close()
	{
		return KeyBoardClose();
	}
	
	public int Read(byte[] key)
	{
		return KeyBoardRead(key);
	}
	
	/**
	 * The same length-prefixed copy as in InputPwdDlg: src[srcPos]+1 bytes go into Util.pinblk at
	 * destPos, and the method returns false when the count or either bound is out of range.
	 */
	private static boolean copyPinBlock(byte[] src, int srcPos, int destPos)
	{
		if(srcPos<0||srcPos>=src.length)
			return false;
		int len=src[srcPos]+1;
		if(len<1||srcPos+len>src.length||destPos+len>Util.pinblk.length)
			return false;
		System.arraycopy(src, srcPos, Util.pinblk, destPos, len);
		return true;
	}
	
	
	public int  EnterPwd(Activity mContext,byte[] pinblock,Ped.PwDlgPara mPara)
	{
		int rt=-1;
		// The dialog is shown only when Open does not return -1; otherwise -1 is returned.
		if(Open((byte)12)!=-1)
		{
		InputPwdDlg mydialog=new InputPwdDlg(mContext,"请输入密码","",mPara);
		rt=mydialog.showDialog();
		switch(rt)
		{
		case 60000:
			// pinblk[0] is the count byte, so pinblock must hold pinblk[0]+1 bytes; other results
			// pass through unchanged.
			System.arraycopy(Util.pinblk, 0, pinblock, 0, Util.pinblk[0]+1);
			rt=60000;
			break;
		}				
		}
		return rt;
	}
	
	
	/**
	 * keyinput is the done flag and keyinputRet the result. The Runnable writes keyinputRet before
	 * keyinput, and volatile makes that result visible once the flag is seen.
	 */
	private static volatile int keyinput=0,keyinputRet=0;	
	public int EnterPwd(Activity mContext, EditText pwedit, byte[] pinblock, Ped.PwDlgPara mPara)
	{
		int ret = -1;
		keyinput = 0;
		editPwd = pwedit;
		
		if (Open((byte)12) != -1 ) 
		{
			myHandler.post(mRunnable);
			 // Sleeps in 500 ms steps until the Runnable sets keyinput, so this must run on a
			 // thread other than myHandler's Looper thread. Otherwise the Runnable could never run
			 // and the loop would not end.
			 while (keyinput == 0) 
			 { 			
				 Util.sleep_ms(500);
			 }
			 
			 switch(keyinputRet)
			 { 
			 case 60000:
				 System.arraycopy(Util.pinblk, 0, pinblock,0, Util.pinblk[0]+1);
				 ret = 60000;
				 break;
			 default:
				 ret = keyinputRet;
				 break;
			 }
		}
		 
		return ret;
	}
	
	Runnable mRunnable = new Runnable() {  
		 
	      int itmp;
		  byte[] pRead=new byte[128]; 
	      int status;
	      String info="";
	      Ped ped= Ped.getInstance();
	      SysCmd syscmd=SysCmd.getInstance();
	      
	      @Override  
	      public void run() {     
	    	  // Drops any pending copy of this Runnable, so a second post cannot leave two poll
	    	  // chains running.
	    	  myHandler.removeCallbacks(mRunnable);
	    	int ret = ped.GetPin(pRead) ;
	  	    
	  	    switch (ret)
	  	    {
	  	    case 1:
	  	        info="";
	  	        while(pRead[0]--!=0)
	  	        {
	  	         info+="*";
	  	        }
	  	        editPwd.setText(info);
	  	        break;
	  		case 2:
	  			if(copyPinBlock(pRead, 0, 0))
	  				keyinputRet = 60000;
	  			else
	  				keyinputRet = -1;
	  			keyinput = 1;
	            return;
	  		case -4: //clean key
	  			keyinputRet = 60002;
	  			keyinput = 1;
	  	 		return;
	  		case -5:  //cancel key
	  			keyinputRet = 60001;
	  			keyinput = 1;
	  			return;
	  		case -1:
	  			int errcode=syscmd.GetLastErrNo();
	  			 if(syscmd.GetLastErrNo()== -60003)   //time out
	  			    		break;
	  			 keyinputRet = errcode;
	  			 keyinput = 1;
	  	         return;  
	  		case 131:
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			// Status 0,0 means success: the block at pRead[2] and an optional second block,
	  			// whose nonzero count byte sits at pRead[first+2], are packed back to back in
	  			// pinblk.
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				boolean copied=copyPinBlock(pRead, 2, 0);
	  				int first=pRead[2]+1;
	  				// optional second block follows the first one
	  				if(copied&&first+2<pRead.length&&pRead[first+2]!=0)
	  					copied=copyPinBlock(pRead, first+2, first);
	  				keyinputRet = copied?60000:-1;
	  				keyinput = 1;
	  				return;
	  			}
	  			 // Unsigned big-endian status minus 65536, so 0xFE,0xCF gives -305, which maps to
	  			 // 60002.
	  			 status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  			 status<<=8;
	  			 status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  			 status-=65536;
	  			 if(  status==-65536)
	  				 status=0;    
	  			if(status==-305)
	  			{
	  				keyinputRet = 60002;
	  				keyinput = 1;
	  				return;
	  			}
	  			keyinputRet = status;
	  			keyinput = 1;
	  			return;
	  		case 135:
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				Util.pinblk[0]=2;
	  				System.arraycopy(pRead, 2,Util. pinblk, 1, 2); 
	  				keyinputRet = 60000; 	    					
	  				keyinput = 1;
	  				return;
	  			}
	  			else
	  			{
	  			 status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  			 status<<=8;
	  			 status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  			 status-=65536;     //VERIFY_KEY_ERR
	  			 if(  status==-65536)
	  				 status=0;    
	  			 keyinputRet = status;
					keyinput = 1;
					return;
	  			}
	  		case 147:  //get rsa pin
	  			System.arraycopy(pRead, 0, Util. pinstatus, 0, 2);  
	  			if(!copyPinBlock(pRead, 2, 0))
	  			{
	  				keyinputRet = -1;
	  				keyinput = 1;
	  				return;
	  			}
	  		        status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  		        status<<=8;
	  		        status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  		         status-=65536;     //VERIFY_KEY_ERR
	  				 if(  status==-65536)
	  			      status=0;    
	  				if(status==0)
	  				{
	  					keyinputRet = 60000;
	  					keyinput = 1;
	  					return;
	  				}
	  				else 
	  				{
	  					keyinputRet = status;
	  					keyinput = 1;
	  					return;
	  				}	
	  			
	  		case 134:
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				Util.pinblk[0]=2;
	  				System.arraycopy(pRead, 2,Util. pinblk, 1, 2); 
	  				keyinputRet = 60000;  
					keyinput = 1;
					return;
	  			}
	  			else
	  			{
	  		        status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  		        status<<=8;
	  		        status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  		        status-=65536;     //VERIFY_KEY_ERR
	  				 if(  status==-65536)
	  			      status=0;    
	  				// The same mapping as the dialog: -305 to 60002, -1012 to 60001, and the three
	  				// timeout-type codes to 60003.
	  				switch(status)
	  				{				  
	  		        case -305:   // password incorrect
	  		        	keyinputRet = 60002;  
	  					keyinput = 1;
	  					return;   //VERIFY_KEY_ERR
	  	            case -1012:   // cancel key
	  	            	keyinputRet = 60001;  
	  					keyinput = 1;
	  					return;
	  	            case -316: //esp2k  order sequnce error
	  	            case -1014: //esp2k data input time out
	  	            case -317:  // sp60 button1  time out
	  	            	keyinputRet = 60003;  
	  	            	keyinput = 1;
	  	            	return;  
	  				default:	
	  					keyinputRet = status;  
		            	keyinput = 1;
		            	return;
	  				} 	 
	  			}
	  			
			default:
				break;
	      }
	  	    // Reached only by digit updates, the -60003 error and unlisted codes; all other cases
	  	    // set keyinput and return.
	  	    myHandler.postDelayed(this, 50);  
	      }  
		};
	      
	
	
    private static native int KeyBoard_CloseCom();
	private static native int KeyBoardTestIni(byte keyvalue);
	private static native int GetKeyvalue();
    private static native int KeyBoardOpen(byte minbytes);
    private static native int KeyBoardClose();
    private static native int KeyBoardRead(byte[] key);
}
