/*
 * Builds the app's AlertDialogs and toasts. Instance methods need a DialogUtil made with the
 * callback interface they report to. Each constructor stores the context and one callback, and the
 * matching method passes the user's choice index or trimmed text to that callback on confirm.
 * Static methods need no callback. The single-choice ones read a numeric setting through
 * SharePreferenceXml, preselect it, track taps in the shared static mSingleChoiceID, and write the
 * index back on confirm. The other static methods show messages whose OK button may finish the
 * calling Activity or end the process.
 */
package com.sellalor.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sellalor.call97.FeedbackActivity;
import com.sellalor.call97.MainActivity;
import com.sellalor.call97.R;
import com.sellalor.call97.RechargeCardActivity;
import com.sellalor.call97.RechargeMethodActivity;
import com.sellalor.common.SharePreferenceXml;

public class DialogUtil {
	/**
	 * Context used to build every instance-method dialog; each constructor sets it.
	 */
	Context 					context;
	/**
	 * Only the callback given to the constructor is set and the others stay null, so a method
	 * whose callback was not supplied throws NullPointerException when its dialog is clicked.
	 */
	private DialogCallBack 		dialogCallBack;
	private DialogCallBackCallMethodSel dialogCallBackCallMethodSel;
	private DialogCallBackRegBackToLogin dialogCallBackRegBackToLogin;
	private DialogCallBackPswdSet dialogCallBackPswdSet;
	private DialogCallBackAreaCodeSet dialogCallBackAreaCodeSet;
	private DialogCallBackSMSadd dialogCallBackSMSadd;
	/**
	 * Shared by every static single-choice dialog and by DialogCallSelectItem. Each of these
	 * resets it when it opens, so it holds the latest opened dialog's selection, and -1 means
	 * nothing is chosen.
	 */
	private static int			mSingleChoiceID = -1;
	
	/**
	 * Pairs with DialogSelectCallMethod2 and DialogCallSelectItem, which report through
	 * dialogCallBack.
	 */
	public DialogUtil(Context context,DialogCallBack dialogCallBack){
		this.context = context; 
		this.dialogCallBack=dialogCallBack;
	}
	
	
	/**
	 * Item indexes 0 to 2 go to dialogCallBack in list order.
	 */
	public void DialogSelectCallMethod2(String titleString) {   
		String[] ItemStrings={"使用97Call回拨呼叫","使用97Call直拨呼叫","使用手机直接呼出"};    
		new AlertDialog.Builder(context).setTitle(titleString).setItems(ItemStrings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {  
				// which is the tapped item's index, e.g. 1 for the second entry.
				dialogCallBack.dialogCallBackDo(which);     
			} 
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();
				System.exit(0);               
			}    
		}).show(); 
		
	}
	
	
	/**
	 * Pairs with DialogSMSAddPhoneNum.
	 */
	public DialogUtil(Context context,DialogCallBackSMSadd dialogCallBack){
		this.context = context; 
		this.dialogCallBackSMSadd=dialogCallBack;
	}

	
	/**
	 * Inflates dialog_add_phone and hands the entered text to the SMS callback on confirm; cancel
	 * calls nothing.
	 */
	public void DialogSMSAddPhoneNum(String titleString) {					
		LayoutInflater factory = LayoutInflater.from(context);		
	    final View layout = factory.inflate(R.layout.dialog_add_phone, null);
		final EditText edt1 = (EditText)layout.findViewById(R.id.dialog_add_phone_editText);		 
		
	    new AlertDialog.Builder(context).setTitle(titleString).setView(layout)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int whichButton) {
			   // trim drops surrounding whitespace, so "  123 " arrives as "123" and an empty
			   // field arrives as an empty string.
			   dialogCallBackSMSadd.dialogCallBackDo(edt1.getText().toString().trim());
		   }
		})
		.setNegativeButton("取消", null).show();  
	}
	
	/**
	 * Pairs with DialogInfoShowRegSuccess.
	 */
	public DialogUtil(Context context,DialogCallBackRegBackToLogin dialogCallBack){
		this.context = context; 
		this.dialogCallBackRegBackToLogin=dialogCallBack;
	}

	
	/**
	 * Shows a message whose only button runs the registration callback; there is no cancel button.
	 */
	public void DialogInfoShowRegSuccess(String strMsg) {
		new AlertDialog.Builder(context).setTitle("97CALL温馨提示").setMessage(strMsg).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialogCallBackRegBackToLogin.dialogCallBackDo();
			}
		}).show();
	}
	
	/**
	 * Pairs with DialogSelectCallMethod.
	 */
	public DialogUtil(Context context,DialogCallBackCallMethodSel dialogCallBack){
		this.context = context; 
		this.dialogCallBackCallMethodSel=dialogCallBack;
	}

	
	/**
	 * Has the same items as DialogSelectCallMethod2, but reports to dialogCallBackCallMethodSel
	 * and its cancel button only dismisses.
	 */
	public void DialogSelectCallMethod(String titleString) {   
		String[] ItemStrings={"使用97Call回拨呼叫","使用97Call直拨呼叫","使用手机直接呼出"};    
		new AlertDialog.Builder(context).setTitle(titleString).setItems(ItemStrings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {  
				dialogCallBackCallMethodSel.dialogCallBackDo(which);     
			} 
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which){
				dialog.dismiss();                
			}    
		}).show(); 
		
	}
	
	/**绑定拨号键盘*/	
	public static void DialogSelectKeypadBinding(final Context context,String titleString) {   
		String[] m_Items={"取消绑定拨号键盘","默认绑定拨号键盘"};    		
		// Reads the stored index as text; a null or non-numeric value makes parseInt throw before
		// the dialog appears.
		mSingleChoiceID =Integer.parseInt(SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyBangDingJianPan));
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		// The checked item is the stored index, and -1 leaves no item checked.
		dialog.setSingleChoiceItems(m_Items, mSingleChoiceID, new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton){  				   
		    	// Runs on each tap, before confirm, so cancelling leaves the stored setting
		    	// untouched.
		    	mSingleChoiceID = whichButton;//保存模块的序号值  
		   }  
		  }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton) {  
		    // Saves only once an index exists: if the dialog opened with -1 and nothing was
		    // tapped, nothing is written.
		    if(mSingleChoiceID >= 0) {
		    	// Stores the index as a string, e.g. 1 becomes "1", matching how it is read back
		    	// through parseInt.
		    	SharePreferenceXml.setLocalDBParamById(context,"8",mSingleChoiceID+"");
		    }  
		   }  
		}).setNegativeButton("取消", null).create().show();  
	}

	/**自动登录*/
	public static void DialogSelectAutoLogin(final Context context,String titleString) {   
		String[] m_Items={"取消自动登录","默认自动登录"};    		
		// Follows the same pattern as DialogSelectKeypadBinding: read the index, preselect it,
		// track taps, and save on confirm.
		mSingleChoiceID =Integer.parseInt(SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyAutoLogin));
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		dialog.setSingleChoiceItems(m_Items, mSingleChoiceID, new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton){  				   
		    	// A tap here overwrites the value loaded at open time.
		    	mSingleChoiceID = whichButton;//保存模块的序号值  
		   }  
		  }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton) {  
		    if(mSingleChoiceID >= 0) {
		    	// Writes the chosen index under key "3".
		    	SharePreferenceXml.setLocalDBParamById(context,"3",mSingleChoiceID+"");
		    }  
		   }  
		}).setNegativeButton("取消", null).create().show();  
	} 
	
	/**默认呼叫方式*/	
	public static void DialogSelectDefaultCallMethod(final Context context,String titleString) {   
		String[] m_Items={"默认使用回拨呼叫","默认使用直拨呼叫","默认使用智能呼叫","每次呼叫询问提示"};    		
		// There are four choices, so indexes 0 to 3 can be stored and preselected.
		mSingleChoiceID =Integer.parseInt(SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyHuJiaoFangShi));
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		dialog.setSingleChoiceItems(m_Items, mSingleChoiceID, new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton){  				   
		    	// Tracks the latest tap until confirm.
		    	mSingleChoiceID = whichButton;//保存模块的序号值  
		   }  
		  }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton) {  
		    if(mSingleChoiceID >= 0) {
		    	// Writes the chosen index under key "4".
		    	SharePreferenceXml.setLocalDBParamById(context,"4",mSingleChoiceID+"");
		    }  
		   }  
		}).setNegativeButton("取消", null).create().show();  
	}

	
	/**本机**/	
	public static void DialogSelectShowOwnNumber(final Context context,String titleString) {   
		String[] m_Items={"不显本机号码","显示本机号码"};    		
		// The stored index picks between hiding (0) and showing (1) in item order.
		mSingleChoiceID =Integer.parseInt(SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyTouChuanHaoMa));
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		dialog.setSingleChoiceItems(m_Items, mSingleChoiceID, new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton){  				   
		    	mSingleChoiceID = whichButton;//保存模块的序号值  
		   }  
		  }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton) {  
		    if(mSingleChoiceID >= 0) {
		    	// Writes the chosen index under key "5".
		    	SharePreferenceXml.setLocalDBParamById(context,"5",mSingleChoiceID+"");
		    }  
		   }  
		}).setNegativeButton("取消", null).create().show();  
	}
	
	
	
	/**自动接听*/
	public static void DialogSelectAutoAnswer(final Context context,String titleString) {   
		String[] m_Items={"回拨来电不自动接听","回拨来电自动接听"};    		
		// Index 0 is the no-auto-answer item and 1 the auto-answer item.
		mSingleChoiceID =Integer.parseInt(SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyZiDongJieTing));
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		dialog.setSingleChoiceItems(m_Items, mSingleChoiceID, new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton){  				   
		    	mSingleChoiceID = whichButton;//保存模块的序号值  
		   }  
		  }).setPositiveButton("确定", new DialogInterface.OnClickListener() {  
		   @Override  
		   public void onClick(DialogInterface dialog, int whichButton) {  
		    if(mSingleChoiceID >= 0) {
		    	// Writes the chosen index under key "6".
		    	SharePreferenceXml.setLocalDBParamById(context,"6",mSingleChoiceID+"");
		    }  
		   }  
		}).setNegativeButton("取消", null).create().show();  
	}
	
	
	/**修改密码*/
	
	public DialogUtil(Context context,DialogCallBackPswdSet dialogCallBackPswdSet){
		// Pairs with DialogSetPassword.
		this.context = context; 
		this.dialogCallBackPswdSet=dialogCallBackPswdSet;
	}
	
	/**
	 * Reads the three password fields in layout order, trims each, and passes all three together
	 * to the password callback on confirm.
	 */
	public void DialogSetPassword(String titleString) {					
		LayoutInflater factory = LayoutInflater.from(context);		
	    final View layout = factory.inflate(R.layout.dialog_set_pswd, null);
		final EditText edt1 = (EditText)layout.findViewById(R.id.dialog_set_password_editText1);
		final EditText edt2 = (EditText)layout.findViewById(R.id.dialog_set_password_editText2);
		final EditText edt3 = (EditText)layout.findViewById(R.id.dialog_set_password_editText3);
		
	    new AlertDialog.Builder(context).setTitle(titleString).setView(layout)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int whichButton) {
			   dialogCallBackPswdSet.dialogCallBackDo(edt1.getText().toString().trim(),
					   				edt2.getText().toString().trim(),
					   				edt3.getText().toString().trim());
		   }
		})
		.setNegativeButton("取消", null).show();  
	}
	
	/**
	 * Pairs with DialogAreaCodeSet.
	 */
	public DialogUtil(Context context,DialogCallBackAreaCodeSet dialogCallBackAreaCodeSet){
		this.context = context; 
		this.dialogCallBackAreaCodeSet=dialogCallBackAreaCodeSet;
	}
	
	
	public void DialogAreaCodeSet(String titleString) {					
		LayoutInflater factory = LayoutInflater.from(context);		
	    final View layout = factory.inflate(R.layout.dialog_areacode_set, null);
		final EditText edt1 = (EditText)layout.findViewById(R.id.dialog_areacode_editText);
		// Pre-fills the field with the stored area code, so confirming without edits returns that
		// value unchanged.
		String areaStr = SharePreferenceXml.getLocalDBParamById(context,SharePreferenceXml.KeyBenDiQuHao);
		edt1.setText(areaStr);
	    new AlertDialog.Builder(context).setTitle(titleString).setView(layout)
	    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
		   @Override
		   public void onClick(DialogInterface dialog, int whichButton) {
			   dialogCallBackAreaCodeSet.dialogCallBackDo(edt1.getText().toString().trim());
		   }
		})
		.setNegativeButton("取消", null).show();  
	}

	
	/**
	 * OK finishes the caller only when it is a RechargeMethodActivity; with any other context the
	 * dialog just closes.
	 */
	public static void DialogInfoShowExitActivity(final Context context,String msgString) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setTitle("")
		.setMessage(msgString)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(context instanceof RechargeMethodActivity){
					RechargeMethodActivity activity = (RechargeMethodActivity)context;
					activity.finish();
				}
			}
		}).create();  
		alertDialog.show();
	}
	
	/**
	 * Same as DialogInfoShowExitActivity, but it finishes the caller only when that caller is a
	 * FeedbackActivity.
	 */
	public static void DialogInfoShowExitFeedbackActivity(final Context context,String msgString) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setTitle("")
		.setMessage(msgString)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(context instanceof FeedbackActivity){
					FeedbackActivity activity = (FeedbackActivity)context;
					activity.finish();
				}
			}
		}).create();  
		alertDialog.show();
	}
	
	/**
	 * Same as DialogInfoShowExitActivity, but it finishes the caller only when that caller is a
	 * RechargeCardActivity.
	 */
	public static void DialogInfoShowExitRecharegeCardActivity(final Context context,String msgString) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setTitle("")
		.setMessage(msgString)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(context instanceof RechargeCardActivity){
					RechargeCardActivity activity = (RechargeCardActivity)context;
					activity.finish();
				}
			}
		}).create();  
		alertDialog.show();
	}
	
	
	/**
	 * Confirm finishes the caller when it is MainActivity. The cancel listener is empty, so cancel
	 * only closes the dialog.
	 */
	public static void DialogInfoShowExitSysem(final Context context) {
		AlertDialog alertDialog = new AlertDialog.Builder(context)
		.setTitle("系统提示")
		.setMessage("您确定要退出本系统么 ？")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(context instanceof MainActivity){
					MainActivity activity = (MainActivity)context;
					activity.finish();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		}).create();  
		alertDialog.show();
	}
	
	/**
	 * Shows a plain message whose OK button only closes it.
	 */
	public static void DialogInfoShow(Context context,String strTitle,String strMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
		.setTitle(strTitle)			
		.setMessage(strMsg)			
		.setPositiveButton("确定", null);				
		dialog.show();
	}
	
	/**
	 * Delegates to the three-argument form with a default title.
	 */
	public static void DialogInfoShow(Context context,String strMsg) {
		DialogInfoShow(context,"温馨提示",strMsg);						
	}
	
	/**
	 * Unlike the one-argument overload, OK here ends the whole process with System.exit instead of
	 * finishing an Activity.
	 */
	public static void DialogInfoShowExitSysem(Context context,String strMsg) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(context)
		.setTitle("系统提示")			
		.setMessage(strMsg)			
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				System.exit(0);
			}
		});				
		dialog.show();
	}
	
	/**
	 * Uses the context parameter rather than the field and reports the tapped index, 0 or 1, to
	 * dialogCallBack, so it needs the DialogCallBack constructor.
	 */
	public void DialogCallSelectItem(Context context,String titleString) {   
		String[] m_Items={"使用97call回拨呼叫","使用97call直拨呼叫"};    		
		// Also resets the shared index used by the static single-choice dialogs.
		mSingleChoiceID =0;
		AlertDialog.Builder dialog = new AlertDialog.Builder(context);  
		dialog.setTitle(titleString);  
		dialog.setItems(m_Items, new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int item) {
		        dialogCallBack.dialogCallBackDo(item);  
			}
		  }).show();
	}

	/**
	 * Shows a long, centred toast with the done icon added in front of the text.
	 */
	public static void showToast(final Context context,String strMsg) {
		Toast toast = Toast.makeText(context, strMsg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		// Casts the toast's view to LinearLayout so the icon can be inserted; a view of another
		// type would throw ClassCastException.
		LinearLayout toastView = (LinearLayout) toast.getView();
	    ImageView doneIcon = new ImageView(context);
	    doneIcon.setImageResource(R.drawable.do_done);
	    // Index 0 puts the icon before the message text.
	    toastView.addView(doneIcon, 0);
	    toast.show();
	}
	
	/**
	 * Works like the two-argument form, but the duration comes from seconds.
	 */
	public static void showToast(final Context context,String strMsg,int seconds) {
		// Toast takes only LENGTH_SHORT (about 2 seconds) and LENGTH_LONG (about 3.5 seconds), so
		// more than 2 seconds gives the long one.
		Toast toast = Toast.makeText(context, strMsg, seconds > 2 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
	    ImageView doneIcon = new ImageView(context);
	    doneIcon.setImageResource(R.drawable.do_done);
	    toastView.addView(doneIcon, 0);
	    toast.show();
	}

	
}
