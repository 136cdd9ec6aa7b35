/*
 * Binds Jobs entries to rows inflated from listitem_job_experience, putting the company in one
 * text view and the time and position together in another.
 */
package com.zennovik.laijian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Jobs;

public class JobExperienceAdapter extends BaseRecyclerAdapter<JobExperienceViewHolder, Jobs> {
    @Override
    public JobExperienceViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup viewGroup, int i) {
        View view = layoutInflater.inflate(R.layout.listitem_job_experience, viewGroup, false);
        // The holder receives the adapter as well as the row view.
        return new JobExperienceViewHolder(this, view);
    }

    @Override
    public void onBindViewHolder(JobExperienceViewHolder jobExperienceViewHolder, int i, Jobs jobs) {
        jobExperienceViewHolder.companyText.setText(jobs.company);
        // Time and position are joined by plain concatenation with no separator between them.
        jobExperienceViewHolder.timeText.setText(jobs.time + jobs.position);
    }
}
