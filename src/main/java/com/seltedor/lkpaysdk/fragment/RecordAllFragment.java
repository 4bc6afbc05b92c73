package com.seltedor.lkpaysdk.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.seltedor.lkpaysdk.LKPaySDK;
import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.adapter.RecordAdapter;
import com.seltedor.lkpaysdk.bean.AppRecordItem;
import com.seltedor.lkpaysdk.bean.AppRecords;
import com.seltedor.lkpaysdk.http.ApiAsyncTask;
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * List of order records with status "0", loaded page by page from the server and extended when the
 * user scrolls to the bottom.
 */
public class RecordAllFragment extends BaseFragment {

    private String status = "0";//订单状态, 0 全部

    private int pageIndex = 1;//请求的页数

    private String pageSize = "20";//每页返回的个数

    private ListView list;

    private List<AppRecordItem> data = null;

    private LinearLayout tips;

    private TextView tipsInfo;

    private RecordAdapter adapter;

    private boolean isLoading = false;//避免重复刷新

    private boolean isLoadOver = false;//避免重复刷新

    private View footView ;

    private TextView loading;//更多

    private ApiAsyncTask task;

    /**
     * Results are handed to the main thread through what: FLAG_REQUEST_SUCCESS carries AppRecords
     * in obj, and FLAG_REQUEST_FAILED is an error. Both cases reset the footer text from "正在加载".
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LKPaySDK.FLAG_REQUEST_SUCCESS:
                    loading.setText("更多");
                    tips.setVisibility(View.GONE);
                    handleData(msg.obj);
                    break;
                case LKPaySDK.FLAG_REQUEST_FAILED:
                    loading.setText("更多");
                    tips.setVisibility(View.GONE);
                    break;
            }
        };
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.app_records, null);
        footView = inflater.inflate(R.layout.footer_view, null);
        loading=(TextView) footView.findViewById(R.id.footLoad);
        initPage(view);
        // pageIndex and isLoadOver keep their values if the view is recreated, so they are reset
        // here. Only this fragment loads in onCreateView, because its setUserVisibleHint does not
        // request data.
        if(pageIndex>1)pageIndex=1;
        isLoadOver=false;
        startHttp(pageIndex);
        return view;
    }

    private void initPage(View view){
        data=new ArrayList<AppRecordItem>();
        list=(ListView) view.findViewById(R.id.list);
        tips=(LinearLayout) view.findViewById(R.id.tips);
        tipsInfo=(TextView) view.findViewById(R.id.tipsInfo);
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            int lastItemIndex;
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // adapter is null until the first non-empty page arrives, so an idle scroll before
                // that point loads nothing.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null && lastItemIndex == adapter.getCount() - 1) {
                    // isLoading blocks a second request while one is still in flight. isLoadOver
                    // stops paging once an empty page has been returned.
                    if (!isLoading&&!isLoadOver) {
                        loading.setText("正在加载");
                        startHttp(pageIndex + 1);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Two is subtracted, not one, so that lastItemIndex refers to the last adapter row
                // and not the footer view. Example: first 0 and visible 21 (20 rows plus the
                // footer) gives 19, which equals adapter.getCount() - 1 for 20 rows.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 从服务器加载充值记录
     * @param index 页索引
     */
    private void startHttp(final int index) {
        // isLoading is cleared in both callbacks, so a failed request never blocks later scroll
        // loads. pageIndex advances only when the page arrives, so a failed page is asked again.
        isLoading=true;
        task = ApiSdk.get().startOrderList(status, String.valueOf(index), pageSize, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                isLoading=false;
                pageIndex=index;
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_SUCCESS, obj);
            }

            @Override
            public void onError(int statusCode) {
                isLoading=false;
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });
    }

    private void handleData(Object object){
        try {
            // A wrong type or a null list from the response is caught below and only printed, so
            // the list stays unchanged.
            AppRecords records = (AppRecords) object;
            if(records.isResult()){

                List<AppRecordItem> itemsList = records.getAppRecordItems();
                // An empty first page shows the tips view again and leaves the footer and adapter
                // unset. isLoadOver then prevents any further paging.
                if(data.size()==0&&itemsList.size()==0){//第一次刷新
                    isLoadOver=true;
                    tips.setVisibility(View.VISIBLE);
                    tipsInfo.setText("没有充值数据，快点充值吧!");
                }else if(data.size()!=0&&itemsList.size()==0){
                    isLoadOver=true;
                    tipsInfo.setText("没有充值数据，快点充值吧!");
                    list.removeFooterView(footView);
                }else if (data.size()==0&&itemsList.size()!=0) {
                    tipsInfo.setVisibility(View.GONE);
                    data=itemsList;
                    adapter=new RecordAdapter(getActivity(), data);
                    list.addFooterView(footView,"",false);
                    list.setAdapter(adapter);
                }else {
                    adapter.addItem(itemsList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
