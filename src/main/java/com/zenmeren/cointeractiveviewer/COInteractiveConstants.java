/*
 * Shared constant keys and values: manifest meta-data names and the launch-mode values they are
 * compared with, download retry settings, a custom link prefix, keys and type values of push
 * notification payloads, intent extra names for pending notifications, menu type tags and action
 * names. Most are strings; the retry settings are numbers and the four action names are typed as
 * Object.
 */
package com.zenmeren.cointeractiveviewer;

/**
 * Clase que contiene las constantes de la aplicación. 
 */
public class COInteractiveConstants {
	
	//---------------------------------------------------------------------------------------------------------
	//	MANIFEST METADATA
	//---------------------------------------------------------------------------------------------------------
	
	public static final String METADATA_LAUNCH_MODE="LAUNCH_MODE";

	/**
	 * The four values that the LAUNCH_MODE meta-data entry is matched against.
	 */
	public static final String LAUNCH_MODE_CUSTOM_VIEW="CUSTOM_VIEW";
	
	public static final String LAUNCH_MODE_CATALOG="CATALOG";
	
	public static final String LAUNCH_MODE_LIBRARY_MENU="LIBRARY_MENU";
	
	public static final String LAUNCH_MODE_LIBRARY="LIBRARY";
	
	
	/**
	 * Meta-data key names. The INITIAL_LOAD and SDCARD_LOAD groups each come as three keys, one
	 * each for the catalog, the library XML and the library resources, plus a separate
	 * ALLOW_SDCARD_LOAD key.
	 */
	public static final String METADATA_CATALOG_ID="CATALOG_ID";
	
	public static final String METADATA_LIBRARY_ID="LIBRARY_ID";
	
	public static final String METADATA_LIBRARY_URL="LIBRARY_URL";
	
	public static final String METADATA_CUSTOM_VIEW_CLASS_NAME="CUSTOM_VIEW_CLASS_NAME";
	
	public static final String METADATA_INITIAL_LOAD_CATALOG="INITIAL_LOAD_CATALOG";
	
	public static final String METADATA_INITIAL_LOAD_LIBRARY_XML="INITIAL_LOAD_LIBRARY_XML";
	
	public static final String METADATA_INITIAL_LOAD_LIBRARY_RESOURCES="INITIAL_LOAD_LIBRARY_RESOURCES";
	
	public static final String METADATA_ALLOW_SDCARD_LOAD="ALLOW_SDCARD_LOAD";
	
	public static final String METADATA_SDCARD_LOAD_CATALOG="SDCARD_LOAD_CATALOG";
	
	public static final String METADATA_SDCARD_LOAD_LIBRARY_XML="SDCARD_LOAD_LIBRARY_XML";
	
	public static final String METADATA_SDCARD_LOAD_LIBRARY_RESOURCES="SDCARD_LOAD_LIBRARY_RESOURCES";
	
	
	
	//---------------------------------------------------------------------------------------------------------
	//	DOWNLOAD MANAGER CONSTANTS
	//---------------------------------------------------------------------------------------------------------
	
	public static final int DOWNLOAD_MANAGER_NUM_RETRIES=3;
	
	/**
	 * Typed long, unlike the int retry count of 3 above it.
	 */
	public static final long DOWNLOAD_MANAGER_WAIT_TIME_RETRIES=5000;
	
	
	//---------------------------------------------------------------------------------------------------------
	//	WEB CONSTANTS
	//---------------------------------------------------------------------------------------------------------
		
	public static final String COI_PREFIX="cointeractive://";
	

	//---------------------------------------------------------------------------------------------------------
	//	NOTIFICACIONES CONSTANTS
	//---------------------------------------------------------------------------------------------------------
	
	public static final String NOTIFICACIONES_APS="aps";
	
	/**
	 * Payload keys: the message text is under alert and the type under tp, whose values are txt,
	 * u, is or st.
	 */
	public static final String NOTIFICACIONES_MESSAGE="alert";
	
	public static final String NOTIFICACIONES_TYPE="tp";
	
	public static final String NOTIFICACIONES_TYPE_TXT="txt";
	
	public static final String NOTIFICACIONES_TYPE_URL="u";
	
	public static final String NOTIFICACIONES_TYPE_ISSUE="is";
	
	/**
	 * Same value st as NOTIFICACIONES_STATUS below; one is used as a type value and the other as a
	 * key, so they cannot be told apart by value alone.
	 */
	public static final String NOTIFICACIONES_TYPE_STATUS="st";
	
	public static final String NOTIFICACIONES_URL="url";
	
	public static final String NOTIFICACIONES_TITLE="t";
	
	public static final String NOTIFICACIONES_ID="id";
	
	public static final String NOTIFICACIONES_ACTION="action";
	
	public static final String NOTIFICACIONES_STATUS="st";
	
	public static final String PARSE_APERTURA_APP="TIMESTAMP_APERTURA_APLICACION";
	
	
	//---------------------------------------------------------------------------------------------------------
	//	PENDING NOTIFICACIONES CONSTANTS
	//---------------------------------------------------------------------------------------------------------
	
	public static final String EXTRA_NOTIFICATION_MESSAGE="EXTRA_NOTIFICATION_MESSAGE";
	
	/**
	 * Each extra name equals its constant name, so extras written and read through these constants
	 * always match.
	 */
	public static final String EXTRA_NOTIFICATION_TYPE="EXTRA_NOTIFICATION_TYPE";
	
	public static final String EXTRA_NOTIFICATION_URL="EXTRA_NOTIFICATION_URL";
	
	public static final String EXTRA_NOTIFICATION_TITLE="EXTRA_NOTIFICATION_TITLE";
	
	public static final String EXTRA_NOTIFICATION_ISSUE_ID="EXTRA_NOTIFICATION_ISSUE_ID";

	
	//---------------------------------------------------------------------------------------------------------
	//	MENU CONSTANTS
	//---------------------------------------------------------------------------------------------------------
	
	public static final String MENU_TYPE_VIEWER="MENU_TYPE_VIEWER";
	
	/**
	 * Menu type tags; each value equals its constant name.
	 */
	public static final String MENU_TYPE_QUIOSCO="MENU_TYPE_QUIOSCO";
	
	public static final String MENU_TYPE_IDIOMAS="MENU_TYPE_IDIOMAS";
	
	public static final String MENU_TYPE_SUBSCRIPTIONS="MENU_TYPE_SUBSCRIPTIONS";
	
	public static final String MENU_TYPE_INDEX="MENU_TYPE_INDEX";
	
	
	//---------------------------------------------------------------------------------------------------------
	//	ACTIONS CONSTANTS
	//---------------------------------------------------------------------------------------------------------
	
	public static final Object BUY_SUBSCRIPTION_ACTION="buysubscription";
	
	/**
	 * These constants are typed Object although they hold strings, so comparisons need equals or a
	 * cast to String; the string values equal their literal text.
	 */
	public static final Object BUY_CATALOG_ACTION="buycatalog";
	
	public static final Object SHOW_SUBSCRIPTIONS_ACTION="showsubscriptions";
	
	public static final Object OPEN_ISSUE_ACTION="openissue";


}
