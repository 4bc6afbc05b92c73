/*
 * Shows a list of payment options in a dialog whose layout the caller supplies by resource id, and
 * that layout must contain a ListView with id payList. The constructor wraps the given strings in
 * a PaySelectAdapter. onCreate binds the adapter to that list and passes each item click,
 * unchanged, to the PayListener, so the caller decides what a choice does.
 */
package com.seltedor.lkpaysdk.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.adapter.PaySelectAdapter;

import java.util.List;

/**
 * 支付方式列表对话框
 */
public class PaySelectDialog extends Dialog
{
    private LayoutInflater inflater;
    private int contentLayoutId;
    
    private PaySelectAdapter adapter;
    private PayListener listener;
    private Context context;
    
    public PaySelectDialog(Context context, int theme, int contentLayoutId, List<String> dataList, PayListener listener)
    {
        super(context, theme);
        this.inflater = LayoutInflater.from(context);
        this.adapter = new PaySelectAdapter(context, dataList);
        this.context = context;
        this.contentLayoutId = contentLayoutId;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        View contentView = this.inflater.inflate(contentLayoutId, null);
        setContentView(contentView);
        ListView payList = (ListView)contentView.findViewById(R.id.payList);
        payList.setAdapter(adapter);
        payList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
            	// Parent, view, position and id are handed over as received, so the caller
            	// interprets the position against the adapter's data.
            	listener.onItemClick(parent, view, position, id);
            }
        });
        // Unlike CustomDialog, a touch outside this dialog closes it.
        setCanceledOnTouchOutside(true);
        // Keeps the window's content laid out within the screen decorations such as the status
        // bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
    }
    
    public interface PayListener
    {
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id);
    	
    	public void onCancel();
    }
}
