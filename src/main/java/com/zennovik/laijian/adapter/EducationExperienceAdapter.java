/*
 * Shows a list of Edus records through BaseRecyclerAdapter. createViewHolder inflates one row per
 * item, and onBindViewHolder fills a school name plus one line formatted from the record's time,
 * record and departments fields.
 */
package com.zennovik.laijian.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Edus;

public class EducationExperienceAdapter extends BaseRecyclerAdapter<EducationExperienceAdapter.ViewHolder, Edus> {


    @Override
    public EducationExperienceAdapter.ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.list_education_experience, parent, false);
        return new EducationExperienceAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EducationExperienceAdapter.ViewHolder viewHolder, int position, Edus data) {
        viewHolder.schoolName.setText(data.school);
        // The three fields are passed as format arguments to the education_format string resource
        // in the order time, record, departments, so its placeholders must follow that order.
        viewHolder.studyContent.setText(viewHolder.studyContent.getContext().getString(R.string.education_format, data.time,data.record, data.departments));

    }

    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView schoolName;
        TextView studyContent;

        /**
         * Both text views are looked up once per holder, so binding a recycled row only sets text.
         */
        protected ViewHolder(View mView) {
            super(mView);
            schoolName = (TextView) findView(R.id.school_name);
            studyContent = (TextView) findView(R.id.study_content);
        }
    }
}
