package com.telvonex.aicamera;

public final class R {

    private R() {
    }

    public static final class color {
        public static int ic_launcher_background = 2131099754;

        private color() {
        }
    }

    public static final class id {
        public static int bottomNav = 2131361933;

        public static int page_home = 2131362277;
        public static int page_plan = 2131362278;
        public static int page_ads = 2131362276;
        public static int page_profile = 2131362279;

        public static int cameraUrlText = 2131361949;
        public static int videoPane = 2131362495;
        public static int videoPlayerView = 2131362496;
        public static int fullscreenVideoButton = 2131362126;

        public static int sendButton = 2131362369;
        public static int clearChatButton = 2131361971;
        public static int chatInput = 2131361962;
        public static int chatScroll = 2131361963;
        public static int chatTranscript = 2131361966;
        public static int chatStatusText = 2131361964;
        public static int chatTitleText = 2131361965;

        public static int planAttachFileButton = 2131362293;
        public static int planAttachedFileText = 2131362294;
        public static int planClearButton = 2131362295;
        public static int planCopyButton = 2131362296;
        public static int planGenerateButton = 2131362297;
        public static int planInput = 2131362298;
        public static int planOutputScroll = 2131362299;
        public static int planOutputText = 2131362300;
        public static int planPage = 2131362301;
        public static int planStatusText = 2131362302;
        public static int planTitleText = 2131362303;
        public static int planTranscriptContainer = 2131362304;
        public static int planUseButton = 2131362305;
        public static int subscriptionTitleText = 2131362432;
        public static int subscriptionDescriptionText = 2131362415;
        public static int subscriptionPage = 2131362428;

        public static int adsGenerateCopyButton = 2131361867;
        public static int adsGenerateTweetButton = 2131361868;
        public static int adsSelectHistoryLinkButton = 2131361896;
        public static int adsRegenerateTweetButton = 2131361892;
        public static int adsPublishTweetButton = 2131361890;
        public static int adsTweetStatusText = 2131361904;
        public static int adsTweetCountText = 2131361900;
        public static int adsTweetInput = 2131361901;
        public static int adsTweetReviewContainer = 2131361902;
        public static int adsTweetReviewTitleText = 2131361903;
        public static int adsSourceUrlInput = 2131361897;
        public static int adsGenerateVideoButton = 2131361869;
        public static int adsRequirementsInput = 2131361893;
        public static int adsPublishButton = 2131361889;
        public static int adsPreviewContainer = 2131361886;
        public static int adsPreviewPlayer = 2131361887;
        public static int adsPreviewTitleText = 2131361888;
        public static int adsClosePreviewButton = 2131361864;
        public static int adsHistoryButton = 2131361871;
        public static int adsRechargeButton = 2131361891;
        public static int adsPaymentHintText = 2131361885;
        public static int oneStopAdButton = 2131362267;
        public static int adsTitleText = 2131361899;
        public static int adsCreditBalanceText = 2131361866;
        public static int adsStatusText = 2131361898;

        public static int configPanel = 2131361980;
        public static int configTitleText = 2131361982;
        public static int configSubtitleText = 2131361981;
        public static int configToggleButton = 2131361983;
        public static int emailInput = 2131362047;
        public static int passwordInput = 2131362285;
        public static int tokenInput = 2131362477;
        public static int aiServerUrlInput = 2131361907;
        public static int videoServerUrlInput = 2131362497;
        public static int streamIdInput = 2131362409;
        public static int applyConfigButton = 2131361918;
        public static int loginPage = 2131362176;
        public static int loginTitleText = 2131362179;
        public static int loginSubtitleText = 2131362178;
        public static int showLoginTabButton = 2131362375;
        public static int showRegisterTabButton = 2131362376;
        public static int loginFormCard = 2131362174;
        public static int loginFormTitleText = 2131362175;
        public static int loginButton = 2131362173;
        public static int registerFormCard = 2131362321;
        public static int registerFormTitleText = 2131362322;
        public static int registerNameInput = 2131362323;
        public static int registerEmailInput = 2131362320;
        public static int registerPasswordInput = 2131362324;
        public static int registerButton = 2131362319;
        public static int logoutButton = 2131362180;
        public static int loginStatusText = 2131362177;

        public static int newTaskButton = 2131362254;
        public static int homePage = 2131362141;
        public static int statusBadgeText = 2131362406;
        public static int oneStopAdCard = 2131362268;
        public static int oneStopAdTitleText = 2131362270;
        public static int oneStopAdSubtitleText = 2131362269;
        public static int homeChatCard = 2131362140;
        public static int homeVideoCard = 2131362142;

        public static int languageToggleButton = 2131362163;

        public static int profilePage = 2131362310;
        public static int profileSummaryText = 2131362311;
        public static int profileTitleText = 2131362312;
        public static int subscriptionBadgeText = 2131362413;
        public static int subscriptionChooseTitleText = 2131362414;
        public static int subscriptionFeatureAdsBodyText = 2131362416;
        public static int subscriptionFeatureAdsTitleText = 2131362417;
        public static int subscriptionFeatureCameraBodyText = 2131362418;
        public static int subscriptionFeatureCameraTitleText = 2131362419;
        public static int subscriptionFeatureDevBodyText = 2131362420;
        public static int subscriptionFeatureDevTitleText = 2131362421;
        public static int subscriptionFeaturePlanBodyText = 2131362422;
        public static int subscriptionFeaturePlanTitleText = 2131362423;
        public static int subscriptionFeaturePublishBodyText = 2131362424;
        public static int subscriptionFeaturePublishTitleText = 2131362425;
        public static int subscriptionFeaturesTitleText = 2131362426;
        public static int subscriptionHintText = 2131362427;
        public static int subscriptionPriceText = 2131362429;
        public static int subscriptionProductBenefitText = 2131362430;
        public static int subscriptionStatusText = 2131362431;
        public static int subscriptionTrustText = 2131362433;
        public static int subscriptionValueText = 2131362434;
        public static int refreshSubscriptionButton = 2131362318;
        public static int monthlySubscriptionButton = 2131362218;
        public static int paypalSubscribeButton = 2131362289;
        public static int alipaySubscribeButton = 2131361910;
        public static int codePurchaseButton = 2131361977;

        public static int deleteAccountButton = 2131362015;
        public static int adsPage = 2131361884;
        public static int adsYoutubeCheckBox = 2131361906;
        public static int adsXCheckBox = 2131361905;
        public static int adsCopyInput = 2131361865;
        public static int adsHistoryPage = 2131361874;
        public static int adsHistoryPageTitleText = 2131361875;
        public static int adsHistoryContainer = 2131361873;
        public static int adsHistoryPreviewContainer = 2131361876;
        public static int adsHistoryPreviewPlayer = 2131361877;
        public static int adsHistoryPreviewTitleText = 2131361878;
        public static int adsHistoryClosePreviewButton = 2131361872;
        public static int adsHistoryYoutubeCheckBox = 2131361883;
        public static int adsHistoryPublishButton = 2131361879;
        public static int adsHistoryRevenueTargetInput = 2131361880;
        public static int adsHistoryStatusText = 2131361881;
        public static int adsRevenueTargetInput = 2131361895;
        public static int adsRevenueTargetHintText = 2131361894;
        public static int adsHistoryXCheckBox = 2131361882;
        public static int adsHistoryBackButton = 2131361870;

        public static int cameraScanOutputText = 2131361947;
        public static int cameraScanButton = 2131361946;
        public static int cameraScanStatusText = 2131361948;

        public static int taskArchiveEmptyText = 2131362452;
        public static int taskArchiveContainer = 2131362451;
        public static int taskHistoryTitleText = 2131362454;
        public static int taskArchiveStatusText = 2131362453;

        public static int chatComposerNotice = 2131361961;
        public static int operatorBadgeText = 2131362271;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131558428;

        private layout() {
        }
    }

    public static final class menu {
        public static int main_bottom_nav = 2131689472;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131755008;
        public static int ic_launcher_foreground = 2131755009;
        public static int ic_launcher_round = 2131755010;

        private mipmap() {
        }
    }

    public static final class string {
        public static int app_name = 2131951647;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_CameraViewer = 2132017725;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2132148224;
        public static int data_extraction_rules = 2132148225;

        private xml() {
        }
    }

    public static final class drawable {
        public static int bg_app_gradient = 2131230841;

        public static int bg_language_button = 2131230844;
        public static int bg_input_surface = 2131230843;
        public static int bg_chip_surface = 2131230842;
        public static int bg_subscription_icon = 2131230849;
        public static int bg_plan_user_message = 2131230846;
        public static int bg_plan_assistant_message = 2131230845;
        public static int bg_subscription_hero = 2131230848;

        public static int bg_subscription_value = 2131230850;
        public static int bg_subscription_badge = 2131230847;

        private drawable() {
        }
    }
}
