/*
 * Holds typed references to every view that the activity_main layout must contain, so calling code
 * reaches them as final fields instead of repeating id searches. A binding can only be obtained
 * through inflate or bind. inflate builds the view tree from R.layout.activity_main and hands its
 * root to bind, which looks up each required id below that root in a fixed alphabetical order.
 * When every lookup succeeds, bind passes the root, cast to LinearLayout, and all found views to
 * the private constructor, which stores them once; getRoot then returns that root. The first id
 * that cannot be found stops the lookups and raises a NullPointerException naming that id.
 */
package com.telvonex.aicamera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvonex.aicamera.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Instances do not change after construction. The constructor is private, every field is final,
 * and bind only creates an instance after all 145 lookups have returned a non-null view, so no
 * field of a returned binding is ever null. Implementing ViewBinding exposes the root through
 * getRoot, so code that only knows the interface can still reach the top of the tree. Each call to
 * bind or inflate yields a new instance; nothing is cached or shared between instances.
 */
public final class ActivityMainBinding implements ViewBinding {
  /**
   * Top of the bound tree. It is typed LinearLayout because bind casts the view it receives to
   * that class, and a root of any other class fails that cast with ClassCastException rather than
   * with the missing-view exception. The field is kept private and exposed only through getRoot,
   * whose return type narrows the interface's View to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The fields are declared in strict case-sensitive alphabetical order of their identifiers, the
   * same order in which bind looks them up and the constructor takes them. Keeping the three lists
   * aligned matters because the constructor's parameters are positional and many neighbours share
   * a type. Swapping two Button arguments would still compile, but each field would then point at
   * the other's view.
   */
  @NonNull
  public final Button adsClosePreviewButton;

  /**
   * Typed EditText, so the view found under R.id.adsCopyInput must be an EditText or a subclass of
   * it. EditText extends TextView, so a plain TextView with this id would pass the null check in
   * bind and then fail the implicit cast at the assignment with ClassCastException.
   */
  @NonNull
  public final EditText adsCopyInput;

  /**
   * TextView fields accept any TextView subclass, including an EditText or a Button, because all
   * of them extend TextView. The field type only limits what the code can call without a cast; it
   * does not say which concrete class the layout used.
   */
  @NonNull
  public final TextView adsCreditBalanceText;

  @NonNull
  public final Button adsGenerateCopyButton;

  @NonNull
  public final Button adsGenerateTweetButton;

  @NonNull
  public final Button adsGenerateVideoButton;

  @NonNull
  public final Button adsHistoryBackButton;

  @NonNull
  public final Button adsHistoryButton;

  @NonNull
  public final Button adsHistoryClosePreviewButton;

  /**
   * A LinearLayout reference held for the binding's whole life. Children added to or removed from
   * this container at runtime are made on this same object, so they stay visible through the
   * field. bind only checks that the container exists and never inspects its children, so an empty
   * container satisfies it.
   */
  @NonNull
  public final LinearLayout adsHistoryContainer;

  /**
   * One of the fields whose names end in Page (adsHistoryPage, adsPage, homePage, loginPage,
   * planPage, profilePage, subscriptionPage). Because bind requires each of them below the single
   * rootView, all of them exist together in the one tree at the same time, whatever their
   * visibility.
   */
  @NonNull
  public final ScrollView adsHistoryPage;

  @NonNull
  public final TextView adsHistoryPageTitleText;

  @NonNull
  public final LinearLayout adsHistoryPreviewContainer;

  /**
   * A media3 PlayerView. The binding only locates the view and never attaches a Player to it, so
   * the view has no media to show until a Player is set on it.
   */
  @NonNull
  public final PlayerView adsHistoryPreviewPlayer;

  @NonNull
  public final TextView adsHistoryPreviewTitleText;

  @NonNull
  public final Button adsHistoryPublishButton;

  @NonNull
  public final EditText adsHistoryRevenueTargetInput;

  @NonNull
  public final TextView adsHistoryStatusText;

  /**
   * Typed CheckBox, so the view under this id must be a CheckBox or a subclass of it. Its checked
   * state lives in the view itself; the binding keeps no copy of it.
   */
  @NonNull
  public final CheckBox adsHistoryXCheckBox;

  @NonNull
  public final CheckBox adsHistoryYoutubeCheckBox;

  @NonNull
  public final ScrollView adsPage;

  @NonNull
  public final TextView adsPaymentHintText;

  @NonNull
  public final LinearLayout adsPreviewContainer;

  /**
   * This is the second of three PlayerView fields, with adsHistoryPreviewPlayer and
   * videoPlayerView. Each is a separate view instance under its own id, so a Player set on one is
   * not shown by the others.
   */
  @NonNull
  public final PlayerView adsPreviewPlayer;

  @NonNull
  public final TextView adsPreviewTitleText;

  @NonNull
  public final Button adsPublishButton;

  @NonNull
  public final Button adsPublishTweetButton;

  @NonNull
  public final Button adsRechargeButton;

  @NonNull
  public final Button adsRegenerateTweetButton;

  @NonNull
  public final EditText adsRequirementsInput;

  @NonNull
  public final TextView adsRevenueTargetHintText;

  @NonNull
  public final EditText adsRevenueTargetInput;

  @NonNull
  public final Button adsSelectHistoryLinkButton;

  @NonNull
  public final EditText adsSourceUrlInput;

  @NonNull
  public final TextView adsStatusText;

  @NonNull
  public final TextView adsTitleText;

  @NonNull
  public final TextView adsTweetCountText;

  @NonNull
  public final EditText adsTweetInput;

  @NonNull
  public final LinearLayout adsTweetReviewContainer;

  @NonNull
  public final TextView adsTweetReviewTitleText;

  @NonNull
  public final TextView adsTweetStatusText;

  /**
   * The CheckBox fields come in matching pairs with the ads and adsHistory prefixes. The two views
   * of each pair are separate widgets with separate ids, so checking one does not change the
   * other.
   */
  @NonNull
  public final CheckBox adsXCheckBox;

  @NonNull
  public final CheckBox adsYoutubeCheckBox;

  /**
   * This is the first field after the ads prefix. The alphabetical order continues: comparing
   * "ads" with "aiS", 'd' sorts before 'i'. bind and the constructor follow the same sequence.
   */
  @NonNull
  public final EditText aiServerUrlInput;

  @NonNull
  public final Button alipaySubscribeButton;

  @NonNull
  public final Button applyConfigButton;

  /**
   * Typed as the Material BottomNavigationView, so the layout must use that class or a subclass of
   * it for this id. A view of another class under bottomNav passes the null check and then fails
   * the implicit cast in bind.
   */
  @NonNull
  public final BottomNavigationView bottomNav;

  @NonNull
  public final Button cameraScanButton;

  @NonNull
  public final TextView cameraScanOutputText;

  @NonNull
  public final TextView cameraScanStatusText;

  @NonNull
  public final TextView cameraUrlText;

  @NonNull
  public final TextView chatComposerNotice;

  @NonNull
  public final EditText chatInput;

  /**
   * A ScrollView reference separate from chatTranscript. Scroll position is read and set on this
   * object, while the text shown lives on the TextView found under its own id.
   */
  @NonNull
  public final ScrollView chatScroll;

  @NonNull
  public final TextView chatStatusText;

  @NonNull
  public final TextView chatTitleText;

  @NonNull
  public final TextView chatTranscript;

  @NonNull
  public final Button clearChatButton;

  @NonNull
  public final Button codePurchaseButton;

  /**
   * ScrollView fields such as configPanel, planOutputScroll and the Page scroll views are found by
   * id like any other view. Their one direct child is not exposed by this field; only views with
   * their own fields are reachable without a further search.
   */
  @NonNull
  public final ScrollView configPanel;

  @NonNull
  public final TextView configSubtitleText;

  @NonNull
  public final TextView configTitleText;

  /**
   * Typed MaterialButton, which is narrower than Button. A plain Button under this id fails the
   * cast in bind, while fields typed Button accept a MaterialButton because MaterialButton extends
   * Button.
   */
  @NonNull
  public final MaterialButton configToggleButton;

  @NonNull
  public final Button deleteAccountButton;

  @NonNull
  public final EditText emailInput;

  @NonNull
  public final MaterialButton fullscreenVideoButton;

  /**
   * MaterialCardView is a FrameLayout subclass, so this reference can hold children as well as
   * being treated as a card. The same holds for homeVideoCard, loginFormCard, oneStopAdCard and
   * registerFormCard.
   */
  @NonNull
  public final MaterialCardView homeChatCard;

  @NonNull
  public final LinearLayout homePage;

  @NonNull
  public final MaterialCardView homeVideoCard;

  @NonNull
  public final MaterialButton languageToggleButton;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final MaterialCardView loginFormCard;

  @NonNull
  public final TextView loginFormTitleText;

  @NonNull
  public final ScrollView loginPage;

  @NonNull
  public final TextView loginStatusText;

  @NonNull
  public final TextView loginSubtitleText;

  @NonNull
  public final TextView loginTitleText;

  @NonNull
  public final Button logoutButton;

  @NonNull
  public final Button monthlySubscriptionButton;

  @NonNull
  public final Button newTaskButton;

  @NonNull
  public final Button oneStopAdButton;

  @NonNull
  public final MaterialCardView oneStopAdCard;

  @NonNull
  public final TextView oneStopAdSubtitleText;

  @NonNull
  public final TextView oneStopAdTitleText;

  @NonNull
  public final TextView operatorBadgeText;

  /**
   * Held as an EditText. The binding exposes the widget, and its text through getText, but stores
   * no copy of any value typed into it, so every read reflects the current content.
   */
  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final Button paypalSubscribeButton;

  @NonNull
  public final Button planAttachFileButton;

  @NonNull
  public final TextView planAttachedFileText;

  @NonNull
  public final Button planClearButton;

  @NonNull
  public final Button planCopyButton;

  @NonNull
  public final Button planGenerateButton;

  @NonNull
  public final EditText planInput;

  @NonNull
  public final ScrollView planOutputScroll;

  @NonNull
  public final TextView planOutputText;

  @NonNull
  public final LinearLayout planPage;

  @NonNull
  public final TextView planStatusText;

  @NonNull
  public final TextView planTitleText;

  /**
   * Like adsHistoryContainer and taskArchiveContainer, this is a LinearLayout whose children are
   * not checked by bind. Content placed into it later is managed through this reference alone.
   */
  @NonNull
  public final LinearLayout planTranscriptContainer;

  @NonNull
  public final Button planUseButton;

  @NonNull
  public final ScrollView profilePage;

  @NonNull
  public final TextView profileSummaryText;

  @NonNull
  public final TextView profileTitleText;

  @NonNull
  public final Button refreshSubscriptionButton;

  @NonNull
  public final Button registerButton;

  @NonNull
  public final EditText registerEmailInput;

  @NonNull
  public final MaterialCardView registerFormCard;

  @NonNull
  public final TextView registerFormTitleText;

  @NonNull
  public final EditText registerNameInput;

  @NonNull
  public final EditText registerPasswordInput;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final MaterialButton showLoginTabButton;

  @NonNull
  public final MaterialButton showRegisterTabButton;

  @NonNull
  public final TextView statusBadgeText;

  @NonNull
  public final EditText streamIdInput;

  @NonNull
  public final TextView subscriptionBadgeText;

  @NonNull
  public final TextView subscriptionChooseTitleText;

  @NonNull
  public final TextView subscriptionDescriptionText;

  @NonNull
  public final TextView subscriptionFeatureAdsBodyText;

  @NonNull
  public final TextView subscriptionFeatureAdsTitleText;

  @NonNull
  public final TextView subscriptionFeatureCameraBodyText;

  @NonNull
  public final TextView subscriptionFeatureCameraTitleText;

  @NonNull
  public final TextView subscriptionFeatureDevBodyText;

  @NonNull
  public final TextView subscriptionFeatureDevTitleText;

  @NonNull
  public final TextView subscriptionFeaturePlanBodyText;

  @NonNull
  public final TextView subscriptionFeaturePlanTitleText;

  @NonNull
  public final TextView subscriptionFeaturePublishBodyText;

  @NonNull
  public final TextView subscriptionFeaturePublishTitleText;

  @NonNull
  public final TextView subscriptionFeaturesTitleText;

  @NonNull
  public final TextView subscriptionHintText;

  @NonNull
  public final ScrollView subscriptionPage;

  @NonNull
  public final TextView subscriptionPriceText;

  @NonNull
  public final TextView subscriptionProductBenefitText;

  @NonNull
  public final TextView subscriptionStatusText;

  @NonNull
  public final TextView subscriptionTitleText;

  @NonNull
  public final TextView subscriptionTrustText;

  @NonNull
  public final TextView subscriptionValueText;

  @NonNull
  public final LinearLayout taskArchiveContainer;

  @NonNull
  public final TextView taskArchiveEmptyText;

  @NonNull
  public final TextView taskArchiveStatusText;

  @NonNull
  public final TextView taskHistoryTitleText;

  @NonNull
  public final EditText tokenInput;

  /**
   * Typed FrameLayout, so any FrameLayout subclass under this id passes the cast, including a
   * MaterialCardView.
   */
  @NonNull
  public final FrameLayout videoPane;

  @NonNull
  public final PlayerView videoPlayerView;

  /**
   * This is the last field in the alphabetical order. It is also the last constructor parameter
   * and the last lookup in bind, so a new field added after it must be appended at the same end of
   * all three lists.
   */
  @NonNull
  public final EditText videoServerUrlInput;

  private ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull Button adsClosePreviewButton,
      @NonNull EditText adsCopyInput, @NonNull TextView adsCreditBalanceText,
      @NonNull Button adsGenerateCopyButton, @NonNull Button adsGenerateTweetButton,
      @NonNull Button adsGenerateVideoButton, @NonNull Button adsHistoryBackButton,
      @NonNull Button adsHistoryButton, @NonNull Button adsHistoryClosePreviewButton,
      @NonNull LinearLayout adsHistoryContainer, @NonNull ScrollView adsHistoryPage,
      @NonNull TextView adsHistoryPageTitleText, @NonNull LinearLayout adsHistoryPreviewContainer,
      @NonNull PlayerView adsHistoryPreviewPlayer, @NonNull TextView adsHistoryPreviewTitleText,
      @NonNull Button adsHistoryPublishButton, @NonNull EditText adsHistoryRevenueTargetInput,
      @NonNull TextView adsHistoryStatusText, @NonNull CheckBox adsHistoryXCheckBox,
      @NonNull CheckBox adsHistoryYoutubeCheckBox, @NonNull ScrollView adsPage,
      @NonNull TextView adsPaymentHintText, @NonNull LinearLayout adsPreviewContainer,
      @NonNull PlayerView adsPreviewPlayer, @NonNull TextView adsPreviewTitleText,
      @NonNull Button adsPublishButton, @NonNull Button adsPublishTweetButton,
      @NonNull Button adsRechargeButton, @NonNull Button adsRegenerateTweetButton,
      @NonNull EditText adsRequirementsInput, @NonNull TextView adsRevenueTargetHintText,
      @NonNull EditText adsRevenueTargetInput, @NonNull Button adsSelectHistoryLinkButton,
      @NonNull EditText adsSourceUrlInput, @NonNull TextView adsStatusText,
      @NonNull TextView adsTitleText, @NonNull TextView adsTweetCountText,
      @NonNull EditText adsTweetInput, @NonNull LinearLayout adsTweetReviewContainer,
      @NonNull TextView adsTweetReviewTitleText, @NonNull TextView adsTweetStatusText,
      @NonNull CheckBox adsXCheckBox, @NonNull CheckBox adsYoutubeCheckBox,
      @NonNull EditText aiServerUrlInput, @NonNull Button alipaySubscribeButton,
      @NonNull Button applyConfigButton, @NonNull BottomNavigationView bottomNav,
      @NonNull Button cameraScanButton, @NonNull TextView cameraScanOutputText,
      @NonNull TextView cameraScanStatusText, @NonNull TextView cameraUrlText,
      @NonNull TextView chatComposerNotice, @NonNull EditText chatInput,
      @NonNull ScrollView chatScroll, @NonNull TextView chatStatusText,
      @NonNull TextView chatTitleText, @NonNull TextView chatTranscript,
      @NonNull Button clearChatButton, @NonNull Button codePurchaseButton,
      @NonNull ScrollView configPanel, @NonNull TextView configSubtitleText,
      @NonNull TextView configTitleText, @NonNull MaterialButton configToggleButton,
      @NonNull Button deleteAccountButton, @NonNull EditText emailInput,
      @NonNull MaterialButton fullscreenVideoButton, @NonNull MaterialCardView homeChatCard,
      @NonNull LinearLayout homePage, @NonNull MaterialCardView homeVideoCard,
      @NonNull MaterialButton languageToggleButton, @NonNull Button loginButton,
      @NonNull MaterialCardView loginFormCard, @NonNull TextView loginFormTitleText,
      @NonNull ScrollView loginPage, @NonNull TextView loginStatusText,
      @NonNull TextView loginSubtitleText, @NonNull TextView loginTitleText,
      @NonNull Button logoutButton, @NonNull Button monthlySubscriptionButton,
      @NonNull Button newTaskButton, @NonNull Button oneStopAdButton,
      @NonNull MaterialCardView oneStopAdCard, @NonNull TextView oneStopAdSubtitleText,
      @NonNull TextView oneStopAdTitleText, @NonNull TextView operatorBadgeText,
      @NonNull EditText passwordInput, @NonNull Button paypalSubscribeButton,
      @NonNull Button planAttachFileButton, @NonNull TextView planAttachedFileText,
      @NonNull Button planClearButton, @NonNull Button planCopyButton,
      @NonNull Button planGenerateButton, @NonNull EditText planInput,
      @NonNull ScrollView planOutputScroll, @NonNull TextView planOutputText,
      @NonNull LinearLayout planPage, @NonNull TextView planStatusText,
      @NonNull TextView planTitleText, @NonNull LinearLayout planTranscriptContainer,
      @NonNull Button planUseButton, @NonNull ScrollView profilePage,
      @NonNull TextView profileSummaryText, @NonNull TextView profileTitleText,
      @NonNull Button refreshSubscriptionButton, @NonNull Button registerButton,
      @NonNull EditText registerEmailInput, @NonNull MaterialCardView registerFormCard,
      @NonNull TextView registerFormTitleText, @NonNull EditText registerNameInput,
      @NonNull EditText registerPasswordInput, @NonNull Button sendButton,
      @NonNull MaterialButton showLoginTabButton, @NonNull MaterialButton showRegisterTabButton,
      @NonNull TextView statusBadgeText, @NonNull EditText streamIdInput,
      @NonNull TextView subscriptionBadgeText, @NonNull TextView subscriptionChooseTitleText,
      @NonNull TextView subscriptionDescriptionText, @NonNull TextView subscriptionFeatureAdsBodyText,
      @NonNull TextView subscriptionFeatureAdsTitleText,
      @NonNull TextView subscriptionFeatureCameraBodyText,
      @NonNull TextView subscriptionFeatureCameraTitleText,
      @NonNull TextView subscriptionFeatureDevBodyText,
      @NonNull TextView subscriptionFeatureDevTitleText,
      @NonNull TextView subscriptionFeaturePlanBodyText,
      @NonNull TextView subscriptionFeaturePlanTitleText,
      @NonNull TextView subscriptionFeaturePublishBodyText,
      @NonNull TextView subscriptionFeaturePublishTitleText,
      @NonNull TextView subscriptionFeaturesTitleText, @NonNull TextView subscriptionHintText,
      @NonNull ScrollView subscriptionPage, @NonNull TextView subscriptionPriceText,
      @NonNull TextView subscriptionProductBenefitText, @NonNull TextView subscriptionStatusText,
      @NonNull TextView subscriptionTitleText, @NonNull TextView subscriptionTrustText,
      @NonNull TextView subscriptionValueText, @NonNull LinearLayout taskArchiveContainer,
      @NonNull TextView taskArchiveEmptyText, @NonNull TextView taskArchiveStatusText,
      @NonNull TextView taskHistoryTitleText, @NonNull EditText tokenInput,
      @NonNull FrameLayout videoPane, @NonNull PlayerView videoPlayerView,
      @NonNull EditText videoServerUrlInput) {
    // Each line is a plain reference store, with no copying and no checks. After the constructor
    // returns, each field points at a live view inside rootView's tree. Changes made through a
    // field therefore act on the displayed view, and changes made elsewhere to that view are seen
    // through the field.
    this.rootView = rootView;
    this.adsClosePreviewButton = adsClosePreviewButton;
    this.adsCopyInput = adsCopyInput;
    this.adsCreditBalanceText = adsCreditBalanceText;
    this.adsGenerateCopyButton = adsGenerateCopyButton;
    this.adsGenerateTweetButton = adsGenerateTweetButton;
    this.adsGenerateVideoButton = adsGenerateVideoButton;
    this.adsHistoryBackButton = adsHistoryBackButton;
    this.adsHistoryButton = adsHistoryButton;
    this.adsHistoryClosePreviewButton = adsHistoryClosePreviewButton;
    this.adsHistoryContainer = adsHistoryContainer;
    this.adsHistoryPage = adsHistoryPage;
    this.adsHistoryPageTitleText = adsHistoryPageTitleText;
    this.adsHistoryPreviewContainer = adsHistoryPreviewContainer;
    this.adsHistoryPreviewPlayer = adsHistoryPreviewPlayer;
    this.adsHistoryPreviewTitleText = adsHistoryPreviewTitleText;
    this.adsHistoryPublishButton = adsHistoryPublishButton;
    this.adsHistoryRevenueTargetInput = adsHistoryRevenueTargetInput;
    this.adsHistoryStatusText = adsHistoryStatusText;
    this.adsHistoryXCheckBox = adsHistoryXCheckBox;
    this.adsHistoryYoutubeCheckBox = adsHistoryYoutubeCheckBox;
    this.adsPage = adsPage;
    this.adsPaymentHintText = adsPaymentHintText;
    this.adsPreviewContainer = adsPreviewContainer;
    this.adsPreviewPlayer = adsPreviewPlayer;
    this.adsPreviewTitleText = adsPreviewTitleText;
    this.adsPublishButton = adsPublishButton;
    this.adsPublishTweetButton = adsPublishTweetButton;
    this.adsRechargeButton = adsRechargeButton;
    this.adsRegenerateTweetButton = adsRegenerateTweetButton;
    this.adsRequirementsInput = adsRequirementsInput;
    this.adsRevenueTargetHintText = adsRevenueTargetHintText;
    this.adsRevenueTargetInput = adsRevenueTargetInput;
    this.adsSelectHistoryLinkButton = adsSelectHistoryLinkButton;
    this.adsSourceUrlInput = adsSourceUrlInput;
    this.adsStatusText = adsStatusText;
    this.adsTitleText = adsTitleText;
    this.adsTweetCountText = adsTweetCountText;
    this.adsTweetInput = adsTweetInput;
    this.adsTweetReviewContainer = adsTweetReviewContainer;
    this.adsTweetReviewTitleText = adsTweetReviewTitleText;
    this.adsTweetStatusText = adsTweetStatusText;
    this.adsXCheckBox = adsXCheckBox;
    this.adsYoutubeCheckBox = adsYoutubeCheckBox;
    this.aiServerUrlInput = aiServerUrlInput;
    this.alipaySubscribeButton = alipaySubscribeButton;
    this.applyConfigButton = applyConfigButton;
    this.bottomNav = bottomNav;
    this.cameraScanButton = cameraScanButton;
    this.cameraScanOutputText = cameraScanOutputText;
    this.cameraScanStatusText = cameraScanStatusText;
    this.cameraUrlText = cameraUrlText;
    this.chatComposerNotice = chatComposerNotice;
    this.chatInput = chatInput;
    this.chatScroll = chatScroll;
    this.chatStatusText = chatStatusText;
    this.chatTitleText = chatTitleText;
    this.chatTranscript = chatTranscript;
    this.clearChatButton = clearChatButton;
    this.codePurchaseButton = codePurchaseButton;
    this.configPanel = configPanel;
    this.configSubtitleText = configSubtitleText;
    this.configTitleText = configTitleText;
    this.configToggleButton = configToggleButton;
    this.deleteAccountButton = deleteAccountButton;
    this.emailInput = emailInput;
    this.fullscreenVideoButton = fullscreenVideoButton;
    this.homeChatCard = homeChatCard;
    this.homePage = homePage;
    this.homeVideoCard = homeVideoCard;
    this.languageToggleButton = languageToggleButton;
    this.loginButton = loginButton;
    this.loginFormCard = loginFormCard;
    this.loginFormTitleText = loginFormTitleText;
    this.loginPage = loginPage;
    this.loginStatusText = loginStatusText;
    this.loginSubtitleText = loginSubtitleText;
    this.loginTitleText = loginTitleText;
    this.logoutButton = logoutButton;
    this.monthlySubscriptionButton = monthlySubscriptionButton;
    this.newTaskButton = newTaskButton;
    this.oneStopAdButton = oneStopAdButton;
    this.oneStopAdCard = oneStopAdCard;
    this.oneStopAdSubtitleText = oneStopAdSubtitleText;
    this.oneStopAdTitleText = oneStopAdTitleText;
    this.operatorBadgeText = operatorBadgeText;
    this.passwordInput = passwordInput;
    this.paypalSubscribeButton = paypalSubscribeButton;
    this.planAttachFileButton = planAttachFileButton;
    this.planAttachedFileText = planAttachedFileText;
    this.planClearButton = planClearButton;
    this.planCopyButton = planCopyButton;
    this.planGenerateButton = planGenerateButton;
    this.planInput = planInput;
    this.planOutputScroll = planOutputScroll;
    this.planOutputText = planOutputText;
    this.planPage = planPage;
    this.planStatusText = planStatusText;
    this.planTitleText = planTitleText;
    this.planTranscriptContainer = planTranscriptContainer;
    this.planUseButton = planUseButton;
    this.profilePage = profilePage;
    this.profileSummaryText = profileSummaryText;
    this.profileTitleText = profileTitleText;
    this.refreshSubscriptionButton = refreshSubscriptionButton;
    this.registerButton = registerButton;
    this.registerEmailInput = registerEmailInput;
    this.registerFormCard = registerFormCard;
    this.registerFormTitleText = registerFormTitleText;
    this.registerNameInput = registerNameInput;
    this.registerPasswordInput = registerPasswordInput;
    this.sendButton = sendButton;
    this.showLoginTabButton = showLoginTabButton;
    this.showRegisterTabButton = showRegisterTabButton;
    this.statusBadgeText = statusBadgeText;
    this.streamIdInput = streamIdInput;
    this.subscriptionBadgeText = subscriptionBadgeText;
    this.subscriptionChooseTitleText = subscriptionChooseTitleText;
    this.subscriptionDescriptionText = subscriptionDescriptionText;
    this.subscriptionFeatureAdsBodyText = subscriptionFeatureAdsBodyText;
    this.subscriptionFeatureAdsTitleText = subscriptionFeatureAdsTitleText;
    this.subscriptionFeatureCameraBodyText = subscriptionFeatureCameraBodyText;
    this.subscriptionFeatureCameraTitleText = subscriptionFeatureCameraTitleText;
    this.subscriptionFeatureDevBodyText = subscriptionFeatureDevBodyText;
    this.subscriptionFeatureDevTitleText = subscriptionFeatureDevTitleText;
    this.subscriptionFeaturePlanBodyText = subscriptionFeaturePlanBodyText;
    this.subscriptionFeaturePlanTitleText = subscriptionFeaturePlanTitleText;
    this.subscriptionFeaturePublishBodyText = subscriptionFeaturePublishBodyText;
    this.subscriptionFeaturePublishTitleText = subscriptionFeaturePublishTitleText;
    this.subscriptionFeaturesTitleText = subscriptionFeaturesTitleText;
    this.subscriptionHintText = subscriptionHintText;
    this.subscriptionPage = subscriptionPage;
    this.subscriptionPriceText = subscriptionPriceText;
    this.subscriptionProductBenefitText = subscriptionProductBenefitText;
    this.subscriptionStatusText = subscriptionStatusText;
    this.subscriptionTitleText = subscriptionTitleText;
    this.subscriptionTrustText = subscriptionTrustText;
    this.subscriptionValueText = subscriptionValueText;
    this.taskArchiveContainer = taskArchiveContainer;
    this.taskArchiveEmptyText = taskArchiveEmptyText;
    this.taskArchiveStatusText = taskArchiveStatusText;
    this.taskHistoryTitleText = taskHistoryTitleText;
    this.tokenInput = tokenInput;
    this.videoPane = videoPane;
    this.videoPlayerView = videoPlayerView;
    // The order of these stores has no effect, because no store reads another field. What must
    // stay in step is the parameter list, not the order of these assignments.
    this.videoServerUrlInput = videoServerUrlInput;
  }

  /**
   * Returns the same LinearLayout on every call. It already contains every view held by the
   * fields, so adding it to a window or parent brings all of them along.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that inflates without a parent.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false. The inflated root is therefore attached to nothing, and no
    // LayoutParams are created for it from its layout_width and layout_height, since the inflater
    // only builds those when a parent is given.
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly. With a null parent and true, inflation completes and the call then
   * fails with NullPointerException.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater's own attach flag is always false. With true, LayoutInflater returns the parent
    // instead of the inflated root, and bind needs the root itself. A non-null parent still lets
    // the inflater create LayoutParams that suit that parent and set them on root.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching by hand after inflation gives the same tree as inflating with attachment, while
    // keeping the inflated root in hand.
    if (attachToParent) {
      // addView uses the LayoutParams set on root during inflation, so the root takes the sizes
      // declared in the layout.
      parent.addView(root);
    }
    // bind runs after any attachment. If a required view is missing, the exception is thrown with
    // root already added to parent, and it stays there.
    return bind(root);
  }

  /**
   * Accepts any View, but succeeds only for one that is itself a LinearLayout and whose
   * descendants include all 145 required ids. It can wrap a tree that was inflated elsewhere
   * without inflating again. Lookups stop at the first null, so when several views are missing,
   * only the earliest in alphabetical order is reported.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labelled block lets each null check jump to the error path with a single break. The
    // block ends with a return, so the code after it runs only when some lookup broke out.
    missingId: {
      // id is assigned before each lookup, not after. When a break happens, id holds exactly the
      // id that came back null, and the message built after the block depends on that.
      id = R.id.adsClosePreviewButton;
      // ViewBindings.findChildViewById searches the views below rootView, not rootView itself, and
      // returns null when nothing matches. Its generic return type lets the result go into a
      // Button variable without a written cast; the check happens on assignment, so a view of the
      // wrong class throws ClassCastException here before the null test.
      Button adsClosePreviewButton = ViewBindings.findChildViewById(rootView, id);
      if (adsClosePreviewButton == null) {
        break missingId;
      }

      id = R.id.adsCopyInput;
      EditText adsCopyInput = ViewBindings.findChildViewById(rootView, id);
      if (adsCopyInput == null) {
        break missingId;
      }

      id = R.id.adsCreditBalanceText;
      TextView adsCreditBalanceText = ViewBindings.findChildViewById(rootView, id);
      if (adsCreditBalanceText == null) {
        break missingId;
      }

      id = R.id.adsGenerateCopyButton;
      Button adsGenerateCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (adsGenerateCopyButton == null) {
        break missingId;
      }

      id = R.id.adsGenerateTweetButton;
      Button adsGenerateTweetButton = ViewBindings.findChildViewById(rootView, id);
      if (adsGenerateTweetButton == null) {
        break missingId;
      }

      id = R.id.adsGenerateVideoButton;
      Button adsGenerateVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (adsGenerateVideoButton == null) {
        break missingId;
      }

      id = R.id.adsHistoryBackButton;
      Button adsHistoryBackButton = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryBackButton == null) {
        break missingId;
      }

      id = R.id.adsHistoryButton;
      Button adsHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryButton == null) {
        break missingId;
      }

      id = R.id.adsHistoryClosePreviewButton;
      Button adsHistoryClosePreviewButton = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryClosePreviewButton == null) {
        break missingId;
      }

      // Container lookups work like widget lookups. Only the container under this id must exist;
      // none of its children are checked, so an empty LinearLayout passes.
      id = R.id.adsHistoryContainer;
      LinearLayout adsHistoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryContainer == null) {
        break missingId;
      }

      // The search from rootView reaches every depth below it. Nesting in the layout can therefore
      // change without touching bind, as long as each id stays in the tree. If two views share an
      // id, the first one met by the search is returned and the other is never bound.
      id = R.id.adsHistoryPage;
      ScrollView adsHistoryPage = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPage == null) {
        break missingId;
      }

      id = R.id.adsHistoryPageTitleText;
      TextView adsHistoryPageTitleText = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPageTitleText == null) {
        break missingId;
      }

      id = R.id.adsHistoryPreviewContainer;
      LinearLayout adsHistoryPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPreviewContainer == null) {
        break missingId;
      }

      // bind only reads the tree. It neither creates nor releases a Player for this PlayerView, so
      // playback state is not touched by binding.
      id = R.id.adsHistoryPreviewPlayer;
      PlayerView adsHistoryPreviewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPreviewPlayer == null) {
        break missingId;
      }

      id = R.id.adsHistoryPreviewTitleText;
      TextView adsHistoryPreviewTitleText = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPreviewTitleText == null) {
        break missingId;
      }

      id = R.id.adsHistoryPublishButton;
      Button adsHistoryPublishButton = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryPublishButton == null) {
        break missingId;
      }

      id = R.id.adsHistoryRevenueTargetInput;
      EditText adsHistoryRevenueTargetInput = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryRevenueTargetInput == null) {
        break missingId;
      }

      id = R.id.adsHistoryStatusText;
      TextView adsHistoryStatusText = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryStatusText == null) {
        break missingId;
      }

      id = R.id.adsHistoryXCheckBox;
      CheckBox adsHistoryXCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryXCheckBox == null) {
        break missingId;
      }

      id = R.id.adsHistoryYoutubeCheckBox;
      CheckBox adsHistoryYoutubeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (adsHistoryYoutubeCheckBox == null) {
        break missingId;
      }

      // A break here reports adsPage even if later ids such as adsPreviewPlayer are also absent,
      // because the lookups after a break never run. Restoring one missing view can reveal the
      // next one on the following attempt.
      id = R.id.adsPage;
      ScrollView adsPage = ViewBindings.findChildViewById(rootView, id);
      if (adsPage == null) {
        break missingId;
      }

      id = R.id.adsPaymentHintText;
      TextView adsPaymentHintText = ViewBindings.findChildViewById(rootView, id);
      if (adsPaymentHintText == null) {
        break missingId;
      }

      id = R.id.adsPreviewContainer;
      LinearLayout adsPreviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsPreviewContainer == null) {
        break missingId;
      }

      id = R.id.adsPreviewPlayer;
      PlayerView adsPreviewPlayer = ViewBindings.findChildViewById(rootView, id);
      if (adsPreviewPlayer == null) {
        break missingId;
      }

      id = R.id.adsPreviewTitleText;
      TextView adsPreviewTitleText = ViewBindings.findChildViewById(rootView, id);
      if (adsPreviewTitleText == null) {
        break missingId;
      }

      id = R.id.adsPublishButton;
      Button adsPublishButton = ViewBindings.findChildViewById(rootView, id);
      if (adsPublishButton == null) {
        break missingId;
      }

      id = R.id.adsPublishTweetButton;
      Button adsPublishTweetButton = ViewBindings.findChildViewById(rootView, id);
      if (adsPublishTweetButton == null) {
        break missingId;
      }

      id = R.id.adsRechargeButton;
      Button adsRechargeButton = ViewBindings.findChildViewById(rootView, id);
      if (adsRechargeButton == null) {
        break missingId;
      }

      id = R.id.adsRegenerateTweetButton;
      Button adsRegenerateTweetButton = ViewBindings.findChildViewById(rootView, id);
      if (adsRegenerateTweetButton == null) {
        break missingId;
      }

      id = R.id.adsRequirementsInput;
      EditText adsRequirementsInput = ViewBindings.findChildViewById(rootView, id);
      if (adsRequirementsInput == null) {
        break missingId;
      }

      id = R.id.adsRevenueTargetHintText;
      TextView adsRevenueTargetHintText = ViewBindings.findChildViewById(rootView, id);
      if (adsRevenueTargetHintText == null) {
        break missingId;
      }

      id = R.id.adsRevenueTargetInput;
      EditText adsRevenueTargetInput = ViewBindings.findChildViewById(rootView, id);
      if (adsRevenueTargetInput == null) {
        break missingId;
      }

      id = R.id.adsSelectHistoryLinkButton;
      Button adsSelectHistoryLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (adsSelectHistoryLinkButton == null) {
        break missingId;
      }

      id = R.id.adsSourceUrlInput;
      EditText adsSourceUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (adsSourceUrlInput == null) {
        break missingId;
      }

      id = R.id.adsStatusText;
      TextView adsStatusText = ViewBindings.findChildViewById(rootView, id);
      if (adsStatusText == null) {
        break missingId;
      }

      id = R.id.adsTitleText;
      TextView adsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (adsTitleText == null) {
        break missingId;
      }

      id = R.id.adsTweetCountText;
      TextView adsTweetCountText = ViewBindings.findChildViewById(rootView, id);
      if (adsTweetCountText == null) {
        break missingId;
      }

      id = R.id.adsTweetInput;
      EditText adsTweetInput = ViewBindings.findChildViewById(rootView, id);
      if (adsTweetInput == null) {
        break missingId;
      }

      id = R.id.adsTweetReviewContainer;
      LinearLayout adsTweetReviewContainer = ViewBindings.findChildViewById(rootView, id);
      if (adsTweetReviewContainer == null) {
        break missingId;
      }

      id = R.id.adsTweetReviewTitleText;
      TextView adsTweetReviewTitleText = ViewBindings.findChildViewById(rootView, id);
      if (adsTweetReviewTitleText == null) {
        break missingId;
      }

      id = R.id.adsTweetStatusText;
      TextView adsTweetStatusText = ViewBindings.findChildViewById(rootView, id);
      if (adsTweetStatusText == null) {
        break missingId;
      }

      id = R.id.adsXCheckBox;
      CheckBox adsXCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (adsXCheckBox == null) {
        break missingId;
      }

      id = R.id.adsYoutubeCheckBox;
      CheckBox adsYoutubeCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (adsYoutubeCheckBox == null) {
        break missingId;
      }

      // aiServerUrlInput follows adsYoutubeCheckBox because 'd' sorts before 'i' at the second
      // character. Keeping the same sequence in the fields, here, the constructor and the return
      // call lets the four lists be checked against one another line by line.
      id = R.id.aiServerUrlInput;
      EditText aiServerUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (aiServerUrlInput == null) {
        break missingId;
      }

      id = R.id.alipaySubscribeButton;
      Button alipaySubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (alipaySubscribeButton == null) {
        break missingId;
      }

      id = R.id.applyConfigButton;
      Button applyConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (applyConfigButton == null) {
        break missingId;
      }

      // Unlike the Button and TextView slots, this lookup needs the exact Material class or a
      // subclass, because the variable is typed BottomNavigationView.
      id = R.id.bottomNav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      id = R.id.cameraScanButton;
      Button cameraScanButton = ViewBindings.findChildViewById(rootView, id);
      if (cameraScanButton == null) {
        break missingId;
      }

      id = R.id.cameraScanOutputText;
      TextView cameraScanOutputText = ViewBindings.findChildViewById(rootView, id);
      if (cameraScanOutputText == null) {
        break missingId;
      }

      id = R.id.cameraScanStatusText;
      TextView cameraScanStatusText = ViewBindings.findChildViewById(rootView, id);
      if (cameraScanStatusText == null) {
        break missingId;
      }

      id = R.id.cameraUrlText;
      TextView cameraUrlText = ViewBindings.findChildViewById(rootView, id);
      if (cameraUrlText == null) {
        break missingId;
      }

      id = R.id.chatComposerNotice;
      TextView chatComposerNotice = ViewBindings.findChildViewById(rootView, id);
      if (chatComposerNotice == null) {
        break missingId;
      }

      id = R.id.chatInput;
      EditText chatInput = ViewBindings.findChildViewById(rootView, id);
      if (chatInput == null) {
        break missingId;
      }

      id = R.id.chatScroll;
      ScrollView chatScroll = ViewBindings.findChildViewById(rootView, id);
      if (chatScroll == null) {
        break missingId;
      }

      id = R.id.chatStatusText;
      TextView chatStatusText = ViewBindings.findChildViewById(rootView, id);
      if (chatStatusText == null) {
        break missingId;
      }

      id = R.id.chatTitleText;
      TextView chatTitleText = ViewBindings.findChildViewById(rootView, id);
      if (chatTitleText == null) {
        break missingId;
      }

      id = R.id.chatTranscript;
      TextView chatTranscript = ViewBindings.findChildViewById(rootView, id);
      if (chatTranscript == null) {
        break missingId;
      }

      id = R.id.clearChatButton;
      Button clearChatButton = ViewBindings.findChildViewById(rootView, id);
      if (clearChatButton == null) {
        break missingId;
      }

      id = R.id.codePurchaseButton;
      Button codePurchaseButton = ViewBindings.findChildViewById(rootView, id);
      if (codePurchaseButton == null) {
        break missingId;
      }

      id = R.id.configPanel;
      ScrollView configPanel = ViewBindings.findChildViewById(rootView, id);
      if (configPanel == null) {
        break missingId;
      }

      id = R.id.configSubtitleText;
      TextView configSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (configSubtitleText == null) {
        break missingId;
      }

      id = R.id.configTitleText;
      TextView configTitleText = ViewBindings.findChildViewById(rootView, id);
      if (configTitleText == null) {
        break missingId;
      }

      // A view under this id must be a MaterialButton. A plain Button here throws
      // ClassCastException at the assignment, while the Button-typed lookups above accept a
      // MaterialButton.
      id = R.id.configToggleButton;
      MaterialButton configToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (configToggleButton == null) {
        break missingId;
      }

      id = R.id.deleteAccountButton;
      Button deleteAccountButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountButton == null) {
        break missingId;
      }

      id = R.id.emailInput;
      EditText emailInput = ViewBindings.findChildViewById(rootView, id);
      if (emailInput == null) {
        break missingId;
      }

      id = R.id.fullscreenVideoButton;
      MaterialButton fullscreenVideoButton = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenVideoButton == null) {
        break missingId;
      }

      // MaterialCardView lookups need that class or a subclass. A plain FrameLayout under this id
      // fails the cast even though videoPane's FrameLayout slot would accept either.
      id = R.id.homeChatCard;
      MaterialCardView homeChatCard = ViewBindings.findChildViewById(rootView, id);
      if (homeChatCard == null) {
        break missingId;
      }

      id = R.id.homePage;
      LinearLayout homePage = ViewBindings.findChildViewById(rootView, id);
      if (homePage == null) {
        break missingId;
      }

      id = R.id.homeVideoCard;
      MaterialCardView homeVideoCard = ViewBindings.findChildViewById(rootView, id);
      if (homeVideoCard == null) {
        break missingId;
      }

      id = R.id.languageToggleButton;
      MaterialButton languageToggleButton = ViewBindings.findChildViewById(rootView, id);
      if (languageToggleButton == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.loginFormCard;
      MaterialCardView loginFormCard = ViewBindings.findChildViewById(rootView, id);
      if (loginFormCard == null) {
        break missingId;
      }

      id = R.id.loginFormTitleText;
      TextView loginFormTitleText = ViewBindings.findChildViewById(rootView, id);
      if (loginFormTitleText == null) {
        break missingId;
      }

      // The Page views are looked up in their alphabetical place, not before their children. A
      // title listed earlier, such as loginFormTitleText, is found because the search does not
      // depend on any parent having been looked up first.
      id = R.id.loginPage;
      ScrollView loginPage = ViewBindings.findChildViewById(rootView, id);
      if (loginPage == null) {
        break missingId;
      }

      id = R.id.loginStatusText;
      TextView loginStatusText = ViewBindings.findChildViewById(rootView, id);
      if (loginStatusText == null) {
        break missingId;
      }

      id = R.id.loginSubtitleText;
      TextView loginSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (loginSubtitleText == null) {
        break missingId;
      }

      id = R.id.loginTitleText;
      TextView loginTitleText = ViewBindings.findChildViewById(rootView, id);
      if (loginTitleText == null) {
        break missingId;
      }

      id = R.id.logoutButton;
      Button logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.monthlySubscriptionButton;
      Button monthlySubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (monthlySubscriptionButton == null) {
        break missingId;
      }

      id = R.id.newTaskButton;
      Button newTaskButton = ViewBindings.findChildViewById(rootView, id);
      if (newTaskButton == null) {
        break missingId;
      }

      id = R.id.oneStopAdButton;
      Button oneStopAdButton = ViewBindings.findChildViewById(rootView, id);
      if (oneStopAdButton == null) {
        break missingId;
      }

      id = R.id.oneStopAdCard;
      MaterialCardView oneStopAdCard = ViewBindings.findChildViewById(rootView, id);
      if (oneStopAdCard == null) {
        break missingId;
      }

      id = R.id.oneStopAdSubtitleText;
      TextView oneStopAdSubtitleText = ViewBindings.findChildViewById(rootView, id);
      if (oneStopAdSubtitleText == null) {
        break missingId;
      }

      id = R.id.oneStopAdTitleText;
      TextView oneStopAdTitleText = ViewBindings.findChildViewById(rootView, id);
      if (oneStopAdTitleText == null) {
        break missingId;
      }

      id = R.id.operatorBadgeText;
      TextView operatorBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (operatorBadgeText == null) {
        break missingId;
      }

      // Only the widget is fetched; whatever text it already holds is left as it is and is not
      // read here.
      id = R.id.passwordInput;
      EditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.paypalSubscribeButton;
      Button paypalSubscribeButton = ViewBindings.findChildViewById(rootView, id);
      if (paypalSubscribeButton == null) {
        break missingId;
      }

      id = R.id.planAttachFileButton;
      Button planAttachFileButton = ViewBindings.findChildViewById(rootView, id);
      if (planAttachFileButton == null) {
        break missingId;
      }

      id = R.id.planAttachedFileText;
      TextView planAttachedFileText = ViewBindings.findChildViewById(rootView, id);
      if (planAttachedFileText == null) {
        break missingId;
      }

      id = R.id.planClearButton;
      Button planClearButton = ViewBindings.findChildViewById(rootView, id);
      if (planClearButton == null) {
        break missingId;
      }

      id = R.id.planCopyButton;
      Button planCopyButton = ViewBindings.findChildViewById(rootView, id);
      if (planCopyButton == null) {
        break missingId;
      }

      id = R.id.planGenerateButton;
      Button planGenerateButton = ViewBindings.findChildViewById(rootView, id);
      if (planGenerateButton == null) {
        break missingId;
      }

      id = R.id.planInput;
      EditText planInput = ViewBindings.findChildViewById(rootView, id);
      if (planInput == null) {
        break missingId;
      }

      id = R.id.planOutputScroll;
      ScrollView planOutputScroll = ViewBindings.findChildViewById(rootView, id);
      if (planOutputScroll == null) {
        break missingId;
      }

      id = R.id.planOutputText;
      TextView planOutputText = ViewBindings.findChildViewById(rootView, id);
      if (planOutputText == null) {
        break missingId;
      }

      id = R.id.planPage;
      LinearLayout planPage = ViewBindings.findChildViewById(rootView, id);
      if (planPage == null) {
        break missingId;
      }

      id = R.id.planStatusText;
      TextView planStatusText = ViewBindings.findChildViewById(rootView, id);
      if (planStatusText == null) {
        break missingId;
      }

      id = R.id.planTitleText;
      TextView planTitleText = ViewBindings.findChildViewById(rootView, id);
      if (planTitleText == null) {
        break missingId;
      }

      id = R.id.planTranscriptContainer;
      LinearLayout planTranscriptContainer = ViewBindings.findChildViewById(rootView, id);
      if (planTranscriptContainer == null) {
        break missingId;
      }

      id = R.id.planUseButton;
      Button planUseButton = ViewBindings.findChildViewById(rootView, id);
      if (planUseButton == null) {
        break missingId;
      }

      id = R.id.profilePage;
      ScrollView profilePage = ViewBindings.findChildViewById(rootView, id);
      if (profilePage == null) {
        break missingId;
      }

      id = R.id.profileSummaryText;
      TextView profileSummaryText = ViewBindings.findChildViewById(rootView, id);
      if (profileSummaryText == null) {
        break missingId;
      }

      id = R.id.profileTitleText;
      TextView profileTitleText = ViewBindings.findChildViewById(rootView, id);
      if (profileTitleText == null) {
        break missingId;
      }

      id = R.id.refreshSubscriptionButton;
      Button refreshSubscriptionButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshSubscriptionButton == null) {
        break missingId;
      }

      id = R.id.registerButton;
      Button registerButton = ViewBindings.findChildViewById(rootView, id);
      if (registerButton == null) {
        break missingId;
      }

      id = R.id.registerEmailInput;
      EditText registerEmailInput = ViewBindings.findChildViewById(rootView, id);
      if (registerEmailInput == null) {
        break missingId;
      }

      id = R.id.registerFormCard;
      MaterialCardView registerFormCard = ViewBindings.findChildViewById(rootView, id);
      if (registerFormCard == null) {
        break missingId;
      }

      id = R.id.registerFormTitleText;
      TextView registerFormTitleText = ViewBindings.findChildViewById(rootView, id);
      if (registerFormTitleText == null) {
        break missingId;
      }

      id = R.id.registerNameInput;
      EditText registerNameInput = ViewBindings.findChildViewById(rootView, id);
      if (registerNameInput == null) {
        break missingId;
      }

      id = R.id.registerPasswordInput;
      EditText registerPasswordInput = ViewBindings.findChildViewById(rootView, id);
      if (registerPasswordInput == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.showLoginTabButton;
      MaterialButton showLoginTabButton = ViewBindings.findChildViewById(rootView, id);
      if (showLoginTabButton == null) {
        break missingId;
      }

      id = R.id.showRegisterTabButton;
      MaterialButton showRegisterTabButton = ViewBindings.findChildViewById(rootView, id);
      if (showRegisterTabButton == null) {
        break missingId;
      }

      id = R.id.statusBadgeText;
      TextView statusBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (statusBadgeText == null) {
        break missingId;
      }

      id = R.id.streamIdInput;
      EditText streamIdInput = ViewBindings.findChildViewById(rootView, id);
      if (streamIdInput == null) {
        break missingId;
      }

      id = R.id.subscriptionBadgeText;
      TextView subscriptionBadgeText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionBadgeText == null) {
        break missingId;
      }

      id = R.id.subscriptionChooseTitleText;
      TextView subscriptionChooseTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionChooseTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionDescriptionText;
      TextView subscriptionDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionDescriptionText == null) {
        break missingId;
      }

      // The subscriptionFeature ids sort by the word after Feature and then Body before Title,
      // because 'B' precedes 'T'. subscriptionFeaturesTitleText comes after
      // subscriptionFeaturePublishTitleText because uppercase 'P' sorts before lowercase 's'.
      id = R.id.subscriptionFeatureAdsBodyText;
      TextView subscriptionFeatureAdsBodyText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureAdsBodyText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeatureAdsTitleText;
      TextView subscriptionFeatureAdsTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureAdsTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeatureCameraBodyText;
      TextView subscriptionFeatureCameraBodyText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureCameraBodyText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeatureCameraTitleText;
      TextView subscriptionFeatureCameraTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureCameraTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeatureDevBodyText;
      TextView subscriptionFeatureDevBodyText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureDevBodyText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeatureDevTitleText;
      TextView subscriptionFeatureDevTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeatureDevTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturePlanBodyText;
      TextView subscriptionFeaturePlanBodyText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturePlanBodyText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturePlanTitleText;
      TextView subscriptionFeaturePlanTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturePlanTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturePublishBodyText;
      TextView subscriptionFeaturePublishBodyText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturePublishBodyText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturePublishTitleText;
      TextView subscriptionFeaturePublishTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturePublishTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionFeaturesTitleText;
      TextView subscriptionFeaturesTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionFeaturesTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionHintText;
      TextView subscriptionHintText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionHintText == null) {
        break missingId;
      }

      id = R.id.subscriptionPage;
      ScrollView subscriptionPage = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPage == null) {
        break missingId;
      }

      id = R.id.subscriptionPriceText;
      TextView subscriptionPriceText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionPriceText == null) {
        break missingId;
      }

      id = R.id.subscriptionProductBenefitText;
      TextView subscriptionProductBenefitText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionProductBenefitText == null) {
        break missingId;
      }

      id = R.id.subscriptionStatusText;
      TextView subscriptionStatusText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionStatusText == null) {
        break missingId;
      }

      id = R.id.subscriptionTitleText;
      TextView subscriptionTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTitleText == null) {
        break missingId;
      }

      id = R.id.subscriptionTrustText;
      TextView subscriptionTrustText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionTrustText == null) {
        break missingId;
      }

      id = R.id.subscriptionValueText;
      TextView subscriptionValueText = ViewBindings.findChildViewById(rootView, id);
      if (subscriptionValueText == null) {
        break missingId;
      }

      id = R.id.taskArchiveContainer;
      LinearLayout taskArchiveContainer = ViewBindings.findChildViewById(rootView, id);
      if (taskArchiveContainer == null) {
        break missingId;
      }

      id = R.id.taskArchiveEmptyText;
      TextView taskArchiveEmptyText = ViewBindings.findChildViewById(rootView, id);
      if (taskArchiveEmptyText == null) {
        break missingId;
      }

      id = R.id.taskArchiveStatusText;
      TextView taskArchiveStatusText = ViewBindings.findChildViewById(rootView, id);
      if (taskArchiveStatusText == null) {
        break missingId;
      }

      id = R.id.taskHistoryTitleText;
      TextView taskHistoryTitleText = ViewBindings.findChildViewById(rootView, id);
      if (taskHistoryTitleText == null) {
        break missingId;
      }

      id = R.id.tokenInput;
      EditText tokenInput = ViewBindings.findChildViewById(rootView, id);
      if (tokenInput == null) {
        break missingId;
      }

      id = R.id.videoPane;
      FrameLayout videoPane = ViewBindings.findChildViewById(rootView, id);
      if (videoPane == null) {
        break missingId;
      }

      // This is the third PlayerView lookup. Like the others, a view of a different class under
      // this id fails the cast here instead of being reported as missing.
      id = R.id.videoPlayerView;
      PlayerView videoPlayerView = ViewBindings.findChildViewById(rootView, id);
      if (videoPlayerView == null) {
        break missingId;
      }

      // Last of the 145 lookups. Passing this check is the only way control reaches the return
      // below.
      id = R.id.videoServerUrlInput;
      EditText videoServerUrlInput = ViewBindings.findChildViewById(rootView, id);
      if (videoServerUrlInput == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after every child has been found. A root of
      // another class is therefore reported as ClassCastException and never as a missing view. The
      // argument order mirrors the constructor's parameter list one to one.
      return new ActivityMainBinding((LinearLayout) rootView, adsClosePreviewButton, adsCopyInput,
          adsCreditBalanceText, adsGenerateCopyButton, adsGenerateTweetButton,
          adsGenerateVideoButton, adsHistoryBackButton, adsHistoryButton,
          adsHistoryClosePreviewButton, adsHistoryContainer, adsHistoryPage,
          adsHistoryPageTitleText, adsHistoryPreviewContainer, adsHistoryPreviewPlayer,
          adsHistoryPreviewTitleText, adsHistoryPublishButton, adsHistoryRevenueTargetInput,
          adsHistoryStatusText, adsHistoryXCheckBox, adsHistoryYoutubeCheckBox, adsPage,
          adsPaymentHintText, adsPreviewContainer, adsPreviewPlayer, adsPreviewTitleText,
          adsPublishButton, adsPublishTweetButton, adsRechargeButton, adsRegenerateTweetButton,
          adsRequirementsInput, adsRevenueTargetHintText, adsRevenueTargetInput,
          adsSelectHistoryLinkButton, adsSourceUrlInput, adsStatusText, adsTitleText,
          adsTweetCountText, adsTweetInput, adsTweetReviewContainer, adsTweetReviewTitleText,
          adsTweetStatusText, adsXCheckBox, adsYoutubeCheckBox, aiServerUrlInput,
          alipaySubscribeButton, applyConfigButton, bottomNav, cameraScanButton,
          cameraScanOutputText, cameraScanStatusText, cameraUrlText, chatComposerNotice, chatInput,
          chatScroll, chatStatusText, chatTitleText, chatTranscript, clearChatButton,
          codePurchaseButton, configPanel, configSubtitleText, configTitleText, configToggleButton,
          deleteAccountButton, emailInput, fullscreenVideoButton, homeChatCard, homePage,
          homeVideoCard, languageToggleButton, loginButton, loginFormCard, loginFormTitleText,
          loginPage, loginStatusText, loginSubtitleText, loginTitleText, logoutButton,
          monthlySubscriptionButton, newTaskButton, oneStopAdButton, oneStopAdCard,
          oneStopAdSubtitleText, oneStopAdTitleText, operatorBadgeText, passwordInput,
          paypalSubscribeButton, planAttachFileButton, planAttachedFileText, planClearButton,
          planCopyButton, planGenerateButton, planInput, planOutputScroll, planOutputText, planPage,
          planStatusText, planTitleText, planTranscriptContainer, planUseButton, profilePage,
          profileSummaryText, profileTitleText, refreshSubscriptionButton, registerButton,
          registerEmailInput, registerFormCard, registerFormTitleText, registerNameInput,
          registerPasswordInput, sendButton, showLoginTabButton, showRegisterTabButton,
          statusBadgeText, streamIdInput, subscriptionBadgeText, subscriptionChooseTitleText,
          subscriptionDescriptionText, subscriptionFeatureAdsBodyText, subscriptionFeatureAdsTitleText,
          subscriptionFeatureCameraBodyText, subscriptionFeatureCameraTitleText,
          subscriptionFeatureDevBodyText, subscriptionFeatureDevTitleText,
          subscriptionFeaturePlanBodyText, subscriptionFeaturePlanTitleText,
          subscriptionFeaturePublishBodyText, subscriptionFeaturePublishTitleText,
          subscriptionFeaturesTitleText, subscriptionHintText, subscriptionPage,
          subscriptionPriceText, subscriptionProductBenefitText, subscriptionStatusText,
          subscriptionTitleText, subscriptionTrustText, subscriptionValueText, taskArchiveContainer,
          taskArchiveEmptyText, taskArchiveStatusText, taskHistoryTitleText, tokenInput, videoPane,
          videoPlayerView, videoServerUrlInput);
    }
    // Reached only through a break, with id holding the view id that came back null.
    // getResourceName turns it into the full resource name of the form package:id/entry; for
    // example, a null at adsTweetInput gives a name ending in :id/adsTweetInput. The local
    // variable missingId and the label missingId share a name legally, because Java keeps labels
    // and variables in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a NullPointerException with the message "Missing required view with ID: "
    // followed by that resource name. concat receives the name returned by getResourceName, so the
    // message always carries the id that broke out of the block.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
