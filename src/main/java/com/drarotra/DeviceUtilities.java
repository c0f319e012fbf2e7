/*
 * Static helpers that wrap device services for the rest of the program, each reaching the current
 * Activity through NativeUtilities.get_activity. They cover storage paths, display metrics and dip
 * conversion, device and advertising ids, a fatal assertion run on the UI thread, and a recursive
 * copy of the app's private files to external storage. The copy checks that external storage is
 * mounted, builds source and destination directories, then walks the tree through copy_files. The
 * only shared state is a flag that makes OpenUDID sync its context once.
 */
package com.drarotra;

import android.app.Activity;
import android.app.Instrumentation;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import junit.framework.Assert;

import net.openudid.android.OpenUDID;

public class DeviceUtilities
{
    /**
     * Set on the first vendor id request so OpenUDID.syncContext runs only once per process.
     */
    private static boolean s_open_udid_init = false;
    
    public static void simulate_back_button()
    {
        // Instrumentation.sendKeyDownUpSync sends a BACK key down and up and waits for them to be
        // handled; it may not be called from the main thread.
        Instrumentation inst= new  Instrumentation();
        inst.sendKeyDownUpSync( KeyEvent.KEYCODE_BACK );
    }

    public static String get_internal_storage_path()
    {
        // Returns an empty string when the activity or its files directory cannot be read.
        String path = "";
        try {
            path = NativeUtilities.get_activity().getFilesDir().getAbsolutePath();
        } catch(Exception e) {
            Logger.log( Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Could not get internal storage path!" );
        }
        return path;
    }
    
    public static String get_external_storage_path()
    {
        String path = "";
        try
        {
            // getExternalFilesDir returns null when external storage is unavailable; the resulting
            // NullPointerException is caught and the empty string is returned.
            path = NativeUtilities.get_activity().getExternalFilesDir(null).getAbsolutePath();
        }
        catch(Exception e)
        {
            Logger.log( Logger.LOG_LEVEL.WARNING, "DeviceUtilities: Could not get external storage path" );
        }
        
        return path;
    }
    
    public static DisplayMetrics get_display_resolution()
    {
        return NativeUtilities.get_activity().getResources().getDisplayMetrics();
    }
    
    /**
     * Converts a dip count into pixels: the value is multiplied by the display density, so at
     * density 2.0 a value of 10 gives 20; the cast truncates, so 1.5 × 3 = 4.5 gives 4.
     */
    public static int convert_pixel_to_dip(int dip_size) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 
                dip_size, 
                get_display_resolution());
    }
    
    public static String gcapi_get_vendor_id()
    {
        if(!s_open_udid_init)
        {
            s_open_udid_init = true;
            OpenUDID.syncContext(NativeUtilities.get_activity());
        }
        
        // Returns OpenUDID's id after the one-time sync above.
        return OpenUDID.getOpenUDIDInContext();
    }
    
    public static String gcapi_get_advertiser_id()
    {
        return GooglePlayServicesActivityListener.get_google_advertising_id();
    }
    
    public static void fatal_assert(final String message)
    {
        NativeUtilities.get_activity().runOnUiThread(new Runnable() 
        {
            public void run() 
            {
                String msg = message;
                if(msg == null) msg = "NativeUtilities: Assertion failed with an unknown error; null string passed to DeviceUtilities.fatal_assert";
                // assertTrue with false always throws AssertionFailedError, here on the UI thread,
                // with either the given message or the fallback text.
                Assert.assertTrue( msg, false );
            }
        });
    }

    /**
     * Copies internal android application files to external storage
     * @param sub_dir The internal directory to copy to external storage, leave empty for entire internal path
     * @param external_sub_dir The external subdirectory to copy it to, leave blank for "internal_copy"
     */
    public static void copy_internal_files_to_external_storage( String sub_dir, String external_sub_dir )
    {
        if( ! is_external_storage_writeable() )
        {
            Logger.log( Logger.LOG_LEVEL.WARNING, "DeviceUtilities: External storage not available for writing!" );
            return;
        }

        Activity activity = NativeUtilities.get_activity();

        // An empty or null sub_dir copies the app's whole data directory; "databases" would append
        // "/databases".
        String sub_dir_append = ( TextUtils.isEmpty( sub_dir ) ) ? "" : "/" + sub_dir;
        String dir_name = ( TextUtils.isEmpty( external_sub_dir ) ) ? "internal_copy" : external_sub_dir;

        // getFilesDir().getParent() is the app's data directory, one level above the files
        // directory.
        File internal_parent_dir = new File(activity.getFilesDir().getParent() + sub_dir_append);
        // getExternalFilesDir creates the named directory if needed and returns null when external
        // storage cannot be used.
        File external_subdir = activity.getExternalFilesDir( dir_name );
        if( internal_parent_dir.exists() && internal_parent_dir.isDirectory() )
        {
            if(external_subdir == null )
            {
                Logger.log( Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get external storage path!" );
                return;
            }

            copy_files( internal_parent_dir, external_subdir );
        }
        else
        {
            Logger.log( Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to get internal storage path: "
                    + internal_parent_dir.getAbsolutePath() );
        }
    }

    /**
     * Helper function to copy a file or full directory, creating intermediate directories as necessary
     * @param src Source file or directory to copy
     * @param dest Destination file or directory to copy to
     */
    private static void copy_files( File src, File dest )
    {
        // Null arguments end the copy quietly.
        if( src == null || dest == null )
            return;

        if( !src.exists() )
        {
            Logger.log( Logger.LOG_LEVEL.ERROR,
                    "DeviceUtilities: copy_file: src does not exist: " + src.getAbsolutePath() );
            return;
        }

        if( src.isDirectory() )
        {
            // mkdir makes one level only; recursion goes top down, so each parent exists before
            // its children are copied.
            if( !dest.exists() && !dest.mkdir() )
            {
                Logger.log( Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to make directory: " + dest.getAbsolutePath() );
                return;
            }

            // Each child is copied under the same name, and a failure in one file is logged
            // without stopping its siblings.
            String[] children = src.list();
            for( String filename : children )
            {
                File src_child = new File( src, filename );
                File dest_child = new File( dest, filename );

                copy_files( src_child, dest_child );
            }
        }
        else
        {
            // Both streams are closed however the copy ends.
            try( InputStream input = new FileInputStream( src );
                 OutputStream output = new FileOutputStream( dest ) )
            {
                //Basic Java code to copy input stream to output stream
                byte[] buf = new byte[4096];
                int count = 0;
                // read returns -1 at end of file, ending the loop; a 10000-byte file is written as
                // 4096, 4096 and 1808 bytes.
                while (( count = input.read( buf )) > 0 )
                {
                    output.write( buf, 0, count );
                }
            }
            catch( Exception e )
            {
                // A partly written destination file is left in place when the copy fails.
                Logger.log( Logger.LOG_LEVEL.ERROR, "DeviceUtilities: Failed to copy file: " + e.getMessage() );
            }
        }
    }

    public static boolean is_external_storage_writeable()
    {
        String state = Environment.getExternalStorageState();
        // Only MEDIA_MOUNTED counts as writeable; MEDIA_MOUNTED_READ_ONLY and every other state
        // give false.
        if( Environment.MEDIA_MOUNTED.equals( state ) )
        {
            return true;
        }
        return false;
    }
}
