package com.seltedor.lkpaysdk.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;

public class DialogPayConfirm extends Dialog implements android.view.View.OnClickListener{
	private TextView tvContent;
	private ImageView imgClose;
	private Button btnConfirm;
	
	private OnCloseListener listener;
	private boolean answered;
	public DialogPayConfirm(Context context,OnCloseListener listener) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_pay_confirm);
		tvContent = (TextView)findViewById(R.id.tv_content);
		imgClose = (ImageView)findViewById(R.id.img_close);
		imgClose.setOnClickListener(this);
		btnConfirm= (Button)findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(this);
	    this.listener = listener;
	    // A dismiss that no button or Back has answered yet reports onCancel, so each listener sees
	    // one onConfirm or one onCancel.
	    this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!answered) {
					DialogPayConfirm.this.listener.onCancel();
				}
			}
		});
		
	}
	
	public DialogPayConfirm setContent(String content){
		tvContent.setText(content);
		return this;
	}

	@Override
	public void onClick(View v) {
		// The close icon reports onCancel here; the dismiss that follows reports nothing more.
		answered = true;
		if(v.getId() == imgClose.getId()){
			listener.onCancel();
		}else if(v.getId() == btnConfirm.getId()){
			listener.onConfirm();
		}
		this.dismiss();
	}
	@Override
	public void onBackPressed() {
		// Back reports onCancel here; the resulting dismiss reports nothing more.
		answered = true;
		this.listener.onCancel();
		super.onBackPressed();
	}
	public interface OnCloseListener{
		public void onConfirm();
		public void onCancel();
	}
}
