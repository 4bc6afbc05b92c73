package com.seltedor.lkpaysdk.fragment;

import com.seltedor.lkpaysdk.activity.ShopAppPayActivity;

/** The shop screen's tips page; leaving while it shows reports its result. */
public class TipsInfoFragment extends BaseFragment {
    /**
     * Defaults to close; nothing in this class changes it.
     */
    private String result = ShopAppPayActivity.PAY_RESULT_CLOSE;

    public String getResult() {
        return result;
    }
}
