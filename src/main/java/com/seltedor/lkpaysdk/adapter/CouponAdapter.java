/*
 * Feeds a ListView of coupon rows from a list of AppCouponItem, styling every row by a state
 * string fixed at construction. The constructor records each starting code in codeList, and
 * addItem checks that list so a code already shown is not added again before the view is
 * refreshed. getView recycles rows through a ViewHolder stored as the view tag. It fills in
 * amount, code, reward and a date line whose wording depends on state.
 */
package com.seltedor.lkpaysdk.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.bean.AppCouponItem;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
    /**
     * Held by reference, so addItem grows the caller's list in place.
     */
    private List<AppCouponItem> couponList;
    private Context mContext;
    /**
     * Compared against "used" and "noUseI" in getView and never reassigned, so every row of one
     * adapter gets the same styling.
     */
    private String state;
    private LayoutInflater mInflater;
    /**
     * Codes of the rows in couponList, kept in step with it so addItem can test for duplicates by
     * code instead of by object.
     */
    private List<String> codeList;

    public CouponAdapter(List<AppCouponItem> couponList, Context context, String state) {
        this.couponList = couponList;
        this.mContext = context;
        this.state = state;
        mInflater = LayoutInflater.from(context);

        codeList = new ArrayList<>();
        for (int i=0;i<this.couponList.size();i++) {
            codeList.add(this.couponList.get(i).getCode());
        }
    }

    public int getCount() {

        return couponList.size();
    }

    @Override
    public Object getItem(int position) {

        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public void addItem(List<AppCouponItem> list) {

        // codeList is updated inside the loop, so a code repeated within the incoming list is
        // added only once; an empty list adds nothing but still triggers a refresh.
        for (int i=0;i<list.size();i++) {
            if (!codeList.contains(list.get(i).getCode())){
                codeList.add(list.get(i).getCode());
                couponList.add(list.get(i));
            }
        }
        this.notifyDataSetChanged();

    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {

            // A new row is inflated only when no recycled view is offered, and its children are
            // cached in the holder on the tag so later calls skip findViewById.
            convertView = mInflater.inflate(R.layout.coupon_item, null);
            holder = new ViewHolder();
            holder.money = (TextView) convertView.findViewById(R.id.tvMoney);
            holder.number = (TextView) convertView.findViewById(R.id.tvCouponNumber);
            holder.single = (TextView) convertView.findViewById(R.id.tvSingle);
            holder.giveMoney = (TextView) convertView.findViewById(R.id.tvGiveMoney);
            holder.time = (TextView) convertView.findViewById(R.id.tvTime);
            holder.lotteryTicket = (LinearLayout) convertView.findViewById(R.id.llCoupon);
            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.money.setText(""+couponList.get(position).getPresentNum());
        holder.number.setText("编号："+couponList.get(position).getCode());
        holder.giveMoney.setText("赠送到账金币："+couponList.get(position).getActivitiesTypeTreasure());
        // For "used", a locked coupon shows its type name with a red locked marker and the lock
        // time, and an unlocked one shows the use time; any other state shows the validity range
        // from start to end time.
        if (state.equals("used")) {
            if (couponList.get(position).isLocked()) {
                holder.single.setText(Html.fromHtml(couponList.get(position).getActivitiesTypeName()+"<font color=\"#FF0000\">  已锁定"));
                holder.time.setText("锁定时间："+couponList.get(position).getUseDate());
            } else {
                holder.single.setText(couponList.get(position).getActivitiesTypeName());
                holder.time.setText("使用时间："+couponList.get(position).getUseDate());
            }
        } else {
            holder.single.setText(couponList.get(position).getActivitiesTypeName());

            holder.time.setText("有效期："+couponList.get(position).getStartTime()+"-"+couponList.get(position).getEndTime());
        }

        // Any state except "noUseI" greys the ticket background and the number and time text and
        // puts a star icon before the time. The styling is never reverted on recycled rows, which
        // holds because state, and so this choice, is the same for every row.
        if (!state.equals("noUseI")) {

            holder.lotteryTicket.setBackgroundResource(R.drawable.lottery_ticket_huise);
            holder.number.setTextColor(this.mContext.getResources().getColor(R.color.gray_font_color));
            holder.time.setTextColor(this.mContext.getResources().getColor(R.color.gray_font_color));
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.the_stars2);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so its minimum
            // size is set as the bounds first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.time.setCompoundDrawables(drawable, null, null, null);
        }

        return convertView;
    }

    class ViewHolder {

        TextView locked;
        TextView money;
        TextView giveMoney;
        TextView number;
        TextView single;
        TextView time;
        LinearLayout lotteryTicket;
    }

}
