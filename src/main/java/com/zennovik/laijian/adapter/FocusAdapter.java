/*
 * Binds NewHot items to item_hot rows in a RecyclerView. onBindViewHolder resizes each row from
 * the screen size read in the constructor. It then fills the author, text, counts and image pager,
 * and wires the clickable views. Every click goes to the single listener given at construction,
 * and most of those views carry a tag (user id, the item, the pager or a list) for the listener to
 * read. The focus and adapter fields are overwritten on each bind, so they refer to the row bound
 * most recently.
 */
package com.zennovik.laijian.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.cybevel.lib.adapter.BaseRecyclerAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zennovik.laijian.R;
import com.zennovik.laijian.bean.NewHot;
import com.zennovik.laijian.util.MarginUtils;
import com.zennovik.laijian.util.glide.GlideRoundTransform;

import java.util.ArrayList;
import java.util.List;

public class FocusAdapter extends BaseRecyclerAdapter<FocusAdapter.ViewHolder, NewHot> {

    private Context mContext;
    private View.OnClickListener listener;
    /**
     * Replaced by initViewPager on every bind, so it holds the pager adapter of the row bound
     * last.
     */
    private PicturePagerAdapter adapter;
    /**
     * Set to the focus label of each row as it is bound, so it always points at the row bound
     * last.
     */
    private TextView focus;
    private WindowManager manager;
    /**
     * Screen size in pixels, read once in the constructor, which initView uses to scale every row.
     */
    private int width,height;
    private int type;
    public FocusAdapter(View.OnClickListener listener, Context context) {

        this.mContext = context;
        this.listener = listener;
        // Width and height come from the default display, so all row sizes follow the screen
        // rather than the size of the RecyclerView.
        manager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
        width=manager.getDefaultDisplay().getWidth();
        height=manager.getDefaultDisplay().getHeight();
    }

    /**
     * Hides the focus label of the row bound last; at least one row must have been bound first,
     * because focus is null until then.
     */
    public void hideFocue(){
        focus.setVisibility(View.GONE);
    }


    @Override
    public ViewHolder createViewHolder(LayoutInflater mInflater, ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_hot, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, NewHot data) {
        focus=holder.focus;
        initView(holder);
        initNickName(holder, data);
        initPosition(holder, data);
        initContent(holder, data);
        initLike(holder, data);
        initComment(holder, data);
        initFocus(holder, data);
        initIcon(holder, data);
        initViewPager(holder, data);
        initShare(holder,data);
        initChange(holder,data);
    }

    /**
     * before starts hidden on each bind, and next is shown only when there is more than one
     * thumbnail URL; both are tagged with the row's ViewPager so the listener can page it. Nothing
     * is changed when thumbnails_urls is null.
     */
    private void initChange( ViewHolder holder, NewHot data) {
        if(data.thumbnails_urls!=null){
            holder.before.setVisibility(View.GONE);
            if(data.thumbnails_urls.size()==1){
                holder.next.setVisibility(View.GONE);
            }else {
                holder.next.setVisibility(View.VISIBLE);
            }
            holder.before.setTag(holder.viewPager);
            holder.before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
            holder.next.setTag(holder.viewPager);
            holder.next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view);
                }
            });
        }
    }



    /**
     * Integer division truncates: on a 1080x1920 screen, edge = 36*1080/720 = 54 and stand =
     * 20*1080/720 = 30 pixels.
     */
    private void initView(ViewHolder holder){
        // sizes are scaled from a 720x1280 design
        int edge=36*width/720;
        int stand=20*width/720;
        MarginUtils.setMargins(holder.position,0,stand,5*height/1280,0);
        MarginUtils.setMargins(holder.icon,edge,stand,stand,stand);
        MarginUtils.setMargins(holder.likeNum,10*width/720,stand,0,0);
        MarginUtils.setMargins(holder.commentNum,10*width/720,stand,0,0);
        MarginUtils.setMargins(holder.show,0,0,5*width/1280,0);
        MarginUtils.setMargins(holder.content,edge,edge,stand,0);
        MarginUtils.setMargins(holder.view,edge,edge,stand,stand);
        MarginUtils.setMargins(holder.line,0,edge,0,stand);
        MarginUtils.setMargins(holder.before,stand*2,0,0,0);
        MarginUtils.setMargins(holder.next,0,stand*2,0,0);
        ViewGroup.LayoutParams params = holder.before.getLayoutParams();
        params.width = 80*width/720;
        params.height=params.width;
        holder.before.setLayoutParams(params);
        ViewGroup.LayoutParams params1 = holder.next.getLayoutParams();
        // stand*4 equals 80/720 of the width up to rounding, so next matches before: 120 px each
        // on a 1080-wide screen.
        params1.width = stand*4;
        params1.height=stand*4;
        holder.next.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = holder.viewPager.getLayoutParams();
        // The pager is as tall as the screen is wide, which makes the image area square.
        params2.height = width;
        holder.viewPager.setLayoutParams(params2);
        ViewGroup.LayoutParams params3 = holder.share.getLayoutParams();
        params3.width = 60*width/720;
        params3.height=params3.width;
        holder.share.setLayoutParams(params3);
        ViewGroup.LayoutParams params4 = holder.like.getLayoutParams();
        params4.width = 60*width/720;
        // like and comment take their height from share's width, so all three icons are squares of
        // 60/720 of the screen width, which is 90 px when the screen is 1080 wide.
        params4.height=params3.width;
        holder.like.setLayoutParams(params4);
        ViewGroup.LayoutParams params5 = holder.comment.getLayoutParams();
        params5.width = 60*width/720;
        params5.height=params3.width;
        holder.comment.setLayoutParams(params5);
        ViewGroup.LayoutParams params6 = holder.position.getLayoutParams();
        params6.height=56*height/1280;
        params6.width=142*width/720;
        holder.position.setLayoutParams(params6);
        ViewGroup.LayoutParams params7 = holder.icon.getLayoutParams();
        // The height scales with the screen height and the width with the screen width; on
        // 1080x1920 both give 117 px, but other aspect ratios make the icon non-square.
        params7.height=78*height/1280;
        params7.width=78*width/720;
        holder.icon.setLayoutParams(params7);
    }

    private void initShare(final ViewHolder holder, final NewHot data) {
        // The whole item is the tag, so the listener receives what is being shared.
        holder.share.setTag(data);
        holder.share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /***
     * 初始化昵称
     ***/
    private void initNickName(ViewHolder holder, NewHot data) {
        // A null or empty nick name clears the text so a recycled row shows no earlier name;
        // data.user must not be null.
        if (!TextUtils.isEmpty(data.user.nick_name))
            holder.nickName.setText(data.user.nick_name);
        else
            holder.nickName.setText("");
        // nickName, position and icon are all tagged with the author's user_id for the listener.
        holder.nickName.setTag(data.user_id);
        holder.nickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void initPosition(ViewHolder holder, NewHot data) {
        // Without a position, the row shows the set_position string instead.
        if (!TextUtils.isEmpty(data.user.position))
            holder.position.setText(data.user.position);
        else
            holder.position.setText(R.string.set_position);
        holder.position.setTag(data.user_id);
        holder.position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * 初始化问题
     **/
    private void initContent(final FocusAdapter.ViewHolder holder, final NewHot data) {
        if (!TextUtils.isEmpty(data.content)) {
            // 设置问题
            holder.content.setText(data.content);
            // Posting defers the check until the TextView has been laid out with the new text,
            // which is when getLayout() has the line breaks.
            holder.content.post(new Runnable() {
                @Override
                public void run() {
                    // 获取省略行
                    Layout layout = holder.content.getLayout();
                    if (layout != null) {
                        int line = layout.getLineCount();
                        if (line > 0) {
                                // 如果有省略号就显示“全部”，隐藏“全部”
                                if (layout.getEllipsisCount(line - 1) > 0) {
                                    holder.show.setVisibility(View.VISIBLE);
                                    // show is tagged with the content view so the listener can
                                    // reach the text it belongs to.
                                    holder.show.setTag(holder.content);
                                    holder.show.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            listener.onClick(v);
                                        }
                                    });
                                } else {
                                   holder.show.setVisibility(View.GONE);
                                }
                        }
                    }
                }
            });
        } else {
            // Empty content also hides show, since there is nothing to expand.
            holder.content.setText("");
            holder.show.setVisibility(View.GONE);
        }
    }

    private void initLike(ViewHolder holder, NewHot data) {
        holder.likeNum.setText(String.valueOf(data.attitudes_count));
        holder.likeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
        // A dianzan of 1 marks the item as liked; any other value clears the selection, which also
        // resets recycled rows.
        if (data.dianzan == 1) {
            holder.like.setSelected(true);
        } else {
            holder.like.setSelected(false);
        }
        // The listener gets the item at index 0 and the like count TextView at index 1.
        List<Object> tag = new ArrayList<>();
        tag.add(data);
        tag.add(holder.likeNum);
        holder.like.setTag(tag);
        holder.like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void initComment(final ViewHolder holder, final NewHot data) {
        // ques_number is a string and is shown as is; null or empty clears the count.
        if (!TextUtils.isEmpty(data.ques_number)) {
            holder.commentNum.setText(data.ques_number);
        } else {
            holder.commentNum.setText("");
        }
        holder.comment.setTag(data);
        holder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    /**
     * The focus label is hidden on every row, whatever the data.
     */
    private void initFocus(ViewHolder holder, NewHot data) {
        holder.focus.setVisibility(View.GONE);
    }

    /***
     * 初始化图片
     **/
    private void initViewPager(FocusAdapter.ViewHolder holder, NewHot data) {
        ImageView img;
        List<ImageView> pics = new ArrayList<>();
        // Because the null check sits in the loop condition, a null list gives an empty pager;
        // empty URLs are skipped, so the page count can be smaller than the list size.
        for (int j = 0; data.thumbnails_urls != null && j < data.thumbnails_urls.size(); j++) {
            if (!TextUtils.isEmpty(data.thumbnails_urls.get(j))) {
                img = new ImageView(mContext);
                // Disk caching is off, so each bind loads the image again unless Glide's memory
                // cache still holds it.
                Glide.with(mContext).load(data.thumbnails_urls.get(j)).diskCacheStrategy(DiskCacheStrategy.NONE).into(img);
                img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                pics.add(img);
            }
        }
        // A new pager adapter is built on every bind, which replaces any pages a recycled row
        // showed.
        adapter = new PicturePagerAdapter(pics);
        holder.viewPager.setAdapter(adapter);
    }

    /**
     * 初始化头像
     **/

    private void initIcon(FocusAdapter.ViewHolder holder, NewHot data) {
        // An empty upfile shows ic_user_round. Otherwise ic_user_round is shown
        // while loading and on error.
        if (!TextUtils.isEmpty(data.user.upfile))
            Glide.with(mContext).load(data.user.upfile).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.ic_user_round).error(R.drawable.ic_user_round)
                    .transform(new GlideRoundTransform(mContext, 5)).into(holder.icon);
        else {
            // Clearing cancels any load still pending from an earlier bind of this recycled view,
            // so it cannot overwrite the default image afterwards.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(R.drawable.ic_user_round);
        }
        holder.icon.setTag(data.user_id);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });

    }

    /**
     * Looks up each view of item_hot once per holder, so binding only reads these fields.
     */
    class ViewHolder extends BaseRecyclerViewHolder {

        private ImageView icon, like, comment, share,before,next;
        private TextView nickName, position, focus, content, commentNum, likeNum, show, question_tv;
        private RelativeLayout round;
        private ViewPager viewPager;
        private View view;
        private LinearLayout line;
        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.item_hot_icon_iv);
            like = (ImageView) itemView.findViewById(R.id.item_hot_like_iv);
            comment = (ImageView) itemView.findViewById(R.id.item_hot_ask_iv);
            share = (ImageView) itemView.findViewById(R.id.item_hot_share_iv);
            nickName = (TextView) itemView.findViewById(R.id.item_hot_name_tv);
            position = (TextView) itemView.findViewById(R.id.item_hot_position_tv);
            focus = (TextView) itemView.findViewById(R.id.item_hot_focus_tv);
            content = (TextView) itemView.findViewById(R.id.item_hot_content_tv);
            likeNum=(TextView) itemView.findViewById(R.id.item_hot_like_num_tv);
            commentNum=(TextView)itemView.findViewById(R.id.item_hot_ask_num_tv);
            show=(TextView)itemView.findViewById(R.id.item_hot_show_tv);
            question_tv = (TextView) itemView.findViewById(R.id.item_hot_question_tv);
            viewPager = (ViewPager) itemView.findViewById(R.id.item_hot_view_page_vp);
            before = (ImageView) itemView.findViewById(R.id.item_hot_before_iv);
            next = (ImageView) itemView.findViewById(R.id.item_hot_next_iv);
            round = (RelativeLayout) itemView.findViewById(R.id.item_hot_round_rl);
            view=itemView.findViewById(R.id.item_hot_view);
            line=(LinearLayout)itemView.findViewById(R.id.item_hot_linear_layout);
        }
    }
}
