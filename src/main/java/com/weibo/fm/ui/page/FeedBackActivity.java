/*
 * Collects a feedback message and optional contact text and sends them as a FeedbackRequest
 * through TaskScheduler, with FeedBackResultListener handling the result. onCreate wires the back
 * and send buttons to onClick and attaches a FeedBackTextWatcher to the feedback field. finish is
 * overridden to hide the soft keyboard before the activity closes.
 */
package com.weibo.fm.ui.page;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.weibo.fm.R;
import com.weibo.fm.api.ApiTask;
import com.weibo.fm.data.parser.JsonParser;
import com.weibo.fm.data.request.FeedbackRequest;
import com.weibo.fm.task.TaskScheduler;
import com.weibo.fm.ui.view.CustomEditView;
import com.weibo.fm.util.NetworkUtils;
import com.weibo.fm.util.ResourceUtils;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener{
	
	private final static String title = ResourceUtils.getString(R.string.feedback_activity);
	
	private ImageView backButton;
	
	private TextView sendButton;
	
	CustomEditView feedbackEdit;
	
	TextView textCounter;
	
	private CustomEditView contactEdit;
	
	@Override
    public String getLabel(){
	    return title;
	}
	
	@Override  
	public void finish() {  
		// Runs only when a view has focus, because its window token is needed. Any exception is
		// printed and the activity still finishes.
		try {  
			if (getCurrentFocus() != null) {  
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))  
				.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),  
						InputMethodManager.HIDE_NOT_ALWAYS);  
			}  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		super.finish();  
	}  
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.send_feedback:
			String feedbackMessage = feedbackEdit.getText().toString();
			String contactMessage = contactEdit.getText().toString();
			// Feedback that is empty or only whitespace, such as three spaces, shows the
			// not-yet-written notice and sends nothing.
			if(TextUtils.isEmpty(feedbackMessage)){
				Toast.makeText(FeedBackActivity.this, "您还没有写意见呢!", Toast.LENGTH_SHORT).show();
				break;
			}
			if(TextUtils.isEmpty(feedbackMessage.trim())){
				Toast.makeText(FeedBackActivity.this, "您还没有写意见呢!", Toast.LENGTH_SHORT).show();
				break;
			}
			// Only the feedback text is trimmed; the contact text goes as typed. Without a
			// connection, a notice asks the user to turn on the network and no request is made.
			if(NetworkUtils.isConnected()){
				ApiTask task = new ApiTask(new FeedbackRequest(feedbackMessage.trim(), contactMessage), new JsonParser());
				task.setTaskFinishListener(new FeedBackResultListener(this));
				TaskScheduler.getInstance().execute(task);
			}else{
				Toast.makeText(FeedBackActivity.this, "暂时无网络,请打开网络后继续", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		backButton = (ImageView) findViewById(R.id.back);
		sendButton = (TextView) findViewById(R.id.send_feedback);
		feedbackEdit = (CustomEditView) findViewById(R.id.ev_feedback);
		textCounter = (TextView) findViewById(R.id.tv_text_num);
		contactEdit = (CustomEditView) findViewById(R.id.ev_contact);
		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		feedbackEdit.addTextChangedListener(new FeedBackTextWatcher(this));  
	}
	
}
