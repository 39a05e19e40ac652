/*
 * Holds the reply to initialisation, whose body adds game and install identity, string switches,
 * analytics tokens, colours, contact details, a name-to-url map and six login-option blocks. Every
 * field starts as "", an empty collection or a fresh ResultInitLoginType. A key the reply leaves
 * out therefore reads as empty rather than null, and callers can chain getters such as
 * getGoogle_login().getEnabled() without null checks. No setters exist, but the getters hand back
 * the live objects, so changes made through getUrls() or getFacebook_permissions() change the body
 * itself.
 */
package com.lantevio.sdkutil.bean.result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The init reply: status "ok" or "redirect" (to redirect_url), the server's urls by name, switches "1" when on.
 */
public class ResultInit {

    /**
     * Extends ResultPublicBody, so status and errmsg sit beside these fields in the same object.
     */
    public static class ResultInitBody extends ResultPublicBody {
        private String redirect_url = "";
        /**
         * Endpoints arrive here keyed by name rather than as separate fields. The map itself is
         * never null by default, but a name the reply omits is simply absent, so get returns null
         * for it.
         */
        private Map<String, String> urls = new HashMap<>();

        /**
         * Identity and environment values are all text, timestamp included, and nothing here
         * parses them.
         */
        private String game_id = "";
        private String package_id = "";
        private String campaign_id = "";
        private String product_id = "";
        private String version_id = "";
        private String server_version = "";
        private String run_env = "";
        private String timestamp = "";
        /**
         * country_code and default_country_code are separate values, so a caller can fall back to
         * the second when the first is empty.
         */
        private String country_code = "";
        private String default_country_code = "";

        /**
         * Switches arrive as strings; since "1" means on, the "" default reads as off when the
         * reply omits one.
         */
        private String show_init_success = "";
        private String float_ball_disabled = "";
        private String float_width = "";
        private String firebase_enabled = "";
        private String adjust_enabled = "";
        private String fb_enabled = "";
        private String auto_guest_login = "";
        /**
         * The only list among the settings; it starts empty, so an omitted key gives zero
         * permissions rather than null.
         */
        private List<String> facebook_permissions = new ArrayList<>();
        private String fb_ad_placement_id = "";
        private String referrer_disabled = "";
        /**
         * install_referrer and referrer_disabled are separate strings, and nothing here makes one
         * clear the other.
         */
        private String install_referrer = "";
        private String post_init_data = "";
        /**
         * SdkConfig keeps splSdkName and a boolean splSdkEnabled for this same pair, while the
         * reply gives the switch as text.
         */
        private String spl_sdk_name = "";
        private String spl_sdk_enabled = "";
        private String common_height_enabled = "";

        /**
         * SdkConfig holds a field with a matching name for each of these tokens.
         */
        private String adjust_token = "";
        private String adjust_secret = "";
        private String adjust_ad_event_token = "";
        private String show_ad_token = "";
        private String add_to_cart_token = "";
        private String purchase_token = "";
        private String register_token = "";
        private String login_event_token = "";

        /**
         * Look and contact settings are passed on as text without format checks.
         */
        private String theme_color = "";
        private String background_color = "";
        private String text_color = "";
        private String customer_qq = "";
        private String customer_phone = "";

        private String logo_image_url = "";
        /**
         * Six separate instances, one per login option, each defaulting to a fresh
         * ResultInitLoginType, so an omitted option is still present with every value "".
         * SdkConfig keeps four matching values per option.
         */
        private ResultInitLoginType account_login = new ResultInitLoginType();
        private ResultInitLoginType guest_login = new ResultInitLoginType();
        private ResultInitLoginType mobile_login = new ResultInitLoginType();
        private ResultInitLoginType google_login = new ResultInitLoginType();
        private ResultInitLoginType facebook_login = new ResultInitLoginType();
        private ResultInitLoginType line_login = new ResultInitLoginType();

        public String getRedirect_url() {
            return redirect_url;
        }

        /**
         * Returns the map itself, not a copy.
         */
        public Map<String, String> getUrls() {
            return urls;
        }

        public String getGame_id() {
            return game_id;
        }

        public String getPackage_id() {
            return package_id;
        }

        public String getCampaign_id() {
            return campaign_id;
        }

        public String getProduct_id() {
            return product_id;
        }

        public String getVersion_id() {
            return version_id;
        }

        public String getServer_version() {
            return server_version;
        }

        public String getRun_env() {
            return run_env;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getCountry_code() {
            return country_code;
        }

        public String getDefault_country_code() {
            return default_country_code;
        }

        public String getShow_init_success() {
            return show_init_success;
        }

        public String getFloat_ball_disabled() {
            return float_ball_disabled;
        }

        public String getFloat_width() {
            return float_width;
        }

        public String getFirebase_enabled() {
            return firebase_enabled;
        }

        public String getAdjust_enabled() {
            return adjust_enabled;
        }

        public String getFb_enabled() {
            return fb_enabled;
        }

        public String getAuto_guest_login() {
            return auto_guest_login;
        }

        /**
         * Returns the live list, so adding to it changes the body.
         */
        public List<String> getFacebook_permissions() {
            return facebook_permissions;
        }

        public String getFb_ad_placement_id() {
            return fb_ad_placement_id;
        }

        public String getReferrer_disabled() {
            return referrer_disabled;
        }

        public String getInstall_referrer() {
            return install_referrer;
        }

        public String getPost_init_data() {
            return post_init_data;
        }

        public String getSpl_sdk_name() {
            return spl_sdk_name;
        }

        public String getSpl_sdk_enabled() {
            return spl_sdk_enabled;
        }

        public String getCommon_height_enabled() {
            return common_height_enabled;
        }

        public String getAdjust_token() {
            return adjust_token;
        }

        public String getAdjust_secret() {
            return adjust_secret;
        }

        public String getAdjust_ad_event_token() {
            return adjust_ad_event_token;
        }

        public String getShow_ad_token() {
            return show_ad_token;
        }

        public String getAdd_to_cart_token() {
            return add_to_cart_token;
        }

        public String getPurchase_token() {
            return purchase_token;
        }

        public String getRegister_token() {
            return register_token;
        }

        public String getLogin_event_token() {
            return login_event_token;
        }

        public String getTheme_color() {
            return theme_color;
        }

        public String getBackground_color() {
            return background_color;
        }

        public String getText_color() {
            return text_color;
        }

        public String getCustomer_qq() {
            return customer_qq;
        }

        public String getCustomer_phone() {
            return customer_phone;
        }

        public String getLogo_image_url() {
            return logo_image_url;
        }

        public ResultInitLoginType getAccount_login() {
            return account_login;
        }

        public ResultInitLoginType getGuest_login() {
            return guest_login;
        }

        public ResultInitLoginType getMobile_login() {
            return mobile_login;
        }

        public ResultInitLoginType getGoogle_login() {
            return google_login;
        }

        public ResultInitLoginType getFacebook_login() {
            return facebook_login;
        }

        public ResultInitLoginType getLine_login() {
            return line_login;
        }
    }

    /**
     * One login option: enabled is a "1"-style switch, and the other three are its image, text and
     * text colour, all "" by default.
     */
    public static class ResultInitLoginType {
        private String enabled = "";
        private String image_url = "";
        private String text = "";
        private String text_color = "";

        public String getEnabled() {
            return enabled;
        }

        public String getImage_url() {
            return image_url;
        }

        public String getText() {
            return text;
        }

        public String getText_color() {
            return text_color;
        }
    }
}
