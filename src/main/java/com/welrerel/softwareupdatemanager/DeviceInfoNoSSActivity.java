/*
 * Shows device information as one list whose contents are swapped when the user picks one of ten
 * tabs. The tab strip drives a pager whose adapter supplies titles and a count, and each page
 * selection calls tabChanged. tabChanged empties the shared item list, lets the matching InfoPage
 * class fill it, then creates or refreshes the single ListAdapter over it. Because the list and
 * adapter are reused across tabs, checkMyItemList must run before a page populates and
 * checkMyListAdapter after it. A banner and an interstitial ad share one request built at
 * creation.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.welrerel.softwareupdatemanager.Info.InfoPage;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Android;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Apps;
import com.welrerel.softwareupdatemanager.Info.InfoPage_CPU;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Codecs;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Dirs;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Network;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Sensors;
import com.welrerel.softwareupdatemanager.Info.InfoPage_SysFiles;
import com.welrerel.softwareupdatemanager.Info.InfoPage_System;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Thermal;
import com.welrerel.softwareupdatemanager.Info.LastNetState;
import com.welrerel.softwareupdatemanager.Info.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;

public class DeviceInfoNoSSActivity extends Activity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabs;
    private MyPagerAdapter adapter;
    ListView listinfo;
    /**
     * Rows for the current tab; the same list object is cleared and refilled on each tab change
     * and is handed to the adapter when that is first created.
     */
    ArrayList<InfoPage.ListItem> MyItemList;
    /**
     * Created on the first tab shown; later tab changes only notify it that the list contents
     * changed.
     */
    ListAdapter MyListAdapter;
    ImageButton ib_back;

    /**
     * Lives as long as the activity and is passed to every Network page built, so it carries over
     * between visits to that tab.
     */
    LastNetState lastNetState = new LastNetState();

    /**
     * Current year as a four-digit string, used only to derive the ad request's birthday.
     */
    String date;
    AdRequest adRequest;
    InterstitialAd interstitial;
    AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        date = new SimpleDateFormat("yyyy").format(new Date());

        // Calendar months start at 0, so month 1 is February and the birthday is the first of
        // February fourteen years before the current year; the request is also tagged for
        // child-directed treatment.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) -14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .build();

        // Loaded at creation so that an ad may be ready by the time the back button shows it.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        interstitial.loadAd(adRequest);

        // The banner becomes visible only after an ad has loaded into it.
        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        // Back finishes the activity, shows the interstitial and applies a slide-right exit
        // transition.
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceInfoNoSSActivity.this.finish();
                interstitial.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        listinfo = (ListView) findViewById(R.id.listinfo);


        // The strip takes its tab titles and tab count from the pager's adapter.
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);
        adapter = new MyPagerAdapter();
        pager.setAdapter(adapter);

        tabs.setIndicatorColorResource(R.color.white);
        tabs.setTextColorResource(R.color.white);
        tabs.setViewPager(pager);

        // Page selection callbacks fire only when the page changes, so tab 0 (System) is filled
        // here for the first display.
        tabChanged(0);    // initial tab display.

        // On each selection the list is rebuilt for the new page, the pager is moved to it and the
        // strip is re-bound with its white indicator and text colours.
        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int p) {
                tabChanged(p);
                pager.setCurrentItem(p);
                tabs.setIndicatorColorResource(R.color.white);
                tabs.setTextColorResource(R.color.white);
                tabs.setViewPager(pager);
            }
            public void onPageScrollStateChanged(int p) {}
            public void onPageScrolled(int p, float v, int n) {}
        });
    }

    /** check list data - init or clear */
    public void checkMyItemList() {
        // Clearing in place keeps the same object the adapter was given, so it sees the new rows
        // instead of a stale list.
        if (MyItemList != null)
            MyItemList.clear();
        else
            MyItemList = new ArrayList<InfoPage.ListItem>();
    }

    /** refresh list display, or create and set adapter */
    public void checkMyListAdapter() {
        // The first call builds the adapter over MyItemList with the row layout; later calls only
        // notify the existing adapter.
        if (MyListAdapter == null)
            MyListAdapter = new ListAdapter(DeviceInfoNoSSActivity.this, R.layout.row, MyItemList);
        else
            MyListAdapter.notifyDataSetChanged();

        // The adapter is looked up and re-attached to the list view on every call, not just when
        // it is created.
        if (MyListAdapter != null) {
            ListView lv = (ListView) findViewById(R.id.listinfo);
            if (lv != null)
                lv.setAdapter(MyListAdapter);   // set the array adapter
        }
    }

    /** called by page scroll */
    public void tabChanged(int page) {
        // Each case keeps the same order: clear the list, let one InfoPage class append rows, then
        // refresh the adapter. Page numbers match positions in TITLES, e.g. page 4 is "Thermal"
        // and builds InfoPage_Thermal.
        switch (page) {
            case 0:
                checkMyItemList();
                InfoPage_System infoPage_system = new InfoPage_System(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_system.populatePage();
                checkMyListAdapter();
                break;
            case 1:
                checkMyItemList();
                InfoPage_CPU infoPage_cpu = new InfoPage_CPU(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_cpu.populatePage();
                checkMyListAdapter();
                break;
            case 2:
                checkMyItemList();
                // Network is the only page given the shared lastNetState.
                InfoPage_Network infoPage_network = new InfoPage_Network(MyItemList, DeviceInfoNoSSActivity.this, lastNetState);
                infoPage_network.populatePage();
                checkMyListAdapter();
                break;
            case 3:
                checkMyItemList();
                InfoPage_Android infoPage_android = new InfoPage_Android(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_android.populatePage(DeviceInfoNoSSActivity.this);
                checkMyListAdapter();
                break;
            case 4:
                checkMyItemList();
                InfoPage_Thermal infoPage_thermal = new InfoPage_Thermal(MyItemList, DeviceInfoNoSSActivity.this, 2);
                infoPage_thermal.populatePage();
                checkMyListAdapter();
                break;
            case 5:
                checkMyItemList();
                InfoPage_Sensors infoPage_sensors = new InfoPage_Sensors(MyItemList, 2, 1);
                infoPage_sensors.populatePage(DeviceInfoNoSSActivity.this, true);
                checkMyListAdapter();
                break;
            case 6:
                checkMyItemList();
                InfoPage_Apps infoPage_apps = new InfoPage_Apps(MyItemList);
                infoPage_apps.populatePage(DeviceInfoNoSSActivity.this);
                checkMyListAdapter();
                break;
            case 7:
                checkMyItemList();
                InfoPage_Codecs infoPage_codecs = new InfoPage_Codecs(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_codecs.populatePage();
                checkMyListAdapter();
                break;
            case 8:
                checkMyItemList();
                InfoPage_Dirs infoPage_dirs = new InfoPage_Dirs(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_dirs.populatePage();
                checkMyListAdapter();
                break;
            case 9:
                checkMyItemList();
                InfoPage_SysFiles infoPage_sysFiles = new InfoPage_SysFiles(MyItemList, DeviceInfoNoSSActivity.this);
                infoPage_sysFiles.populatePage();
                checkMyListAdapter();
                break;
            // Any page outside 0 to 9 leaves the list and its display unchanged.
            default:
                break;
        }
    }

    /** class for the tabs and views in the pager */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Array order defines the page numbers tabChanged switches on, so a new title needs a
         * matching case there.
         */
        private final String[] TITLES = {"System", "CPU", "Network", "Android",
                "Thermal", "Sensors", "Apps", "Codecs", "Directories", "System Files"};        // tab titles

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            // Ten titles give ten tabs, numbered 0 to 9.
            return TITLES.length;
        }


        public boolean isViewFromObject(final View view, final Object object) {
            return false;
        }
    }

}
