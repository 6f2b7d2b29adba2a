/*
 * Integer string-resource ids for ad units, service keys and app details. MainActivity reads
 * developer_name, privacy_policy, your_email and publisherIds through getString. It also passes
 * app_name to the drawer toggle.
 */
package com.vallatra.ringtonetemplateoffline;

public final class R$string {
    public static final int admob_app_id = 2131886108;
    public static final int admob_banner = 2131886109;
    public static final int admob_interstitial = 2131886110;
    public static final int app_name = 2131886112;
    public static final int app_open_ad_unit_id = 2131886113;
    public static final int com_google_firebase_crashlytics_mapping_file_id = 2131886125;
    public static final int developer_name = 2131886146;
    public static final int gcm_defaultSenderId = 2131886158;
    public static final int google_api_key = 2131886159;
    public static final int google_app_id = 2131886160;
    public static final int google_crash_reporting_api_key = 2131886161;
    public static final int google_storage_bucket = 2131886162;
    public static final int privacy_policy = 2131886283;
    public static final int project_id = 2131886284;
    public static final int publisherIds = 2131886285;
    public static final int splashscreen = 2131886300;
    public static final int your_email = 2131886303;
}
