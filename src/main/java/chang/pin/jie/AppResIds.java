/*
 * Gathers int view ids in one holder so activities can pass them to findViewCached. There are two
 * kinds of field: hex-named fields holding literal values, and named fields that copy an R.id
 * entry. All are static final ints, so the literal ones are compile-time constants inlined into
 * every class compiled against them. Editing one of those values takes effect only after those
 * classes are recompiled. Several named fields share one R.id, which gives the same view two
 * names.
 */
package chang.pin.jie;

/** View ids looked up by the activities. */
public final class AppResIds {
  /**
   * Each hex-named field spells its own value in its name, so the name and the value must change
   * together. A literal here keeps its number when the generated R ids change; the R.id-backed
   * fields follow them.
   */
  public static final int id7f090136 = 0x7f090136;

  /**
   * The hex fields are not sorted by value, so find one by searching for its number rather than by
   * its position in the list.
   */
  public static final int id7f090264 = 0x7f090264;

  public static final int id7f09013c = 0x7f09013c;

  public static final int id7f090268 = 0x7f090268;

  public static final int id7f090149 = 0x7f090149;

  public static final int id7f09026a = 0x7f09026a;

  public static final int id7f09014a = 0x7f09014a;

  public static final int id7f090274 = 0x7f090274;

  public static final int id7f090159 = 0x7f090159;

  public static final int id7f090275 = 0x7f090275;

  public static final int id7f09017b = 0x7f09017b;

  public static final int id7f090276 = 0x7f090276;

  public static final int id7f09017c = 0x7f09017c;

  public static final int id7f090278 = 0x7f090278;

  public static final int id7f09017d = 0x7f09017d;

  public static final int id7f09027b = 0x7f09027b;

  public static final int id7f09017e = 0x7f09017e;

  public static final int id7f09027c = 0x7f09027c;

  public static final int id7f09017f = 0x7f09017f;

  public static final int id7f09027d = 0x7f09027d;

  public static final int id7f090180 = 0x7f090180;

  public static final int id7f0902a2 = 0x7f0902a2;

  public static final int id7f090181 = 0x7f090181;

  public static final int id7f0902a5 = 0x7f0902a5;

  public static final int id7f090182 = 0x7f090182;

  public static final int id7f0902a6 = 0x7f0902a6;

  public static final int id7f090183 = 0x7f090183;

  public static final int id7f0902ab = 0x7f0902ab;

  public static final int id7f090184 = 0x7f090184;

  public static final int id7f0902b0 = 0x7f0902b0;

  public static final int id7f090188 = 0x7f090188;

  public static final int id7f0902b1 = 0x7f0902b1;

  public static final int id7f09018c = 0x7f09018c;

  /**
   * Same value as recyclerView further down, since both read R.id.recyclerView;
   * CertificatePhotoActivity uses this name for its grid lookup.
   */
  public static final int recyclerViewId = R.id.recyclerView;

  /**
   * Read by CropActivity and LoadImageTask to reach the CropImageView that displays the image,
   * crops it and reports position info.
   */
  public static final int cropImageViewId = R.id.cropImageView;

  public static final int id7f0902be = 0x7f0902be;

  public static final int id7f090193 = 0x7f090193;

  public static final int id7f0902bf = 0x7f0902bf;

  public static final int id7f090194 = 0x7f090194;

  public static final int id7f0902c0 = 0x7f0902c0;

  public static final int id7f090195 = 0x7f090195;

  public static final int id7f0902c1 = 0x7f0902c1;

  public static final int id7f090196 = 0x7f090196;

  public static final int id7f0902c6 = 0x7f0902c6;

  public static final int id7f090197 = 0x7f090197;

  public static final int id7f0902c7 = 0x7f0902c7;

  public static final int id7f090198 = 0x7f090198;

  public static final int id7f0902e4 = 0x7f0902e4;

  public static final int id7f0901a0 = 0x7f0901a0;

  public static final int id7f090307 = 0x7f090307;

  public static final int id7f0901a9 = 0x7f0901a9;

  public static final int id7f09030e = 0x7f09030e;

  public static final int id7f09004c = 0x7f09004c;

  public static final int id7f0901aa = 0x7f0901aa;

  /**
   * Shares R.id.topBar with topBar below; the shown activities look up their QMUITopBarLayout
   * through this name.
   */
  public static final int topBarId = R.id.topBar;

  public static final int id7f09004d = 0x7f09004d;

  public static final int id7f0901ab = 0x7f0901ab;

  public static final int id7f090364 = 0x7f090364;

  public static final int id7f09004e = 0x7f09004e;

  public static final int id7f0901ad = 0x7f0901ad;

  /**
   * Looked up by AboutUsActivity, which writes the version string into this view.
   */
  public static final int aboutVersionTextId = R.id.aboutVersionText;

  public static final int id7f09005d = 0x7f09005d;

  public static final int id7f0901b0 = 0x7f0901b0;

  public static final int id7f09036c = 0x7f09036c;

  public static final int id7f090064 = 0x7f090064;

  public static final int id7f0901b7 = 0x7f0901b7;

  /**
   * AboutUsActivity writes the customer-service QQ line into this view.
   */
  public static final int serviceQqTextId = R.id.serviceQqText;

  /**
   * Equal to frameLayout below. CertificatePhotoActivity and CropActivity cast the view found here
   * to FrameLayout for setupAdContainer, so the view with this id must be a FrameLayout or the
   * cast throws ClassCastException.
   */
  public static final int frameLayoutId = R.id.frameLayout;

  public static final int id7f0901b8 = 0x7f0901b8;

  public static final int id7f090374 = 0x7f090374;

  public static final int id7f090070 = 0x7f090070;

  public static final int id7f0901ba = 0x7f0901ba;

  public static final int id7f090378 = 0x7f090378;

  public static final int id7f09007b = 0x7f09007b;

  public static final int id7f0901be = 0x7f0901be;

  public static final int id7f09037b = 0x7f09037b;

  public static final int id7f090084 = 0x7f090084;

  public static final int id7f0901c9 = 0x7f0901c9;

  /**
   * Receives the service-hours text set by AboutUsActivity.
   */
  public static final int serviceTimeTextId = R.id.serviceTimeText;

  public static final int id7f090085 = 0x7f090085;

  public static final int id7f0901cd = 0x7f0901cd;

  public static final int id7f090381 = 0x7f090381;

  public static final int id7f090099 = 0x7f090099;

  public static final int id7f0901d1 = 0x7f0901d1;

  public static final int id7f09038d = 0x7f09038d;

  public static final int id7f09009a = 0x7f09009a;

  public static final int id7f0901d8 = 0x7f0901d8;

  public static final int id7f09038f = 0x7f09038f;

  public static final int id7f0900a3 = 0x7f0900a3;

  public static final int id7f0901db = 0x7f0901db;

  public static final int id7f090390 = 0x7f090390;

  public static final int id7f0900ac = 0x7f0900ac;

  public static final int id7f0901e3 = 0x7f0901e3;

  public static final int id7f090398 = 0x7f090398;

  public static final int id7f0900c1 = 0x7f0900c1;

  public static final int id7f0901e4 = 0x7f0901e4;

  public static final int id7f090399 = 0x7f090399;

  public static final int id7f0900c2 = 0x7f0900c2;

  public static final int id7f090239 = 0x7f090239;

  public static final int id7f09039f = 0x7f09039f;

  public static final int id7f0900ca = 0x7f0900ca;

  public static final int id7f09023a = 0x7f09023a;

  public static final int id7f0903a0 = 0x7f0903a0;

  public static final int id7f0900cd = 0x7f0900cd;

  public static final int id7f09023b = 0x7f09023b;

  public static final int id7f0903a1 = 0x7f0903a1;

  public static final int id7f0900d0 = 0x7f0900d0;

  public static final int id7f090243 = 0x7f090243;

  public static final int id7f0903a2 = 0x7f0903a2;

  public static final int id7f0900e3 = 0x7f0900e3;

  public static final int id7f090244 = 0x7f090244;

  public static final int id7f0903a4 = 0x7f0903a4;

  public static final int id7f0900e4 = 0x7f0900e4;

  public static final int id7f090251 = 0x7f090251;

  public static final int id7f0903a5 = 0x7f0903a5;

  public static final int id7f0900e5 = 0x7f0900e5;

  public static final int id7f090252 = 0x7f090252;

  public static final int id7f0903aa = 0x7f0903aa;

  public static final int id7f0900e6 = 0x7f0900e6;

  public static final int id7f090253 = 0x7f090253;

  public static final int id7f0903ab = 0x7f0903ab;

  public static final int id7f090133 = 0x7f090133;

  public static final int id7f090254 = 0x7f090254;

  public static final int id7f090134 = 0x7f090134;

  public static final int id7f090262 = 0x7f090262;

  public static final int id7f090135 = 0x7f090135;

  public static final int id7f090263 = 0x7f090263;

  /** Named ids that the screens look up: each is the R.id of its view. */
  public static final int addFrameButtonId = R.id.addFrameButton;
  /**
   * Names in this block mix forms with and without an Id suffix; the suffix carries no meaning,
   * and each value is just its R.id.
   */
  public static final int addImageButtonId = R.id.addImageButton;
  public static final int addImageId = R.id.addImage;
  public static final int agreementCheck = R.id.agreementCheck;
  public static final int agreementLayout = R.id.agreementLayout;
  public static final int autoFitTextureViewId = R.id.autoFitTextureView;
  public static final int bannerContainer = R.id.bannerContainer;
  public static final int bannerId = R.id.banner;
  public static final int certificateButtonId = R.id.certificateButton;
  public static final int changePasswordLayout = R.id.changePasswordLayout;
  public static final int colorLabel = R.id.colorLabel;
  public static final int colorRecyclerView = R.id.colorRecyclerView;
  public static final int columnsGroupId = R.id.columnsGroup;
  public static final int compareButton = R.id.compareButton;
  public static final int confirmPasswordInput = R.id.confirmPasswordInput;
  public static final int confirmPasswordToggle = R.id.confirmPasswordToggle;
  public static final int contactId = R.id.contact;
  public static final int contentId = R.id.content;
  public static final int cropButtonId = R.id.cropButton;
  public static final int cropGridId = R.id.cropGrid;
  public static final int cropPanelId = R.id.cropPanel;
  public static final int deleteAccountText = R.id.deleteAccountText;
  public static final int doodleContainer = R.id.doodleContainer;
  public static final int editBgButtonId = R.id.editBgButton;
  public static final int exchangeCameraButtonId = R.id.exchangeCameraButton;
  public static final int firstImageId = R.id.firstImage;
  public static final int firstLayoutId = R.id.firstLayout;
  public static final int flipHorizontalButtonId = R.id.flipHorizontalButton;
  public static final int flipVerticalButtonId = R.id.flipVerticalButton;
  /**
   * A second name for R.id.frameLayout, equal to frameLayoutId; either name finds the same view.
   */
  public static final int frameLayout = R.id.frameLayout;
  public static final int frameView = R.id.frameView;
  public static final int headerLayoutId = R.id.headerLayout;
  public static final int horizontalButtonId = R.id.horizontalButton;
  public static final int indicatorLayoutId = R.id.indicatorLayout;
  public static final int loginButton = R.id.loginButton;
  public static final int logoutText = R.id.logoutText;
  public static final int modelButtonId = R.id.modelButton;
  public static final int modelListId = R.id.modelList;
  public static final int multiPickButtonId = R.id.multiPickButton;
  public static final int newPasswordInput = R.id.newPasswordInput;
  public static final int newPasswordToggle = R.id.newPasswordToggle;
  public static final int nicknameText = R.id.nicknameText;
  public static final int nineCropViewId = R.id.nineCropView;
  /**
   * The field name and the id name differ: the value is R.id.rb_tu, so searching layouts for
   * paintRadioButton will not find this view.
   */
  public static final int paintRadioButton = R.id.rb_tu;
  public static final int passwordInput = R.id.passwordInput;
  public static final int passwordToggle = R.id.passwordToggle;
  public static final int penRadioGroup = R.id.penRadioGroup;
  public static final int pickMediaButtonId = R.id.pickMediaButton;
  public static final int previewImage = R.id.previewImage;
  public static final int privacyPolicyText = R.id.privacyPolicyText;
  public static final int puzzleViewId = R.id.puzzleView;
  /**
   * Same value as recyclerViewId; both names resolve to one view.
   */
  public static final int recyclerView = R.id.recyclerView;
  public static final int redoButton = R.id.redoButton;
  public static final int removeFirstId = R.id.removeFirst;
  public static final int removeSecondId = R.id.removeSecond;
  public static final int removeThirdId = R.id.removeThird;
  public static final int rotateButtonId = R.id.rotateButton;
  public static final int saveAllButtonId = R.id.saveAllButton;
  public static final int secondImageId = R.id.secondImage;
  public static final int secondLayoutId = R.id.secondLayout;
  public static final int sizeSeekBar = R.id.sizeSeekBar;
  public static final int submitButton = R.id.submitButton;
  public static final int takePhotoButtonId = R.id.takePhotoButton;
  public static final int thirdImageId = R.id.thirdImage;
  public static final int thirdLayoutId = R.id.thirdLayout;
  /**
   * Same value as topBarId; both names resolve to one view.
   */
  public static final int topBar = R.id.topBar;
  public static final int undoButton = R.id.undoButton;
  public static final int userAgreementText = R.id.userAgreementText;
  public static final int usernameInput = R.id.usernameInput;
  public static final int usernameText = R.id.usernameText;
  public static final int verticalButtonId = R.id.verticalButton;
  public static final int vipButton = R.id.vipButton;
  public static final int vipDayLayout = R.id.vipDayLayout;
  public static final int vipDayText = R.id.vipDayText;
  public static final int vipStatusText = R.id.vipStatusText;
  public static final int vipTypeText = R.id.vipTypeText;
  public static final int webViewId = R.id.webView;
}
