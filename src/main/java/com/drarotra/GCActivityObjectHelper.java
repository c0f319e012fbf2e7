/*
 * Forwards Activity lifecycle calls to proxy classes named in the app manifest's meta-data.
 * onCreate scans the application's meta-data for keys whose String value equals
 * "UnityPlayerActivityProxy" in any case, loads the class each key names and keeps it; it then
 * calls that class's onCreate. Every other method forwards its event by reflection to a public
 * static method of the same name and parameter types on each kept class. onCreate must run first,
 * because it alone fills the class list; errors from a missing method or from the proxy itself are
 * swallowed so the next class is still called.
 */
package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class GCActivityObjectHelper
{
    private final String LOG_TAG = "DraroTra";
    /**
     * Filled only by onCreate; a second onCreate call appends the same classes again, so each hook
     * would then run twice.
     */
    private List<Class<?>> m_proxy_classes = new ArrayList<Class<?>>();
    private Activity m_context;

    public GCActivityObjectHelper(Activity context)
    {
        m_context = context;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            ApplicationInfo app_info_object = m_context.getPackageManager().getApplicationInfo( 
                    m_context.getPackageName(), PackageManager.GET_META_DATA );
            // metaData is null when the manifest declares no meta-data; the keySet call then
            // throws NullPointerException, caught and logged below.
            Bundle meta_data_bundle = app_info_object.metaData;

            for ( String key : meta_data_bundle.keySet() ) {
                try
                {
                    Object bundle_value_object = meta_data_bundle.get( key );
                    // Non-String values, such as numbers or booleans, are skipped.
                    if( bundle_value_object instanceof String )
                    {
                        String bundle_value = (String) bundle_value_object;
                        if( bundle_value.equalsIgnoreCase( "UnityPlayerActivityProxy" ) )
                        {
                            try
                            {
                                // The meta-data key must be a fully qualified class name, for
                                // example "com.example.MyProxy"; an unknown name is logged and
                                // skipped.
                                Class<?> class_obj = Class.forName( key );
                                m_proxy_classes.add( class_obj );
                                Log.i( LOG_TAG, "found Activity proxy class: " + class_obj );
                            }
                            catch( ClassNotFoundException e )
                            {
                                Log.e( LOG_TAG, "no proxy class found for " + key );
                            }
                        }
                    }
                }
                catch(Exception e) {}
            }
        }
        catch( PackageManager.NameNotFoundException e )
        {
            Log.i( LOG_TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage() );
        }
        catch( NullPointerException e )
        {
            Log.e( LOG_TAG, "Failed to load meta-data, NullPointer: " + e.getMessage() );
        }

        // Runs even when the scan failed, in which case the list is empty and nothing is called.
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                // getMethod finds only public methods, so a proxy hook must be public and take
                // exactly one Bundle.
                Method reflected_method = each_class.getMethod("onCreate", Bundle.class);
                // The null receiver means the method must be static; an instance method throws
                // NullPointerException, swallowed here.
                reflected_method.invoke(null, savedInstanceState);
            }
            catch(Exception e) {}
        }
    }

    public void onNewIntent(Intent intent)
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onNewIntent", Intent.class);
                // The same Intent object is passed to every proxy class in turn.
                reflected_method.invoke(null, intent);
            }
            catch(Exception e) {}
        }
    }
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {             
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                // Integer.TYPE matches only primitive int parameters, so a proxy declaring Integer
                // arguments is not found and not called.
                Method reflected_method = each_class.getMethod("onActivityResult", Integer.TYPE, Integer.TYPE, Intent.class);
                reflected_method.invoke(null, requestCode, resultCode, data);
            }
            catch(Exception e) {}
        }
    }
    
    public void onStart()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                // Hooks without arguments are looked up as static methods taking no parameters; an
                // overload with parameters is not matched.
                Method reflected_method = each_class.getMethod("onStart");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onStop()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onStop");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onDestroy()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onDestroy");
                // Each class is looked up again on every call, since no Method objects are cached.
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onRestart()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onRestart");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onPause()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onPause");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onResume()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onResume");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onBackPressed()
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onBackPressed");
                reflected_method.invoke(null);
            }
            catch(Exception e) {}
        }
    }
    
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onSaveInstanceState", Bundle.class);
                 // The same Bundle goes to each proxy, so any values one proxy writes are visible
                 // to the proxies called after it.
                 reflected_method.invoke(null, savedInstanceState);
            }
            catch(Exception e) {}
        }
    }
    
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onRestoreInstanceState", Bundle.class);
                 reflected_method.invoke(null, savedInstanceState);
            }
            catch(Exception e) {}
        }
    }
    
    public void onConfigurationChanged(Configuration newConfig)
    {
        for( Class<?> each_class : m_proxy_classes )
        {
            try 
            {
                Method reflected_method = each_class.getMethod("onConfigurationChanged", Configuration.class);
                 // A proxy whose onConfigurationChanged throws does not stop the remaining classes
                 // from being notified.
                 reflected_method.invoke(null, newConfig);
            }
            catch(Exception e) {}
        }
    }
}
