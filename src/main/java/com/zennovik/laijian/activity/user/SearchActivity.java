/*
 * Runs the search screen. It first fetches a list of hot search terms and shows each one as a
 * tappable tag. A keyword search starts when a tag is tapped or when the keyboard's search action
 * fires. Results hold both users and topics, wrapped into SearchBean rows for one adapter, with
 * users placed before topics. The `key` field keeps the last submitted keyword, and getParams_2
 * sends it with the base class's pageNo for every page requested. A text watcher on the input
 * switches between the hot-search tip and the result list, depending on whether the input is
 * empty.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;
import cc.cybevel.lib.adapter.DividerItemDecoration;
import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.BaseRecyclerActivity;
import com.zennovik.laijian.activity.topic.GoAppointmentActivity;
import com.zennovik.laijian.activity.topic.TopicDetailActivity;
import com.zennovik.laijian.adapter.SearchAdapter;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.Search;
import com.zennovik.laijian.bean.SearchBean;
import com.zennovik.laijian.bean.SearchList;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.common.HttpUrl;
import com.zennovik.laijian.common.IntentParam;
import com.zennovik.laijian.service.TopicService;
import com.zennovik.laijian.widget.FlowRadioGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseRecyclerActivity implements View.OnClickListener {

    private FlowRadioGroup searchGroup;
    private EditText searchValue;
    private ImageView left;
    private ImageView clean;
    private SearchAdapter adapter;
    /**
     * The last non-empty keyword passed to search(). Clearing the input does not reset it; only
     * the next non-empty search replaces it.
     */
    private String key;
    private SwipeRefreshLayout refreshLayout;
    /**
     * The hot-search area. Its visibility is always the opposite of refreshLayout: the tip shows
     * while the input is empty, and the list shows once a search runs.
     */
    private View searchTip;

    /**
     * Handles the buttons inside result rows; the adapter gets this listener when it is built.
     * Each button's tag must hold its row position as a boxed Integer, or the cast throws.
     */
    private View.OnClickListener buttonClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            SearchBean bean = (SearchBean) adapter.getItemData(position);
            switch (v.getId()) {
                // The topic button opens the topic detail, using the id nested two levels down in
                // the row's Search object.
                case R.id.list_search_topic:
                    Intent intent = new Intent(SearchActivity.this, TopicDetailActivity.class);
                    intent.putExtra(IntentParam.ID, bean.topic.topic.id);
                    startActivity(intent);
                    break;
                case R.id.list_search_user_button:
                    // An empty user id on the application's current user means nobody is logged
                    // in, so the person goes to login instead of booking. The target user's id is
                    // passed as a string.
                    if (TextUtils.isEmpty(BaseApplication.user.getUser_id())) {
                        intent = new Intent(SearchActivity.this, LoginActivity.class);
                    } else {
                        intent = new Intent(SearchActivity.this, GoAppointmentActivity.class);
                        intent.putExtra(IntentParam.USER_ID, bean.user.user_id + "");
                    }
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Row taps act only on user rows and open that user's detail. Topic rows do nothing here; they
     * open through their own topic button.
     */
    private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, long id) {
            SearchBean data = (SearchBean) adapter.getItemData(position);
            if (data.type == SearchBean.TYPE_USER) {
                Intent intent = new Intent(SearchActivity.this, UserDetailActivity.class);
                intent.putExtra(IntentParam.USER_ID, data.user.user_id);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // The adapter must exist before initView, because initView attaches the item listener to
        // it and hands it to initRecyclerView.
        adapter = new SearchAdapter(this, buttonClick);
        initView();
        iniListener();
        initData();
    }

    private void initView() {
        // recyclerView is a field of the base class, and initRecyclerView works on it.
        recyclerView = (WrapRecyclerView) findViewById(R.id.search_list);
        searchGroup = (FlowRadioGroup) findViewById(R.id.search_group);
        searchValue = (EditText) findViewById(R.id.search_value);
        left = (ImageView) findViewById(R.id.search_left);
        clean = (ImageView) findViewById(R.id.search_clean);
        searchTip = findViewById(R.id.search_tip);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        final int color = getResources().getColor(R.color.line);
        final int size = (int) getResources().getDimension(R.dimen.line_size);
        // Draws a vertical-list divider in the line colour, one line_size thick, between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(LinearLayoutManager.VERTICAL, color, size));
        adapter.setOnItemClickListener(itemClickListener);
        initRecyclerView(adapter, new LinearLayoutManager(SearchActivity.this));
    }

    private void iniListener() {
        left.setOnClickListener(this);
        clean.setOnClickListener(this);
        searchValue.addTextChangedListener(new searchValueChange());
        searchValue.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true only for the search action, so that action is consumed. Any other
                // editor action returns false and keeps its default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String content = v.getText().toString();
                    search(content);
                    flag = true;
                }
                return flag;
            }
        });
    }

    /**
     * Loads the hot search terms. The reply is a JSON array of strings parsed through a TypeToken;
     * for example, ["a","b"] produces two tags.
     */
    private void initData() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                List<String> list = gson.fromJson(response, new TypeToken<List<String>>() {
                }.getType());
                initGroup(list);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(SearchActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        TopicService.hotSearch(this, httpEntity);
    }

    /**
     * Empty or null text is ignored, leaving the previous key in place. Otherwise it stores the
     * key, shows the loading view and the list, hides the tip, and calls resetData to restart
     * paging with the new keyword.
     */
    private void search(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.key = key;
            showLoading();
            refreshLayout.setVisibility(View.VISIBLE);
            searchTip.setVisibility(View.GONE);
            resetData();
        }
    }

    /**
     * Adds one padded TextView per term to the flow group. Each tag gets a top and left margin
     * equal to default_padding, and all tags share searchListener. An empty list adds no tags.
     */
    private void initGroup(List<String> list) {
        int padding = (int) getResources().getDimension(R.dimen.default_padding);
        int color = getResources().getColor(R.color.name_color);
        for (String value : list) {
            TextView button = new TextView(this);
            button.setBackgroundResource(R.drawable.bg_search_mark);
            button.setPadding((int) getResources().getDimension(R.dimen.default_padding),
                    (int) getResources().getDimension(R.dimen.search),
                    (int) getResources().getDimension(R.dimen.default_padding),
                    (int) getResources().getDimension(R.dimen.search));
            button.setText(value);
            button.setTextColor(color);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.MATCH_PARENT);
            params.setMargins(padding, padding, 0, 0);
            button.setLayoutParams(params);
            searchGroup.addView(button);
            button.setOnClickListener(searchListener);
        }
    }

    /**
     * Searches with the tapped tag's text. The text is not copied into the input box.
     */
    private View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TextView textView = (TextView) v;
            String content = textView.getText().toString();
            search(content);
        }
    };

    @Override
    protected String getBaseUrl() {
        return HttpUrl.SEARCH;
    }

    @Override
    protected Map<String, String> getParams_2() {
        Map<String, String> params = new HashMap<>();
        params.put("keyword", key);
        params.put("page", pageNo + "");
        return params;
    }

    @Override
    protected void onRefreshSuccess(String response) {
        hiddenLoading();
        Gson gson = new Gson();
        SearchList list = gson.fromJson(response, SearchList.class);
        List<SearchBean> searchList = toSearchBean(list);
        adapter.refresh(searchList);
        if (searchList.size() == 0) {
            Toast.makeText(this, "未查询到相应的数据", Toast.LENGTH_SHORT).show();
        }
        checkData(list.page.pageCount);
    }

    @Override
    protected void onRefreshFailure(String responseTip) {
        hiddenLoading();
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
        // A failed first page passes 0 as the page count to checkData.
        checkData(0);
    }

    @Override
    protected void onLoadMoreSuccess(String response) {
        Gson gson = new Gson();
        SearchList list = gson.fromJson(response, SearchList.class);
        List<SearchBean> searchList = toSearchBean(list.list);
        adapter.append(searchList);
        checkData(list.page.pageCount);
    }

    @Override
    protected void onLoadMoreFailure(String responseTip) {
        Toast.makeText(this, responseTip, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The back arrow closes the screen. The clean button empties the input, which fires the
        // watcher to bring back the tip and hide the list.
        switch (v.getId()) {
            case R.id.search_left:
                finish();
                break;
            case R.id.search_clean:
                searchValue.setText("");
                break;
        }
    }

    /**
     * Wraps each user as a type 1 row and each topic as a type 2 row, in that order. For example,
     * 2 users and 3 topics give 5 rows, and the first two are users.
     */
    List<SearchBean> toSearchBean(SearchList list) {
        List<SearchBean> beanList = new ArrayList<>();
        for (User user : list.user) {
            SearchBean temp = new SearchBean();
            temp.type = 1;
            temp.user = user;
            beanList.add(temp);
        }
        for (Search search : list.list) {
            SearchBean temp = new SearchBean();
            temp.type = 2;
            temp.topic = search;
            beanList.add(temp);
        }
        return beanList;
    }

    /**
     * Wraps topics only, each as a type 2 row, in list order.
     */
    List<SearchBean> toSearchBean(List<Search> list) {
        List<SearchBean> beanList = new ArrayList<>();
        for (Search search : list) {
            SearchBean temp = new SearchBean();
            temp.type = 2;
            temp.topic = search;
            beanList.add(temp);
        }
        return beanList;
    }

    public class searchValueChange implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Non-empty text shows the clean button and moves the cursor to the end. Empty text
            // hides the list and the clean button and shows the tip; the adapter keeps its old
            // rows.
            if (s.length() > 0) {
                clean.setVisibility(View.VISIBLE);
                searchValue.setSelection(s.length());
            } else {
                searchTip.setVisibility(View.VISIBLE);
                refreshLayout.setVisibility(View.GONE);
                clean.setVisibility(View.GONE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
