package com.zennovik.laijian.adapter;

import android.view.View;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;

/**
 * One row of listitem_job_experience. Row clicks are forwarded by the adapter's base class.
 */
public class JobExperienceViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
    TextView companyText;
    TextView timeText;

    JobExperienceViewHolder(JobExperienceAdapter adapter, View view) {
        super(view);
        companyText = findView(R.id.job_company);
        timeText = findView(R.id.job_time);
    }
}
