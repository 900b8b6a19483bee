/*
 * Holds app-wide string keys, a sex enum and a test-mode switch. The config and storage keys are
 * built by putting testPrefix in front, and testPrefix is fixed once, when Constants is
 * initialized, from DebugFlags.testMode. With testMode true the travel config key becomes
 * "test_config_travel"; with false it stays "config_travel".
 */
package com.peltemex.travel.constants;

import com.peltemex.travel.R;

public class Constants {
    /**
     * Read once at class initialization, so DebugFlags.testMode has to be set before anything
     * first touches Constants; later changes leave this prefix and every key derived from it
     * unchanged.
     */
    public static String testPrefix = Constants.DebugFlags.testMode ? "test_" : "";

    /**
     * Each key is computed when this nested class is first used, from whatever testPrefix holds at
     * that moment.
     */
    public static class ConfigKeys {
        public static final String configTravel = testPrefix + "config_travel";
        public static final String configUserBind = testPrefix + "config_user_bind";
        public static final String configJrpc = testPrefix + "config_jrpc";
    }

    public static class AppKeys {
        /**
         * Folder on external storage that holds the app's files.
         */
        public static final String appDirName = "peltemex_travel";
    }

    public static class StorageKeys {
        /**
         * Shares its base name with appDirName, but this key carries the test prefix while the
         * folder name does not.
         */
        public static final String travelStorage = testPrefix + "peltemex_travel";
    }

    public static class DebugFlags {
        /**
         * Mutable, but only its value at the moment Constants is initialized affects the keys.
         */
        public static boolean testMode = false;
    }

    /**
     * type is the numeric code of each value (0, 1, 2) and txtResId the string resource shown for
     * it; UNKNOWN uses the not_display text.
     */
    public static enum Sex {
        UNKNOWN(0, R.string.not_display),
        MALE(1, R.string.male),
        FEMALE(2, R.string.female);

        private int type;
        private int txtResId;

        Sex(int type, int txtResId) {
            this.type = type;
            this.txtResId = txtResId;
        }

        public int getTxtResId() {
            return txtResId;
        }

        public int getType() {
            return type;
        }
    }


    public static class IntentExtras {
        public static String appUpdateInfo = "app_update_info";
        public static String fromActivityDetail = "from_activity_detail";
        public static String pullDirectionDown = "pull_direction_down";
        public static String flagDataChange = "flag_data_change";
        public static String flagReorder = "flag_reorder";
        public static String extraBackActivity = "extra_back_activity";
        public static String extraNavigateType = "extra_navigate_type";
        public static String extraNewDynamicPraiseCount = "extra_new_dynamic_praise_count";
        public static String extraNewDynamicReviewCount = "extra_new_dynamic_review_count";
        public static String extraNewDynamicCount = "extra_new_dynamic_count";
        public static String extraUserId = "extra_userid";
        public static String extraUserName = "extra_user_name";
        public static String extraJumpFromActivity = "extra_jump_from_activity";
        public static String extraUploadImages = "extra_upload_images";
        public static String extraSelectImages = "extra_select_images";
        public static String extraOrderId = "extra_order_id";
        public static String param = "param";
        public static String extraRefundReason = "extra_refund_reason";
        public static String extraRefundTips = "extra_refund_tips";
        public static String extraUpdatedMessage = "extra_updated_message";
        public static String extraSelectedCity = "extra_selected_city";
        public static String extraActivityId = "extra_activity_id";
        public static String extraGoodsId = "extra_goods_id";
        public static String extraFullscreen = "extra_fullscreen";
    }

    /**
     * Mode extras of the seller's activity editing screens; only their presence is checked.
     */
    public static final String EXTRA_EDIT_MODE = "extra_edit_mode";
    public static final String INTENT_EXTRA_EDIT_MODE = "intent_extra_edit_mode";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_APPLY_MODE = "extra_apply_mode";
}
