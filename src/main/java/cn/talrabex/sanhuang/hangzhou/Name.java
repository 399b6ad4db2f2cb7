/*
 * Lets the player edit the login and email of the session user and sends the changes to the
 * Scoreloop server through a UserController. UserUpdateObserver receives the reply. A rejected
 * change puts the oldLogin and oldEmail snapshot back into the session user. A change that is
 * accepted and was confirmed with OK (userOk) goes on to submit the stored online score through
 * SubmitScore. Every request shows the shared progress dialog, and each callback hides it again.
 */
package cn.talrabex.sanhuang.hangzhou;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belriren.dance.R;
import com.scoreloop.android.coreui.ScoreloopManager;
import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

public class Name extends Activity{
	EditText name = null;
	EditText email = null;
	TextView hint = null;
	
	private UserController userController = null;
	private ProgressDialog progressDialog = null;	
	
	//记录在user是否正常时的name和email
	String oldLogin;
	String oldEmail;
	
	private boolean userOk = false;
	/**
	 * Scoreloop is initialised before the UserController is built. The dialog is created here so
	 * that onStart can show it.
	 */
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);  
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, //用布局填充全屏，除去手机的任务栏  
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);  
        
        setContentView(R.layout.main);
        name = (EditText)findViewById(R.id.typename);
        email = (EditText)findViewById(R.id.typeemail);
        hint  = (TextView)findViewById(R.id.hint);
        
        //用Score_ID和Score_Secret初始化Scoreloop
        ScoreloopManager.init(this, Luna.Score_ID, Luna.Score_Secret);
        
        UserUpdateObserver observer = new UserUpdateObserver();
        userController = new UserController(observer);
        
        initProgressIndicator();
	}
	@Override
	protected void onStart() {
		// Each start snapshots the session user and then submits it unchanged, so the observer
		// fills the fields with the values the server holds.
		super.onStart();
	    
		//把session里的user当前的login和email存入oldLogin和oldEmail
	    setOldDataToSessionUser();
	    
	    //让userController提交当前的user
	    userController.submitUser();
	    
	    //显示转圈圈界面
	    showProgressIndicator();
	}
	@Override
	protected void onDestroy() {
		destroyProgressIndicator();
		super.onDestroy();
	}
	// Listen key pressed
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// Every key returns true, so keys other than these two are consumed and do nothing.
    	switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	dealCancel();
                break;
            case KeyEvent.KEYCODE_DPAD_CENTER:
            	dealOK();
                break;
        }
        
        return true; 
    };  
    
    // Listen touch
    public boolean onTouchEvent(MotionEvent e) {
		int iAction = e.getAction();
		float x = e.getX();
		float y = e.getY();

		switch (iAction) {
		case MotionEvent.ACTION_DOWN:
			// The hit boxes are hard-coded in screen pixels. Within the band y 360–385, x 32–115
			// confirms and x 204–287 cancels, so a touch at (100, 370) calls dealOK.
			if(y >= 360 && y <= 385)
			{
				if(x >= 32 && x <= 115)
					dealOK();
				else if(x >= 204 && x <= 287)
					dealCancel();
			}
			break;

		case MotionEvent.ACTION_UP:
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		}
		return true;
	}
    
    private void dealOK()
    {	
    	//userOk变为true,用于submit online score
    	userOk = true;
    	
    	//取到的是旧的name和email
    	setOldDataToSessionUser();
    	
    	//取新输入的name和email
    	String login = name.getText().toString().trim();
    	String useremail = email.getText().toString().trim();

    	//再把新名字写在屏幕上
    	name.setText(login);
    	email.setText(useremail);
    	
    	//user更新
    	User user = Session.getCurrentSession().getUser();
    	user.setLogin(login);
    	user.setEmailAddress(useremail);
    	
    	//user提交更新，数据有问题就不保存了，屏幕上回退到旧的name和email
    	//数据没问题就提交，结果返回给监听函数里的requestControllerDidReceiveResponse进行处理
    	userController.submitUser();
    	
    	//显示转圈圈界面
    	showProgressIndicator();
    }
    
    private  void dealCancel()
    {
		leave();
    }
    
    //把输入的name存入RankList的本地properties
    private void save()
    {
    	RankList rank = new RankList(this);
    	rank.name = name.getText().toString();
    	rank.save();
    }
    
    protected void leave()
    {
    	this.finish();
    }
    
    /**
     * Must run before the session user changes, because the failure callbacks restore from these
     * two fields.
     */
    private void setOldDataToSessionUser() {
	    User user =  Session.getCurrentSession().getUser();
	    oldLogin = user.getLogin();
	    oldEmail = user.getEmailAddress();
    }
    
    private void setSessionUserToOldData() {
	    User user =  Session.getCurrentSession().getUser();
	    user.setLogin(oldLogin);
	    user.setEmailAddress(oldEmail);
    }
    
    private void setTextsToSessionUser() {
	    User user =  Session.getCurrentSession().getUser();
	    name.setText(user.getLogin());
	    email.setText(user.getEmailAddress());
    }
    
    /**
     * Each failure callback restores the snapshot into the session user before copying it to the
     * fields, so the screen shows the values from before the edit.
     */
    private class UserUpdateObserver implements UserControllerObserver {

		public void requestControllerDidReceiveResponse(RequestController requestController) {
			// onStart's unchanged submit also lands here, where userOk is still false unless
			// dealOK has run.
			setTextsToSessionUser();
		    hideProgressIndicator();
		    hint.setText("");
		    
		    if(userOk == true)
		    	submitScore();
		}

		public void requestControllerDidFail(RequestController requestController, Exception exception) {
			setSessionUserToOldData();
			setTextsToSessionUser();
		    hint.setText("Sorry, Network Error.");
		    
		    hideProgressIndicator();
		}

		public void onEmailAlreadyTaken(UserController userController) {
			setSessionUserToOldData();
			setTextsToSessionUser();
		    hint.setText("Email Already Taken");
		    
		    hideProgressIndicator();
		}

		public void onEmailInvalidFormat(UserController userController) {
			setSessionUserToOldData();
			setTextsToSessionUser();
		    hint.setText("Invalid Email Format");
		    
		    hideProgressIndicator();
		}

		public void onUsernameAlreadyTaken(UserController userController) {
			setSessionUserToOldData();
			setTextsToSessionUser();
		    hint.setText("User Name Already Taken");
		    
		    hideProgressIndicator();
		}
    }
    
    private void initProgressIndicator() {
    	progressDialog = new ProgressDialog(this);
    	// Not cancelable, so a pending request can't be dismissed. It is hidden rather than
    	// dismissed, so the same dialog is reused until onDestroy dismisses it.
    	progressDialog.setCancelable(false);
    	hideProgressIndicator();
    }
    
    protected void hideProgressIndicator() {
    	
    	progressDialog.hide();
    }

    protected void showProgressIndicator() {
    	
    	progressDialog.show();
    }
    
    void destroyProgressIndicator() {
        
    	progressDialog.dismiss();
    }
    
    private void submitScore()
    {
    	Log.e("submit", "submit");
    	// A fresh RankList reloads the saved record. userRank 0 means the online score has not
    	// been ranked since setOnlineScore last raised it. SubmitScore closes this activity once a
    	// rank arrives.
    	RankList rank = new RankList(this);
    	if(rank.userRank == 0)
    	{
    		SubmitScore submit = new SubmitScore(this, rank);
    		submit.Submit();
    	}
    }
    
    protected void SetTextHint(String string)
    {
    	hint.setText(string);
    }
}
