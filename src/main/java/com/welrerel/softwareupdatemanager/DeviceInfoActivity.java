/*
 * Device-info screen built around a tab strip with twelve titles and a single ListView. The pager
 * adapter only supplies titles and a count to the strip. On every tab selection, tabChanged
 * refills one shared item list through a matching InfoPage class, then either creates the list
 * adapter or notifies it of the change. The first tab is filled once during onCreate. The back
 * button closes the screen and shows a preloaded interstitial.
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
import com.welrerel.softwareupdatemanager.Info.InfoPage_Battery;
import com.welrerel.softwareupdatemanager.Info.InfoPage_CPU;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Codecs;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Dirs;
import com.welrerel.softwareupdatemanager.Info.InfoPage_Display;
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

public class DeviceInfoActivity extends Activity{

    AdView adView;
    String date;
    AdRequest adRequest;
    ImageButton ib_back;
    private PagerSlidingTabStrip tabs;
    private ViewPager pager;
    private MyPagerAdapter adapter;
    ListAdapter MyListAdapter;
    ArrayList<InfoPage.ListItem> MyItemList;
    ListView listinfo;
    InterstitialAd interstitial;
    /**
     * One instance lives as long as the activity and is handed to every network page built when
     * the Network tab is selected.
     */
    LastNetState lastNetState = new LastNetState();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);

        date = new SimpleDateFormat("yyyy").format(new java.util.Date());

        // Same child-directed birthday rule as the other screens, but with no keywords. It is
        // shared by the interstitial and the banner.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true).build();

        interstitial = new InterstitialAd(this);
        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        interstitial.loadAd(adRequest);

        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                interstitial.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        listinfo = (ListView) findViewById(R.id.listinfo);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        pager = (ViewPager) findViewById(R.id.pager);

        adapter = new MyPagerAdapter();

        pager.setAdapter(adapter);

        tabs.setIndicatorColorResource(R.color.white);
        tabs.setTextColorResource(R.color.white);
        tabs.setViewPager(pager);

        // The page-change listener only fires on later changes, so the first tab's items have to
        // be loaded here directly.
        tabChanged(0);

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // tabChanged refills the list. The remaining calls re-apply the white colours and
                // bind the strip to the pager again.
                tabChanged(position);
                pager.setCurrentItem(position);
                tabs.setIndicatorColorResource(R.color.white);
                tabs.setTextColorResource(R.color.white);
                tabs.setViewPager(pager);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * The existing list is cleared instead of replaced, so the adapter created on the first call
     * keeps pointing at the same object. That is what lets notifyDataSetChanged show the new
     * contents.
     */
    public void checkMyItemList()
    {
        if (MyItemList != null)
            MyItemList.clear();
        else
            MyItemList = new ArrayList<>();
    }

    public void checkMyListAdapter()
    {
        // The first call builds the adapter over MyItemList; each later call only notifies it. The
        // adapter is then attached to listinfo whenever that view is found.
        if (MyListAdapter == null)
            MyListAdapter = new ListAdapter(this, R.layout.row, MyItemList);
        else
            MyListAdapter.notifyDataSetChanged();
        if (MyListAdapter != null) {
            ListView liste = (ListView) findViewById(R.id.listinfo);
            if (liste != null) {
                liste.setAdapter(MyListAdapter);
            }
        }
    }

    /**
     * The cases follow the TITLES order, so for example position 3, "Network", builds
     * InfoPage_Network. Any position outside 0 to 11 matches no case and leaves the list as it
     * was.
     */
    public void tabChanged(int pos)
    {
        switch (pos)
        {
            case 0:
                // Every case follows the same order: reset the list, let the page add its items,
                // then refresh the adapter. Refreshing first would show the old or empty list.
                checkMyItemList();
                new InfoPage_System(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
            case 1:
                checkMyItemList();
                new InfoPage_CPU(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
            case 2:
                checkMyItemList();
                new InfoPage_Display(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
            case 3:
                checkMyItemList();
                new InfoPage_Network(MyItemList, this, lastNetState).populatePage();
                checkMyListAdapter();
                break;
            case 4:
                checkMyItemList();
                new InfoPage_Battery(MyItemList, this, 2).populatePage();
                checkMyListAdapter();
                break;
            case 5:
                checkMyItemList();
                new InfoPage_Android(MyItemList, this).populatePage(this);
                checkMyListAdapter();
                break;
            case 6:
                checkMyItemList();
                new InfoPage_Thermal(MyItemList, this, 2).populatePage();
                checkMyListAdapter();
                break;
            case 7:
                checkMyItemList();
                new InfoPage_Sensors(MyItemList, 2, 1).populatePage(this, true);
                checkMyListAdapter();
                break;
            case 8:
                checkMyItemList();
                new InfoPage_Apps(MyItemList).populatePage(this);
                checkMyListAdapter();
                break;
            case 9:
                checkMyItemList();
                new InfoPage_Codecs(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
            case 10:
                checkMyItemList();
                new InfoPage_Dirs(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
            case 11:
                checkMyItemList();
                new InfoPage_SysFiles(MyItemList, this).populatePage();
                checkMyListAdapter();
                break;
        }
    }

    /**
     * Produces no page views of its own; it only gives the tab strip its titles and count, while
     * the content appears in listinfo.
     */
    public class MyPagerAdapter extends PagerAdapter {
        private final String[] TITLES = {
                "System", "CPU", "Display", "Network",
                "Battery", "Android", "Thermal", "Sensors",
                "Apps", "Codecs", "Directories", "System Files"
        };

        @Override
        public CharSequence getPageTitle(int position) {
            // The position must lie between 0 and 11, the bounds of TITLES.
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return false;
        }
    }
}
