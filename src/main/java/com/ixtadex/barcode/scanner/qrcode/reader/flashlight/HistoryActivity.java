/*
 * Hosts the history screen: a toolbar with an up arrow and a pager of two tabs, scanned codes
 * first and created codes second. The activity builds one HistoryManager in onCreate and exposes
 * it through getHistoryManager, so both tab fragments share the same database helper instead of
 * building their own. Tab labels come from the titles handed to the adapter, and TabLayout builds
 * its tabs from them once the pager has its adapter.
 */
package com.ixtadex.barcode.scanner.qrcode.reader.flashlight;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.CreatedResultTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.HistoryManager;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.ScannedResultTabFragment;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.history.TabPagerAdapter;
import com.ixtadex.barcode.scanner.qrcode.reader.flashlight.utils.Utils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Two tabs, scanned and created codes. Both tab fragments read and delete through
 * getHistoryManager.
 */
public class HistoryActivity extends AppCompatActivity {

    /**
     * Set in onCreate before the pager gets its adapter, so fragments that call getHistoryManager
     * after attaching find it non-null.
     */
    private HistoryManager historyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar can be null, for example under a theme without one, so both calls are
        // guarded; the default title is hidden because the custom TextView in the toolbar shows
        // it.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        TextView tvToolbarTitle = toolbar.findViewById(R.id.action_bar_title);
        tvToolbarTitle.setText(R.string.activity_history);

        historyManager = new HistoryManager(this);

        // The order of addFragment calls is the tab order: position 0 is scanned results, position
        // 1 is created results.
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(ScannedResultTabFragment.newInstance(), getString(R.string.tab_scanned));
        adapter.addFragment(CreatedResultTabFragment.newInstance(), getString(R.string.tab_created));
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(adapter);
        TabLayout tabLayout = findViewById(R.id.tabs);
        // Must follow setAdapter, because the tabs are created from the adapter's pages and
        // titles.
        tabLayout.setupWithViewPager(viewPager);
        Utils.apply(this, tabLayout);
    }

    public HistoryManager getHistoryManager() {
        return historyManager;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow behaves exactly like the back key instead of navigating to a parent
        // activity.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
