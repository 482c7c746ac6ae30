/*
 * Lists installed applications that fall outside the user-app set and opens a system detail screen
 * for the one tapped. listSystem starts with every installed application; then each package name
 * that passes the user-app test (FLAG_SYSTEM clear and a non-empty label) is removed from it. What
 * remains is system apps plus any non-system app with an empty label. The adapter and click
 * handler both index listSystem by row position, and rows fetch name, version and icon from the
 * package manager as they are bound.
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

public class ListSystemActivity extends Activity implements AdapterView.OnItemClickListener {

    PackageManager manager;
    List<ApplicationInfo> packages;
    List<PackageInfo> packs;
    /**
     * Non-system packages with a non-empty label; used only as the set to subtract from
     * listSystem.
     */
    List<String> listInstall = new ArrayList<String>();
    /**
     * Starts as every installed application and, after the subtraction in onCreate, holds the
     * names the list shows.
     */
    List<String> listSystem = new ArrayList<String>();
    ArrayList<String> updateListPK;
    TextView textTitle;

    ListView lv;
    /**
     * Shared by all rows and overwritten on every getView call.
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

        // Birthday is the first of February fourteen years before the current year, since month
        // index 1 is February.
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

        intAd = new InterstitialAd(ListSystemActivity.this);
        intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
        intAd.loadAd(adRequest);

        textTitle = (TextView) findViewById(R.id.textTitle);
        textTitle.setText("System List");

        lv = (ListView) findViewById(R.id.placelist);
        updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");

        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListSystemActivity.this.finish();
                intAd.show();
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
            }
        });

        manager = getPackageManager();
        // GET_META_DATA also loads each app's meta-data, though only package names are read here.
        packages = manager.getInstalledApplications(PackageManager.GET_META_DATA);
        packs = manager.getInstalledPackages(0);

        // Every installed application goes in first; user apps are removed further down.
        for (ApplicationInfo packageInfo : packages) {
            listSystem.add(packageInfo.packageName);
        }

        // Same user-app test as the application list: FLAG_SYSTEM clear and a non-empty label.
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

                listInstall.add(packageInfo.packageName);
                Log.e("pkgMgr", packageInfo.packageName);
            }

        }

        // Subtracts listInstall from listSystem; List.remove(Object) drops the first match, e.g.
        // installed [A, B, C] with B a user app leaves [A, C].
        for (int i = 0; i < listInstall.size(); i++) {
            listSystem.remove(listInstall.get(i));
        }

        // Logs how many rows the list will show.
        Log.e("pkgSize", "" + listSystem.size());

        ImageAdapter ia=new ImageAdapter(this);
        lv.setAdapter(ia);
        lv.setOnItemClickListener(this);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The position indexes listSystem directly, in the same order getView uses.
        Intent intent = new Intent(this,SystemActivity.class);
        intent.putExtra("DetailAPK",listSystem.get(position));
        startActivity(intent);
        overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
    }


    /**
     * Row count is listSystem's size; getItem and getItemId return null and 0, so rows are
     * identified by position only.
     */
    public class ImageAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public ImageAdapter(Context c) {
            // Cache the LayoutInflate to avoid asking for a new one each time.
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return listSystem.size();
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


            // The icon stays null when the lookup fails, which clears any icon left in a recycled
            // row.
            Drawable icon = null;
            try {
                // Info is fetched on every bind, so a package removed since the scan shows with
                // empty name and version.
                info=manager.getPackageInfo(listSystem.get(position), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A package removed while the list is open keeps its row, without name or version.
                info = null;
            }
            try {
                icon = getPackageManager().getApplicationIcon(listSystem.get(position));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            holder.imgIcon.setImageDrawable(icon);
            // Empty strings overwrite text left in a recycled row.
            holder.txtName.setText(info == null ? "" : ""+info.applicationInfo.loadLabel(getPackageManager()).toString());
            holder.txtPackage.setText(""+listSystem.get(position));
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
