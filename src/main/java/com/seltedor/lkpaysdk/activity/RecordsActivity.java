/*
 * Shows the pay records screen as three swipeable pages (all, success and fail) with a matching
 * row of three tab labels above them. initPage finds the views, builds the three fragments and the
 * adapter, and keeps the two sides in step: tapping a label moves the ViewPager, and a page change
 * recolors the labels through ResetLayout before highlighting one. initPage runs from onCreate and
 * again from every onResume, so the fragment list and adapter are rebuilt each time the screen
 * returns to the front.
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
import com.seltedor.lkpaysdk.fragment.RecordAllFragment;
import com.seltedor.lkpaysdk.fragment.RecordFaFragment;
import com.seltedor.lkpaysdk.fragment.RecordSuFragment;

import java.util.ArrayList;
import java.util.List;

public class RecordsActivity extends FragmentActivity implements View.OnClickListener {
	/**
	 * Backing list for the adapter. Index 0 is all, 1 is success and 2 is fail, and these indices
	 * match the positions used in onPageSelected and onClick.
	 */
	private List<Fragment> list = new ArrayList<Fragment>();
	private ImageView imgBack;
	private TextView allText;
	private TextView successText;
	private TextView failText;
	private TextView tvRight;
	private TextView tvTitle;
	private ViewPager viewPager;
	private RecordAllFragment allFragment;
	private RecordSuFragment suFragment;
	private RecordFaFragment faFragment;

	private PagerAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_pay_records);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		initPage();
	}

	private void initPage() {
		imgBack = (ImageView) findViewById(R.id.img_back);
		viewPager = (ViewPager) findViewById(R.id.recordsFrame);
		allText = (TextView) findViewById(R.id.recordsTotal);
		successText = (TextView) findViewById(R.id.recordsSuccess);
		failText = (TextView) findViewById(R.id.recordsFail);
		tvRight = (TextView) findViewById(R.id.tv_right);
		tvTitle = (TextView) findViewById(R.id.tv_title);

		// ResetLayout reads the three label fields, so it can only run after the findViewById
		// calls above have filled them.
		ResetLayout();
		imgBack.setOnClickListener(this);
		allText.setOnClickListener(this);
		successText.setOnClickListener(this);
		failText.setOnClickListener(this);

		allText.setSelected(false);
		successText.setSelected(false);
		failText.setSelected(false);
		allText.setTextColor(getResources().getColor(R.color.gray_font_color));
		successText.setTextColor(getResources().getColor(R.color.gray_font_color));
		failText.setTextColor(getResources().getColor(R.color.gray_font_color));

		tvRight.setVisibility(View.GONE);
		tvTitle.setText(R.string.app_my_pay_records);

		allFragment = new RecordAllFragment();
		suFragment = new RecordSuFragment();
		faFragment = new RecordFaFragment();

		// Cleared first because initPage also runs on each onResume; without this the list would
		// grow by three fragments on every resume.
		list.clear();
		list.add(allFragment);
		list.add(suFragment);
		list.add(faFragment);

		adapter = new PagerAdapter(getSupportFragmentManager(), list);

		// With list.size() of 3, the pager keeps every page alive around the current one, so
		// swiping between tabs does not rebuild fragment views.
		viewPager.setOffscreenPageLimit(list.size());
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Grays all three labels first so that exactly one ends up in the highlight color.
				// A position outside 0 to 2 leaves all three gray.
				ResetLayout();
				if (position == 0) {
					allText.setTextColor(getResources().getColor(R.color.coupon_navigation_selected));
					allText.setSelected(true);
					successText.setSelected(false);
					failText.setSelected(false);
				} else if (position == 1) {
					successText.setTextColor(getResources().getColor(R.color.coupon_navigation_selected));
					allText.setSelected(false);
					successText.setSelected(true);
					failText.setSelected(false);
				} else if (position == 2) {
					failText.setTextColor(getResources().getColor(R.color.coupon_navigation_selected));
					allText.setSelected(false);
					successText.setSelected(false);
					failText.setSelected(true);
				}

			}
		});
		// The pager starts on page 0 without calling onPageSelected, so the first tab is
		// highlighted here by hand.
		allText.setTextColor(getResources().getColor(R.color.coupon_navigation_selected));
		allText.setSelected(true);
	}

	private void ResetLayout() {
		allText.setTextColor(getResources().getColor(R.color.gray_font_color));
		successText.setTextColor(getResources().getColor(R.color.gray_font_color));
		failText.setTextColor(getResources().getColor(R.color.gray_font_color));
	}

	@Override
	public void onClick(View v) {
		// Library resource ids are not constants, so no switch here
		int id = v.getId();
		if (id == R.id.img_back) {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		} else if (id == R.id.recordsTotal) {
			allText.setSelected(true);
			successText.setSelected(false);
			failText.setSelected(false);
			// No color is set here, because setCurrentItem fires onPageSelected when the page
			// actually changes, and that recolors the labels.
			viewPager.setCurrentItem(0);
		} else if (id == R.id.recordsSuccess) {
			allText.setSelected(false);
			successText.setSelected(true);
			failText.setSelected(false);
			viewPager.setCurrentItem(1);
		} else if (id == R.id.recordsFail) {
			allText.setSelected(false);
			successText.setSelected(false);
			failText.setSelected(true);
			viewPager.setCurrentItem(2);
		}
	}

	@Override
	protected void onResume() {
		// Runs before super.onResume and rebuilds the whole page, including new fragments and a
		// new adapter.
		initPage();
		super.onResume();
	}
}
