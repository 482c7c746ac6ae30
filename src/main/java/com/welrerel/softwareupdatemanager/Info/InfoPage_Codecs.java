/*
 * Lists every media codec the platform reports, pairing each codec's name with the media types it
 * supports, one type per line. On devices below API 16 it adds a single notice row instead.
 * reportPage fills the list first and then hands off to the superclass to build the report text.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;

import com.welrerel.softwareupdatemanager.R;

import java.util.ArrayList;

public class InfoPage_Codecs extends InfoPage
{
    Activity activity;

    public InfoPage_Codecs(ArrayList<ListItem> inList, Activity activity)
    {
        super(inList);
        this.activity=activity;
    }

    public void populatePage()
    {
        String msg;
        // The static MediaCodecList calls used below need API 16, so older devices get only the
        // notice row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            int numberOfCodecs=MediaCodecList.getCodecCount();

            if (numberOfCodecs<1)
                addListItem(activity.getString(R.string.codecs_page_no_codecs_found),"",2016,0);

            // j counts only codecs that actually produced a row, so skipped codecs leave no gaps:
            // with three codecs where the second has no usable types, the rows get 0 and 1.
            int j=0;
            for (int i=0;i<numberOfCodecs;i++)
            {
                MediaCodecInfo codecInfo=MediaCodecList.getCodecInfoAt(i);
                if (codecInfo!=null)
                {
                    String title=codecInfo.getName();
                    if (title!=null && title.length()>0)
                    {
                        String[] types=codecInfo.getSupportedTypes();
                        msg="";
                        for (int k=0;k<types.length;k++)
                        {
                            if (types[k]!=null && types[k].length()>0)
                                msg+=types[k]+"\n";
                        }
                        // Removes the trailing newline left by the last appended type; if no type
                        // was non-empty, msg ends up empty and the codec is skipped.
                        msg=msg.trim();
                        if (msg.length()>0)
                        {
                            addListItem(title,msg,2046,j);
                            j++;
                        }
                    }
                }
            }
        }
        else
            addListItem(activity.getString(R.string.codecs_page_requires_4_1),"",2016,0);
    }

    public String reportPage(boolean provideExtraInfo)
    {
        // Fills the list before delegating, so the superclass reports the entries just gathered.
        populatePage();
        return super.reportPage(provideExtraInfo);
    }
}
