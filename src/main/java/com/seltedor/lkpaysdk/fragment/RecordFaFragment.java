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
import com.seltedor.lkpaysdk.http.ApiRequestListener;
import com.seltedor.lkpaysdk.http.ApiSdk;

import java.util.ArrayList;
import java.util.List;

/**
 * List of order records with status "1". Loading is started by setUserVisibleHint rather than by
 * onCreateView.
 */
public class RecordFaFragment extends BaseFragment {

    private String status = "1";//订单状态

    private int pageIndex = 1;//请求的页数

    private String pageSize = "20";//每页返回的个数

    private ListView list;

    private List<AppRecordItem> data=null;

    private LinearLayout tips;

    private TextView tipsInfo;

    private RecordAdapter adapter;

    private boolean isLoading = false;//避免重复刷新

    private boolean isLoadOver = false;//避免重复刷新

    private View footView;

    private TextView loading;//更多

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
        footView=inflater.inflate(R.layout.footer_view, null);
        loading=(TextView) footView.findViewById(R.id.footLoad);
        // pageIndex and isLoadOver keep their values if the view is recreated, so they are
        // reset.
        if(pageIndex>1) pageIndex=1;
        isLoadOver=false;
        initPage(view);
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
                    if (!isLoading&&!isLoadOver) {
                        loading.setText("正在加载");
                        startHttp(pageIndex + 1);
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The second subtraction skips the footer row. With 20 rows and 21 visible
                // starting at 0, the result is 19, which matches adapter.getCount() - 1.
                lastItemIndex = firstVisibleItem + visibleItemCount - 1 - 1;
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The first page is requested when the fragment becomes visible with no rows shown and no
        // request in flight, so a repeated visit appends no duplicate rows. This callback can also
        // run before onCreateView, when handler targets such as loading are still null.
        if(isVisibleToUser && !isLoading && (data == null || data.isEmpty())) {//显示fragment后执行
            startHttp(pageIndex);
        }
    }

    /**
     * 从服务器加载充值记录
     * @param page 页索引
     */
    private void startHttp(final int page) {
        // isLoading is cleared in both callbacks, so an error does not block further paging.
        // pageIndex advances only when the page arrives, so a page that failed is asked again.
        isLoading=true;
        ApiSdk.get().startOrderList(status, String.valueOf(page), pageSize, new ApiRequestListener() {
            @Override
            public void onSuccess(Object obj) {
                isLoading=false;
                pageIndex=page;
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_SUCCESS, obj);
            }

            @Override
            public void onError(int statusCode) {
                isLoading=false;
                sendMessage(handler, LKPaySDK.FLAG_REQUEST_FAILED, "网络错误");
            }
        });
    }

    private void handleData(Object object) {
        try {
            // A wrong response type or a null item list is caught and only printed.
            AppRecords records = (AppRecords) object;
            if(records.isResult()){
                List<AppRecordItem> listItems = records.getAppRecordItems();
                // When the first page comes back empty, the tips view stays and no adapter or
                // footer is set. isLoadOver stops further paging.
                if(data.size()==0&&listItems.size()==0){//第一次刷新
                    isLoadOver=true;
                    tips.setVisibility(View.VISIBLE);
                    tipsInfo.setText("没有充值数据，快点充值吧!");
                }else if(data.size()!=0&&listItems.size()==0){
                    isLoadOver=true;
                    tipsInfo.setText("没有充值数据，快点充值吧!");
                    list.removeFooterView(footView);
                }else if (data.size()==0&&listItems.size()!=0) {
                    tipsInfo.setVisibility(View.GONE);
                    data=listItems;
                    adapter=new RecordAdapter(getActivity(), data);
                    list.addFooterView(footView,"",false);
                    list.setAdapter(adapter);
                }else {
                    adapter.addItem(listItems);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
