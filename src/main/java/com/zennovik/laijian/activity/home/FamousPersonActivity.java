/*
 * Shows famous people for one class. onCreate titles the screen with the class name from the
 * intent and requests the expert profile for the class id, with the reply going to a
 * FamousPersonHttpListener. showPersonFragment takes the activity explicitly and reads
 * head.current_id from the loaded mFamousPerson. It then swaps a FamousPersonFragment for that
 * type into the container.
 */
package com.zennovik.laijian.activity.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseFragmentActivity;
import com.zennovik.laijian.bean.FamousPerson;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.PersonType;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.service.DefaultService;

import java.util.HashMap;
import java.util.List;

public class FamousPersonActivity extends BaseFragmentActivity {
    private View mBack;
    FamousPerson mFamousPerson;
    private String mId;
    private String mName;
    List<PersonType> mPersonType;

    static void showPersonFragment(FamousPersonActivity activity) {
        Bundle bundle = new Bundle();
        // The fragment receives the current type id as text under "personType"; prefixing an empty
        // string does the conversion.
        bundle.putString("personType", "" + activity.mFamousPerson.head.current_id);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in the container, so calling this again swaps in a
        // fresh one.
        transaction.replace(R.id.famous_person_container, Fragment.instantiate(activity, FamousPersonFragment.class.getName(), bundle));
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_famous_person);
        this.mId = getIntent().getStringExtra("class.id");
        this.mName = getIntent().getStringExtra("class.name");
        this.mBack = findViewById(R.id.title_left_image);
        ((TextView) findViewById(R.id.title_center_text)).setText(this.mName);
        HttpEntity person = new HttpEntity();
        person.who = this;
        person.params = new HashMap();
        person.params.put("class_id", this.mId);
        person.httpListener = new FamousPersonHttpListener(this);
        DefaultService.doService(this, HttpEntity.Method.GET, person, HttpUrl.EXPERTS_PROFILE, null);
        this.mBack.setOnClickListener(this.backClickListener);
    }

    /**
     * As a field initializer, this is created during construction, so it is already set when
     * onCreate attaches it to the back view.
     */
    View.OnClickListener backClickListener = new FamousPersonBackListener(this);
}
