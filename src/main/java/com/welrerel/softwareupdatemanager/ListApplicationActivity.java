/*
 * Lists installed apps not flagged as system apps and opens a detail screen for the one tapped.
 * onCreate builds the ad request, scans the package manager once and keeps each qualifying package
 * name with a non-empty label in listPk, then binds an ImageAdapter that reads from it. Rows look
 * up name, version and icon by package name as they are bound. A tap passes the name at that
 * position to AppActivity under "DetailAPK", so the row order and listPk must stay aligned.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class ListApplicationActivity extends Activity implements AdapterView.OnItemClickListener {

    PackageManager manager;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    /**
     * Package names shown in the list; row positions index straight into it in both getView and
     * onItemClick.
     */
    List<String> listPk = new ArrayList<String>();
    /**
     * Taken from the launching intent's "PkListUpdate" extra; it is null when the intent lacks
     * that extra.
     */
    ArrayList<String> updateListPK;
    TextView textTitle;

    ListView lv;
    /**
     * Shared by all rows and overwritten on every getView call, so it only holds the row being
     * bound.
     */
    PackageInfo info;

    ImageButton ib_back;

    String date;

    private AdRequest adRequest;
    private InterstitialAd intAd;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_list);

        date = new SimpleDateFormat("yyyy").format(new Date());

        // Birthday is the first of February fourteen years before the current year; month index 1
        // is February because months start at 0.
        adRequest = new AdRequest.Builder()
                .setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime())
                .tagForChildDirectedTreatment(true)
                .addKeyword("soft")
                .addKeyword("updates")
                .addKeyword("software")
                .addKeyword("software update")
                .addKeyword("software updates")
                .addKeyword("update software")
                .addKeyword("update system")
                .addKeyword("updates latest")
                .addKeyword("show system")
                .addKeyword("updates fast")
                .build();

        adView = (AdView) findViewById(R.id.adsView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });

        intAd = new InterstitialAd(ListApplicationActivity.this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("Application List");

        lv = (ListView) findViewById(R.id.placelist);
        // Read from the intent here; the list itself is built from the package scan below.
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListApplicationActivity.this.finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        manager = getPackageManager();
        // Flags 0 asks only for basic package info; each entry's applicationInfo supplies the
        // system flag and label.
        packs = manager.getInstalledPackages(0);

        // A package is kept only when FLAG_SYSTEM is clear and its label is non-empty, e.g. a
        // user-installed app labelled "Notes" is kept while a preinstalled system app is skipped
        // whatever its label.
        for (PackageInfo packageInfo : packs) {
            if (packageInfo == null) {
                continue;
            }
            if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                CharSequence appName = packageInfo.applicationInfo.loadLabel(manager);
                Log.e("pkgMgr", "" + appName.length());
                if (appName == null || appName.toString().length() <= 0) {
                    continue;
                }

                // Order follows the package manager's returned order; nothing sorts the list.
                listPk.add(packageInfo.packageName);
                Log.e("pkgMgr", packageInfo.packageName);
            }

        }

        ImageAdapter ia=new ImageAdapter(this);
        lv.setAdapter(ia);
        lv.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes listPk directly, in the same order getView uses.
        Intent intent = new Intent(this,AppActivity.class);
        intent.putExtra("DetailAPK",listPk.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    /**
     * Row count comes from listPk; getItem and getItemId return null and 0, so callers work from
     * the position alone.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return listPk.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A ViewHolder keeps references to children views to avoid unneccessary calls
            // to findViewById() on each row.
            ViewHolder holder;

            // When convertView is not null, we can reuse it directly, there is no need
            // to re-inflate it. We only inflate a new View when the convertView supplied
            // by ListView is null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.list_update, null);

                // Creates a ViewHolder and store references to the children views
                // we want to bind data to.
                holder = new ViewHolder();
                holder.imgIcon =(ImageView)convertView.findViewById(R.id.imgIcon);
                holder.txtName=(TextView)convertView.findViewById(R.id.txtName);
                holder.txtPackage=(TextView)convertView.findViewById(R.id.txtPackage);
                holder.txtVersion=(TextView)convertView.findViewById(R.id.txtVersion);

                convertView.setTag(holder);
            } else {
                // Get the ViewHolder back to get fast access to the TextViews.
                holder = (ViewHolder) convertView.getTag();
            }


            // The icon stays null if the lookup fails, so a recycled row's previous icon is
            // cleared rather than kept.
            Drawable icon = null;
            try {
                // Info is fetched on every bind, so name and version reflect the current install
                // rather than the state at scan time.
                info=manager.getPackageInfo(listPk.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package removed while the list is open keeps its row, without name or version.
                info = null;
            }
            try {
                icon = getPackageManager().getApplicationIcon(listPk.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(icon);
            // Empty strings overwrite whatever a recycled row showed before.
            holder.txtName.setText(info == null ? "" : ""+info.applicationInfo.loadLabel(getPackageManager()).toString());
            holder.txtPackage.setText(""+listPk.get(position));
            holder.txtVersion.setText(info == null ? "" : ""+info.versionName);

            return convertView;
        }

        class ViewHolder {
            ImageView imgIcon;
            TextView txtName;
            TextView txtPackage;
            TextView txtVersion;

        }
    }

}
