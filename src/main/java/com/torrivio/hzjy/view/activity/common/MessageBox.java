/*
 * Wraps an Android Dialog whose layout, buttons and close behaviour are chosen by a Type when it
 * is built. The constructor inflates one of four layouts and wires only the button that dismisses,
 * finishes the activity or exits the app; other buttons are left for callers through getYesButton
 * or getOkButton. Every layout must contain a view with id text, since the constructor writes the
 * decoded message into it. A box is then shown with show() or, for the loading types,
 * showLoadingDialog(), and closed with cancel().
 */
package com.torrivio.hzjy.view.activity.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrivio.hzjy.Hzjy;
import com.torrivio.hzjy.R;
import com.torrivio.hzjy.util.CommonConfig;
import com.torrivio.hzjy.util.Util;

public class MessageBox 
{
	private Dialog mDialog;
	private View mView;
	private Activity mActivity;
	private Type mType;
	/**
	 * Set only by showLoadingDialog; cancel uses it to stop the animation.
	 */
	private AnimationDrawable mSpalshDrawable;
	
	public enum Type
	{
		mbOk, 
		mbOkCancel,
		mbYesNo, 
		mbOkFinish,
		mbPayNo,
		mbOkFinishApp,
		mbLoading, 
		mbLoadingNoClose,
		mbOKorShopping,
		mbInstallOrCancel,
		mbNewOk,
		mSearchNone
		
	}
	
	public MessageBox(final Activity ac, String text, Type type)
	{  
		mActivity = ac;
		mType = type;

		switch (type)
		{
				case mbOk: 
				case mbNewOk:
				{
					mDialog = new Dialog(mActivity, R.style.transparentDialog);
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					mView = inflater.inflate(R.layout.msg_box_ok, null);
		
					Button btnOk = (Button) mView.findViewById(R.id.ok);
					btnOk.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mDialog.cancel();
						}
					});
				}
				
				break;
				
				// These types share the two-button layout; only the cancel button is wired here,
				// so the confirm action comes from the caller.
				case mbOkCancel : 
				case mbYesNo :
				case mbPayNo :
				case mbOKorShopping :
				case mbInstallOrCancel :
				{
					mDialog = new Dialog(mActivity, R.style.transparentDialog);
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					mView = inflater.inflate(R.layout.msg_box_okcancle, null);
		
					Button btnCancle = (Button) mView.findViewById(R.id.cancle);
					btnCancle.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mDialog.cancel();
						}
					});
				}
				
				break;
	
				// Uses the two-button layout, but only its ok button is wired here: it closes the
				// dialog and then finishes the owning activity.
				case mbOkFinish: 
				{
					
					mDialog = new Dialog(mActivity, R.style.transparentDialog);
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					mView = inflater.inflate(R.layout.msg_box_okcancle, null);
		
					Button btnOk = (Button) mView.findViewById(R.id.ok);
		
					btnOk.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mDialog.cancel();
							mActivity.finish();
						}
					});
				}
				
				break;
				
		
		
				case mbOkFinishApp: 
				{
					
					mDialog = new Dialog(mActivity, R.style.transparentDialog);
					LayoutInflater inflater = LayoutInflater.from(mActivity);
					mView = inflater.inflate(R.layout.msg_box_ok, null);
		
					Button btnOk = (Button) mView.findViewById(R.id.ok);
		
					btnOk.setOnClickListener(new View.OnClickListener()
					{
						public void onClick(View v)
						{
							mDialog.cancel();
							Hzjy hzjy = (Hzjy) mActivity.getApplicationContext();
							// The application context is cast to Hzjy, so this type works only
							// when that is the app's Application class.
							hzjy.exit();
						}
					});
				}
				
				break;
				
				case mbLoading:
				case mbLoadingNoClose:
				{

					mDialog = new Dialog(mActivity, R.style.loadingDialog);
					mView = LayoutInflater.from(ac).inflate(R.layout.loading_dialog, null);
				}
				
				break;
				
				case mSearchNone:
				{
					mDialog = new Dialog(mActivity, R.style.transparentDialog);
					mView = LayoutInflater.from(ac).inflate(R.layout.common_search_none, null);
				}
				
				break;
			
				default:
					break;
		}

		mDialog.setContentView(mView);

		TextView textView = (TextView) mView.findViewById(R.id.text);
		// Runs for every type, so the text is always passed through Util.unEncode before it is
		// shown.
		textView.setText(Util.unEncode(text));
	}

	public void show()
	{
		Window window = mDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes come from screen dimensions kept in CommonConfig, e.g. an 800 by 1280 screen gives
		// 400 wide by 768 high.
		lp.height = (int) (CommonConfig.mHeight * 0.6);
		lp.width = (int) (CommonConfig.mWidth * 0.5);
		
		mDialog.show();
	}

	/**
	 * finishApp wins over finish: with both true the box exits the app; with both false it is a
	 * plain ok box.
	 */
	public static void show(Activity ac, String text, boolean finish, boolean finishApp)
	{
		MessageBox msgBox = null;
		
		if (finishApp) 
		{
			msgBox = new MessageBox(ac, text, Type.mbOkFinishApp);
		}
		else if (finish) 
		{
			msgBox = new MessageBox(ac, text, Type.mbOkFinish);
		}
		else 
		{
			msgBox = new MessageBox(ac, text, Type.mbOk);
		}
		
		msgBox.show();
	}

	public void showLoadingDialog()
	{
		// Only the loading types start the looping frame animation; other types are shown
		// full-screen without it.
		if ((mType == Type.mbLoading) || (mType == Type.mbLoadingNoClose))
		{
			ImageView progress = (ImageView)mView.findViewById(R.id.progress);
			progress.setImageResource(R.anim.loading_animation);
			mSpalshDrawable = (AnimationDrawable) progress.getDrawable();
			mSpalshDrawable.setOneShot(false);
			mSpalshDrawable.start();
		}
		
		Window window = mDialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		
		Display disp = mActivity.getWindowManager().getDefaultDisplay();
		// Uses the full display size rather than the fractions used by show().
		lp.height = disp.getHeight();
		lp.width = disp.getWidth();
		
		mDialog.setCanceledOnTouchOutside(true);
		mDialog.show();
	}

	public void cancel()
	{
		// Does nothing unless the dialog is showing, so calling it twice is harmless; the
		// animation is stopped only on that path.
		if (mDialog != null && mDialog.isShowing())
		{
			mDialog.cancel();
			if (mSpalshDrawable != null) 
			{
				mSpalshDrawable.stop();
			}
		}
	}

	public ImageView getOkButton()
	{
		return (ImageView) mView.findViewById(R.id.ok);
	}

	public Button getYesButton()
	{
		return (Button) mView.findViewById(R.id.ok);
	}

	public TextView getTextView()
	{
		return (TextView) mView.findViewById(R.id.text);
	}

}
