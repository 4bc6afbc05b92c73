/*
 * Shows the user's coupons in three ViewPager pages, one CouponFragment each, labelled unused,
 * used and expired. It reuses the records layout, giving it a new title and hiding its right-hand
 * action. Header taps move the pager and swipes update the headers, so the selected header and the
 * current page stay in step in both directions. The back image simply finishes the activity.
 */
package com.seltedor.lkpaysdk.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltedor.lkpaysdk.R;
import com.seltedor.lkpaysdk.adapter.PagerAdapter;
import com.seltedor.lkpaysdk.fragment.CouponFragment;

import java.util.ArrayList;
import java.util.List;

public class MyCouponActivity extends FragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{
	private TextView tvNotUsed,tvHasBeenUsed,tvOverdue,tvTitle;
	private ImageView ivBack;
	private ViewPager mViewPager;
	private PagerAdapter adapter;
	/**
	 * Page order is fixed by init: 0 is unused, 1 is used and 2 is expired. onClick and
	 * onPageSelected rely on these indices.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private int colorSelected,colorNotSelected;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, as here.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);            //不创建标题
		setContentView(R.layout.app_pay_records);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, 
				WindowManager.LayoutParams.FLAG_FULLSCREEN);           //设置全屏
		
		init();
	}
	
	private void init(){
		tvNotUsed = (TextView)findViewById(R.id.recordsTotal);
		tvHasBeenUsed = (TextView)findViewById(R.id.recordsSuccess);
		tvOverdue = (TextView)findViewById(R.id.recordsFail);
		ivBack = (ImageView)findViewById(R.id.img_back);
		mViewPager = (ViewPager)findViewById(R.id.recordsFrame);
		
		// The shared layout's right-hand text is hidden because this screen has no secondary
		// action.
		findViewById(R.id.tv_right).setVisibility(View.GONE);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(R.string.app_my_coupons);
		
		//未使用的优惠券Fragment(默认)
		Bundle bundle = new Bundle();
		// The three pages differ only in the "state" argument handed to CouponFragment.
		bundle.putString("state", "noUseI");
		CouponFragment tFragmentNotused = new CouponFragment();
		tFragmentNotused.setArguments(bundle);
		//已使用的优惠券Fragment
		Bundle bundle2 = new Bundle();
		bundle2.putString("state", "used");
		CouponFragment tFragmentHasBeenused = new CouponFragment();
		tFragmentHasBeenused.setArguments(bundle2);
		//已过期的优惠券Fragment
		Bundle bundle3 = new Bundle();
		bundle3.putString("state", "noUseO");
		CouponFragment tFragmentHasOverdue = new CouponFragment();
		tFragmentHasOverdue.setArguments(bundle3);
		
		list.add(tFragmentNotused);
		list.add(tFragmentHasBeenused);
		list.add(tFragmentHasOverdue);
		
		adapter = new PagerAdapter(getSupportFragmentManager(), list);
		mViewPager.setAdapter(adapter);		
		// Page changes from swiping come back through onPageSelected, which updates the headers.
		mViewPager.setOnPageChangeListener(this);

		tvNotUsed.setOnClickListener(this);
		tvHasBeenUsed.setOnClickListener(this);
		tvOverdue.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		
		colorSelected = getResources().getColor(R.color.record_success_text);
		colorNotSelected = getResources().getColor(R.color.gray_font_color);
		
		tvNotUsed.setBackgroundResource(R.drawable.record_head_bounds_style);
		tvHasBeenUsed.setBackgroundResource(R.drawable.record_head_bounds_style);
		tvOverdue.setBackgroundResource(R.drawable.record_head_bounds_style);
		
		tvNotUsed.setText("未使用");
		tvHasBeenUsed.setText("已使用");
		tvOverdue.setText("已过期");
		
		// The first page is current by default, so only its header starts selected.
		tvNotUsed.setSelected(true);

	}

	@Override
	public void onClick(View v) {
		// A tap sets all three headers and moves the pager; when the page actually changes,
		// onPageSelected sets the same states again.
		if(v.getId()==R.id.recordsTotal){
			tvNotUsed.setSelected(true);
			tvHasBeenUsed.setSelected(false);
			tvOverdue.setSelected(false);
			mViewPager.setCurrentItem(0);
		}
		if(v.getId()==R.id.recordsSuccess){
			tvNotUsed.setSelected(false);
			tvHasBeenUsed.setSelected(true);
			tvOverdue.setSelected(false);
			mViewPager.setCurrentItem(1);
		}
		if(v.getId()==R.id.recordsFail){
			tvNotUsed.setSelected(false);
			tvHasBeenUsed.setSelected(false);
			tvOverdue.setSelected(true);
			mViewPager.setCurrentItem(2);
		}
		if(v.getId()==R.id.img_back){
			this.finish();
		}
		
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	@Override
	public void onPageSelected(int position) {
		// Positions outside 0 to 2 leave the headers unchanged.
		switch (position) {
		case 0:
			tvNotUsed.setSelected(true);
			tvHasBeenUsed.setSelected(false);
			tvOverdue.setSelected(false);
			break;
		case 1:
			tvNotUsed.setSelected(false);
			tvHasBeenUsed.setSelected(true);
			tvOverdue.setSelected(false);
			break;
		case 2:
			tvNotUsed.setSelected(false);
			tvHasBeenUsed.setSelected(false);
			tvOverdue.setSelected(true);
			break;

		default:
			break;
		}
		
	}

}
