/*
 * Shows a list of package names passed in by the launching intent, each row with the installed
 * app's icon, label, package name and version read from the PackageManager. onCreate loads a
 * banner and an interstitial ad with one shared request, reads the package list, and attaches the
 * nested adapter, which reads that list and the shared manager field to build each row. Tapping a
 * row opens AppActivity for that package, and the back button finishes the activity and shows the
 * interstitial.
 */
package com.welrerel.softwareupdatemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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

public class ListUpdateActivity
  extends Activity
  implements AdapterView.OnItemClickListener
{
  /**
   * One request is built in onCreate and used for both the banner and the interstitial.
   */
  private AdRequest adRequest;
  private AdView adView;
  String date;
  ImageButton ib_back;
  PackageInfo info;
  private InterstitialAd intAd;
  ListView lv;
  PackageManager manager;
  TextView textTitle;
  ArrayList<String> updateListPK;
  
  protected void onCreate(Bundle bundle)
  {
    super.onCreate(bundle);
    setContentView(R.layout.activity_update_list);
    date = new SimpleDateFormat("yyyy").format(new Date());
    // GregorianCalendar months start at 0, so month 1 is February, and the birthday sent is 1
    // February fourteen years before the current year read through the yyyy format. The request is
    // also tagged for child-directed treatment and carries a fixed set of keywords.
    adRequest = new AdRequest.Builder().setBirthday(new GregorianCalendar(Integer.parseInt(date) - 14, 1, 1).getTime()).tagForChildDirectedTreatment(true).addKeyword("soft").addKeyword("updates").addKeyword("software").addKeyword("software update").addKeyword("software updates").addKeyword("update software").addKeyword("update system").addKeyword("updates latest").addKeyword("show system").addKeyword("updates fast").build();
    adView = ((AdView)findViewById(R.id.adsView));
    adView.loadAd(adRequest);
    adView.setAdListener(new AdListener()
    {
      public void onAdLoaded()
      {
        // The banner becomes visible only once an ad has loaded.
        adView.setVisibility(View.VISIBLE);
      }
    });
    intAd = new InterstitialAd(this);
    intAd.setAdUnitId(getResources().getString(R.string.id_ads_interstitial));
    intAd.loadAd(adRequest);
    textTitle = ((TextView)findViewById(R.id.textTitle));
    textTitle.setText("Update List");
    lv = ((ListView)findViewById(R.id.placelist));
    // The list must arrive under the PkListUpdate extra. getCount, getView and onItemClick all
    // index into it, so row position and list index always match.
    updateListPK = getIntent().getStringArrayListExtra("PkListUpdate");
    ib_back = ((ImageButton)findViewById(R.id.ib_back));
    ib_back.setOnClickListener(new View.OnClickListener()
    {
      public void onClick(View view)
      {
        // The activity is finished first and the interstitial is shown over the exit. The
        // slide-right animation replaces the default exit transition.
        finish();
        intAd.show();
        overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
      }
    });
    // Set before the adapter is attached, since getView reads it for every row.
    manager = getPackageManager();
    ImageAdapter adapter = new ImageAdapter(this);
    lv.setAdapter(adapter);
    lv.setOnItemClickListener(this);
  }
  
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    Intent intent = new Intent(this, AppActivity.class);
    // Hands AppActivity the package name at the tapped row under the DetailAPK extra.
    intent.putExtra("DetailAPK", updateListPK.get(position));
    startActivity(intent);
    overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
  }
  
  public class ImageAdapter
    extends BaseAdapter
  {
    private LayoutInflater mInflater;
    
    public ImageAdapter(Context context)
    {
      mInflater = LayoutInflater.from(context);
    }
    
    public int getCount()
    {
      // Row count follows the intent's list exactly, so a duplicated package name shows as two
      // rows.
      return updateListPK.size();
    }
    
    public Object getItem(int position)
    {
      // Items carry no object and no stable id, so rows are identified only by position.
      return null;
    }
    
    public long getItemId(int position)
    {
      return 0L;
    }
    
    public View getView(int position, View convertView, ViewGroup parent)
    {
      Drawable icon = null;
      ViewHolder holder;
      // A fresh row is inflated and its four views are looked up once and kept in the tag. A
      // recycled row reuses that holder, so findViewById runs only on first inflation.
      if (convertView == null)
      {
        convertView = mInflater.inflate(R.layout.list_update, null);
        holder = new ViewHolder();
        holder.imgIcon = ((ImageView)convertView.findViewById(R.id.imgIcon));
        holder.txtName = ((TextView)convertView.findViewById(R.id.txtName));
        holder.txtPackage = ((TextView)convertView.findViewById(R.id.txtPackage));
        holder.txtVersion = ((TextView)convertView.findViewById(R.id.txtVersion));
        convertView.setTag(holder);
      }
      else
      {
        holder = (ViewHolder)convertView.getTag();
      }
      try
      {
        // info is a shared field. If the package is missing, it is cleared, and the row shows no
        // name or version.
        info = manager.getPackageInfo(updateListPK.get(position), 0);
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        info = null;
      }
      try
      {
        // If the package is not installed, icon stays null, and setting it below clears any icon
        // left over from a recycled row.
        icon = getPackageManager().getApplicationIcon(updateListPK.get(position));
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
      }
      holder.imgIcon.setImageDrawable(icon);
      holder.txtName.setText(info == null ? "" : "" + info.applicationInfo.loadLabel(getPackageManager()).toString());
      holder.txtPackage.setText("" + updateListPK.get(position));
      holder.txtVersion.setText(info == null ? "" : "" + info.versionName);
      return convertView;
    }
    
    class ViewHolder
    {
      ImageView imgIcon;
      TextView txtName;
      TextView txtPackage;
      TextView txtVersion;
    }
  }
}
