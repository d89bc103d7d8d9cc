/*
 * Modal PIN entry dialog that shows one asterisk per entered digit while a Handler re-posts a poll
 * of Ped.GetPin every 50 ms, then stores a result code that showDialog returns. The constructor
 * builds the views and schedules the first poll; showDialog runs a nested Looper.loop on the
 * caller's thread, which ends when endDialog posts a message whose handler throws. Successful
 * reads leave PIN data in the shared Util.pinblk and Util.pinstatus arrays; 60000 means success,
 * and 60001, 60002 and 60003 stand for the cancel, clear and timeout-type outcomes, while other
 * codes pass through raw.
 */
package com.bw.spdev;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class InputPwdDlg extends Dialog {
	  EditText mTextView;
	  TextView mTitleview;
	Ped ped= Ped.getInstance();
	SysCmd syscmd=SysCmd.getInstance();
	String	stitle;
	 int dialogResult;
	 Activity mContext;
	 Handler mHandler;
	 private int width=0;
	 private int height=0;
	 private int titleTopMargin=0;
	 private int titleLeftMargin=0;
	 private int titlecolor=0;
	 private int titleSize=0;

	 /**
	  * 1 when a PwDlgPara is given, selecting the custom window layout in onCreate; 0 selects the
	  * plain title-and-edit layout.
	  */
	 private int mSetup=0;
	 
	 private int pwSize=0;
	 private int pwTopMargin=0;
	 private int pwLeftMargin=0;  
     private int pwBakGroundResId=-1; 
     private int resId;
     
     private int pwEditWidth=0;
     private boolean pwBold=false;
     private int pwPosition=0;
     private int pwTextClr=0;

	  /**
	   * Undersized values are raised to minimums (dlgWidth 300 becomes 350, pwSize 10 becomes 15),
	   * while margins, colors and resource ids are taken as given. onCreate is called directly, so
	   * the views exist and polling is scheduled as soon as the object is constructed.
	   */
	  public InputPwdDlg(Activity context,String title,String mailName,Ped.PwDlgPara para) {
	    super(context);
	    mContext=context;  
		setOwnerActivity(context);
	     stitle=title;
	     if(para!=null)
	     { 
	    		 mSetup=1; 
	    		 
	    		 resId=para.dlgBakGroundResId;
	    		 width=para.dlgWidth;
	    		 if(width<350 )width=350;
	    		 height=para.dlgHeight;
	    		 if(height<180)height=180;
	    		 
	    		 titleTopMargin=para.titleTopMargin;
	    		 titleLeftMargin=para.titleLeftMargin;
	    		 titlecolor=para.titlecolor; 
	    		 titleSize=para.titleSize;
	    		 if(titleSize<15) titleSize=15;
	    		 
	    		 pwTopMargin=para.pwTopMargin;
	    		 pwLeftMargin=para.pwLeftMargin;
	    		 pwBakGroundResId=para.pwBackResId;
	    		 pwSize=para.pwSize;
	    		 if(pwSize<15)pwSize=15;
	    		 pwEditWidth=para.pwEditWidth;
	    		 if(pwEditWidth<200)pwEditWidth=200;
	    		 pwBold=para.pwBold;
	    		 pwPosition=para.pwPosition; 
	    		 pwTextClr=para.pwTextClr;
	     }    
	     onCreate();
	     
	  }
	  public int getDialogResult() {
	    return dialogResult;
	  }
	  public void setDialogResult(int dialogResult) {
	    this.dialogResult = dialogResult;
	  } 
	  
	  /**
	   * The first poll goes to a Handler bound to the constructing thread's Looper, so it only
	   * runs once that Looper dispatches, for example inside showDialog's loop.
	   */
	  public void onCreate() {	   	
		    LinearLayout mLinearLayout=new LinearLayout(mContext);
		    mLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT));
		    mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout.LayoutParams mLayoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT); 
		    if(mSetup==1)
		    { 
		    	 // requestWindowFeature must precede setContentView, as Android rejects it after
		    	 // content is added.
		    	 requestWindowFeature(Window.FEATURE_NO_TITLE);
		    	 setContentView(mLinearLayout);
		    	
		    	 Window dialogWindow = getWindow();            
		    	 dialogWindow.setLayout(width, height);
		    	 dialogWindow.setBackgroundDrawableResource(resId);//设置对话框背景图片(窗口背景)       
		    	 
		  
		    	  TextView tv=new TextView(mContext);
		    	  tv.setTextColor(titlecolor); 
		    	   tv.setTextSize(titleSize);
		    	   tv.setText(stitle); 
		    	  FrameLayout.LayoutParams paramstitle=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 
		    	  	
		    	  paramstitle.topMargin=titleTopMargin;
		    	  paramstitle.leftMargin=titleLeftMargin;  
		    	  dialogWindow.addContentView(tv, paramstitle);    
		    	 
		    	   mTextView =new EditText(mContext);   	   
		    	   mTextView.setWidth(pwEditWidth); 	
		    	   mTextView.setTextSize(pwSize); 	 	
		    	   mTextView.getPaint().setFakeBoldText(pwBold);   
		    	   if(pwBakGroundResId>0)   //other resid  setting error
		    	   mTextView.setBackgroundResource(pwBakGroundResId); 
		    	   FrameLayout.LayoutParams parampw=new FrameLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT); 

		    	   parampw.topMargin=pwTopMargin;
		    	   parampw.leftMargin=pwLeftMargin;
		    	   // pwPosition 1 left-aligns the text; 0 and any other value center it.
		    	   if(pwPosition==0)
		    	    mTextView.setGravity(android.view.Gravity.CENTER); 
		    	   else if(pwPosition==1)
		    		   mTextView.setGravity(android.view.Gravity.LEFT); 
		    	   else 
		    	    mTextView.setGravity(android.view.Gravity.CENTER); 
		    	   mTextView.setTextColor(pwTextClr);
		    	   dialogWindow.addContentView(mTextView, parampw);
		       
		    }
		    else
		    {  		  		
			    mTextView=new EditText(mContext);
			    mLinearLayout.addView(mTextView,mLayoutParams);    
			    setContentView(mLinearLayout);   
			    setTitle(stitle);
		    }
		    setCanceledOnTouchOutside(false);
		    // Disabled so the user cannot type; its text only changes when the poll loop writes
		    // asterisks.
		    mTextView.setEnabled(false);
		    myHandler = new Handler(); 
		    // 将线程对象加入到Handler的消息队列中  
		    myHandler.postDelayed(mRunnable, 50);  
	  }
	  
	  @Override	 
	  public boolean onKeyDown(int keyCode,KeyEvent event)
	  {
	    // Returning false without calling super skips Dialog's own back-key handling, so the back
	    // key does not close the dialog.
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {	 
	      return  false;  
	    }
	        return super.onKeyDown(keyCode, event);
	    
	  }
	  
	  void sleep_ms(int ms)
	  {
		  try{ 
	    	  Thread.currentThread().sleep(ms);}
	    	  catch(InterruptedException e) { e.printStackTrace();}
	  }
	  
	  /**
	   * The byte at srcPos counts the bytes that follow, so count+1 bytes move into Util.pinblk at
	   * destPos; src[srcPos]=8 copies nine bytes. A negative count byte or a block running past
	   * either array returns false with nothing copied.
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
	  
	  Handler myHandler;
	  /**
	   * Each run reads into the reused 128-byte pRead and either ends the dialog or breaks out of
	   * the switch to re-post itself.
	   */
	  Runnable mRunnable = new Runnable() {  
	      byte[] pRead=new byte[128]; 
	      int status;
	      String info="";
	      @Override  
	      public void run() {     
	    	int ret = ped.GetPin(pRead) ;
	  	    switch (ret)
	  	    {
	  	    case -1:
	  	    	int errcode=syscmd.GetLastErrNo();
	  	    	// Error -60003 is not final and keeps polling; any other error code becomes the
	  	    	// result.
	  	    	if(syscmd.GetLastErrNo()== -60003)   //密码输入超时
	  	    		break;
	  	        endDialog(errcode);     
	  	        return;
	  	    case -5:  //按了取消键-[ESC]-
	  	    	endDialog(60001);    
	  	        return;
	  	    case -4: //按了清空键-[CLR]--
	  	    	endDialog(60002);
	  	        return;       
	  	    case 1:
	  	        if(Ped.bAdminKey) {
	  	        	showPrompt("");
	  	        }
	  	        info="";
	  	        // num is saved first because the loop counts pRead[0] down: 4 yields "****" and
	  	        // leaves pRead[0] at -1.
	  	        int num = pRead[0];
	  	        while(pRead[0]--!=0)
	  	        {
	  	         info+="*";
	  	        }
	  	        mTextView.setText(info);
	  	        if(Ped.bAdminKey) {
	  	        	setPinLen(num);
	  	        }
	  	        break;
	  		case 2:
	  			if(copyPinBlock(pRead, 0, 0))
	  				endDialog(60000);
	  			else
	  				endDialog(-1);
	            return;
	  		case 131:
	  			// The first two bytes are a status kept in Util.pinstatus; 0,0 means a block
	  			// starts at pRead[2].
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				boolean copied=copyPinBlock(pRead, 2, 0);
	  				// first is the first block's total size, so a second block, present when its
	  				// count byte at pRead[first+2] is nonzero, is packed right after it: with
	  				// pRead[2]=8, first is 9 and the byte at pRead[11] starts pinblk[9].
	  				int first=pRead[2]+1;
	  				// optional second block follows the first one
	  				if(copied&&first+2<pRead.length&&pRead[first+2]!=0)
	  					copied=copyPinBlock(pRead, first+2, first);
	  				endDialog(copied?60000:-1);
	  				return;
	  			}
	  		        // The status bytes form an unsigned big-endian value minus 65536: 0xFE,0xCF
	  		        // gives 65231-65536 = -305, which maps to 60002.
	  		        status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  		        status<<=8;
	  		        status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  		        status-=65536;
	  				 if(  status==-65536)
	  			      status=0;    
	  			if(status==-305)
	  			{
	  				endDialog(60002);
	  				return;
	  			}
	  			endDialog(status);
	  			return;
	  		case 147:  //get rsa pin
	  			System.arraycopy(pRead, 0, Util. pinstatus, 0, 2);  
	  			// The block is copied before the status is checked, so pinblk is filled even when
	  			// the status then ends with an error.
	  			if(!copyPinBlock(pRead, 2, 0))
	  			{
	  				endDialog(-1);
	  				return;
	  			}
	  		        status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  		        status<<=8;
	  		        status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  		         status-=65536;     //VERIFY_KEY_ERR
	  				 if(  status==-65536)
	  			      status=0;    
	  				if(status==0)			 
	  				  endDialog(60000);    				
	  				 else 
	  					endDialog(status);
	  			return;
	  			
	  		case 134:
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				// Success builds a fixed block: count byte 2 followed by pRead[2] and
	  				// pRead[3], three bytes in total.
	  				Util.pinblk[0]=2;
	  				System.arraycopy(pRead, 2,Util. pinblk, 1, 2); 
	  				endDialog(60000);   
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
	  				// -305 becomes 60002, -1012 becomes 60001, and -316, -1014 and -317 become
	  				// 60003; anything else passes through.
	  				switch(status)
	  				{				  
	  		        case -305:   // password incorrect
	  		        	 endDialog(60002);  
	  		        	return;     
	  	            case -1012:   // cancel key
	  	            	endDialog(60001);   
	  	        		return;  
	  	            case -316: //esp2k  order sequnce error  or  nover get pin
	  	            case -1014: //esp2k data input time out
	  	            case -317:
	  	            	endDialog(60003);   
	  	            return;
	  				default:	
	  					endDialog(status);  
	  					return;
	  				} 	 
	  			}
	  		case 135:
	  			System.arraycopy(pRead, 0,Util. pinstatus, 0, 2);  
	  			if(pRead[0]==0&&pRead[1]==0)
	  			{
	  				Util.pinblk[0]=2;
	  				System.arraycopy(pRead, 2,Util. pinblk, 1, 2); 
	  				endDialog(60000); 	    					
	  			}
	  			else
	  			{
	  			 status=(pRead[0]>=0?pRead[0]:pRead[0]+256);
	  			 status<<=8;
	  			 status+=(pRead[1]>=0?pRead[1]:pRead[1]+256);
	  			 status-=65536;     //VERIFY_KEY_ERR
	  			 if(  status==-65536)
	  					 status=0;    
	  			endDialog(status); 
	  			}
	            return;
			default:
				break;
	  	    }
	  	
	  	    // Only the cases that break reach this point, so polling continues until some case
	  	    // calls endDialog.
	  	    myHandler.postDelayed(this, 50);  
	      }  
	  };  

	  
	  
	  
	  private static  final String ACTION_UNLOCK_INFO = "android.intent.action.UNLOCK_INFO";
	  private static  final String ACTION_UNLOCK_DATA_LEN = "android.intent.action.UNLOCK_DATA_LEN";
	  /**
	   * Sent only when Ped.bAdminKey is set, to clear a prompt and then report the digit count to
	   * receivers of these actions.
	   */
	  private void showPrompt(String prompt){
	      Intent intent = new Intent(ACTION_UNLOCK_INFO);
		   intent.putExtra("UNLOCK_INFO", prompt);
		   mContext.sendBroadcast(intent);
	  }
	  
	  private void setPinLen(int len){
	      Intent intent = new Intent(ACTION_UNLOCK_DATA_LEN);
		   intent.putExtra("UNLOCK_DATA_LEN", len);
		   mContext.sendBroadcast(intent);
	  }
	  
	  /**
	   * mHandler's handleMessage throws, ending the nested loop in showDialog. mHandler is created
	   * in showDialog, so showDialog must run before any poll can reach this point. Calling it in
	   * the same message that built the dialog meets this, because the first poll waits for the
	   * Looper.
	   */
	  public void endDialog(int result) {
	    dismiss();
	    setDialogResult(result); 
	    Message m = mHandler.obtainMessage();
	    mHandler.sendMessage(m);
	  }
	  /**
	   * Blocks the calling thread, which must own a Looper and be the one that built the dialog.
	   * The RuntimeException from mHandler ends Looper.loop and is swallowed. A RuntimeException
	   * from any other message dispatched meanwhile ends the loop the same way, returning whatever
	   * dialogResult then holds.
	   */
	  public int showDialog() {
	    mHandler = new Handler() {
	      @Override
	      public void handleMessage(Message mesg) {
	        throw new RuntimeException();
	      }
	    };
	    super.show();
	    try {
	      Looper.loop();
	    } catch(RuntimeException e) { }
	    return dialogResult;
	  }
}
