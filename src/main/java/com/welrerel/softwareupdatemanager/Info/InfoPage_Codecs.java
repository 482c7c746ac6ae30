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

    public InfoPage_Codecs(ArrayList<ListItem> inList, Activity activity1)
    {
        super(inList);
        activity=activity1;
    }

    /**
     * Shows one row per codec that has a non-empty name and at least one non-empty type. j counts
     * only the rows actually added, so row indexes stay consecutive when codecs are skipped.
     */
    public void populatePage()
    {
        String msg;
        // MediaCodecList exists only from API level 16, so older devices get a single notice row
        // instead of a codec list.
        if (Build.VERSION.SDK_INT>=16)
        {
            int numberOfCodecs=MediaCodecList.getCodecCount();

            // With no codecs the loop below does nothing, so this notice is the only row.
            if (numberOfCodecs<1)
                addListItem(activity.getString(R.string.codecs_page_no_codecs_found),"",2016,0);

            int j=0;
            for (int i=0;i<numberOfCodecs;i++)
            {
                MediaCodecInfo cLink=MediaCodecList.getCodecInfoAt(i);
                if (cLink!=null)
                {
                    String title=cLink.getName();
                    if (title!=null && title.length()>0)
                    {
                        String[] myList=cLink.getSupportedTypes();
                        msg="";
                        for (int k=0;k<myList.length;k++)
                        {
                            if (myList[k]!=null && myList[k].length()>0)
                                msg+=myList[k]+"\n";
                        }
                        // Removes the newline left after the last type.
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
        populatePage();
        return super.reportPage(provideExtraInfo);
    }
}
