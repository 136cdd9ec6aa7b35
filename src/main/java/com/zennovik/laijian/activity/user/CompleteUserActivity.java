/*
 * Lets the signed-in user edit nickname, self-introduction, position, avatar and an integer price,
 * starting from the profile the server returns for BaseApplication.user. onCreate reads
 * is_show_jump and flag from the intent, binds the views, then initData fetches the profile and
 * fills the form. The complete button uploads any picked avatar and, without waiting, posts the
 * text fields through updateInfo, whose success finishes the screen and opens the home screen when
 * flag is 1. Skipping, through jump_to or through the back arrow while skipping is offered, posts
 * a generated LJ_ nickname with price 8.00. Touches outside the inputs hide the keyboard.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UploadService;
import com.zennovik.laijian.util.DataUtil;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;

public class CompleteUserActivity extends BaseActivity implements View.OnClickListener{
    private String money;
    private TextView price;
    private EditText et_nick_name, et_say_you, et_position;
    private final int mRequestCode = 0x888;
    private TextView jump_to;
    private InputMethodManager manager;
    private int flag; // 为1时保存后跳转到首页
    /**
     * Price as a float; each plus or minus step changes it by 1, and only its integer part is
     * shown.
     */
    private float start_price = 1;
    /**
     * Integer part of start_price, the value actually formatted for display.
     */
    private int realPrice = 0;
    /**
     * Path from the photo picker; uploadImage sends a file only when this is non-empty.
     */
    private String imgPath;
    private TextView complete;
    private TextView complete_edit;
    private ImageView user_icon;
    private File iconFile;
    private int rightCount = 0;
    /**
     * From is_show_jump, default true; false hides jump_to and makes the back arrow just close the
     * screen.
     */
    private boolean isshowjump = true;
    private ImageView reduce, add;
    private ImageView back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.final_complete_mine);
        Intent intent = getIntent();
        isshowjump=intent.getBooleanExtra("is_show_jump",true);
        // Kept for onTouchEvent, which uses it to hide the keyboard.
        manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Default 0, so without the extra a successful save only closes the screen.
        flag = intent.getIntExtra("flag", 0);
        initViews();
        initListeners();
        initData();
    }

    /**
     * Shows loading, requests the current user's profile and fills the form from the parsed User
     * on success; loading is hidden on both outcomes.
     */
    private void initData() {
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);
                Gson gson=new Gson();
                User personInformation  = gson.fromJson(response, User.class);
                initData(personInformation);
                hiddenLoading();
            }
            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(CompleteUserActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        ShowInfoService.PersonInformation(CompleteUserActivity.this, httpEntity);
    }

    private void initData(User data) {
        et_nick_name.setText(data.nick_name);
        et_say_you.setText(data.about_me);
        et_position.setText(data.position);
            // The avatar is loaded from imgPath, the locally picked path, not from the fetched
            // profile; default_user_icon shows while loading or on error.
            Glide.with(this)
                    .load(imgPath)
                    .transform(DataUtil.circleTransform)
                    .error(R.drawable.default_user_icon)
                    .placeholder(R.drawable.default_user_icon)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(user_icon);
        start_price = data.my_price;
        // The cast drops the fraction: 12.9 becomes 12, shown as 12.00.
        realPrice = (int) (start_price);
        DecimalFormat decimalFormat = new DecimalFormat("#.00");
        money = decimalFormat.format(realPrice);
        Log.i("----->",money+"");
        // The #.00 pattern prints zero as .00, so a leading 0 is added to give 0.00.
        if (money.startsWith(".")) {
            money = 0 + money;
        }
        price.setText(money);
    }

    private void initViews() {
        back= (ImageView) findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.complete_data);
        user_icon= (ImageView) findViewById(R.id.user_icon);
        complete= (TextView) findViewById(R.id.complete);
        complete_edit= (TextView) findViewById(R.id.complete_edit);
        jump_to= (TextView) findViewById(R.id.jump_to);
        // isshowjump is already read in onCreate before initViews runs, so this check sees the
        // intent's value.
        if (!isshowjump)
            jump_to.setVisibility(View.GONE);
        add= (ImageView) findViewById(R.id.add_ask);
        reduce = (ImageView) findViewById(R.id.reduce_ask);
        et_nick_name= (EditText) findViewById(R.id.et_nick_name);
        et_position= (EditText) findView(R.id.final_complete_mine_et_position);
        et_say_you= (EditText) findViewById(R.id.et_say_you);
        price= (TextView) findViewById(R.id.price2);
    }
    private void initListeners() {
        back.setOnClickListener(this);
        user_icon.setOnClickListener(this);
        complete.setOnClickListener(this);
        complete_edit.setOnClickListener(this);
        jump_to.setOnClickListener(this);
        add.setOnClickListener(this);
        reduce.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_icon:
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                // Asks the picker for at most 210 by 210 pixels at quality 95; the result comes
                // back under request code 4.
                intent.putExtra("maxWidth", 210);
                intent.putExtra("maxHeight", 210);
                intent.putExtra("quality", 95);
                startActivityForResult(intent, 4);
                break;
            case R.id.title_left_image:
                // While skipping is offered, the back arrow posts a random nickname with empty
                // intro and position and price 8.00, and opens the home screen at once without
                // waiting for the post.
                if (isshowjump){
                    //跳过填写，使用随机昵称
                    updateInfo(randomName(),"","8.00","");
                    Intent in =new Intent(this,NewHomeActivity.class);
                    startActivity(in);
                }else {
                    finish();
                }
                break;
            case R.id.add_ask:
                // There is no upper bound here; for example 3 becomes 4 and shows 4.00.
                start_price ++;
                realPrice = (int) (start_price);
                DecimalFormat df2 = new DecimalFormat("#.00");
                money = df2.format(realPrice);
                price.setText(money);
                break;
            case R.id.reduce_ask:
                // Minus works only from 2 up, so this button cannot take the price below 1.
                if (start_price >= 2){
                    start_price --;
                    realPrice = (int) (start_price);
                    DecimalFormat df1 = new DecimalFormat("#.00");
                    money = df1.format(realPrice);
                    if (money.startsWith(".")) {
                        money = 0 + money;
                    }
                    price.setText(money);
                }
                break;
            case R.id.complete_edit:
                // The mode is read from the button's own text and compared with literal strings;
                // text matching neither leaves the buttons unchanged.
                String type = complete_edit.getText().toString().trim();
                if(type.equals("编辑")){
                    complete_edit.setText(R.string.complete);  // 按钮显示为完成
                    showEdit(); // 显示可编辑界面
                }else if(type.equals("完成")){
                    complete_edit.setText(R.string.edit);  // 按钮显示为编辑
                    hideEdit();// 隐藏编辑界面

                }
                break;
            case R.id.complete:  // 完成按钮
                // Only the nickname is required; position and self-introduction may be empty.
                if (TextUtils.isEmpty(et_nick_name.getText().toString())) {
                    Toast.makeText(CompleteUserActivity.this,"请输入昵称",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(et_position.getText().toString())) {
                    // 职位可为空
                }
                if (TextUtils.isEmpty(et_say_you.getText().toString())) {
                    // 自我介绍可为空
                }
                // uploadImage sends only when a picture was picked; updateInfo starts right away,
                // and its success may finish the screen before the upload returns. The price is
                // the displayed text, for example 5.00.
                uploadImage();
                updateInfo(et_nick_name.getText().toString(),et_say_you.getText().toString(),price.getText().toString(),et_position.getText().toString());
                break;
            case R.id.jump_to:  // 跳过填写，使用随机昵称
                // Broadcasts the android.intent.action.load action before posting the generated
                // profile.
                Intent in=new Intent("android.intent.action.load");
                sendBroadcast(in);
                updateInfo(randomName(),"","8.00","");

                break;
        }
    }

    /**
     * 获取随机昵称
     */
    private String randomName(){
        // Builds LJ_ plus six characters; each is a letter or a digit with even odds, and a letter
        // is upper or lower case with even odds, for example LJ_a7Kq2Z.
        String type;  // 是字符还是数字
        String result="LJ_";
        Random ran=new Random();
        for (int i=0;i<6;i++){
            type=ran.nextInt(2)%2==0?"char":"num";
            if ("char".equalsIgnoreCase(type)){
                int charType=ran.nextInt(2)%2==0?65:97;  // 大写或小写字母的ASCII起始值
                result+=(char)(ran.nextInt(26)+charType);
            }else if("num".equalsIgnoreCase(type)){
                result+=String.valueOf(ran.nextInt(10));
            }
        }
        return result;
    }
    /**
     * 隐藏编辑按钮
     */
    private void hideEdit() {
        // INVISIBLE keeps the buttons' space in the layout, so the price row does not shift.
        add.setVisibility(View.INVISIBLE);
        reduce.setVisibility(View.INVISIBLE);
    }
    /**
     * 显示编辑
     */
    private void showEdit() {
        add.setVisibility(View.VISIBLE);
        reduce.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked; any result for request 4 that carries data is read.
        if(requestCode == 4 && data != null ){
            imgPath = data.getStringExtra("imagePath");
            if (!TextUtils.isEmpty(imgPath)) {
                Glide.with(this)
                        .load(imgPath)
                        .transform(DataUtil.circleTransform)
                        .error(R.drawable.default_user_icon)
                        .placeholder(R.drawable.default_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(user_icon);
            }
        }
    }
    //上传头像
    private void uploadImage() {
        showLoading();
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.files = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("type","1");

        // With no picked path nothing is sent, and the loading shown above stays up until
        // updateInfo's callback hides it.
        if(null!=imgPath&&!TextUtils.isEmpty(imgPath)){
            httpEntity.files.put("upfile",new File(imgPath));
            httpEntity.httpListener=new HttpEntity.HttpListener() {
                @Override
                public void onSuccess(String response) {
                    // On success the same local file is shown again; the response body is not
                    // read.
                    Glide.with(CompleteUserActivity.this)
                            .load(imgPath)
                            .transform(DataUtil.circleTransform)
                            .error(R.drawable.default_user_icon)
                            .placeholder(R.drawable.default_user_icon)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(user_icon);
                    hiddenLoading();
                }
                @Override
                public void onFailure(int code, String responseTip) {
                    hiddenLoading();
                    Toast.makeText(CompleteUserActivity.this, responseTip, Toast.LENGTH_SHORT).show();

                }
            };
            UploadService.upload(CompleteUserActivity.this, httpEntity);
        }

    }
    //完成 修改资料的 接口
    private void updateInfo(String nickName, String aboutMe, String myPrice, String position) {
        HttpEntity httpEntity=new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("nick_name",nickName);
        httpEntity.params.put("about_me",aboutMe);
        httpEntity.params.put("my_price",myPrice);
        httpEntity.params.put("position",position);
        httpEntity.httpListener=new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                    Toast.makeText(CompleteUserActivity.this,"修改资料成功~~",Toast.LENGTH_SHORT).show();
                // flag 1 means the screen was opened as a step before the home screen, so it opens
                // NewHomeActivity before finishing.
                if (flag == 1){  // 跳转到首页
                    Intent in =new Intent(CompleteUserActivity.this,NewHomeActivity.class);
                    startActivity(in);
                }
                finish();
                hiddenLoading();
            }
            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(CompleteUserActivity.this, responseTip, Toast.LENGTH_SHORT).show();

            }
        };
        ShowInfoService.updatePersonInfor(CompleteUserActivity.this, httpEntity);
    }
    /**
     * Sends one field chosen by actionType; about-me and signature both go as about_me, and an
     * unknown type sends only the user id and token.
     */
    private void updatePersonInfo(int actionType, String v) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id",BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token",BaseApplication.user.getAuth_token());
        if (actionType == actionSex){
            httpEntity.params.put("sex",v);
        }else if(actionType == actionAddress){
            httpEntity.params.put("city_id",v);
        }else if(actionType == actionAboutMe || actionType == actionSignature){
            httpEntity.params.put("about_me",v);
        }else if(actionType == actionUserName){
            httpEntity.params.put("nick_name",v);
        }else if(actionType == actionId){
            httpEntity.params.put("id_auth",v);
        }
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
            }
            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(CompleteUserActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.updatePersonInfor(CompleteUserActivity.this, httpEntity);

    }
    /**
     * Codes accepted by updatePersonInfo's actionType.
     */
    private final int actionSex = 1;
    private final int actionAddress = 2;
    private final int actionAboutMe = 3;
    private final int actionUserName = 4;
    private final int actionId = 5;
    private final int actionSignature = 6;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN events that reach the activity, meaning no child view consumed them,
        // hide the keyboard of the focused view.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
                manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }
}
