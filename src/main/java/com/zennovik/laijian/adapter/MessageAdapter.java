/*
 * Turns a list of Message items into RecyclerView rows, choosing a layout and a holder class from
 * each message's type. getItemViewType returns the message's own type code, createViewHolder maps
 * that code to one of several holder subclasses, and onBindViewHolder hands the item to that
 * holder's bindData. Every holder inherits the shared header views (avatar, name, type label,
 * time) from ViewHolder, and most reuse its bindUserIcon. One View.OnClickListener from the
 * constructor is attached to the topic, accept, reject, pay and publish views, and the binds store
 * the row position as those views' tags so that listener can tell which row was tapped.
 */
package com.zennovik.laijian.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.Message;
import com.zennovik.laijian.util.DataUtil;

/**
 * 通知
 */
public class MessageAdapter extends BaseRecyclerAdapter<MessageAdapter.ViewHolder, Message> {

    /**
     * Shared by every clickable child view the holders register below; holder constructors read
     * it, so it must be set before any holder is created, and it is assigned only in the
     * constructor.
     */
    private View.OnClickListener listener;

    public MessageAdapter(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is just the message's type code, so createViewHolder receives that same
        // constant; for example, Message.TYPE_ORDER yields an OrderViewHolder.
        return getItemViewType(getItemData(position));
    }

    private int getItemViewType(Message data) {
        return data.type;
    }

    @Override
    public ViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        View view;
        // Several types share a layout but differ in holder: both start types use the start layout
        // with StartViewHolder, a sales time-out reuses that layout with TimeOutViewHolder, and
        // all five appointment types inflate the appointment layout with their own holder. Any
        // type not listed falls to the system layout and SystemViewHolder.
        switch (viewType) {
            case Message.TYPE_ORDER:
                view = inflater.inflate(R.layout.list_message_order, parent, false);
                viewHolder = new OrderViewHolder(view);
                break;
            case Message.TYPE_SALES_START:
            case Message.TYPE_BUYER_START:
                view = inflater.inflate(R.layout.list_message_start, parent, false);
                viewHolder = new StartViewHolder(view);
                break;
            case Message.TYPE_SYSTEM_UPDATE:
                view = inflater.inflate(R.layout.list_message_system, parent, false);
                viewHolder = new UpdateViewHolder(view);
                break;
            case Message.TYPE_APPOINTMENT:
                view = inflater.inflate(R.layout.list_message_appointment, parent, false);
                viewHolder = new AppointmentSalesViewHolder(view);
                break;
            case Message.TYPE_APPOINTMENT_PASS:
                view = inflater.inflate(R.layout.list_message_appointment, parent, false);
                viewHolder = new AppointmentBuyerPassViewHolder(view);
                break;
            case Message.TYPE_APPOINTMENT_NO_PASS:
                view = inflater.inflate(R.layout.list_message_appointment, parent, false);
                viewHolder = new AppointmentBuyerNoPassViewHolder(view);
                break;
            case Message.TYPE_APPOINTMENT_NO_HANDLE:
                view = inflater.inflate(R.layout.list_message_appointment, parent, false);
                viewHolder = new AppointmentNoHandleViewHolder(view);
                break;
            case Message.TYPE_APPOINTMENT_NO_PAY:
                view = inflater.inflate(R.layout.list_message_appointment, parent, false);
                viewHolder = new AppointmentNoPayViewHolder(view);
                break;
            case Message.TYPE_SALES_TIME_OUT:
                view = inflater.inflate(R.layout.list_message_start, parent, false);
                viewHolder = new TimeOutViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.list_message_system, parent, false);
                viewHolder = new SystemViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position, Message data) {
        // Dispatch is virtual: the bindData override that runs belongs to the holder class
        // createViewHolder picked for this row's type.
        viewHolder.bindData(data, position);
    }

    /**
     * Base row holder: every subclass calls this constructor, so each message layout must contain
     * the avatar, name, type, time and badge views it looks up.
     */
    class ViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {

        ImageView icon;
        TextView name;
        TextView type;
        TextView time;
        View v;

        protected ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) findView(R.id.list_message_user_icon);
            name = (TextView) findView(R.id.list_message_user_name);
            type = (TextView) findView(R.id.list_message_type);
            time = (TextView) findView(R.id.list_message_time);
            v = findView(R.id.list_message_user_v);
            // The badge is hidden for every message row, and no bind in this adapter makes it
            // visible again.
            v.setVisibility(View.GONE);
        }

        protected void bindUserIcon(Message data) {
            // With no content or an empty upfile URL, the app's own icon is shown and the click
            // handler is cleared, so a recycled row keeps no earlier sender's tap target. RESULT
            // caches only the circle-cropped bitmap of this local resource.
            if (data.content == null || TextUtils.isEmpty(data.content.upfile)) {
                Glide.with(icon.getContext())
                        .load(R.mipmap.iconr)
                        .transform(DataUtil.circleTransform)
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(icon);
                icon.setOnClickListener(null);
            } else {
                // The sender's seller_id is stored as the tag beside the shared
                // DataUtil.userIconClick handler. The placeholder and error drawable cover loading
                // and failed downloads, and ALL caches both the downloaded source and the
                // transformed result.
                icon.setTag(data.content.seller_id);
                icon.setOnClickListener(DataUtil.userIconClick);
                Glide.with(icon.getContext())
                        .load(data.content.upfile)
                        .transform(DataUtil.circleTransform)
                        .placeholder(R.drawable.default_user_icon)
                        .error(R.drawable.default_user_icon)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(icon);
            }
        }

        protected void bindData(Message data, int position) {
            // Falls back to the message tip when the content carries no name.
            if (TextUtils.isEmpty(data.content.name)) name.setText(data.tip);
            else name.setText(data.content.name);
            // create_time is scaled by 1000 as seconds to milliseconds. The long literal keeps the
            // product in long arithmetic: 1,500,000,000 becomes 1,500,000,000,000, which an int
            // could not hold.
            time.setText(DataUtil.formatTime(1000L * data.create_time));
            bindUserIcon(data);
        }
    }

    /**
     * Order notice row: the header plus a tappable topic card with start time, title, duration and
     * head count taken from data.topic.
     */
    class OrderViewHolder extends ViewHolder {
        TextView topicTime;
        TextView title;
        TextView length;
        TextView people;
        View topic;

        protected OrderViewHolder(View itemView) {
            super(itemView);
            topicTime = (TextView) findView(R.id.list_message_topic_time);
            title = (TextView) findView(R.id.list_message_topic_title);
            length = (TextView) findView(R.id.list_message_topic_length);
            people = (TextView) findView(R.id.list_message_topic_people);
            topic = findView(R.id.list_message_topic);
            // Registered once per holder; the position tag written on each bind is what tells the
            // shared listener which row's topic was tapped.
            topic.setOnClickListener(listener);
        }

        @Override
        protected void bindData(Message data, int position) {
            // Unlike the base bind, an empty content name falls back to the system name instead of
            // the tip.
            if (TextUtils.isEmpty(data.content.name)) name.setText(R.string.message_system_name);
            else name.setText(data.content.name);
            bindUserIcon(data);
            time.setText(DataUtil.formatTime(1000L * data.create_time));
            // Runs after bindUserIcon, so the buyer's id overwrites the seller id stored there,
            // and the click handler is attached even when bindUserIcon cleared it for a missing
            // avatar.
            icon.setTag(data.content.buyer_id);
            icon.setOnClickListener(DataUtil.userIconClick);

            topic.setTag(position);
            type.setText(type.getContext().getString(R.string.message_type_buy));
            topicTime.setText(topicTime.getContext().getString(R.string.dynamic_start_time, DataUtil.formatTimeAll(1000L * data.topic.time)));
            title.setText(data.topic.title);
            // topic.length goes to formatMinuteTime unscaled, while topic.time above is scaled by
            // 1000 like create_time.
            length.setText(length.getContext().getString(R.string.dynamic_topic_time_length, DataUtil.formatMinuteTime(data.topic.length)));
            people.setText(people.getContext().getString(R.string.dynamic_topic_people, data.topic.number));
        }
    }

    /**
     * 开课,会议开始,超时
     */
    class StartViewHolder extends ViewHolder {

        TextView content;
        TextView topicTime;
        TextView title;
        TextView length;
        TextView people;
        View topic;

        protected StartViewHolder(View itemView) {
            super(itemView);
            content = (TextView) findView(R.id.list_message_content);
            topicTime = (TextView) findView(R.id.list_message_topic_time);
            title = (TextView) findView(R.id.list_message_topic_title);
            length = (TextView) findView(R.id.list_message_topic_length);
            people = (TextView) findView(R.id.list_message_topic_people);
            topic = findView(R.id.list_message_topic);
            // Same shared listener as the other rows; the position tag set in bindData identifies
            // the row.
            topic.setOnClickListener(listener);
        }

        /**
         * Like the order row but labelled as a start notice: an empty name falls back to the
         * system name, the message tip fills the content line, and the topic card reads
         * data.topic.
         */
        protected void bindData(Message data, int position) {
            if (TextUtils.isEmpty(data.content.name)) name.setText(R.string.message_system_name);
            else name.setText(data.content.name);

            time.setText(DataUtil.formatTime(1000L * data.create_time));
            bindUserIcon(data);

            topic.setTag(position);
            type.setText(R.string.message_type_start);
            topicTime.setText(length.getContext().getString(R.string.dynamic_start_time, DataUtil.formatTimeAll(1000L * data.topic.time)));
            title.setText(data.topic.title);
            content.setText(data.tip);
            length.setText(length.getContext().getString(R.string.dynamic_topic_time_length, DataUtil.formatMinuteTime(data.topic.length)));
            people.setText(people.getContext().getString(R.string.dynamic_topic_people, data.topic.number));
        }
    }

    /**
     * 约
     */
    class AppointmentViewHolder extends ViewHolder {

        /**
         * result is written only by the rejected-buyer holder; userResult carries the outcome
         * label, while pay, reject and accept are shown or hidden by each subclass.
         */
        TextView result;
        TextView content;
        TextView title;
        TextView expectTime;
        TextView expectLength;
        TextView expectPrice;
        View pay;
        View reject;
        View accept;
        View action;
        View topic;
        TextView userResult;

        protected AppointmentViewHolder(View itemView) {
            super(itemView);
            result = (TextView) findView(R.id.list_message_result);
            content = (TextView) findView(R.id.list_message_topic_content);
            title = (TextView) findView(R.id.list_message_topic_title);
            expectTime = (TextView) findView(R.id.list_message_topic_expect_time);
            expectPrice = (TextView) findView(R.id.list_message_topic_expect_price);
            pay = findView(R.id.list_message_topic_pay);
            reject = findView(R.id.list_message_topic_reject);
            accept = findView(R.id.list_message_topic_accept);
            action = findView(R.id.list_message_topic_action);
            topic = findView(R.id.list_message_topic);
            userResult = (TextView) findView(R.id.list_message_user_result);
            expectLength = (TextView) findView(R.id.list_message_topic_expect_length);
            // All four clickable views share the adapter listener; subclasses decide which are
            // visible and which get a position tag on bind.
            topic.setOnClickListener(listener);
            reject.setOnClickListener(listener);
            accept.setOnClickListener(listener);
            pay.setOnClickListener(listener);
        }

        protected void bindData(Message data, int position) {
            // The base bind runs first for time and avatar. Its name is then overwritten with
            // content.name without the tip fallback, so an empty name shows blank.
            super.bindData(data, position);
            topic.setTag(position);
            name.setText(data.content.name);
            title.setText(data.content.title);
            content.setText(data.content.remarks);
            expectTime.setText(expectTime.getContext().getString(R.string.expect_time, DataUtil.formatTimeAll(1000L * data.content.time)));
            // price and length are passed into the format strings as received, with no scaling;
            // only time is multiplied by 1000.
            expectPrice.setText(expectPrice.getContext().getString(R.string.expect_price, data.content.price));
            expectLength.setText(expectLength.getContext().getString(R.string.expect_length, data.content.length));
        }
    }

    /**
     * 约发起,约受理
     */
    class AppointmentSalesViewHolder extends AppointmentViewHolder {

        protected AppointmentSalesViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            super.bindData(data, position);
            type.setText(type.getContext().getString(R.string.message_type_appointment_send));
            // status_bespeak picks the controls: a pending request shows accept and reject, tagged
            // with the position for the shared listener, while an accepted or rejected one hides
            // them and shows the outcome label. A status matching none of these three cases
            // changes no visibility.
            switch (data.status_bespeak) {
                case Message.APPOINTMENT_RESULT_NORMAL:
                    pay.setVisibility(View.GONE);
                    userResult.setVisibility(View.GONE);
                    reject.setVisibility(View.VISIBLE);
                    accept.setVisibility(View.VISIBLE);
                    reject.setTag(position);
                    accept.setTag(position);
                    break;
                case Message.APPOINTMENT_RESULT_PASS:
                    pay.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                    accept.setVisibility(View.GONE);
                    userResult.setVisibility(View.VISIBLE);
                    userResult.setText(R.string.message_appointment_pass);
                    break;
                case Message.APPOINTMENT_RESULT_NO_PASS:
                    pay.setVisibility(View.GONE);
                    reject.setVisibility(View.GONE);
                    accept.setVisibility(View.GONE);
                    userResult.setVisibility(View.VISIBLE);
                    userResult.setText(R.string.message_appointment_no_pass);
                    break;
            }
        }
    }

    /**
     * 约发起,约已通过
     */
    class AppointmentBuyerPassViewHolder extends AppointmentViewHolder {

        protected AppointmentBuyerPassViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            super.bindData(data, position);
            type.setText(type.getContext().getString(R.string.message_type_appointment_receive));
            // Only the pay button is shown, and it is tagged with the position, so this row's taps
            // reach the listener through pay alone.
            pay.setVisibility(View.VISIBLE);
            reject.setVisibility(View.GONE);
            accept.setVisibility(View.GONE);
            userResult.setVisibility(View.GONE);
            pay.setTag(position);
        }
    }

    /**
     * 约发起,约已拒绝
     */
    class AppointmentBuyerNoPassViewHolder extends AppointmentViewHolder {

        protected AppointmentBuyerNoPassViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            // Skips super.bindData and binds every field itself, so it shows the system name and
            // app icon instead of the sender, with the tip as the result line. Any header change
            // made in the base bind must be repeated here.
            topic.setTag(position);
            title.setText(data.content.title);
            result.setText(data.tip);
            content.setText(data.content.remarks);
            expectTime.setText(expectTime.getContext().getString(R.string.expect_time, DataUtil.formatTimeAll(1000L * data.content.time)));
            expectPrice.setText(expectPrice.getContext().getString(R.string.expect_price, data.content.price));
            expectLength.setText(expectLength.getContext().getString(R.string.expect_length, data.content.length));
            type.setText(type.getContext().getString(R.string.message_type_notice));
            name.setText(R.string.message_system_name);
            time.setText(DataUtil.formatTime(1000L * data.create_time));
            Glide.with(icon.getContext())
                    .load(R.mipmap.iconr)
                    .transform(DataUtil.circleTransform)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(icon);
            // A system notice has no user to open, so the avatar gets no tap target.
            icon.setOnClickListener(null);
            pay.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            accept.setVisibility(View.GONE);
            userResult.setVisibility(View.VISIBLE);
            userResult.setText(R.string.message_appointment_no_pass);
        }
    }

    /**
     * 约发起,约未处理
     */
    class AppointmentNoHandleViewHolder extends AppointmentViewHolder {

        protected AppointmentNoHandleViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            super.bindData(data, position);
            // An unhandled request: labelled as sent, all buttons hidden, and the outcome text
            // says it was not handled.
            type.setText(type.getContext().getString(R.string.message_type_appointment_send));
            pay.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            accept.setVisibility(View.GONE);
            userResult.setVisibility(View.VISIBLE);
            userResult.setText(R.string.message_appointment_no_handle);
        }
    }

    /**
     * 约发起,约未付款
     */
    class AppointmentNoPayViewHolder extends AppointmentViewHolder {

        protected AppointmentNoPayViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            super.bindData(data, position);
            // An unpaid request: labelled as received, all buttons hidden, and the outcome text
            // says payment was not made.
            type.setText(type.getContext().getString(R.string.message_type_appointment_receive));
            pay.setVisibility(View.GONE);
            reject.setVisibility(View.GONE);
            accept.setVisibility(View.GONE);
            userResult.setVisibility(View.VISIBLE);
            userResult.setText(R.string.message_appointment_no_pay);
        }
    }

    /**
     * 超时
     */
    class TimeOutViewHolder extends StartViewHolder {

        protected TimeOutViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void bindData(Message data, int position) {
            // Replaces StartViewHolder's bind without calling it: the name is always the system
            // name, and the topic is read from data.content.topic, not data.topic, with its
            // create_time as the start line.
            name.setText(R.string.message_system_name);
            time.setText(DataUtil.formatTime(1000L * data.create_time));
            bindUserIcon(data);

            topic.setTag(position);
            type.setText(R.string.message_type_tip);
            topicTime.setText(topicTime.getContext().getString(R.string.dynamic_start_time, DataUtil.formatTimeAll(1000L * data.content.topic.create_time)));
            title.setText(data.content.topic.title);
            content.setText(data.tip);
            length.setText(length.getContext().getString(R.string.dynamic_topic_time_length, DataUtil.formatMinuteTime(data.content.topic.length)));
            people.setText(people.getContext().getString(R.string.dynamic_topic_people, data.content.topic.number));
        }
    }

    /**
     * 平台消息
     */
    class SystemViewHolder extends ViewHolder {

        TextView content;
        View action;
        View publish;

        protected SystemViewHolder(View itemView) {
            super(itemView);
            content = (TextView) findView(R.id.list_message_content);
            action = findView(R.id.list_message_action);
            publish = findView(R.id.list_message_publish);
            // Hidden for plain notices; a holder is bound only to rows of the view type it was
            // created for, so this constructor-time setting needs no reset on bind.
            action.setVisibility(View.GONE);
        }

        @Override
        protected void bindData(Message data, int position) {
            // Always shows the system name and notice label, with the message tip as the body.
            name.setText(R.string.message_system_name);
            time.setText(DataUtil.formatTime(1000L * data.create_time));
            bindUserIcon(data);
            type.setText(type.getContext().getString(R.string.message_type_notice));
            content.setText(data.tip);
        }
    }

    /**
     * 软件更新
     */
    class UpdateViewHolder extends SystemViewHolder {

        protected UpdateViewHolder(View itemView) {
            super(itemView);
            // Re-shows the action area that the SystemViewHolder constructor hid, which therefore
            // has to run first, and wires the publish button to the shared listener.
            action.setVisibility(View.VISIBLE);
            publish.setOnClickListener(listener);
        }

        @Override
        protected void bindData(Message data, int position) {
            super.bindData(data, position);
            // The position on the publish button lets the shared listener find this update notice.
            publish.setTag(position);
        }
    }
}
