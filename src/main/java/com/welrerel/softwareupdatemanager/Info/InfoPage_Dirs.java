/*
 * Lists storage-related paths as rows: system directories, the java.home property, external
 * storage and its standard public folders, and finally every mount point read from /proc/mounts.
 * Rows are grouped under header rows, and the running counter passed as the last argument of
 * addListItem restarts after each header. Each directory lookup goes through
 * SysInfo.getDirectoryPath, and a null or empty result means no row is added. Version checks
 * decide which folders are queried, and reportPage repopulates the list before handing off to the
 * superclass.
 */
package com.welrerel.softwareupdatemanager.Info;

import android.app.Activity;
import android.os.Build;
import android.os.Environment;

import com.welrerel.softwareupdatemanager.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

// This class contains information related to various directories and
// types of storage on this Android device.
public class InfoPage_Dirs extends InfoPage
{
    /**
     * Used to look up localized labels and to query the app's external files directories.
     */
    Activity activity;

    public InfoPage_Dirs(ArrayList<ListItem> inList, Activity activity)
    {
        super(inList);
        this.activity=activity;
    }

    public void populatePage()
    {
        String temp;

        // Running position for rows in the current group; the first group starts at 0 because it
        // has no header row.
        int j=0;

        temp=SysInfo.getDirectoryPath(Environment.getDataDirectory());
        if (temp!=null && temp.length()>0)
        {
            addListItem(activity.getString(R.string.dirs_page_data), temp, 0, 0);
            j++;
        }

        temp=SysInfo.getDirectoryPath(Environment.getRootDirectory());
        if (temp!=null && temp.length()>0)
        {
            addListItem(activity.getString(R.string.dirs_page_root), temp, 0, j);
            j++;
        }

        // java.home is a JVM system property string, not a File, so it is shown as-is without
        // going through getDirectoryPath.
        temp=System.getProperty("java.home");
        if (temp!=null && temp.length()>0)
        {
            addListItem(activity.getString(R.string.dirs_page_java_home),temp,0,j);
            j++;
        }

        temp=SysInfo.getDirectoryPath(Environment.getDownloadCacheDirectory());
        if (temp!=null && temp.length()>0)
        {
            addListItem(activity.getString(R.string.dirs_page_download_cache_content), temp, 0, j);
            // j++ not needed
        }

        addListItem(activity.getString(R.string.dirs_page_ext_storage),"",2019,0);
        // The header above is added with position 0, so the rows under it count from 1; this reset
        // is why the download cache block can leave j unchanged.
        j=1;
        temp=SysInfo.getDirectoryPath(Environment.getExternalStorageDirectory());
        if (temp!=null && temp.length()>0)
        {
            addListItem(activity.getString(R.string.dirs_page_primary_ext_storage), temp, 0, j);
            j++;
        }


        // API Level 19 or higher required for the getExternalFilesDirs() method.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            // Returns the app-specific files directory on each shared or external volume, primary
            // first; an entry the path helper cannot turn into a non-empty string gets no row.
            File[] fa = activity.getExternalFilesDirs(null);

            if (fa!=null && fa.length>0)
            {
                // j advances only when a row is added, but the label uses i+1, so a skipped volume
                // leaves a gap in the label numbers and none in the positions.
                for (int i = 0; i < fa.length; i++)
                {
                    temp=SysInfo.getDirectoryPath(fa[i]);
                    if (temp!=null && temp.length()>0)
                    {
                        // The label number is the volume's position in fa, counted from 1.
                        addListItem(String.format(activity.getString(R.string.dirs_page_ext_files_n),(i+1)),temp,0,j);
                        j++;
                    }
                }
            }
        }

        // API Level 8 or higher required to use directories below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            temp = SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_ALARMS));
            if (temp != null && temp.length() > 0) {
                addListItem(activity.getString(R.string.dirs_page_alarms), temp, 0, j);
                j++;
            }

            temp = SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            if (temp != null && temp.length() > 0) {
                // The folder name itself is used as the label rather than a string resource.
                addListItem("DCIM", temp, 0, j);
                j++;
            }
        }

        // API Level 19 or higher required to use directories below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_documents), temp, 0, j);
                j++;
            }
        }

        // API Level 8 or higher required to use directories below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
        {
            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_downloads), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_movies), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_music), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_NOTIFICATIONS));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_notifications), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_pictures), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_podcasts), temp, 0, j);
                j++;
            }

            temp=SysInfo.getDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES));
            if (temp!=null && temp.length()>0)
            {
                addListItem(activity.getString(R.string.dirs_page_ringtones), temp, 0, j);
                // j++ not needed
            }
        }

        // Each /proc/mounts line is read as space-separated fields: device, mount point, file
        // system type and options. For example, "/dev/block/x /system ext4 ro,seclabel 0 0" yields
        // device "/dev/block/x", mount point "/system", file system "ext4" and options
        // "ro,seclabel".
        File mountsFile = new File("/proc/mounts");
        if (mountsFile.exists())
        {
            try
            {
                BufferedReader reader = new BufferedReader(new FileReader(mountsFile));
                String line;
                String msg;
                int k,l;
                // The mount-points header is added only on the first complete line, so no header
                // appears if no line parses.
                boolean flag=true;

                String deviceStr;
                String mountPntStr;
                String fileSysStr;
                String readOnlyStr;

                while((line= reader.readLine()) != null)
                {
                    k=line.indexOf(" ");
                    // k>0 requires a non-empty device field; a line starting with a space or
                    // containing none is ignored.
                    if (k>0)
                    {
                        deviceStr=line.substring(0,k);
                        readOnlyStr="";
                        mountPntStr="";
                        fileSysStr="";

                        k++;
                        line=line.substring(k);
                        l=line.indexOf(" ");
                        if (l>0)
                        {
                            mountPntStr=line.substring(0,l);
                            l++;
                            line=line.substring(l);
                            l=line.indexOf(" ");
                            if (l>0)
                            {
                                fileSysStr=line.substring(0,l);
                                l++;
                                line=line.substring(l);
                                l=line.indexOf(" ");
                                // The options field is taken only if another space follows it;
                                // otherwise readOnlyStr stays empty and the line is dropped by the
                                // check below.
                                if (l>0)
                                    readOnlyStr=line.substring(0,l);
                            }
                        }

                        // A row is added only when all four fields were found.
                        if (deviceStr.length()>0 && mountPntStr.length()>0 && fileSysStr.length()>0 && readOnlyStr.length()>0)
                        {
                            if (flag)
                            {
                                addListItem(activity.getString(R.string.dirs_page_mount_points),"",2019,0);
                                flag=false;
                                j=1;
                            }

                            try
                            {
                                // Options beginning with "ro" or "rw" are replaced by a localized
                                // label; any other options string is shown raw.
                                if (readOnlyStr.startsWith("ro"))
                                    readOnlyStr=activity.getString(R.string.value_read_only);
                                else if (readOnlyStr.startsWith("rw"))
                                    readOnlyStr=activity.getString(R.string.value_read_write);
                            }
                            catch (NullPointerException npe){}

                            // The row text has three lines: device, file system, then access mode
                            // or raw options.
                            msg=activity.getString(R.string.system_page_device)+": "+deviceStr+"\n";
                            msg+=activity.getString(R.string.dirs_page_file_system)+": "+fileSysStr+"\n";
                            msg+=readOnlyStr;

                            addListItem(mountPntStr,msg,0,j);
                            j++;
                        }
                    }
                }

                reader.close();

            }
            catch (IOException ioe)
            {
                // Rows added before the read error stay in the list; the remaining lines are not
                // read.
                ioe.printStackTrace();
            }
        }
    }

    public String reportPage(boolean provideExtraInfo)
    {
        // Repopulates before delegating so the report reflects the current storage and mount
        // state.
        populatePage();
        return super.reportPage(provideExtraInfo);
    }
}
