/*
 * Shows and edits the signed-in user's profile screen. onCreate binds the views, then sends three
 * independent requests: the profile, the tag list and the province/city tree. Each response fills
 * its own part of the screen whenever it arrives. Edits open child screens with
 * startActivityForResult and come back through onActivityResult, which either patches one field
 * through setItemData and updatePersonInfo, reloads the tags, reloads the whole profile or uploads
 * a new avatar. Sex and city are picked in place through a dialog and a popup window, and each
 * pick goes to the server at once through updatePersonInfo.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.IOSDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.EditItemActivity;
import com.zennovik.laijian.bean.City;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Industry;
import com.zennovik.laijian.bean.MyLabelList;
import com.zennovik.laijian.bean.Province;
import com.zennovik.laijian.bean.ProvinceList;
import com.zennovik.laijian.bean.Tags;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UploadService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.widget.ProvinceCityWindow;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class PersonInformationActivity extends BaseActivity implements View.OnClickListener {
    private ImageView personIcon;
    private View back;
    private TextView txtName, txtAddress, txtAboutMe, txtSex, txtSchool, txtFaculty, name;
    private View updateIcon;
    private View editNameLayout, editSexLayout, editAddressLayout, editAboutLayout;
    private ProvinceCityWindow cityWindow;
    private Dialog iconDialog;
    /**
     * Row that opens the signature editor; initData(User) shows it only when the user is not an
     * approved seller.
     */
    private View layoutSignature;
    /**
     * Image path returned by the photo picker; uploadImage reads it both to build the upload and
     * again in its success callback to show the picked image.
     */
    private String tempPath;
    private TextView personalizedSignature;//个性签名
    private FlowLayout signlableLayout;//标签布局
    private View editLabelLayout;
    private TextView identityType;
    private View editIdentityLayout;
    private TextView industrySelect;
    private View editIndustryLayout;
    private TextView workUnit;
    private TextView workPosition;
    private View editEducationLayout;
    private View editJobLayout;
    private View layoutAuth;
    private String userId;
    /**
     * Request code for ChoiceIndustryActivity; its result arrives as the parcelable extra
     * "industry.choice".
     */
    private final int mRequestCode = 2184;

    /**
     * Action codes tell updatePersonInfo which single form field to send. actionAboutMe and
     * actionSignature both end up in the same "about_me" parameter.
     */
    private final int actionSex = 1;
    private final int actionAddress = 2;
    private final int actionAboutMe = 3;
    private final int actionUserName = 4;
    private final int actionId = 5;
    private final int actionSignature = 6;
    /**
     * Request codes for child screens. onActivityResult dispatches on request code alone, so these
     * must stay distinct from each other and from the literal 4 used for the photo picker.
     */
    private final int EDIT_ITEM = 1;//修改昵称、签名
    private final int EDIT_LABEL = 2;//修改标签
    private final int EDIT_JOB = 3;
    private final int EDIT_EDUCATION = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_information);
        // Cached here because the education and job screens receive it as an extra; this needs
        // BaseApplication.user to be set before the screen opens.
        userId = BaseApplication.user.getUser_id();
        // initView must run first, since initData, initListener and every callback dereference the
        // bound views.
        initView();
        initData();
        initListener();
        initMySignLabel();
        // cityWindow stays null until this response arrives, so a tap on the address row before
        // then does nothing.
        provinceCityRequest();
    }

    /**
     * Binds every view once and builds the sex dialog, which is then reused on each tap instead of
     * being rebuilt.
     */
    private void initView() {
        updateIcon = findViewById(R.id.update_icon);
        txtName = (TextView) findViewById(R.id.edit_name);
        layoutAuth = findViewById(R.id.layout_identity_big);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.my_information);
        personIcon = (ImageView) findViewById(R.id.icon_id);
        signlableLayout = (FlowLayout) findViewById(R.id.flow_layout);
        back = findViewById(R.id.title_left_image);
        txtAddress = (TextView) findViewById(R.id.address);
        txtSex = (TextView) findViewById(R.id.sex_id);
        industrySelect = (TextView) findViewById(R.id.industry_select);
        txtAboutMe = (TextView) findViewById(R.id.about_me);
        txtSchool = (TextView) findViewById(R.id.school);
        txtFaculty = (TextView) findViewById(R.id.faculty);
        workUnit = (TextView) findViewById(R.id.work_unit);
        workPosition = (TextView) findViewById(R.id.work_position);
        layoutSignature = findViewById(R.id.layout_signature);
        identityType = (TextView) findViewById(R.id.identity_type_id);
        personalizedSignature = (TextView) findViewById(R.id.personalized_signature);
        name = (TextView) findView(R.id.name);
        editNameLayout = findView(R.id.edit_name_layout);
        editSexLayout = findView(R.id.edit_sex_layout);
        editAddressLayout = findView(R.id.edit_address_layout);
        editAboutLayout = findView(R.id.edit_about_layout);
        editIndustryLayout = findView(R.id.edit_industry_layout);
        editEducationLayout = findView(R.id.edit_education_layout);
        editJobLayout = findView(R.id.edit_job_layout);
        editIdentityLayout = findView(R.id.edit_identity_layout);
        editLabelLayout = findView(R.id.edit_label_layout);
        // which is the tapped item's index: index 0 shows the first label and sends "1", index 1
        // shows the second and sends "0". The label changes before the request returns, and
        // updatePersonInfo's failure path only shows a toast.
        iconDialog = new IOSDialog(this).setItems(new String[]{"男", "女"}).setOnItemClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        txtSex.setText("男");
                        updatePersonInfo(actionSex, "1");
                        break;
                    case 1:
                        txtSex.setText("女");
                        updatePersonInfo(actionSex, "0");
                        break;
                }
            }
        }).createItemDialog();
    }

    /**
     * Chooses between two layouts. An approved seller (user_type USER_TYPE_SALER and sell_status
     * STATUS_PASS) sees the industry row, the identity section, the name, id_auth and the about
     * text taken from sign. Everyone else sees the signature row filled from about_me, with the
     * seller rows hidden.
     */
    private void initData(User person) {
        if (person.user_type == User.USER_TYPE_SALER && person.sell_status == User.STATUS_PASS) {
            layoutSignature.setVisibility(View.GONE);
            editIndustryLayout.setVisibility(View.VISIBLE);
            layoutAuth.setVisibility(View.VISIBLE);
            txtAboutMe.setText(person.sign);
            industrySelect.setText(person.industry);
            name.setText(person.name);
            identityType.setText(person.id_auth);
        } else {
            editIndustryLayout.setVisibility(View.GONE);
            layoutAuth.setVisibility(View.GONE);
            editIdentityLayout.setVisibility(View.GONE);
            layoutSignature.setVisibility(View.VISIBLE);
            personalizedSignature.setText(person.about_me);
        }
        txtName.setText(person.nick_name);
        // A sex value matching neither constant leaves the label at whatever the layout already
        // shows.
        if (person.sex == User.SEX_MALE) {
            txtSex.setText("男");
        } else if (person.sex == User.SEX_FEMALE) {
            txtSex.setText("女");
        }

        txtAddress.setText(person.city);
        // Disk caching is off, so the avatar is fetched again on every load; the default icon
        // covers both loading and failure.
        Glide.with(this).load(person.upfile).transform(new BitmapTransformation[]{DataUtil.circleTransform}).placeholder(R.drawable.default_user_icon)
                .error(R.drawable.default_user_icon).diskCacheStrategy(DiskCacheStrategy.NONE).into(personIcon);
    }

    /**
     * Loads the full profile with the stored user_id and auth_token and hands the parsed User to
     * initData(User). It runs at startup and again after the job or education screen returns
     * RESULT_OK. Both callbacks hide the spinner that showLoading opened.
     */
    private void initData() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);
                Gson gson = new Gson();
                User personInformation = gson.fromJson(response, User.class);
                initData(personInformation);
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(PersonInformationActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        ShowInfoService.PersonInformation(this, httpEntity);
    }

    /**
     * Routes clicks on these views to onClick, which dispatches on the view id.
     */
    private void initListener() {
        back.setOnClickListener(this);
        updateIcon.setOnClickListener(this);
        layoutSignature.setOnClickListener(this);
        editNameLayout.setOnClickListener(this);
        editSexLayout.setOnClickListener(this);
        editAddressLayout.setOnClickListener(this);
        editLabelLayout.setOnClickListener(this);
        editJobLayout.setOnClickListener(this);
    }

    /**
     * Fetches the user's tags and rebuilds the flow layout from them. It runs at startup and again
     * after EditLabelActivity returns RESULT_OK.
     */
    private void initMySignLabel() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                MyLabelList list = gson.fromJson(response, MyLabelList.class);
                initMySignLabel(list.list);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(PersonInformationActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.CharacterLabel(this, httpEntity);
    }

    /**
     * 初始化我的标签
     */
    private void initMySignLabel(List<Tags> list) {
        // Clearing first makes repeated calls replace the chips rather than append to them; an
        // empty list leaves the layout empty.
        signlableLayout.removeAllViews();
        for (Tags tags : list) {
            // With attachToRoot false, inflate returns the TextView itself and takes the flow
            // layout's layout params. With true it would return the parent and the cast would
            // fail. addView then attaches the chip once.
            TextView label = (TextView) getLayoutInflater().inflate(R.layout.layout_label, signlableLayout, false);
            label.setText(tags.name);
            signlableLayout.addView(label);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the industry label changes here; nothing is sent to the server for it.
        if (requestCode == mRequestCode && resultCode == RESULT_OK) {//行业
            if (data != null) {
                Industry value = data.getParcelableExtra("industry.choice");
                industrySelect.setText(value.name);
            }
        } else if (requestCode == 4) {//选择头像
            if (data != null) {
                tempPath = data.getStringExtra("imagePath");
                uploadImage();
            }
        } else if (EDIT_ITEM == requestCode && resultCode == 1) {//修改昵称、签名
            setItemData(data);
        } else if (EDIT_LABEL == requestCode && resultCode == RESULT_OK) {//修改标签
            initMySignLabel();
        } else if (requestCode == EDIT_JOB && resultCode == RESULT_OK) {//编辑工作经历
            initData();
        } else if (requestCode == EDIT_EDUCATION && resultCode == RESULT_OK) {//编辑教育经历
            initData();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.update_icon:
                // The picker is asked for at most 210 by 210 pixels at quality 95. The chosen file
                // path comes back as "imagePath" under request code 4.
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                intent.putExtra("maxWidth", 210);
                intent.putExtra("maxHeight", 210);
                intent.putExtra("quality", 95);
                startActivityForResult(intent, 4);
                break;
            case R.id.edit_name_layout://修改昵称
                // Contract with EditItemActivity: title, current content, input type and a
                // requestId, which is echoed back so that setItemData knows which field was
                // edited. View ids serve as those keys.
                Intent intentName = new Intent(this, EditItemActivity.class);
                intentName.putExtra("title", getString(R.string.nick_name));
                intentName.putExtra("content", txtName.getText().toString());
                intentName.putExtra("inputType", 1);
                intentName.putExtra("requestId", R.id.edit_name);
                startActivityForResult(intentName, EDIT_ITEM);
                break;
            case R.id.edit_sex_layout:
                iconDialog.show();
                break;
            case R.id.edit_address_layout:
                hideKeyboard();
                // No-op until provinceCityRequest has built the window.
                if (cityWindow != null)
                    cityWindow.show();
                break;
            case R.id.layout_signature: //修改签名
                String aboutText = personalizedSignature.getText().toString();
                Intent intentSign = new Intent(this, EditItemActivity.class);
                intentSign.putExtra("title", getString(R.string.personalized_signature));
                // When the label still shows the hint text, the editor opens empty with that text
                // as its hint, so the hint is never sent back as real content.
                if (TextUtils.equals(aboutText, getString(R.string.about_tip))) {
                    intentSign.putExtra("content", "");
                } else {
                    intentSign.putExtra("content", aboutText);
                }
                intentSign.putExtra("hint.content", getString(R.string.about_tip));
                intentSign.putExtra("lines", 5);
                intentSign.putExtra("requestId", R.id.personalized_signature);
                startActivityForResult(intentSign, EDIT_ITEM);
                break;
            case R.id.edit_label_layout://修改标签
                Intent intentLabel = new Intent(this, EditLabelActivity.class);
                startActivityForResult(intentLabel, EDIT_LABEL);
                break;
            case R.id.edit_identity_layout://id type
                // Same empty-if-hint rule as the signature row, applied to the identity text.
                String identityTypeText = identityType.getText().toString();
                Intent intentType = new Intent(this, EditItemActivity.class);
                intentType.putExtra("title", getString(R.string.authentication));
                if (TextUtils.equals(identityTypeText, getString(R.string.identify_tip))) {
                    intentType.putExtra("content", "");
                } else {
                    intentType.putExtra("content", identityTypeText);
                }
                intentType.putExtra("requestId", R.id.identity_type_id);
                intentType.putExtra("hint.content", getString(R.string.identify_tip));
                intentType.putExtra("requestId", R.id.identity_type_id);
                startActivityForResult(intentType, EDIT_ITEM);
                break;
            case R.id.edit_about_layout:
                String aboutText1 = txtAboutMe.getText().toString();
                Intent intentAbout = new Intent(this, EditItemActivity.class);
                intentAbout.putExtra("title", getString(R.string.about_me));
                if (TextUtils.equals(aboutText1, getString(R.string.about_tip))) {
                    intentAbout.putExtra("content", "");
                } else {
                    intentAbout.putExtra("content", aboutText1);
                }
                intentAbout.putExtra("hint.content", getString(R.string.about_tip));
                intentAbout.putExtra("lines", 5);
                intentAbout.putExtra("requestId", R.id.about_me);
                startActivityForResult(intentAbout, EDIT_ITEM);
                break;
            case R.id.edit_industry_layout:
                // Its result is handled under mRequestCode in onActivityResult.
                Intent intent1 = new Intent(this, ChoiceIndustryActivity.class);
                startActivityForResult(intent1, mRequestCode);
                break;
            case R.id.edit_education_layout://教育经历
                Intent intent3 = new Intent(this, EducationExperienceActivity.class);
                // The education screen gets the id under IntentParam.ID, while the job screen
                // below uses IntentParam.USER_ID.
                intent3.putExtra(IntentParam.ID, userId);
                startActivityForResult(intent3, EDIT_EDUCATION);
                break;
            case R.id.edit_job_layout://工作经历
                Intent intent4 = new Intent(this, JobExperienceActivity.class);
                intent4.putExtra(IntentParam.USER_ID, userId);
                startActivityForResult(intent4, EDIT_JOB);
                break;

        }
    }

    //个人信息
    private void setItemData(Intent data) {
        // A missing requestId defaults to 0, which matches no case, so nothing is updated.
        // Example: the nickname editor returns requestId R.id.edit_name and result "abc". txtName
        // then shows "abc", and updatePersonInfo(actionUserName, "abc") posts nick_name=abc.
        int id = data.getIntExtra("requestId", 0);
        String result = data.getStringExtra("result");
        switch (id) {
            case R.id.edit_name:
                txtName.setText(result);
                updatePersonInfo(actionUserName, result);
                break;
            case R.id.personalized_signature:   // 修改签名
                personalizedSignature.setText(result);
                updatePersonInfo(actionSignature, result);
                break;
            case R.id.identity_type_id://id
                identityType.setText(result);
                updatePersonInfo(actionId, result);
                break;
            case R.id.about_me:
                txtAboutMe.setText(result);
                updatePersonInfo(actionAboutMe, result);
                break;

        }
    }

    /**
     * 修改昵称、性别、地址、签名、认证的时候调用
     */
    private void updatePersonInfo(int actionType, String param) {
        // Sends the credentials plus exactly one field chosen by actionType; for example, a city
        // pick posts city_id. An actionType matching no branch sends the credentials alone. The
        // success body is ignored because the caller has already updated the label.
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());

        if (actionType == actionSex) {
            httpEntity.params.put("sex", param);
        } else if (actionType == actionAddress) {
            httpEntity.params.put("city_id", param);
        } else if (actionType == actionAboutMe || actionType == actionSignature) {
            httpEntity.params.put("about_me", param);
        } else if (actionType == actionUserName) {
            httpEntity.params.put("nick_name", param);
        } else if (actionType == actionId) {
            httpEntity.params.put("id_auth", param);
        }
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(PersonInformationActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.updatePersonInfor(this, httpEntity);
    }

    /**
     * Posts the file at tempPath as "upfile" with type "1". On success the avatar shows the local
     * file rather than anything from the response. tempPath must be non-null here, since File
     * rejects a null path.
     */
    private void uploadImage() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.files = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("type", "1");
        Log.i("tempPath", tempPath);
        httpEntity.files.put("upfile", new File(tempPath));

        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                // Disk cache is off, matching initData(User), so a local file that keeps the same
                // path is not served stale from cache.
                Glide.with(PersonInformationActivity.this).load(tempPath).transform(new BitmapTransformation[]{DataUtil.circleTransform})
                        .error(R.drawable.default_user_icon).placeholder(R.drawable.default_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(personIcon);
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(PersonInformationActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UploadService.upload(this, httpEntity);

    }

    /**
     * 获取省市
     */
    private void provinceCityRequest() {
        // Asks for pid "0" and builds the city window once from the returned list. Until this
        // succeeds, cityWindow stays null and the address row ignores taps.
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("pid", "0");
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                Gson gson = new Gson();
                ProvinceList provinceList = gson.fromJson(response, ProvinceList.class);
                cityWindow = new ProvinceCityWindow(PersonInformationActivity.this, provinceList.list);
                cityWindow.setOnCitySelectListener(citySelectListener);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(PersonInformationActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.ProvinceCity(this, httpEntity);
    }

    /**
     * Only the city id goes to the server. The label joins both names with one space, so province
     * "A" and city "B" show as "A B".
     */
    private ProvinceCityWindow.OnCitySelectListener citySelectListener = new ProvinceCityWindow.OnCitySelectListener() {
        @Override
        public void onCitySelectListener(Province pData, City data) {
            updatePersonInfo(actionAddress, data.id);
            txtAddress.setText(pData.name + " " + data.name);
        }
    };

}
