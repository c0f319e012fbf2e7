/*
 * Drives AdMob banners and interstitials on Android for a host that calls the singleton from
 * instance() and gets results back as events sent to the object named in m_message_target_object.
 * Banner work runs on the activity's UI thread, where one current AdMobPlatformBanner is replaced,
 * reloaded or removed, and banner_loaded adds its view to the shared activity layout once per
 * banner. Interstitials are kept per placement id in m_interstitials: request_interstitial loads
 * or shows them, and the delegate callbacks map a PlatformInterstitial back to its placement to
 * report events under the placement alias. The create_platform_* methods answer GCAdCommon's
 * request flow by parsing its JSON and passing a new ad object to GCAdCommon.set_platform_*.
 */
package com.drarotra;

import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A class for managing the AdMob SDK on Android in Unity.
 */
public class GCAdMobAndroid implements GenericBannerDelegate, GenericInterstitialDelegate, GenericInterstitialAdapter
{
	/**
	 * Created on first call to instance(). Banners get instance() and new placements get this as
	 * their delegate, so their callbacks reach this one object.
	 */
	private static GCAdMobAndroid s_instance = null;
	
	/**
	 * Every fire_unity_event call sends to this name.
	 */
	private String m_message_target_object = GCAdCommon.DEFAULT_MESSAGE_STRING;
	private AdMobPlatformBanner m_banner = null;
	private String m_app_id_banner = "";
	/**
	 * True once the current banner's view is in the activity layout. banner_enable and
	 * banner_disable clear it so that the next banner_loaded adds the new view.
	 */
	private boolean m_view_added_to_layout = false;
	private boolean m_use_smart_banners = true;
	/**
	 * Keyed by placement id, which is GC_PROVIDER_ID or the default interstitial id when that key
	 * is absent. Entries are added by request_interstitial and nothing in this class removes them.
	 */
	private Map<String, InterstitialPlacementInfo> m_interstitials = new HashMap<String, InterstitialPlacementInfo>();
	/**
	 * Null until init_interstitial runs. Used as the fallback placement id and as the id for
	 * create_platform_interstitial.
	 */
	private String m_default_app_id_interstitial = null;
	private boolean m_is_test_mode_enabled = false;
	
	public static GCAdMobAndroid instance()
	{
		if( s_instance == null )
		{
			s_instance = new GCAdMobAndroid();
		}
		return s_instance;
	}
	
	public void set_callback_object( final String callback_object_name )
	{
		// A null or empty name is ignored and the previous target stays.
		if( callback_object_name != null && callback_object_name.length() > 0 )
		{
			m_message_target_object = callback_object_name;
		}
	}
	
	public void fire_unity_event( final String event_name )
	{
		NativeUtilities.send_message( m_message_target_object, event_name, "AdMob" );
	}
	
	/**
	 * Appends the placement alias after an underscore, so alias level_end sends AdMob_level_end
	 * and the host can tell placements apart; the one-argument form sends the bare tag.
	 */
	public void fire_unity_event( final String event_name, final String placement_alias )
	{
		NativeUtilities.send_message( m_message_target_object, event_name, "AdMob_" + placement_alias );
	}
	
	/**
	 * Turns an AdRequest error code into its constant's name for logging; any other value, say 7,
	 * gives Unknown error code 7.
	 */
	public static String adrequest_error_code_to_string( final int error_code )
	{
		switch( error_code )
		{
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				return "ERROR_CODE_INTERNAL_ERROR";
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				return "ERROR_CODE_INVALID_REQUEST";
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				return "ERROR_CODE_NETWORK_ERROR";
			case AdRequest.ERROR_CODE_NO_FILL:
				return "ERROR_CODE_NO_FILL";
			default:
				return "Unknown error code " + String.valueOf( error_code );
		}
	}
	
	/**
	 * Only stores the id. banner_enable and create_platform_banner read it later, so calling them
	 * first uses the empty-string default.
	 */
	public void init_banner( final String app_id_banner )
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "Initing AdMob Banner." );
		m_app_id_banner = app_id_banner;
	}
	
	/**
	 * position 0 places the banner at the bottom; any other value, such as 1 or -1, places it at
	 * the top.
	 */
	public void banner_enable( final int refresh_frequency, final int position )
	{
		NativeUtilities.get_activity().runOnUiThread(new Runnable()
	    {
			@Override
			public void run() 
			{
				Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdMobAndroid::banner_enable ");

				// The old banner is invalidated before it is replaced, and clearing
				// m_view_added_to_layout makes banner_loaded add the new banner's view on its
				// first load.
				if( m_banner != null )
				{
					m_banner.invalidate();
				}
				m_view_added_to_layout = false;

				m_banner = new AdMobPlatformBanner( m_app_id_banner, position == 0 ? AdvertisingUtilities.ViewPosition.Bottom : AdvertisingUtilities.ViewPosition.Top );
				// The singleton is the delegate, so banner_loaded and the other callbacks update
				// this instance's state.
				m_banner.set_generic_delegate( instance() );
				m_banner.load();
			}
	    });
	}
	
	public void banner_disable()
	{
		// This check runs on the calling thread and only avoids posting needless work; the removal
		// itself rechecks on the UI thread.
		if( m_banner != null )
		{
			NativeUtilities.get_activity().runOnUiThread( new Runnable()
			{
				@Override
				public void run() 
				{
					Logger.log(Logger.LOG_LEVEL.VERBOSE, "GCAdMobAndroid::banner_disable");
					// A disable queued before this one may already have removed the banner.
					if( m_banner == null )
					{
						return;
					}
					// The view is detached from the layout while m_banner still refers to it. Then
					// the banner is invalidated and dropped, and the flag reset lets a later
					// banner_enable add a view again.
					AdvertisingUtilities.reset_activity_layout( m_banner.get_view() );
					m_banner.invalidate();
					m_banner = null;
					m_view_added_to_layout = false;
				}
			});
		}
	}
	
	/**
	 * Shows or hides the whole shared activity layout rather than the banner object, so this and
	 * banner_hide need no current banner.
	 */
	public void banner_show()
	{
		NativeUtilities.get_activity().runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				AdvertisingUtilities.set_activity_layout_visible( true );
			}
		});
	}
	
	public void banner_hide()
	{
		NativeUtilities.get_activity().runOnUiThread( new Runnable()
		{
			@Override
			public void run() 
			{
				AdvertisingUtilities.set_activity_layout_visible( false );
			}
		});
	}
	
	/**
	 * Reloads the current banner in place. If the reload reports banner_loaded, that call fires
	 * BANNER_LOADED_LISTENER again but skips the layout work, because m_view_added_to_layout is
	 * already true.
	 */
	public void banner_next()
	{
		Logger.log( Logger.LOG_LEVEL.VERBOSE, "AdMob banner_next" );
		if( m_banner != null )
		{
			NativeUtilities.get_activity().runOnUiThread( new Runnable()
			{
				@Override
				public void run() 
				{
					// A disable queued before this load may have removed the banner.
					if( m_banner != null )
					{
						m_banner.load();
					}
				}
			});
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "AdMob banner_next could not load a new ad; m_banner was null" );
		}
	}
	
	/**
	 * Answers a request made through GCAdCommon.request_platform_banner. GC_PROVIDER_NAME and
	 * GC_GUID are read on the calling thread, and on the UI thread a new bottom-positioned banner
	 * goes to GCAdCommon.set_platform_banner to reach the owner recorded for that GUID. m_banner
	 * is not touched.
	 */
	public void create_platform_banner( final String banner_request )
	{
		Gson gson = new Gson();
		Map<String, String> value_table = gson.fromJson( banner_request, new TypeToken<Map<String, String>>(){}.getType() );
		final String provider_name = value_table.get( GCAdCommon.JSON_PROVIDER_NAME_KEY );
		final String guid = value_table.get( GCAdCommon.JSON_GUID_KEY );
		
		NativeUtilities.get_activity().runOnUiThread( new Runnable() 
		{
			@Override
			public void run() 
			{
				GCAdCommon.set_platform_banner( provider_name, guid, new AdMobPlatformBanner( m_app_id_banner, AdvertisingUtilities.ViewPosition.Bottom ) );
			}
		});
	}
	
	public void use_smart_banners( final boolean enable )
	{
		m_use_smart_banners = enable;
	}
	
	/**
	 * SMART_BANNER by default; plain BANNER after use_smart_banners(false).
	 */
	public AdSize get_banner_type()
	{
		return m_use_smart_banners ? AdSize.SMART_BANNER : AdSize.BANNER;
	}

	@Override
	public void banner_clicked() 
	{
		fire_unity_event( GCAdCommon.BANNER_CLICKED_LISTENER );
	}

	@Override
	public void banner_closed() 
	{
	}

	@Override
	public void banner_failed_to_load() 
	{
		fire_unity_event( GCAdCommon.BANNER_FAILED_TO_LOAD_LISTENER );
	}

	@Override
	public void banner_left_application() 
	{	
	}

	/**
	 * The banner_view argument is not used; the view added is m_banner's. The steps run in order:
	 * get the activity layout, attach it to the host, add the view, then position the layout from
	 * the banner's position.
	 */
	@Override
	public void banner_loaded( final View banner_view ) 
	{
		if( !m_view_added_to_layout )
		{
			RelativeLayout activity_layout = AdvertisingUtilities.get_cleaned_activity_layout();
			AdvertisingUtilities.add_layout_to_unity( activity_layout );
			activity_layout.addView( m_banner.get_view() );
			
			AdvertisingUtilities.set_layout_position( m_banner.get_banner_position() );
			m_view_added_to_layout = true;
			
			Logger.log( Logger.LOG_LEVEL.DEBUG, "GCAdMobAndroid::banner_enable ad added to view ");
		}
		
		// Fired on every load, including reloads, while the layout is set up only once per banner.
		fire_unity_event( GCAdCommon.BANNER_LOADED_LISTENER );
	}
	
	public void init_interstitial( final String app_id_interstitial )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "Initing AdMob interstitial with ID: " + app_id_interstitial );
		m_default_app_id_interstitial = app_id_interstitial;
	}
	
	/**
	 * The default id is captured now, so a later init_interstitial does not change a queued
	 * creation, while the test-mode flag is read when the runnable runs. The alias comes from the
	 * request JSON and is null if the requester did not add it.
	 */
	public void create_platform_interstitial( final String provider_request )
	{
		Gson gson = new Gson();
		Map<String, String> value_table = gson.fromJson( provider_request, new TypeToken<Map<String, String>>(){}.getType() );
		final String provider_name = value_table.get( GCAdCommon.JSON_PROVIDER_NAME_KEY );
		final String guid = value_table.get( GCAdCommon.JSON_GUID_KEY );
		final String app_id_interstitial = m_default_app_id_interstitial;
		final String placement_alias = value_table.get( GCAdCommon.JSON_PLACEMENT_ALIAS_KEY );
		
		NativeUtilities.get_activity().runOnUiThread( new Runnable()
		{
			@Override
			public void run()
			{
				AdMobPlatformInterstitial platform_interstitial = new AdMobPlatformInterstitial( app_id_interstitial, placement_alias );
				if( m_is_test_mode_enabled )
				{
					platform_interstitial.enable_test_mode();
				}
				GCAdCommon.set_platform_interstitial( provider_name, guid, platform_interstitial );
			}
		});
	}
	
	public void enable_test_mode()
	{
		m_is_test_mode_enabled = true;
	}
	
	/**
	 * Trace for cache false with nothing cached: load() is called, and when the interstitial
	 * reports interstitial_loaded, the loaded event fires and the ad is shown because cache_next
	 * is false. With cache true the ad is only loaded, and a later call with cache false finds it
	 * cached and shows it at once.
	 */
	public void request_interstitial( final String json, final boolean cache )
	{
		Logger.log( Logger.LOG_LEVEL.DEBUG, "Requesting AdMob interstitial, cache: " + String.valueOf( cache ) );
		
		Gson gson = new Gson();
		Map<String, String> value_table = gson.fromJson( json, new TypeToken<Map<String, String>>(){}.getType() );
		
		////////////////////////////////////////////////
		// Interpret provider values.
		
		if( !value_table.containsKey( GCAdCommon.JSON_PLACEMENT_ALIAS_KEY ) )
		{
			// Without an alias nothing is created, loaded or reported; the request ends after this
			// log.
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid missing placement alias." );
		}
		else
		{
			String placement_alias = value_table.get( GCAdCommon.JSON_PLACEMENT_ALIAS_KEY );
			// Falls back to the default id, which is null before init_interstitial; HashMap
			// accepts a null key, so all such requests share one placement.
			String placement_id = m_default_app_id_interstitial;
			
			if( value_table.containsKey( GCAdCommon.JSON_PROVIDER_ID_KEY ) )
			{
				placement_id = value_table.get( GCAdCommon.JSON_PROVIDER_ID_KEY );
			}
			else
			{
				Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdMobAndroid missing placement id, using default id." );
			}
			
			// A repeated id reuses its placement and only updates the cache flag and alias, so the
			// test-mode setting from when the placement was first created stays in force.
			if( m_interstitials.containsKey( placement_id ) )
			{
				// placement exists, update configuration data
				m_interstitials.get( placement_id ).set_placement_cache_next( cache );
				m_interstitials.get( placement_id ).set_placement_alias( placement_alias );
			}
			else
			{
				// create new placement and info record
				m_interstitials.put( placement_id, new AdMobInterstitialPlacementInfo( placement_alias, placement_id, m_is_test_mode_enabled ) );
				// The delegate is set only when the placement is new; later requests reuse the
				// same interstitial, which already reports to this object.
				m_interstitials.get( placement_id ).set_placement_cache_next( cache );
				m_interstitials.get( placement_id ).get_platform_interstitial().set_generic_delegate( this );
			}
			
			PlatformInterstitial interstitial = m_interstitials.get( placement_id ).get_platform_interstitial();
			
			if( interstitial.has_cached() )
			{
				if( cache == false )
				{
					interstitial.show( interstitial.get_placement_alias() );
				}
				else
				{
					// Reports the cached ad through interstitial_loaded, which fires the loaded
					// event but, with the cache flag just set to true, does not show it.
					this.interstitial_loaded( interstitial );
				}
			}
			else
			{
				interstitial.load();
			}
		}
	}
	
	/**
	 * The argument is the placement id used as the map key, not the alias; an id never requested
	 * gives false.
	 */
	public boolean has_cached_interstitial( final String app_id_interstitial )
	{
		boolean has_cached = false;
		
		if( m_interstitials.containsKey( app_id_interstitial ) )
		{
			has_cached = m_interstitials.get( app_id_interstitial ).get_platform_interstitial().has_cached();
		}
		
		return has_cached;
	}
	
	/**
	 * Linear search by reference identity over all placements, returning the first whose
	 * interstitial is this exact object, or null. Callbacks from an interstitial that
	 * request_interstitial did not create therefore only log an error.
	 */
	private InterstitialPlacementInfo get_placement_info( PlatformInterstitial interstitial )
	{
		InterstitialPlacementInfo info = null;
		
		Iterator<Map.Entry<String,InterstitialPlacementInfo>> placements = m_interstitials.entrySet().iterator();
		while( placements.hasNext() )
		{
			Map.Entry<String,InterstitialPlacementInfo> pair = placements.next();
			if( pair.getValue().get_platform_interstitial() == interstitial )
			{
				info = pair.getValue();
				break;
			}
		}
		
		return info;
	}
	
	public void stop()
	{
		// Not stopping anything for now
	}

	public void destroy() 
	{
		// Not destroying anything for now
	}

	public void unpaused_interstitial() 
	{
	}

	@Override
	public void interstitial_clicked( PlatformInterstitial interstitial ) 
	{
		// not tracking clicks
	}

	/**
	 * Reports under the placement's current alias, which a later request_interstitial may have
	 * replaced since the ad was loaded.
	 */
	@Override
	public void interstitial_closed( PlatformInterstitial interstitial ) 
	{
		InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
		if( placement_info != null )
		{
			fire_unity_event( GCAdCommon.INTERSTITIAL_DISMISSED_LISTENER, placement_info.get_placement_alias() );
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial." );
		}
	}

	@Override
	public void interstitial_failed_to_load( PlatformInterstitial interstitial ) 
	{
		InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
		if( placement_info != null )
		{
			fire_unity_event( GCAdCommon.INTERSTITIAL_FAILED_TO_LOAD_LISTENER, placement_info.get_placement_alias() );
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial." );
		}
	}

	@Override
	public void interstitial_left_application( PlatformInterstitial interstitial ) 
	{
		// not tracking leaving app state
	}

	/**
	 * Shows at once when the placement's cache flag is false, which completes a show request that
	 * had to load first; with true the ad stays cached for a later request_interstitial.
	 */
	@Override
	public void interstitial_loaded( PlatformInterstitial interstitial ) 
	{
		InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
		if( placement_info != null )
		{
			fire_unity_event( GCAdCommon.INTERSTITIAL_LOADED_LISTENER, placement_info.get_placement_alias() );
			
			if( placement_info.get_cache_next() == false )
			{
				PlatformInterstitial platform_interstitial = placement_info.get_platform_interstitial();
				platform_interstitial.show( platform_interstitial.get_placement_alias() );
			}
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial." );
		}
	}

	@Override
	public void interstitial_on_application_resume() 
	{
	}

	/**
	 * As with the other callbacks, an interstitial with no placement sends nothing to the host and
	 * only logs.
	 */
	@Override
	public void interstitial_shown( PlatformInterstitial interstitial ) 
	{
		InterstitialPlacementInfo placement_info = get_placement_info(interstitial);
		if( placement_info != null )
		{
			fire_unity_event( GCAdCommon.INTERSTITIAL_DISPLAYED_LISTENER, placement_info.get_placement_alias() );
		}
		else
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdColonyAndroid could not find matching PlatformInterstitial." );
		}
	}
}
