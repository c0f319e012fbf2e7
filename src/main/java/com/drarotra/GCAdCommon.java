/*
 * Brokers ad requests between provider adapters and a central ad-system object reached through
 * NativeUtilities.send_message. Each request_platform_* call stamps the caller's value table with
 * a fresh random UUID and the provider name, serializes it to JSON with Gson, records the
 * requester under that UUID in one of three static maps, and sends the JSON to the AdSystem
 * object's matching request method. The reply comes later through the matching set_platform_*
 * call, which looks up the UUID, removes it and hands the created ad object to the recorded owner.
 * The maps are static and shared by every caller, and is_valid_provider_name checks a name against
 * the provider set tied to each presentation type.
 */
package com.drarotra;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

public class GCAdCommon
{
	// These are passed as the first parameter in request_*.
	// Any system that requests an advertisement provides one of these.
	//
	// Please keep these in sorted order.
	public static final String PROVIDER_NAME_ADCOLONY = "AdColony";
	public static final String PROVIDER_NAME_ADMOB = "AdMob";
	public static final String PROVIDER_NAME_APPLOVIN = "AppLovin";
	public static final String PROVIDER_NAME_CHARTBOOST = "Chartboost";
	public static final String PROVIDER_NAME_FACEBOOK = "FacebookAN";
	public static final String PROVIDER_NAME_INMOBI = "InMobi";
	public static final String PROVIDER_NAME_MOPUB = "MoPub";
	public static final String PROVIDER_NAME_PLAYHAVEN = "PlayHaven";
	public static final String PROVIDER_NAME_VUNGLE = "Vungle";
	
	// These are the json key constants used within request_*.
	//
	// + JSON_GUID_KEY				- Unique id generated for each request.
	// + JSON_PROVIDER_ID_KEY		- Provided by provider when creating an ad identifier.
	// + JSON_PROVIDER_NAME_KEY		- A string constant defined in this header, to know who is sending the message.
	// + JSON_PLACEMENT_ALIAS_KEY	- Alias of the interstitial placement.
	public final static String JSON_GUID_KEY = "GC_GUID";
	public final static String JSON_PROVIDER_ID_KEY = "GC_PROVIDER_ID";
	public final static String JSON_PROVIDER_NAME_KEY = "GC_PROVIDER_NAME";
	public final static String JSON_PLACEMENT_ALIAS_KEY = "GC_PLACEMENT_ALIAS";
	
	// These are the json key constants used in reward responses.
	public static final String JSON_REWARD_AMOUNT_KEY = "REWARD_AMOUNT";
	public static final String JSON_REWARD_FAILED_MESSAGE_KEY = "REWARD_FAILED_MESSAGE";
	
	// These are the required names of callback objects for various situations.
	private static final String AD_SYSTEM_OBJECT_NAME = "AdSystem";
	/**
	 * Each request_platform_* method pairs AD_SYSTEM_OBJECT_NAME with one of these three method
	 * names when calling NativeUtilities.send_message; banner, interstitial and incentivized
	 * requests differ only in this name and in the owner map they use.
	 */
	private static final String AD_SYSTEM_BANNER_REQUEST_METHOD = "request_banner";
	private static final String AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD = "request_interstitial";
	private static final String AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD = "request_incentivized";
	
	// These are the listener callback names.
	public static final String BANNER_CLICKED_LISTENER = "banner_clicked_listener";
	public static final String BANNER_FAILED_TO_LOAD_LISTENER = "banner_failed_to_load_listener";
	public static final String BANNER_LOADED_LISTENER = "banner_loaded_listener";
	public static final String INCENTIVIZED_CLICKED_LISTENER = "incentivized_clicked_listener";
	public static final String INCENTIVIZED_DISMISSED_LISTENER = "incentivized_dismissed_listener";
	public static final String INCENTIVIZED_DISPLAYED_LISTENER = "incentivized_displayed_listener";
	public static final String INCENTIVIZED_FAILED_TO_LOAD_LISTENER = "incentivized_failed_to_load_listener";
	public static final String INCENTIVIZED_LOADED_LISTENER = "incentivized_loaded_listener";
	public static final String INCENTIVIZED_REWARD_GRANTED_LISTENER = "incentivized_reward_granted_listener";
	public static final String INCENTIVIZED_REWARD_FAILED_LISTENER = "incentivized_reward_failed_to_grant_listener";
	public static final String INTERSTITIAL_CLICKED_LISTENER = "interstitial_clicked_listener";
	public static final String INTERSTITIAL_DISMISSED_LISTENER = "interstitial_dismissed_listener";
	public static final String INTERSTITIAL_DISPLAYED_LISTENER = "interstitial_displayed_listener";
	public static final String INTERSTITIAL_FAILED_TO_LOAD_LISTENER = "interstitial_failed_to_load_listener";
	public static final String INTERSTITIAL_LOADED_LISTENER = "interstitial_loaded_listener";
	
	// Tracked variants of the listener callback names above.
	public static final String TRACK_BANNER_CLICKED_LISTENER = "track_banner_clicked_listener";
	public static final String TRACK_BANNER_FAILED_TO_LOAD_LISTENER = "track_banner_failed_to_load_listener";
	public static final String TRACK_BANNER_LOADED_LISTENER = "track_banner_loaded_listener";
	public static final String TRACK_INCENTIVIZED_CLICKED_LISTENER = "track_incentivized_clicked_listener";
	public static final String TRACK_INCENTIVIZED_DISMISSED_LISTENER = "track_incentivized_dismissed_listener";
	public static final String TRACK_INCENTIVIZED_DISPLAYED_LISTENER = "track_incentivized_displayed_listener";
	public static final String TRACK_INCENTIVIZED_FAILED_TO_LOAD_LISTENER = "track_incentivized_failed_to_load_listener";
	public static final String TRACK_INCENTIVIZED_LOADED_LISTENER = "track_incentivized_loaded_listener";
	public static final String TRACK_INCENTIVIZED_REWARD_GRANTED_LISTENER = "track_incentivized_reward_granted_listener";
	public static final String TRACK_INCENTIVIZED_REWARD_FAILED_LISTENER = "track_incentivized_reward_failed_to_grant_listener";
	public static final String TRACK_INTERSTITIAL_CLICKED_LISTENER = "track_interstitial_clicked_listener";
	public static final String TRACK_INTERSTITIAL_DISMISSED_LISTENER = "track_interstitial_dismissed_listener";
	public static final String TRACK_INTERSTITIAL_DISPLAYED_LISTENER = "track_interstitial_displayed_listener";
	public static final String TRACK_INTERSTITIAL_FAILED_TO_LOAD_LISTENER = "track_interstitial_failed_to_load_listener";
	public static final String TRACK_INTERSTITIAL_LOADED_LISTENER = "track_interstitial_loaded_listener";
	
	/**
	 * GCAdMobAndroid starts its message target as this value and keeps it until
	 * set_callback_object supplies a non-empty name.
	 */
	public static final String DEFAULT_MESSAGE_STRING = "DEFAULT";
	
	// Delay before interstitials are dismissed
	public final static int INTERSTITIAL_DISMISSAL_DELAY = 5000;
	
	/**
	 * Ties each presentation type to one provider set declared below. The constant keeps a
	 * reference to that set, not a copy, so adding to or removing from BANNER_PROVIDERS or the
	 * other public sets changes what is_valid_provider_name accepts.
	 */
	public enum AdPresentationType
	{
		BANNER( BANNER_PROVIDERS ),
		INCENTIVIZED( INCENTIVIZED_PROVIDERS ),
		INTERSTITIAL( INTERSTITIAL_PROVIDERS );
		
		private HashSet<String> value;
		
		private AdPresentationType( HashSet<String> value )
		{
			this.value = value;
		}
	}
	
    /**
     * A provider may appear in several sets: PROVIDER_NAME_INMOBI and PROVIDER_NAME_MOPUB are in
     * all three.
     */
    public static final HashSet<String> BANNER_PROVIDERS = new HashSet<String>( Arrays.asList( PROVIDER_NAME_ADMOB, PROVIDER_NAME_INMOBI, PROVIDER_NAME_MOPUB ) );

	
	public static final HashSet<String> INCENTIVIZED_PROVIDERS = new HashSet<String>( Arrays.asList( PROVIDER_NAME_ADCOLONY,
																							PROVIDER_NAME_APPLOVIN,
																							PROVIDER_NAME_CHARTBOOST,
																							PROVIDER_NAME_INMOBI,
																							PROVIDER_NAME_MOPUB,
																							PROVIDER_NAME_VUNGLE ) );
	
	public static final HashSet<String> INTERSTITIAL_PROVIDERS = new HashSet<String>( Arrays.asList( PROVIDER_NAME_ADCOLONY,
																								PROVIDER_NAME_ADMOB,
																								PROVIDER_NAME_APPLOVIN,
																								PROVIDER_NAME_CHARTBOOST,
																								PROVIDER_NAME_FACEBOOK,
																								PROVIDER_NAME_INMOBI,
																								PROVIDER_NAME_MOPUB,
																								PROVIDER_NAME_PLAYHAVEN ) );
	
	/**
	 * Pending requests keyed by the UUID string made in request_platform_*. An entry lives from
	 * the request until the matching set_platform_* call removes it, and with one map per ad kind,
	 * a banner GUID never resolves to an interstitial owner.
	 */
	private static HashMap<String, PlatformBannerOwner> s_banner_map = new HashMap<String, PlatformBannerOwner>();
	private static HashMap<String, PlatformInterstitialOwner> s_interstitial_map = new HashMap<String, PlatformInterstitialOwner>();
	private static HashMap<String, PlatformIncentivizedOwner> s_incentivized_map = new HashMap<String, PlatformIncentivizedOwner>();
	
	/**
	 * Modifies the caller's value_table in place, and any GC_GUID or GC_PROVIDER_NAME entry
	 * already there is overwritten. Gson then writes the whole table as one JSON object of string
	 * pairs.
	 */
	public static void request_platform_banner( final String provider_name, final Map<String, String> value_table, PlatformBannerOwner requester )
	{
		// A random UUID per call gives each pending request its own key, so two requests from the
		// same requester get separate entries.
		java.util.UUID id = java.util.UUID.randomUUID();
		String id_string = id.toString();
		
		value_table.put( GCAdCommon.JSON_GUID_KEY, id_string );
		value_table.put( GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name );
		
		//  Serialize the providers values to a string.
		Gson gson = new Gson();
		String json = gson.toJson( value_table );
								
		// Request a banner with the provided data.
		s_banner_map.put( id_string, requester );
		// The requester is stored before this send, so a reply carrying this GUID finds its owner
		// even if it arrives during the send itself.
		NativeUtilities.send_message( AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_BANNER_REQUEST_METHOD, json );
	}
	
	/**
	 * The guid must be one issued by request_platform_banner. Each guid is served once because the
	 * entry is removed after lookup; a repeated or unknown guid yields no owner and only an error
	 * log.
	 */
	public static void set_platform_banner( final String provider_name, final String guid, PlatformBanner banner )
	{
		// A null banner is only logged; lookup and delivery go on, so the owner receives null.
		if( banner == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null banner from ad SDK " + provider_name );
		}
		
		PlatformBannerOwner owner = s_banner_map.get( guid );
				
		// Removal is unconditional; removing a key that is absent leaves the map unchanged.
		s_banner_map.remove( guid );
		
		if( owner == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a banner from ad SDK " + provider_name + " but it had no PlatformBannerOwner to be applied to!" );
		}
		else
		{	
			Logger.log( Logger.LOG_LEVEL.DEBUG, "Setting platform banner for " + provider_name );
			
			owner.set_platform_banner( banner );
		}
	}
	
	/**
	 * Same steps as request_platform_banner, recorded in s_interstitial_map and sent as
	 * request_interstitial. GCAdMobAndroid.create_platform_interstitial reads GC_PLACEMENT_ALIAS
	 * back from this JSON, so an alias put in value_table travels with the request.
	 */
	public static void request_platform_interstitial( final String provider_name, final Map<String, String> value_table, PlatformInterstitialOwner requester )
	{
		java.util.UUID id = java.util.UUID.randomUUID();
		String id_string = id.toString();
		
		value_table.put( GCAdCommon.JSON_GUID_KEY, id_string );
		value_table.put( GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name );
		
		//  Serialize the providers values to a string.
		Gson gson = new Gson();
		String json = gson.toJson( value_table );
								
		// Request an interstitial with the provided data.
		s_interstitial_map.put( id_string, requester );
		NativeUtilities.send_message( AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INTERSTITIAL_REQUEST_METHOD, json );
	}
	
	/**
	 * Mirrors set_platform_banner for s_interstitial_map.
	 * GCAdMobAndroid.create_platform_interstitial calls it on the UI thread with the provider name
	 * and guid it parsed from the request JSON.
	 */
	public static void set_platform_interstitial( final String provider_name, final String guid, PlatformInterstitial interstitial )
	{
		if( interstitial == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null interstitial from ad SDK " + provider_name );
		}
		
		PlatformInterstitialOwner owner = s_interstitial_map.get( guid );
				
		s_interstitial_map.remove( guid );
		
		if( owner == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a interstitial from ad SDK " + provider_name + " but it had no PlatformInterstitialOwner to be applied to!" );
		}
		else
		{	
			Logger.log( Logger.LOG_LEVEL.DEBUG, "Setting platform interstitial for " + provider_name );
			
			owner.set_platform_interstitial( interstitial );
		}
	}

	/**
	 * Same steps again, recorded in s_incentivized_map and sent as request_incentivized.
	 */
	public static void request_platform_incentivized( final String provider_name, final Map<String, String> value_table, PlatformIncentivizedOwner requester )
	{
		java.util.UUID id = java.util.UUID.randomUUID();
		String id_string = id.toString();
		
		value_table.put( GCAdCommon.JSON_GUID_KEY, id_string );
		value_table.put( GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name );
	
		//  Serialize the providers values to a string.
		Gson gson = new Gson();
		String json = gson.toJson( value_table );
		
		// Request an incentivized ad with the provided data.
		s_incentivized_map.put( id_string, requester );
		NativeUtilities.send_message( AD_SYSTEM_OBJECT_NAME, AD_SYSTEM_INCENTIVIZED_REQUEST_METHOD, json );
	}
	
	/**
	 * Unlike set_platform_incentivized, takes the owner directly and consults no pending map, so
	 * it needs no prior request and leaves s_incentivized_map unchanged. It still stamps
	 * value_table with a fresh GUID and the provider name, so the caller sees those keys
	 * afterwards.
	 */
	public static void show_platform_incentivized( final String provider_name, final Map<String, String> value_table, PlatformIncentivizedOwner owner, PlatformIncentivized incentivized )
	{
		java.util.UUID id = java.util.UUID.randomUUID();
		String id_string = id.toString();
		
		value_table.put( GCAdCommon.JSON_GUID_KEY, id_string );
		value_table.put( GCAdCommon.JSON_PROVIDER_NAME_KEY, provider_name );
		
		Gson gson = new Gson();
		String json = gson.toJson( value_table );
		
		if( incentivized == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name );
		}
		
		// A null owner is the only case that skips delivery; a null incentivized is logged and
		// still passed on.
		if( owner == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name + " but it had no PlatformIncentiveOwner to be applied to!" );
		}
		else
		{	
			Logger.log( Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name );
			
			owner.set_platform_incentivized( incentivized );
		}
	}
	
	/**
	 * Mirrors set_platform_banner for s_incentivized_map: one delivery per guid, and a null ad is
	 * still delivered.
	 */
	public static void set_platform_incentivized( final String provider_name, final String guid, PlatformIncentivized incentivized )
	{
		if( incentivized == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a null incentive from ad SDK " + provider_name );
		}
		
		PlatformIncentivizedOwner owner = s_incentivized_map.get( guid );
				
		s_incentivized_map.remove( guid );
		
		if( owner == null )
		{
			Logger.log( Logger.LOG_LEVEL.ERROR, "GCAdCommon received a incentive from ad SDK " + provider_name + " but it had no PlatformIncentiveOwner to be applied to!" );
		}
		else
		{	
			Logger.log( Logger.LOG_LEVEL.DEBUG, "Setting platform incentive for " + provider_name );
			
			owner.set_platform_incentivized( incentivized );
		}
	}
	
	/**
	 * Exact, case-sensitive membership test in the type's set. BANNER with PROVIDER_NAME_ADMOB
	 * gives true, and BANNER with PROVIDER_NAME_VUNGLE or a differently cased name gives false. A
	 * null provider_name gives false, while a null type throws NullPointerException on reading
	 * type.value.
	 */
	public static boolean is_valid_provider_name( final AdPresentationType type,
													final String provider_name )
	{
		HashSet<String> providers = type.value;
		
		return providers.contains( provider_name );
	}
}
