package com.brilaro.etest.login;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import com.brilaro.fragment.LiveTestFragment8;
import com.brilaro.fragment.PracticeTestFragment8;
import com.brilaro.fragment.TabsAdapter;

/**
 * The dashboard's tests: live tests and practice tests in tabs; the "tab" extra picks the one shown.
 * History8 shows other tabs the same way.
 */
public class Test8 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tabs);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        TabsAdapter adapter = new TabsAdapter(getSupportFragmentManager());
        addTabs(adapter);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(getIntent().getIntExtra("tab", 0));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
    }

    void addTabs(TabsAdapter adapter) {
        adapter.addFragment(new LiveTestFragment8(), "Live Test");
        adapter.addFragment(new PracticeTestFragment8(), "Practice Test");
    }
}
