/*
 * Runs the form a user fills in to apply as a seller: profile texts, gender, city, industry and up
 * to four identity images. onCreate finds the views and sends three requests; UserInfoListener
 * fills the texts through showUserInfo, and AuthStatusListener marks the images already on the
 * server through showImages. One UpgradeClickListener handles every tap, starting the photo
 * picker, the text editor, the industry chooser or the city window; their results come back
 * through onActivityResult, pickerListener or the gender dialog. A picked image is uploaded at
 * once, and the per-image status fields record which images exist. Submit runs checkInput over the
 * views and those fields, then submit posts everything with ShowInfoService.UpdateSeller, and
 * SubmitListener closes the screen on success.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.Industry;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.activity.base.EditItemActivity;
import com.zennovik.laijian.bean.City;
import com.zennovik.laijian.bean.ImageDataList;
import com.zennovik.laijian.bean.Province;
import com.zennovik.laijian.bean.ProvinceList;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UploadService;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.ProvinceCityWindow;
import com.zennovik.laijian.widget.LoadingDialog;

import cc.cybevel.lib.widget.SelectDialogBuilder;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * The static helpers and nested listeners take the activity as an argument and read and write its
 * package-private fields directly, so these fields act as the screen's shared state.
 */
public class UpgradeTopManActivity extends BaseActivity {

    LoadingDialog loadingDialog;
    ImageView avatarImage;
    ImageView idCardFrontImage;
    ImageView idCardBackImage;
    ImageView idCardHoldingImage;
    TextView submitButton;

    TextView nameText;
    TextView sexText;
    TextView industryText;
    TextView cityText;
    TextView signText;
    TextView idAuthText;

    Dialog sexDialog;

    private View headerLayout;
    private View avatarLayout;
    private View idCardFrontLayout;
    private View idCardBackLayout;
    private View nameRow;
    private View sexRow;
    private View signRow;
    private View signRowAlt;
    private View industryRow;
    private View cityRow;
    private View authRow;
    private View holdingRow;

    /**
     * Becomes typeAvatar when an avatar arrives from the server in showImages or a picked one
     * finishes uploading in UploadImageListener. It is never reset to 0 here.
     */
    int avatarStatus;

    /**
     * Each status holds its matching type constant once that image exists on the server or was
     * picked here; checkInput requires only avatarStatus and idCardFrontStatus.
     */
    int idCardFrontStatus;
    int idCardBackStatus;
    int idCardHoldingStatus;

    /** Image types, also sent as the upload "type" parameter */
    int typeAvatar = 1;
    int typeIdCardFront = 2;
    int typeIdCardBack = 3;
    int typeIdCardHolding = 4;

    /**
     * Set by pickImage just before the picker starts and read when its result arrives; only one
     * pick is tracked, so starting another pick overwrites it.
     */
    int pendingImageType;
    private String pendingImagePath;

    /**
     * onActivityResult matches on these codes; the photo picker uses the literal 4, which is not
     * among these constants.
     */
    private final int requestCodeEditText = 1;
    private final int requestCodeEditAuth = 2;
    private final int requestCodeEditIntro = 3;
    private final int requestCodeIndustry = 5;

    /** 1: male, 0: female */
    int sexValue = 0;

    /**
     * Sent as "industry_id" on submit; it comes from the server user or from the industry
     * chooser's result and stays null until one of them sets it.
     */
    String industryId;

    /**
     * Sent as "city_id"; set from the server user or from PickerListener. checkInput checks the
     * city text, not this id.
     */
    String cityId;

    /**
     * Copied from user.sell_status each time showUserInfo runs.
     */
    int sellStatus;

    /**
     * Requests the user again with ReloadUserListener, which parses and shows it exactly like the
     * first load, so edited fields on the server replace what the views show.
     */
    private void loadUserInfo() {
        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new ReloadUserListener(this);
        UserService.getInfo(UpgradeTopManActivity.this, entity);
    }

    private TextView unusedLabelView;
    private TextView unusedTextX;
    private TextView unusedTextY;
    private TextView unusedTextZ;

    /**
     * A user who is not a buyer and whose sell status is unapproved gets no submit button, and
     * bindClickListeners is skipped, so the rows stay without listeners; the header, avatar and
     * ID-card front and back layouts still respond because initView binds them.
     */
    static void showUserInfo(UpgradeTopManActivity activity, User user) {
        activity.sellStatus = user.sell_status;
        if (user.user_type != User.USER_TYPE_BUYER && user.sell_status == User.STATUS_UNAPPROVED) {
            activity.submitButton.setVisibility(View.GONE);
        } else {
            activity.submitButton.setVisibility(View.VISIBLE);
            activity.bindClickListeners();
        }
        activity.nameText.setText(user.name);
        activity.signText.setText(user.sign);
        activity.industryId = user.industry_id;
        activity.industryText.setText(user.industry);
        // A sex value other than the two constants leaves both the text and sexValue as they were,
        // so sexValue keeps its default of 0.
        if (user.sex == User.SEX_MALE) {
            activity.sexText.setText("\u7537");
            activity.sexValue = User.SEX_MALE;
        } else if (user.sex == User.SEX_FEMALE) {
            activity.sexText.setText("\u5973");
            activity.sexValue = User.SEX_FEMALE;
        }
        activity.cityId = user.city_id;
        activity.cityText.setText(user.city);
        activity.idAuthText.setText(user.id_auth);
    }

    /**
     * The raw list is cast to List<Image>, and each image's type, 1 to 4, picks its status field
     * and view; other types are skipped. A null or empty list leaves every status unchanged, so
     * checkInput will still ask for the avatar and the front ID image.
     */
    static void showImages(UpgradeTopManActivity activity, List list) {
        if (list != null && !list.isEmpty()) {
            for (Image image : (List<Image>) list) {
                switch (image.type) {
                    case 1:
                        activity.avatarStatus = activity.typeAvatar;
                        // The avatar is drawn round with a user icon as placeholder and error
                        // image and cached fully on disk; the ID images below cache only the
                        // transformed result.
                        Glide.with(activity).load(image.upfile).placeholder(R.drawable.ic_user).error(R.drawable.ic_user)
                           .transform(DataUtil.circleTransform).diskCacheStrategy(DiskCacheStrategy.ALL).into(activity.avatarImage);
                        break;
                    case 2:
                        activity.idCardFrontStatus = activity.typeIdCardFront;
                        Glide.with(activity).load(image.upfile).diskCacheStrategy(DiskCacheStrategy.RESULT).into(activity.idCardFrontImage);
                        break;
                    case 3:
                        activity.idCardBackStatus = activity.typeIdCardBack;
                        Glide.with(activity).load(image.upfile).diskCacheStrategy(DiskCacheStrategy.RESULT).into(activity.idCardBackImage);
                        break;
                    case 4:
                        activity.idCardHoldingStatus = activity.typeIdCardHolding;
                        Glide.with(activity).load(image.upfile).diskCacheStrategy(DiskCacheStrategy.RESULT).into(activity.idCardHoldingImage);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    static void updateUser(UpgradeTopManActivity activity, User user) {}

    /**
     * Builds a title-less dialog with a transparent window background around the sample layout;
     * every type value falls into the default branch, so the dialog is shown as its layout defines
     * it.
     */
    static void showSampleDialog(UpgradeTopManActivity activity, int type) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_upgrade_sample);
        ImageView imageView = (ImageView) dialog.findViewById(R.id.upgrade_sample_image);
        switch (type) {
            default:
                dialog.show();
                return;
        }
    }

    /** Validates the form, shows a toast for the first missing item */
    static boolean checkInput(UpgradeTopManActivity activity) {
        boolean valid = false;
        // The checks run in a fixed order and only the first failure is toasted; the name length
        // is checked before emptiness and before trimming, so an 11-character name fails here even
        // with spaces.
        if (activity.nameText.getText().toString().length() > 10) {
            Toast.makeText(activity, "\u59d3\u540d\u5b57\u6570\u4e0d\u80fd\u8d85\u8fc710\u4e2a\u54e6", Toast.LENGTH_SHORT).show();
        } else if (activity.avatarStatus != activity.typeAvatar) {
            Toast.makeText(activity, "\u8bf7\u4e0a\u4f20\u5934\u50cf\u7167\u7247", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.nameText.getText().toString().trim())) {
            Toast.makeText(activity, "\u8bf7\u586b\u5199\u59d3\u540d", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.sexText.getText().toString())) {
            Toast.makeText(activity, "\u8bf7\u9009\u62e9\u6027\u522b", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(activity.cityText.getText().toString())) {
            Toast.makeText(activity, "\u8bf7\u9009\u62e9\u5c45\u4f4f\u5730", Toast.LENGTH_SHORT).show();
        } else {
            // The identity and about-me views count as empty when they still show the identify_tip
            // or about_tip placeholder strings, so tip text never passes as an answer.
            String idAuth = activity.idAuthText.getText().toString().trim();
            if (!TextUtils.isEmpty(idAuth) && !TextUtils.equals(idAuth, activity.getString(R.string.identify_tip))) {
                String sign = activity.signText.getText().toString();
                if (!TextUtils.isEmpty(sign) && !TextUtils.equals(sign, activity.getString(R.string.about_tip))) {
                    if (TextUtils.isEmpty(activity.industryText.getText().toString())) {
                        Toast.makeText(activity, "\u8bf7\u9009\u62e9\u4ece\u4e8b\u884c\u4e1a", Toast.LENGTH_SHORT).show();
                    } else if (activity.idCardFrontStatus != activity.typeIdCardFront) {
                        Toast.makeText(activity, "\u8bf7\u6dfb\u52a0\u8eab\u4efd\u8ba4\u8bc1\u56fe\u7247", Toast.LENGTH_SHORT).show();
                    } else {
                        valid = true;
                    }
                } else {
                    Toast.makeText(activity, "\u8bf7\u586b\u5199\u5173\u4e8e\u6211", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(activity, "\u8bf7\u586b\u5199\u8eab\u4efd\u8ba4\u8bc1\u5185\u5bb9", Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }

    /**
     * The loading dialog shown here is hidden by SubmitListener on success or by
     * ScreenListener.onFailure. Name and identity are sent trimmed, about-me as shown, and sex as
     * the text of sexValue, e.g. "1".
     */
    static void submit(UpgradeTopManActivity who) {
        who.showLoading();
        HttpEntity entity = new HttpEntity();
        entity.who = who;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.params.put("id_auth", who.idAuthText.getText().toString().trim());
        entity.params.put("name", who.nameText.getText().toString().trim());
        entity.params.put("about_me", who.signText.getText().toString());
        entity.params.put("sex", "" + who.sexValue);
        entity.params.put("city_id", who.cityId);
        entity.params.put("industry_id", who.industryId);
        entity.httpListener = new SubmitListener(who);
        ShowInfoService.UpdateSeller(who, entity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 4 is the photo picker; its result code is not checked, and a non-empty
        // "imagePath" extra is enough to preview the image and start the upload.
        if (requestCode == 4) {
            if (data != null) {
                String path = data.getStringExtra("imagePath");
                if (!TextUtils.isEmpty(path)) {
                    pendingImagePath = path;
                    // The avatar and front ID statuses are set only once their upload succeeds.
                    // The back and holding statuses are set here, before the upload finishes.
                    if (pendingImageType == typeAvatar) {
                        Glide.with(this).load(path).transform(DataUtil.circleTransform).into(avatarImage);
                    } else if (pendingImageType == typeIdCardFront) {
                        Glide.with(this).load(path).into(idCardFrontImage);
                    } else if (this.pendingImageType == this.typeIdCardBack) {
                        this.idCardBackStatus = this.typeIdCardBack;
                        Glide.with(this).load(path).into(this.idCardBackImage);
                    } else if (this.pendingImageType == this.typeIdCardHolding) {
                        this.idCardHoldingStatus = this.typeIdCardHolding;
                        Glide.with(this).load(path).into(this.idCardHoldingImage);
                    }
                    // The type is copied here so the upload and its listener keep it even if
                    // another pick changes pendingImageType before the upload finishes.
                    int type = pendingImageType;

                    HttpEntity params = new HttpEntity();
                    params.who = this;
                    params.params = new HashMap();
                    params.files = new HashMap();
                    params.params.put("user_id", BaseApplication.user.getUser_id());
                    params.params.put("auth_token", BaseApplication.user.getAuth_token());

                    // The server receives the image kind as the "type" text, e.g. "2" for the
                    // front ID, and the file under "upfile".
                    params.params.put("type", "" + type);
                    params.files.put("upfile", new File(pendingImagePath));
                    params.httpListener = new UploadImageListener(this, type);
                    UploadService.upload(this, params);
                }
            }
        } else if (1 == requestCode) {
            // The text editor reports a saved value with result code 1; "requestId" carries the id
            // of the view it was opened from, which selects the view that receives the text.
            if (1 == resultCode) {
                final int requestId = data.getIntExtra("requestId", 0);
                final String result = data.getStringExtra("result");
                switch (requestId) {
                    case R.id.auth_id_text:
                        idAuthText.setText(result);
                        break;
                    case R.id.user_nick:
                        nameText.setText(result);
                        break;
                    case R.id.sign_text:
                        signText.setText(result);
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == requestCodeIndustry) {
            if (RESULT_OK == resultCode) {
                if (data != null) {
                    // The chooser returns a Parcelable Industry under "industry.choice"; its
                    // numeric id is stored as text, e.g. 7 becomes "7".
                    Industry industry = data.getParcelableExtra("industry.choice");
                    industryId = "" + industry.id;
                    industryText.setText(industry.name);
                }
            }
        } else if (requestCode == requestCodeEditAuth) {
            // A successful auth or intro edit reloads the whole user instead of copying a returned
            // value.
            if (RESULT_OK == resultCode) {
                loadUserInfo();
            }
        } else if (requestCode == requestCodeEditIntro) {
            if (RESULT_OK == resultCode) {
                loadUserInfo();
            }
        }
    }

    /**
     * Field initializers run before onCreate, passing this before any view is found; the listeners
     * only read views when they are called back, after initView.
     */
    ProvinceCityWindow.OnCitySelectListener pickerListener = new PickerListener(this);

    private View.OnClickListener listener = new UpgradeClickListener(this);

    /**
     * Only the header, avatar and ID-card front and back layouts get the click listener here;
     * every other row and image waits for bindClickListeners after the user info loads.
     */
    private void initView() {
        headerLayout = findViewById(R.id.auth_id_upper_body);

        TextView header = (TextView) findViewById(R.id.heading_title);
        header.setText(R.string.lab_verify_author);
        submitButton = (TextView) findViewById(R.id.user_composite_submit);
        submitButton.setText(R.string.lab_delegate_it_myself_save_button);

        avatarImage = (ImageView) findViewById(R.id.author_upload_my_pic);

        idCardFrontImage = (ImageView) findViewById(R.id.author_upload_id_card_front);
        idCardBackImage = (ImageView) findViewById(R.id.author_upload_id_card_back);
        idCardHoldingImage = (ImageView) findViewById(R.id.author_upload_id_card_upper_body);


        nameText = (TextView) findViewById(R.id.user_nick);
        sexText = (TextView) findViewById(R.id.sex_text);
        industryText = (TextView) findViewById(R.id.hope_industry_text);
        signText = (TextView) findViewById(R.id.sign_text);
        unusedTextX = (TextView) findViewById(R.id.text1);
        unusedTextY = (TextView) findViewById(R.id.text2);
        unusedTextZ = (TextView) findViewById(R.id.price_title);
        unusedLabelView = (TextView) findViewById(R.id.industry_title);
        idAuthText = (TextView) findViewById(R.id.auth_id_text);
        cityText = (TextView) findViewById(R.id.city_text);

        idCardFrontLayout = findViewById(R.id.author_id_card_front);
        avatarLayout = findViewById(R.id.author_my_pic);
        idCardBackLayout = findViewById(R.id.author_id_card_back);

        nameRow = findViewById(R.id.user_nick_layout);
        sexRow = findViewById(R.id.sex_layout);
        signRow = findViewById(R.id.sign_layout);
        signRowAlt = findViewById(R.id.sign_layout_as_sex);
        industryRow = findViewById(R.id.industry_layout);
        cityRow = findViewById(R.id.city_layout);
        authRow = findViewById(R.id.auth_id_layout);
        holdingRow = findViewById(R.id.author_id_card_upper_body);


        SelectDialogBuilder builder = new SelectDialogBuilder(
              this);
        // Item order matters: index 0 becomes sexValue 1 in GenderPickListener, any other index
        // becomes 0.
        builder.items = new String[]{"男", "女"};
        builder.listener = new GenderPickListener(this);
        sexDialog = builder.build();

        headerLayout.setOnClickListener(listener);
        this.idCardFrontLayout.setOnClickListener(this.listener);
        avatarLayout.setOnClickListener(listener);
        this.idCardBackLayout.setOnClickListener(this.listener);

    }

    /**
     * Called from showUserInfo on every load that keeps the submit button; setOnClickListener
     * replaces the previous listener, so repeated calls do not stack handlers.
     */
    final void bindClickListeners() {
        this.avatarImage.setOnClickListener(this.listener);
        this.idCardFrontImage.setOnClickListener(this.listener);
        this.idCardBackImage.setOnClickListener(this.listener);
        this.idCardHoldingImage.setOnClickListener(this.listener);
        this.submitButton.setOnClickListener(this.listener);
        this.nameRow.setOnClickListener(this.listener);
        this.sexRow.setOnClickListener(this.listener);
        this.signRow.setOnClickListener(this.listener);
        this.signRowAlt.setOnClickListener(this.listener);
        this.industryRow.setOnClickListener(this.listener);
        this.cityRow.setOnClickListener(this.listener);
        this.holdingRow.setOnClickListener(this.listener);
        this.authRow.setOnClickListener(this.listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_top_man);

        initView();

        // One loading dialog covers three requests; it is hidden by the user-info success or by
        // any failure, while the image-data success does not touch it. Replies may arrive in any
        // order; showUserInfo and showImages write different fields.
        showLoading();

        HttpEntity entity = new HttpEntity();
        entity.who = this;
        entity.params = new HashMap<>();
        entity.params.put("user_id", BaseApplication.user.getUser_id());
        entity.params.put("auth_token", BaseApplication.user.getAuth_token());
        entity.httpListener = new UserInfoListener(this);
        UserService.getInfo(UpgradeTopManActivity.this, entity);

        HttpEntity entityIndustry = new HttpEntity();
        entityIndustry.who = this;
        entityIndustry.params = new HashMap<>();
        // The industry list is asked for with "pid" "0".
        entityIndustry.params.put("pid", "0");
        entityIndustry.httpListener = new IndustryListListener(this);
        ShowInfoService.allIndustryList(UpgradeTopManActivity.this, entityIndustry);

        HttpEntity checkByPhote = new HttpEntity();
        checkByPhote.who = this;
        checkByPhote.params = new HashMap();
        checkByPhote.params.put("user_id", BaseApplication.user.getUser_id());
        checkByPhote.params.put("auth_token", BaseApplication.user.getAuth_token());
        checkByPhote.httpListener = new AuthStatusListener(this);
        UserService.imageData(this, checkByPhote);
    }

    /** Base of the screen's request listeners: failures are shown as toasts. */
    abstract static class ScreenListener implements HttpEntity.HttpListener {
        final UpgradeTopManActivity activity;

        ScreenListener(UpgradeTopManActivity activity) {
            this.activity = activity;
        }

        /**
         * Every failure closes the loading dialog before showing the server's tip, even for
         * requests that never opened it.
         */
        @Override
        public void onFailure(int code, String responseTip) {
            activity.hiddenLoading();
            Toast.makeText(activity, responseTip, Toast.LENGTH_SHORT).show();
        }
    }

    static class UserInfoListener extends ScreenListener {
        UserInfoListener(UpgradeTopManActivity activity) {
            super(activity);
        }

        /**
         * The reply is parsed into a User with Gson and shown; the loading dialog is hidden first.
         */
        @Override
        public void onSuccess(String response) {
            activity.hiddenLoading();
            showUserInfo(activity, new Gson().fromJson(response, User.class));
        }
    }

    /**
     * Adds nothing to UserInfoListener, so a reload refreshes the views and may rebind the click
     * listeners the same way.
     */
    static class ReloadUserListener extends UserInfoListener {
        ReloadUserListener(UpgradeTopManActivity activity) {
            super(activity);
        }
    }

    /** The industry row opens ChoiceIndustryActivity, which loads the list itself. */
    static class IndustryListListener extends ScreenListener {
        IndustryListListener(UpgradeTopManActivity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(String response) {
        }
    }

    static class AuthStatusListener extends ScreenListener {
        AuthStatusListener(UpgradeTopManActivity activity) {
            super(activity);
        }

        /**
         * Parses the reply as ImageDataList and hands its list to showImages, which accepts a null
         * list.
         */
        @Override
        public void onSuccess(String response) {
            showImages(activity, new Gson().fromJson(response, ImageDataList.class).list);
        }
    }

    static class SubmitListener extends ScreenListener {
        SubmitListener(UpgradeTopManActivity activity) {
            super(activity);
        }

        /**
         * A successful submit ends the screen, so results from uploads still running arrive after
         * finish.
         */
        @Override
        public void onSuccess(String response) {
            activity.hiddenLoading();
            Toast.makeText(activity, "\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
            activity.finish();
        }
    }

    static class UploadImageListener extends ScreenListener {
        final int type;

        UploadImageListener(UpgradeTopManActivity activity, int type) {
            super(activity);
            this.type = type;
        }

        /**
         * Only the avatar and front ID statuses are set on success; the back and holding statuses
         * were already set in onActivityResult. If an upload fails, the local preview stays but
         * the status is not raised.
         */
        @Override
        public void onSuccess(String response) {
            if (type == activity.typeAvatar) {
                activity.avatarStatus = activity.typeAvatar;
            } else if (type == activity.typeIdCardFront) {
                activity.idCardFrontStatus = activity.typeIdCardFront;
            }
        }
    }

    static class GenderPickListener implements DialogInterface.OnClickListener {
        private final UpgradeTopManActivity activity;

        GenderPickListener(UpgradeTopManActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            activity.sexValue = which == 0 ? 1 : 0;
            activity.sexText.setText(which == 0 ? "\u7537" : "\u5973");
        }
    }

    static class PickerListener implements ProvinceCityWindow.OnCitySelectListener {
        private final UpgradeTopManActivity activity;

        PickerListener(UpgradeTopManActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCitySelectListener(Province province, City city) {
            activity.cityId = city.id;
            activity.cityText.setText(province.name + " " + city.name);
        }
    }

    static class UpgradeClickListener implements View.OnClickListener {
        private final UpgradeTopManActivity activity;

        UpgradeClickListener(UpgradeTopManActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.author_my_pic:
                case R.id.author_upload_my_pic:
                    pickImage(activity.typeAvatar);
                    break;
                case R.id.author_id_card_front:
                case R.id.author_upload_id_card_front:
                    pickImage(activity.typeIdCardFront);
                    break;
                case R.id.author_id_card_back:
                case R.id.author_upload_id_card_back:
                    pickImage(activity.typeIdCardBack);
                    break;
                case R.id.author_id_card_upper_body:
                case R.id.author_upload_id_card_upper_body:
                    pickImage(activity.typeIdCardHolding);
                    break;
                case R.id.user_nick_layout:
                    editText(activity.nameText, "\u59d3\u540d");
                    break;
                case R.id.sign_layout:
                case R.id.sign_layout_as_sex:
                    editText(activity.signText, "\u81ea\u6211\u4ecb\u7ecd");
                    break;
                case R.id.auth_id_layout:
                    editText(activity.idAuthText, "\u8eab\u4efd");
                    break;
                case R.id.sex_layout:
                    activity.sexDialog.show();
                    break;
                case R.id.industry_layout:
                    activity.startActivityForResult(new Intent(activity, ChoiceIndustryActivity.class), activity.requestCodeIndustry);
                    break;
                case R.id.city_layout:
                    showCityWindow();
                    break;
                case R.id.auth_id_upper_body:
                    showSampleDialog(activity, 0);
                    break;
                case R.id.user_composite_submit:
                    if (checkInput(activity)) {
                        submit(activity);
                    }
                    break;
            }
        }

        /**
         * The type must be stored before the picker starts, because the picker's result carries
         * only the path.
         */
        private void pickImage(int type) {
            activity.pendingImageType = type;
            activity.startActivityForResult(new Intent(activity, PhotoPickerActivity.class), 4);
        }

        /** The editor returns the text with the view's id as "requestId" (request code 1). */
        private void editText(TextView text, String title) {
            Intent intent = new Intent(activity, EditItemActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("content", text.getText().toString());
            // The current text is passed as "content" so the editor opens with it, and the view id
            // travels as "requestId" to route the returned text back.
            intent.putExtra("requestId", text.getId());
            activity.startActivityForResult(intent, activity.requestCodeEditText);
        }

        /**
         * The province and city list is fetched each time the row is tapped, with "pid" "0", and
         * the window is built from the reply, with pickerListener as its callback.
         */
        private void showCityWindow() {
            HttpEntity entity = new HttpEntity();
            entity.who = activity;
            entity.params = new HashMap<>();
            entity.params.put("pid", "0");
            // An anonymous ScreenListener keeps the shared failure handling; no loading dialog is
            // opened for this request.
            entity.httpListener = new ScreenListener(activity) {
                @Override
                public void onSuccess(String response) {
                    ProvinceCityWindow window = new ProvinceCityWindow(activity, new Gson().fromJson(response, ProvinceList.class).list);
                    window.setOnCitySelectListener(activity.pickerListener);
                    window.show();
                }
            };
            ShowInfoService.ProvinceCity(activity, entity);
        }
    }
}
