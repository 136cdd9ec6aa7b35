/*
 * Lets a user fill in avatar, nickname, sex and place of residence, then sends them to the server
 * and opens the home screen. onCreate takes the user from the launching intent and starts fetching
 * the province list, which later builds the city picker window. Pressing the title's right text
 * runs checkView, then sendIcon uploads the picked image, and only its success starts sendData
 * with the returned image URL. sendData's success replaces the application-wide user, saves it,
 * opens NewHomeActivity and finishes; a failure at either step hides the loading view and shows
 * the server's message.
 */
package com.zennovik.laijian.activity.user;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.widget.IOSDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.City;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Image;
import com.zennovik.laijian.bean.Province;
import com.zennovik.laijian.bean.ProvinceList;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.photopicker.PhotoPickerActivity;
import com.zennovik.laijian.service.ShowInfoService;
import com.zennovik.laijian.service.UserService;
import com.zennovik.laijian.util.DataUtil;
import com.zennovik.laijian.util.UserUtil;
import com.zennovik.laijian.widget.ProvinceCityWindow;

import java.io.File;
import java.util.HashMap;

public class CompleteMineActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * sex and address hold the chosen values only as display text; checkView and sendData read
     * them back from these views.
     */
    private TextView sex, address, success;
    private ImageView selectIcon;
    private EditText myName;
    
    /**
     * Filled only by sendIcon's success callback with the URL from the upload response, and sent
     * by sendData as upfile.
     */
    private String iconUrl = "";
    /**
     * Set from the picker result; it is the first thing checkView requires.
     */
    private File iconFile;
    
    /**
     * Set only when a city is picked in cityWindow, and sent as city_id.
     */
    private String cityId;
    
    /**
     * Taken from the launching intent; its auth token and user id sign both the upload and the
     * profile post, so the intent must carry it.
     */
    private User user;
    
    /**
     * Stays null until the province list request succeeds, so the address row does nothing before
     * then.
     */
    private ProvinceCityWindow cityWindow;
    
    private TextView price1;
    
    private TextView price2;
    
    private ImageView reduce, add;
    
    private ImageView reduce_ask, add_ask;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complete_mine);
        user = getIntent().getParcelableExtra(IntentParam.KEY_USER);
        // The request is asynchronous; the listener it attaches is a field initialised with the
        // instance, so it already exists when the response arrives.
        provinceCityRequest();
        initView();
        initListener();
    }
    
    private void initView()
    {
        selectIcon = (ImageView) findViewById(R.id.select_icon);
        myName = (EditText) findViewById(R.id.my_name);
        sex = (TextView) findViewById(R.id.sex);
        address = (TextView) findViewById(R.id.address);
        success = (TextView) findViewById(R.id.title_right_text);
        findViewById(R.id.title_left_image);
        success.setText(getString(R.string.success));
        
        ((TextView) findViewById(R.id.title_center_text)).setText(R.string.complete_data);
    }
    
    private void initListener()
    {
        selectIcon.setOnClickListener(this);
        
        success.setOnClickListener(this);
        findViewById(R.id.sex_select).setOnClickListener(this);
        findViewById(R.id.address_select).setOnClickListener(this);
        findViewById(R.id.title_left_image).setOnClickListener(this);
    }
    
    /**
     * Back key presses are handled in onKeyDown, which finishes the activity; this override does
     * nothing.
     */
    @Override
    public void onBackPressed()
    {
        
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Request code 4 here must match the check in onActivityResult.
            case R.id.select_icon:
                Intent intent = new Intent(this, PhotoPickerActivity.class);
                startActivityForResult(intent, 4);
                break;
            case R.id.sex_select:
                showSexDialog();
                break;
            case R.id.address_select:
                hideKeyboard();
                // A tap before the province list has loaded, or after it failed, is ignored.
                if (cityWindow != null)
                {
                    cityWindow.show();
                }
                break;
            case R.id.title_left_image:
                finish();
                break;
            // Submitting chains two requests; the loading view stays up until one fails or the
            // profile post succeeds.
            case R.id.title_right_text:
                if (checkView())
                {
                    showLoading();
                    sendIcon();
                }
                break;
        }
    }
    
    /**
     * Checks fields in a fixed order and toasts only the first one missing: picture, nickname,
     * sex, then residence. Returns true only when all four are present.
     */
    private boolean checkView()
    {
        if (iconFile == null)
        {
            Toast.makeText(this, "请添加图片", Toast.LENGTH_SHORT).show();
        }
        else if (myName.getText().length() == 0)
        {
            Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
        }
        else if (sex.getText().length() == 0)
        {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
        }
        else if (address.getText().length() == 0)
        {
            Toast.makeText(this, "请选择居住地", Toast.LENGTH_SHORT).show();
        }
        else
        {
            return true;
        }
        return false;
    }
    
    /**
     * 显示性别选择菜单
     */
    private void showSexDialog()
    {
        Dialog dialog = new IOSDialog(this)
                .setItems(new String[] { getString(R.string.man), getString(R.string.woman) })
                .setOnItemClickListener(new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // which is the item index in the array above: 0 is man, 1 is woman.
                        switch (which)
                        {
                            case 0:
                                sex.setText(getString(R.string.man));
                                break;
                            case 1:
                                sex.setText(getString(R.string.woman));
                                break;
                        }
                    }
                }).createItemDialog();
        dialog.show();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any result for request 4 that carries data is read.
        if (requestCode == 4 && data != null)
        {
            String imgPath = data.getStringExtra("imagePath");
            if (!TextUtils.isEmpty(imgPath))
            {
                // Keeping the File is what lets checkView pass; Glide only draws a circular
                // preview.
                iconFile = new File(imgPath);
                Glide.with(this)
                        .load(imgPath)
                        .transform(DataUtil.circleTransform)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(selectIcon);
            }
        }
    }
    
    /**
     * 发送头像到服务器
     */
    private void sendIcon()
    {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("type", "1");
        httpEntity.params.put("auth_token", user.getAuth_token());
        httpEntity.params.put("user_id", user.getUser_id());
        httpEntity.files = new HashMap<>();
        httpEntity.files.put("upfile", iconFile);
        httpEntity.httpListener = new HttpEntity.HttpListener()
        {
            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                // The upload response's upfile field holds the stored image URL that sendData
                // submits.
                Image upFile = gson.fromJson(response, Image.class);
                iconUrl = upFile.upfile;
                // The profile post starts only after the upload succeeds, so iconUrl is set by
                // then.
                sendData();
            }
            
            @Override
            public void onFailure(int code, String responseTip)
            {
                Toast.makeText(CompleteMineActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        UserService.Upfile(this, httpEntity);
    }
    
    private void sendData()
    {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("auth_token", user.getAuth_token());
        httpEntity.params.put("user_id", user.getUser_id());
        // Sex is derived from the shown text: equal to the man string gives 1, anything else gives
        // 0.
        httpEntity.params.put("sex", TextUtils.equals(sex.getText(), getString(R.string.man)) ? "1" : "0");
        // Appending an empty string turns the Editable into its text.
        httpEntity.params.put("nick_name", myName.getText() + "");
        httpEntity.params.put("upfile", iconUrl);
        httpEntity.params.put("city_id", cityId);
        httpEntity.httpListener = new HttpEntity.HttpListener()
        {
            @Override
            public void onSuccess(String response)
            {
                Gson gson = new Gson();
                User newUser = gson.fromJson(response, User.class);
                // The token of the launching user replaces whatever the response holds, so later
                // requests keep using the token this screen signed with.
                newUser.auth_token = user.auth_token;
                // The new user is stored both in memory and on the device before the home screen
                // opens.
                BaseApplication.user = newUser;
                UserUtil.saveUser(newUser);
                Toast.makeText(CompleteMineActivity.this, "填写资料成功", Toast.LENGTH_SHORT).show();
                hiddenLoading();
                Intent intent = new Intent(CompleteMineActivity.this, NewHomeActivity.class);
                startActivity(intent);
                finish();
            }
            
            @Override
            public void onFailure(int code, String responseTip)
            {
                hiddenLoading();
                Toast.makeText(CompleteMineActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        UserService.CompleteMine(this, httpEntity);
    }
    
    private void provinceCityRequest()
    {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        // pid 0 requests the top-level list; the picker window is built from its list field.
        httpEntity.params.put("pid", "0");
        httpEntity.httpListener = new HttpEntity.HttpListener()
        {
            @Override
            public void onSuccess(String response)
            {
                hiddenLoading();
                Gson gson = new Gson();
                ProvinceList provinceList = gson.fromJson(response, ProvinceList.class);
                cityWindow = new ProvinceCityWindow(CompleteMineActivity.this, provinceList.list);
                cityWindow.setOnCitySelectListener(citySelectListener);
            }
            
            @Override
            public void onFailure(int code, String responseTip)
            {
                hiddenLoading();
                Toast.makeText(CompleteMineActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.ProvinceCity(this, httpEntity);
    }
    
    private ProvinceCityWindow.OnCitySelectListener citySelectListener = new ProvinceCityWindow.OnCitySelectListener()
    {
        @Override
        public void onCitySelectListener(Province province, City city)
        {
            // The city id is what gets sent; the address view shows province and city names joined
            // by a space.
            cityId = city.id;
            address.setText(province.name + " " + city.name);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean result;
        // Only the first BACK event, without repeats, finishes; held-key repeats and other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
        {
            finish();
            result = true;
        }
        else
        {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
