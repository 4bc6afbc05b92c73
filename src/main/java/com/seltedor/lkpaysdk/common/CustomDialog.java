/*
 * Shows a modal loading dialog built from the app_load layout, with an optional tip text, and ties
 * the Back key to cancelling an ApiAsyncTask. The constructor stores the text and task, onCreate
 * builds the view, and onKeyDown reads a cancelable flag that setCancelable keeps in step with the
 * dialog's own setting.
 */
package com.seltedor.lkpaysdk.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;

/**
 * 自定义对话框
 */
public class CustomDialog extends Dialog
{
    private LayoutInflater inflater;

    private String text;

    private Context context;

    private ApiAsyncTask task;
    /**
     * Starts true to match a new Dialog's default, and only setCancelable changes it.
     */
    private boolean cancelable;

    public CustomDialog(Context context, int theme, String text, ApiAsyncTask task)
    {
        super(context, theme);
        this.text = text;
        this.task = task;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.cancelable =true;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView = this.inflater.inflate(R.layout.app_load, null);
        setContentView(contentView);
        TextView tv = (TextView)contentView.findViewById(R.id.progressTips);
        // An empty text hides the tips label instead of showing it blank.
        if("".equals(this.text))
        {
            tv.setVisibility(View.GONE);
        }
        else
        {
            tv.setText(this.text);
        }
        // Touches outside do not close the dialog, so Back (while cancelable) is the user's way
        // out, and that path also cancels the task.
        setCanceledOnTouchOutside(false);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The task is asked to cancel before super handles the key; when not cancelable, neither
        // the task nor the dialog is cancelled by Back.
        if (keyCode == KeyEvent.KEYCODE_BACK && cancelable) {
            if (task != null) {
                task.cancel(true);
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    public interface AppListener
    {
        public void onClick();
    }
    @Override
    public void setCancelable(boolean cancelable){
    	this.cancelable = cancelable;
    	super.setCancelable(cancelable);
    }
}
