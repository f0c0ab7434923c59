package com.brilaro.etest.login;

import com.brilaro.fragment.LiveTestFragment;
import com.brilaro.fragment.PaymentFragment;
import com.brilaro.fragment.PracticeTestFragment;
import com.brilaro.fragment.TabsAdapter;

/**
 * The dashboard's history: exam results, practice results and payments in tabs.
 */
public class History8 extends Test8 {

    @Override
    void addTabs(TabsAdapter adapter) {
        adapter.addFragment(new LiveTestFragment(), "Test");
        adapter.addFragment(new PracticeTestFragment(), "Practice");
        adapter.addFragment(new PaymentFragment(), "Payment");
    }
}
