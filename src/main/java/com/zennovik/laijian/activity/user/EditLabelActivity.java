/*
 * Lets the user manage a capped set of personal labels on the server. initMySignLabel loads the
 * user's labels into labelList and redraws the selected area, while initRecommendLabel fetches
 * suggestions once and shows them as tappable chips. Tapping a suggestion creates that label and
 * then reloads the user's list; tapping a selected label deletes it on the server and, on success,
 * removes it locally and redraws. The add button opens EditNameActivity for a custom label, and
 * onRestart reloads the list when the user comes back. Each add path is blocked while labelList is
 * missing or already holds maxLabel entries.
 */
package com.zennovik.laijian.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.wefika.flowlayout.FlowLayout;
import com.zennovik.laijian.R;
import com.zennovik.laijian.activity.base.BaseActivity;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.bean.HttpEntity;
import com.zennovik.laijian.bean.MyLabelList;
import com.zennovik.laijian.bean.Tags;
import com.zennovik.laijian.service.ShowInfoService;

import java.util.HashMap;
import java.util.List;

/**
 * 编辑标签
 */

public class EditLabelActivity extends BaseActivity implements View.OnClickListener {

    private FlowLayout recommendLabelLayout;
    private FlowLayout selectedLabelLayout;
    private TextView selectedLabel;
    /**
     * Latest server copy of the user's labels. Its list is the same object the selected chips are
     * built from and edit, so its size is the count that the add checks read; it is null until the
     * first load succeeds.
     */
    private MyLabelList labelList;
    private ImageView left;
    private ImageView right;
    /**
     * Upper bound on labels, shown in the count text and checked before each add.
     */
    private int maxLabel = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_label);
        initView();
        initMySignLabel();
        initRecommendLabel();
        initListener();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        initMySignLabel();
    }

    private void initView() {
        left = (ImageView) findViewById(R.id.title_left_image);
        TextView textView = (TextView) findViewById(R.id.title_center_text);
        textView.setText(R.string.edit_label);
        right = (ImageView) findViewById(R.id.title_right_image);
        right.setImageResource(R.drawable.add);
        recommendLabelLayout = (FlowLayout) findViewById(R.id.recommend_id);
        selectedLabelLayout = (FlowLayout) findViewById(R.id.selected_id);
        selectedLabel = (TextView) findViewById(R.id.selected_label);
    }

    /**
     * Rebuilds the chips from scratch, clearing old views first so a redraw does not duplicate
     * them.
     */
    private void initSelectedLabel(final List<Tags> list) {
        selectedLabelLayout.removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.layout_delete_label, selectedLabelLayout, false);
            TextView label = (TextView) view.findViewById(R.id.label_txt);
            label.setText(list.get(i).name);
            // Each chip captures its index; after a delete the item is removed at that index and
            // every chip is rebuilt, because the remaining items shift down and old indexes would
            // point at the wrong label. Deleting index 1 of [a, b, c] leaves [a, c], and c's new
            // chip gets index 1.
            final int finalI = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    deleteLabel(list.get(finalI).id, new LabelDeleteCallBall() {
                        @Override
                        public void deleteLabel() {
                            list.remove(finalI);
                            initSelectedLabel(list);
                            selectedLabel.setText(getString(R.string.selected_label, list.size(), maxLabel));
                        }
                    });

                }
            });
            selectedLabelLayout.addView(view);
        }
    }

    /**
     * Appends one chip per suggestion; a tap creates a label named after the chip's text.
     */
    private void initRecommendLabel(List<Tags> list) {
        for (int i = 0; i < list.size(); i++) {
            final TextView label = (TextView) getLayoutInflater().inflate(R.layout.layout_label, recommendLabelLayout, false);
            label.setText(list.get(i).name);
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A null labelList or list means the user's labels have not loaded, so adds
                    // are refused until the count is known, as they are once maxLabel labels
                    // exist.
                    if (labelList == null || labelList.list == null || labelList.list.size() >= maxLabel) {
                        Toast.makeText(EditLabelActivity.this, "不能超过5个标签哦", Toast.LENGTH_SHORT).show();
                    }else{
                        createLabel(label.getText().toString());
                    }
                }
            });
            recommendLabelLayout.addView(label);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_left_image:
                finish();
                break;
            case R.id.title_right_image:
                // Same cap check as for suggestions, so a custom label can't be started once the
                // user already has maxLabel.
                if (labelList == null || labelList.list == null || labelList.list.size() >= maxLabel) {
                    Toast.makeText(EditLabelActivity.this, "不能超过5个标签哦", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(EditLabelActivity.this, EditNameActivity.class);
                intent.putExtra("make.new.label", EditNameActivity.LABEL);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initListener() {
        left.setOnClickListener(this);
        right.setOnClickListener(this);
    }

    /**
     * Suggestions are requested without user parameters and are loaded only in onCreate.
     */
    private void initRecommendLabel() {
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                MyLabelList list = gson.fromJson(response, MyLabelList.class);
                initRecommendLabel(list.list);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(EditLabelActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.RecommendLabel(this, httpEntity);
    }

    /**
     * Shows the loader and fetches the user's labels with the stored credentials. On success it
     * replaces labelList, rebuilds the chips and updates the count text with the size and
     * maxLabel.
     */
    private void initMySignLabel() {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                labelList = gson.fromJson(response, MyLabelList.class);
                initSelectedLabel(labelList.list);
                selectedLabel.setText(getString(R.string.selected_label, labelList.list.size(), maxLabel));
                hiddenLoading();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                Toast.makeText(EditLabelActivity.this, responseTip, Toast.LENGTH_SHORT).show();
                hiddenLoading();
            }
        };
        ShowInfoService.CharacterLabel(this, httpEntity);
    }

    /**
     * Removes a label by id on the server. The callback runs only on success and before the loader
     * hides, so the local list changes only after the server accepted the delete.
     */
    private void deleteLabel(String id, final LabelDeleteCallBall labelDeleteCallBall) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("id", id);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                labelDeleteCallBall.deleteLabel();
                hiddenLoading();
                Toast.makeText(EditLabelActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                // setResult without finish keeps the screen open; the result is returned whenever
                // the user leaves.
                setResult(RESULT_OK);
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditLabelActivity.this, responseTip, Toast.LENGTH_SHORT).show();
            }
        };
        ShowInfoService.DeleteLabel(this, httpEntity);
    }

    /**
     * Creates a label by name, then reloads the whole list instead of appending locally, since the
     * response isn't parsed and the reload brings the new label's id that a later delete needs.
     */
    private void createLabel(String label) {
        showLoading();
        HttpEntity httpEntity = new HttpEntity();
        httpEntity.who = this;
        httpEntity.params = new HashMap<>();
        httpEntity.params.put("user_id", BaseApplication.user.getUser_id());
        httpEntity.params.put("auth_token", BaseApplication.user.getAuth_token());
        httpEntity.params.put("name", label);
        httpEntity.httpListener = new HttpEntity.HttpListener() {
            @Override
            public void onSuccess(String response) {
                hiddenLoading();
                setResult(RESULT_OK);
                initMySignLabel();
            }

            @Override
            public void onFailure(int code, String responseTip) {
                hiddenLoading();
                Toast.makeText(EditLabelActivity.this, responseTip, Toast.LENGTH_SHORT).show();

            }
        };
        ShowInfoService.CreateLabel(this, httpEntity);
    }

    /**
     * Success hook for deleteLabel, called only after the server confirms the removal.
     */
    public interface LabelDeleteCallBall {
        void deleteLabel();
    }
}
