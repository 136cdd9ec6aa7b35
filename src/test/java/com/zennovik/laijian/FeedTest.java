/*
 * Robolectric tests that drive the home screen's three feed tabs, user profiles, follow lists,
 * search, camera publishing and the hand-off to payment, end to end over HTTP. Each test first
 * builds its data through FeedFixture's server calls (users, posts, WeChat-paid questions,
 * answers), then signs a user in or stays a guest, starts the app through MainActivity and acts on
 * real views. Because the app's requests finish asynchronously, every check on the screen waits
 * through until, settle or waitText, which pump the paused main looper. Most tests end by asking
 * the server itself, with the same API, whether the tap changed its state.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.FeedFixture.answer;
import static com.zennovik.laijian.FeedFixture.as;
import static com.zennovik.laijian.FeedFixture.call;
import static com.zennovik.laijian.FeedFixture.id;
import static com.zennovik.laijian.FeedFixture.newPost;
import static com.zennovik.laijian.FeedFixture.newQuestion;
import static com.zennovik.laijian.FeedFixture.newUser;
import static com.zennovik.laijian.FeedFixture.ok;
import static com.zennovik.laijian.FeedFixture.row;
import static com.zennovik.laijian.FeedFixture.settle;
import static com.zennovik.laijian.FeedFixture.signIn;
import static com.zennovik.laijian.FeedFixture.start;
import static com.zennovik.laijian.FeedFixture.text;
import static com.zennovik.laijian.FeedFixture.textOf;
import static com.zennovik.laijian.FeedFixture.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cc.cybevel.lib.widget.WrapRecyclerView;

import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.home.FocusFragment;
import com.zennovik.laijian.activity.home.HotFragment;
import com.zennovik.laijian.activity.home.NAskActicity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.activity.home.NoAskActivity;
import com.zennovik.laijian.activity.home.QuesAndAnsFragment;
import com.zennovik.laijian.activity.home.ShowPicActivity;
import com.zennovik.laijian.activity.pay.FinalPayActivity;
import com.zennovik.laijian.activity.person.FansActivity;
import com.zennovik.laijian.activity.person.FocusActivity;
import com.zennovik.laijian.activity.person.PictureActivity;
import com.zennovik.laijian.activity.person.UserInfoActivity;
import com.zennovik.laijian.activity.user.FabuActivity;
import com.zennovik.laijian.activity.user.MyFansActivity;
import com.zennovik.laijian.activity.user.SearchActivity;
import com.zennovik.laijian.common.IntentParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** The home feeds, posts, profiles and follows, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Opens home tab index and returns its list once its first page was asked for and arrived. */
    static RecyclerView tab(NewHomeActivity home, int index, final Class<? extends Fragment> type) {
        // The caller passes the fragment class matching the tab index; the tests here use 0 for
        // QuesAndAnsFragment, 1 for HotFragment and 2 for FocusFragment.
        TabLayout tabs = (TabLayout) home.findViewById(R.id.fragment_new_home_tab_tl);
        tabs.getTabAt(index).select();
        final ViewPager pager = (ViewPager) home.findViewById(R.id.fragment_new_home_view_pager_vp);
        // Selecting a tab only starts a smooth scroll; computeScroll advances it, and the pager
        // has settled when scrollX equals item times width, e.g. item 2 of a 1080-pixel pager
        // gives 2160.
        until("page " + index, new Callable<Boolean>() {
            public Boolean call() {
                pager.computeScroll();
                return pager.getScrollX() == pager.getCurrentItem() * pager.getWidth();
            }
        });
        // The tab fragments are children of the first top-level fragment, so the search runs in
        // its child fragment manager, not the activity's.
        final Fragment home0 = home.getSupportFragmentManager().getFragments().get(0);
        // A one-element array lets the anonymous Callable hand the found fragment back, since
        // captured locals must be final.
        final Fragment[] page = new Fragment[1];
        until("tab " + index, new Callable<Boolean>() {
            public Boolean call() {
                for (Fragment f : home0.getChildFragmentManager().getFragments()) {
                    // A fragment counts only once its view exists; if several match, the last one
                    // in the list wins.
                    if (type.isInstance(f) && f.getView() != null) {
                        page[0] = f;
                    }
                }
                return page[0] != null;
            }
        });
        // The page fragment existing does not mean its first request has answered, so settle lets
        // that first page arrive before the list is returned.
        settle();
        // Every tab layout used here holds its list under the same id, hot_list.
        return (RecyclerView) page[0].getView().findViewById(R.id.hot_list);
    }

    @Test
    public void newestFeedLikesFollowsSharesAndOpensPicturesAndProfile() {
        // Two posts are made so that the later one, with its known topic id, is expected at row 0
        // of the newest feed.
        JsonObject poster = newUser("摄影师甲", 5);
        newPost(poster, "第一张");
        String topic = newPost(poster, "海边日落");
        JsonObject me = newUser("看客乙", 5);
        signIn(me);
        NewHomeActivity home = start(NewHomeActivity.class);
        final RecyclerView list = tab(home, 1, HotFragment.class);
        final View row = row(list, 0);
        assertEquals("海边日落", textOf(row, R.id.item_hot_content_tv));
        assertEquals("摄影师甲", textOf(row, R.id.item_hot_name_tv));
        // Starts from zero likes so that the single tap below must move the count to exactly 1.
        assertEquals("0", textOf(row, R.id.item_hot_like_num_tv));

        row.findViewById(R.id.item_hot_like_iv).performClick();
        // The like goes to the server first, so the count on the row changes only after the answer
        // is handled.
        until("liked", new Callable<Boolean>() {
            public Boolean call() {
                return "1".equals(textOf(row, R.id.item_hot_like_num_tv));
            }
        });
        // The server's newest list is read as the liking user: attitudes_count is the total,
        // dianzan this user's own mark.
        JsonObject post = ok(as(me, "/api/topic/new")).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals(topic, post.get("topic_id").getAsString());
        assertEquals(1, post.get("attitudes_count").getAsInt());
        assertEquals(1, post.get("dianzan").getAsInt());

        row.findViewById(R.id.item_hot_focus_tv).performClick();
        until("followed", new Callable<Boolean>() {
            public Boolean call() {
                // The row is fetched again on each poll because the list can rebind after the
                // follow, leaving an earlier view holder out of date.
                return row(list, 0).findViewById(R.id.item_hot_focus_tv).isSelected();
            }
        });
        assertEquals("1", ok(as(me, "/api/topic/new")).getAsJsonArray("list").get(0).getAsJsonObject().get("is_focus").getAsString());

        // Each share choice is made from a freshly opened dialog, and getLatestDialog always
        // returns the one just opened.
        row(list, 0).findViewById(R.id.item_hot_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_link).performClick();
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.share-app.example", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        row(list, 0).findViewById(R.id.item_hot_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_wechat).performClick();
        row(list, 0).findViewById(R.id.item_hot_share_iv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.share_dialog_sina).performClick();
        // The WeChat and Sina shares report through log tags rather than screens, so the wait is
        // for a line under both tags.
        until("shared", new Callable<Boolean>() {
            public Boolean call() {
                return !ShadowLog.getLogsForTag("WechatPlatform").isEmpty() && !ShadowLog.getLogsForTag("SinaPlatform").isEmpty();
            }
        });
        assertTrue(ShadowLog.getLogsForTag("WechatPlatform").get(0).msg.endsWith("scene=0"));

        // The post has a single picture, so page 0 of its pager is the only child and the started
        // PictureActivity carries one URL.
        ViewGroup pager = (ViewGroup) row(list, 0).findViewById(R.id.item_hot_view_page_vp);
        pager.getChildAt(0).performClick();
        Intent pictures = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), pictures.getComponent().getClassName());
        assertEquals(1, pictures.getStringArrayListExtra("pic_url").size());

        // Tapping the poster's name must open the profile of that poster, identified by the
        // USER_ID extra.
        row(list, 0).findViewById(R.id.item_hot_name_tv).performClick();
        Intent profile = shadowOf(home).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(poster), profile.getStringExtra(IntentParam.USER_ID));
    }

    @Test
    public void answerFeedFollowsLikesTreadsAndSendsTheUnpaidToPay() {
        JsonObject expert = newUser("达人丙", 8);
        JsonObject asker = newUser("提问丁", 5);
        // The asker pays for a question on the expert's own post and the expert answers it, so one
        // answered question exists before a third user signs in.
        String question = newQuestion(asker, expert, newPost(expert, "我的作品"), "怎么拍日落？");
        answer(expert, question);
        JsonObject me = newUser("围观戊", 5);
        signIn(me);
        NewHomeActivity home = start(NewHomeActivity.class);
        final RecyclerView list = tab(home, 0, QuesAndAnsFragment.class);
        View row = row(list, 0);
        assertEquals("达人丙", textOf(row, R.id.item_answer_name_tv));
        // The ask label is the asker's nickname followed by a fixed suffix, followed here by the
        // question text on its own line.
        assertEquals("提问丁提问:", textOf(row, R.id.item_answer_ask_tv));
        assertEquals("怎么拍日落？", textOf(row, R.id.item_answer_say_tv));

        row.findViewById(R.id.item_answer_focus_tv).performClick();
        until("followed", new Callable<Boolean>() {
            public Boolean call() {
                return row(list, 0).findViewById(R.id.item_answer_focus_tv).isSelected();
            }
        });
        // The follow tap is checked on the server: viewing the expert as this user must report
        // if_focus 1.
        assertEquals(1, ok(as(me, "/api/user/view", "id", id(expert))).get("if_focus").getAsInt());

        row(list, 0).findViewById(R.id.item_answer_like_iv).performClick();
        // Treading after liking takes the like back: the like count returns to 0 on the row and on
        // the server, while is_tread becomes 1.
        waitText(list, R.id.item_answer_like_number_tv, "1");
        row(list, 0).findViewById(R.id.item_answer_dislike_iv).performClick();
        waitText(list, R.id.item_answer_dislike_number_tv, "1");
        assertEquals("0", textOf(row(list, 0), R.id.item_answer_like_number_tv));
        JsonObject ques = ok(as(me, "/api/question/index")).getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("0", ques.get("dianzan_count").getAsString());
        assertEquals(1, ques.get("is_tread").getAsInt());

        // This user neither asked nor paid to watch, so playing the answer shows a toast and opens
        // the payment screen instead of the video.
        row(list, 0).findViewById(R.id.item_answer_play_fl).performClick();
        assertEquals("围观之后才能操作哦", ShadowToast.getTextOfLatestToast());
        Intent pay = shadowOf(home).getNextStartedActivity();
        assertEquals(FinalPayActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen gets the question id, parsed to an int, as its answer_id extra, with
        // pay_type look.
        assertEquals(Integer.parseInt(question), pay.getIntExtra("answer_id", -1));
        assertEquals("look", pay.getStringExtra("pay_type"));
    }

    @Test
    public void followedFeedShowsOnlyFollowedPostersPageByPage() {
        JsonObject followed = newUser("常发帖", 5);
        // Twelve posts by the followed user are one more than a page, so the list must load a
        // second page; the unfollowed user's post must never appear.
        for (int i = 1; i <= 12; i++) {
            newPost(followed, "第" + i + "帖");
        }
        newPost(newUser("没关注", 5), "看不到");
        JsonObject me = newUser("关注者", 5);
        ok(as(me, "/api/fans/focus_user", "id", id(followed)));
        signIn(me);
        NewHomeActivity home = start(NewHomeActivity.class);
        final WrapRecyclerView list = (WrapRecyclerView) tab(home, 2, FocusFragment.class);
        // The first page holds 10 posts plus one footer item that stands for loading more.
        assertEquals(10 + 1, list.getAdapter().getItemCount());
        assertEquals("第12帖", textOf(row(list, 0), R.id.item_hot_content_tv));
        // Every poster in this feed is already followed, so the follow button is hidden on its
        // rows.
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.item_hot_focus_tv).getVisibility());
        // Scrolling to the footer triggers the next page; the load is done once the footer is gone
        // and all 12 posts are listed.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        until("second page", new Callable<Boolean>() {
            public Boolean call() {
                return list.getFootersCount() == 0 && list.getAdapter().getItemCount() == 12;
            }
        });
        // Posts are newest first, so the earliest post sits at the last index, 11.
        assertEquals("第1帖", textOf(row(list, 11), R.id.item_hot_content_tv));
    }

    @Test
    public void questionsOnAPostOpenTheListOrTheFirstQuestionScreen() {
        JsonObject expert = newUser("答主庚", 6);
        // The quiet post is made first, so the busy one is row 0 and the quiet one row 1 in the
        // newest feed.
        String quiet = newPost(expert, "还没人问");
        String busy = newPost(expert, "问的人多");
        JsonObject asker = newUser("好奇辛", 5);
        answer(expert, newQuestion(asker, expert, busy, "第一个问题"));
        newQuestion(asker, expert, busy, "第二个问题");
        signIn(newUser("路人壬", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        RecyclerView list = tab(home, 1, HotFragment.class);
        // The ask count covers all questions on the post, answered or not, so it is 2 here.
        assertEquals("2", textOf(row(list, 0), R.id.item_hot_ask_num_tv));
        row(list, 0).findViewById(R.id.item_hot_ask_iv).performClick();
        Intent asks = shadowOf(home).getNextStartedActivity();
        assertEquals(NAskActicity.class.getName(), asks.getComponent().getClassName());
        assertEquals(busy, asks.getStringExtra(IntentParam.TOPIC_ID));
        // A post with no questions sends to NoAskActivity instead of the question list, still
        // carrying its topic id.
        row(list, 1).findViewById(R.id.item_hot_ask_iv).performClick();
        Intent none = shadowOf(home).getNextStartedActivity();
        assertEquals(NoAskActivity.class.getName(), none.getComponent().getClassName());
        assertEquals(quiet, none.getStringExtra(IntentParam.TOPIC_ID));

        NAskActicity screen = Robolectric.buildActivity(NAskActicity.class, asks).setup().get();
        final RecyclerView questions = (RecyclerView) screen.findViewById(R.id.hot_list);
        until("questions", new Callable<Boolean>() {
            public Boolean call() {
                return questions.getAdapter().getItemCount() >= 2;
            }
        });
        // The newest question, still unanswered, has no want-to-watch button at all; the answered
        // first question has one, and it leads to payment for a result.
        assertEquals("第二个问题", textOf(row(questions, 0), R.id.detail));
        assertNull(row(questions, 0).findViewById(R.id.want_look));
        assertEquals("第一个问题", textOf(row(questions, 1), R.id.detail));
        row(questions, 1).findViewById(R.id.want_look).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(FinalPayActivity.class.getName(), pay.getComponent().getClassName());
    }

    @Test
    public void profileFollowsAndListsFansAndFollowing() {
        JsonObject poster = newUser("主页癸", 5);
        // Twenty-three posts give pages of 10, 10 and 3, so the profile list grows to 10, 20 and
        // then 23.
        for (int i = 1; i <= 23; i++) {
            newPost(poster, "主页第" + i + "帖");
        }
        JsonObject fan = newUser("老粉子", 5);
        ok(as(fan, "/api/fans/focus_user", "id", id(poster)));
        ok(as(poster, "/api/fans/focus_user", "id", id(fan)));
        final JsonObject me = newUser("新粉丑", 5);
        // The poster follows both the fan and this user while only the fan follows the poster, so
        // the profile starts at one fan and two followed.
        ok(as(poster, "/api/fans/focus_user", "id", id(me)));
        signIn(me);
        start(NewHomeActivity.class);
        final UserInfoActivity profile = profile(poster);
        final TextView fans = (TextView) profile.findViewById(R.id.activity_user_detail_fan_num_tv);
        assertEquals("粉丝 1", fans.getText().toString());
        assertEquals("关注 2", textOf(profile.getWindow().getDecorView(), R.id.activity_user_detail_focus_num_tv));
        final RecyclerView posts = (RecyclerView) profile.findViewById(R.id.activity_user_detail_recycler_rv);
        assertEquals(10, posts.getAdapter().getItemCount());
        assertEquals("主页第23帖", textOf(row(posts, 0), R.id.item_user_content_tv));
        // Each scroll to the far bottom asks for the next page; the loop waits for 20 and then for
        // 23 items.
        for (final int listed : new int[] {20, 23}) {
            until(listed + " posts", new Callable<Boolean>() {
                public Boolean call() {
                    posts.scrollBy(0, 100000);
                    return posts.getAdapter().getItemCount() == listed;
                }
            });
        }
        assertEquals("主页第1帖", textOf(row(posts, 22), R.id.item_user_content_tv));
        assertEquals("主页第23帖", textOf(row(posts, 0), R.id.item_user_content_tv));
        // After paging, the first row must still be laid out with a real height, not collapsed.
        assertTrue(row(posts, 0).getHeight() > 0);

        final TextView follow = (TextView) profile.findViewById(R.id.activity_user_detail_isfocus_tv);
        assertEquals("+ 关注", follow.getText().toString());
        follow.performClick();
        until("followed", new Callable<Boolean>() {
            public Boolean call() {
                return follow.isSelected();
            }
        });
        // After the tap the poster has two fans on the server: the old fan and this user.
        assertEquals(2, ok(as(me, "/api/user/view", "id", id(poster))).get("fans_count").getAsInt());

        fans.performClick();
        Intent fansIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(FansActivity.class.getName(), fansIntent.getComponent().getClassName());
        FansActivity fansScreen = Robolectric.buildActivity(FansActivity.class, fansIntent).setup().get();
        final RecyclerView fanList = (RecyclerView) fansScreen.findViewById(R.id.activity_list_recycler_rv);
        until("fans", new Callable<Boolean>() {
            public Boolean call() {
                return fanList.getAdapter().getItemCount() == 2;
            }
        });
        // The fan list's order is not checked, so the old fan's row is picked by its title.
        View oldFan = "老粉子".equals(textOf(row(fanList, 0), R.id.title)) ? row(fanList, 0) : row(fanList, 1);
        assertTrue(oldFan.findViewById(R.id.focus).isSelected());
        oldFan.findViewById(R.id.focus).performClick();
        // Tapping the old fan's button makes this user follow them too; share_count, this user's
        // following count, goes from 1 (the poster) to 2.
        until("followed back", new Callable<Boolean>() {
            public Boolean call() {
                return ok(as(me, "/api/user/view", "id", id(me))).get("share_count").getAsInt() == 2;
            }
        });

        // The poster follows the old fan and this user, so the following list waits for exactly
        // two rows.
        profile.findViewById(R.id.activity_user_detail_focus_num_tv).performClick();
        FocusActivity following = Robolectric.buildActivity(FocusActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        final RecyclerView followList = (RecyclerView) following.findViewById(R.id.activity_list_recycler_rv);
        until("following", new Callable<Boolean>() {
            public Boolean call() {
                return followList.getAdapter().getItemCount() == 2;
            }
        });

        // Built with no extras, this screen lists the signed-in user's own fans, among them the
        // poster who followed this user.
        MyFansActivity myFans = Robolectric.buildActivity(MyFansActivity.class).setup().get();
        final RecyclerView myFanList = (RecyclerView) myFans.findViewById(R.id.my_comment_list);
        until("my fans", new Callable<Boolean>() {
            public Boolean call() {
                return myFanList.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("主页癸", textOf(row(myFanList, 0), R.id.topic_title));

        // The same button toggles, so a second tap unfollows and the poster's fan count falls back
        // to 1.
        follow.performClick();
        until("unfollowed", new Callable<Boolean>() {
            public Boolean call() {
                return !follow.isSelected();
            }
        });
        assertEquals(1, ok(as(me, "/api/user/view", "id", id(poster))).get("fans_count").getAsInt());
    }

    @Test
    public void picturesOpenFullScreenAtTheTappedOne() {
        JsonObject poster = newUser("相册寅", 5);
        // Three pictures give the pager three pages, with a counter starting at 1/3.
        newPost(poster, "三张图", 3);
        signIn(newUser("看图卯", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        RecyclerView list = tab(home, 1, HotFragment.class);
        ViewPager pager = (ViewPager) row(list, 0).findViewById(R.id.item_hot_view_page_vp);
        assertEquals("1/3", textOf(row(list, 0), R.id.item_hot_num_tv));
        // The pager is moved to its third page before that page is tapped, and the picture screen
        // opens on it, shown as 3/3.
        pager.setCurrentItem(2);
        ((ViewGroup) pager).getChildAt(2).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PictureActivity.class.getName(), intent.getComponent().getClassName());
        Activity pictures = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        assertEquals("3/3", textOf(pictures.getWindow().getDecorView(), R.id.activity_picture_count_tv));

        // On the profile, tapping the second small picture opens the full-screen viewer at index
        // 1, given all three picture URLs.
        UserInfoActivity profile = profile(poster);
        RecyclerView images = (RecyclerView) row((RecyclerView) profile.findViewById(R.id.activity_user_detail_recycler_rv), 0)
                .findViewById(R.id.item_user_imgs_rv);
        row(images, 1).findViewById(R.id.small).performClick();
        Intent show = shadowOf(profile).getNextStartedActivity();
        assertEquals(ShowPicActivity.class.getName(), show.getComponent().getClassName());
        Activity full = Robolectric.buildActivity(ShowPicActivity.class, show).setup().get();
        assertEquals(1, ((ViewPager) full.findViewById(R.id.pic_vp)).getCurrentItem());
        assertEquals(3, show.getStringArrayListExtra("img_url_list").size());
    }

    @Test
    public void aPhotoFromTheCameraIsPublishedAndShowsInTheNewestFeed() throws Exception {
        JsonObject other = newUser("早发帖", 5);
        // Eleven earlier posts fill more than a first page, so the newly published post must come
        // back at the top of the refreshed feed.
        for (int i = 0; i < 11; i++) {
            newPost(other, "更早的帖子");
        }
        signIn(newUser("发布辰", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        final RecyclerView list = tab(home, 1, HotFragment.class);
        Intent publish = photoFromCamera(home);
        assertEquals(FabuActivity.class.getName(), publish.getComponent().getClassName());

        final FabuActivity fabu = Robolectric.buildActivity(FabuActivity.class, publish).setup().get();
        ((EditText) fabu.findViewById(R.id.fabu_content)).setText("刚拍的晚霞");
        // The title bar's right-hand text is the publish action; the screen finishes only after
        // the upload and post request succeed.
        fabu.findViewById(R.id.title_right_text).performClick();
        until("published", new Callable<Boolean>() {
            public Boolean call() {
                return fabu.isFinishing();
            }
        });
        assertTrue(ShadowToast.showedToast("发布成功"));
        // Publishing makes the open newest feed reload, which it reports with its own toast.
        until("feed refreshed", new Callable<Boolean>() {
            public Boolean call() {
                return "刚拍的晚霞".equals(textOf(row(list, 0), R.id.item_hot_content_tv));
            }
        });
        assertEquals("刷新", ShadowToast.getTextOfLatestToast());

        // A second photo opens the publish screen with one photo, so the first photo is not
        // carried over.
        assertEquals(1, photoFromCamera(home).getStringArrayListExtra("photolist").size());
    }

    /** Takes a photo with the home screen's camera button; returns the screen it then starts. */
    private static Intent photoFromCamera(NewHomeActivity home) throws Exception {
        // The camera button opens a chooser dialog; the option is found by its visible text.
        home.findViewById(R.id.activity_new_camera_bt).performClick();
        text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "拍照").performClick();
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        // The app asks the camera to write into a file it names through EXTRA_OUTPUT.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written where the camera would have put it, under the image directory
        // with the URI's last path segment as its name.
        Files.write(new File(BaseApplication.imageDirectory, output.getLastPathSegment()).toPath(), FeedFixture.jpeg());
        // The result carries no data because the photo is already in the file; the app's answer is
        // to start the publish screen.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void searchFromTheHomeIconFindsPeopleAndKeepsHotKeywords() {
        newUser("星空摄影达人", 5);
        signIn(newUser("搜索巳", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        home.findViewById(R.id.fragment_new_home_search_lv).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        EditText value = (EditText) search.findViewById(R.id.search_value);
        value.setText("星空摄影");
        // The keyboard's search action starts the search, as pressing the search key would.
        value.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list);
        until("results", new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals("星空摄影达人", textOf(row(list, 0), R.id.list_search_user_name));

        // A second search screen from the same intent must list the keyword just used among its
        // hot keywords, which arrive asynchronously.
        final SearchActivity again = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        until("hot keywords", new Callable<Boolean>() {
            public Boolean call() {
                return text(again.findViewById(R.id.search_group), "星空摄影") != null;
            }
        });
    }

    @Test
    public void aGuestIsAskedToLogInFirst() {
        JsonObject expert = newUser("达人午", 5);
        String topic = newPost(expert, "游客可见");
        answer(expert, newQuestion(newUser("提问未", 5), expert, topic, "游客能看吗"));
        // No user is signed in, so the app runs as a guest.
        NewHomeActivity home = start(NewHomeActivity.class);
        RecyclerView answers = tab(home, 0, QuesAndAnsFragment.class);
        row(answers, 0).findViewById(R.id.item_answer_like_iv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        row(answers, 0).findViewById(R.id.item_answer_play_fl).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        RecyclerView posts = tab(home, 1, HotFragment.class);
        row(posts, 0).findViewById(R.id.item_hot_like_iv).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        row(posts, 0).findViewById(R.id.item_hot_ask_iv).performClick();
        // Asking on a post gives a different login message, and no screen may be started by any of
        // these taps.
        assertEquals("您还没有登录，请先登录~~~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        ((TabLayout) home.findViewById(R.id.fragment_new_home_tab_tl)).getTabAt(2).select();
        // The followed feed has nothing to show a guest and shows a login prompt in its place.
        settle();
        assertNotNull(text(home.getWindow().getDecorView(), "请先登录"));
    }

    @Test
    public void aLikeCountsOncePerUserAndUnlikingTakesItBack() {
        JsonObject poster = newUser("点赞申", 5);
        String topic = newPost(poster, "点赞规则");
        JsonObject other = newUser("先赞酉", 5);
        // Liking twice as the same user still counts once, so the feed starts at 1.
        ok(as(other, "/api/topic/dianzan", "topic_id", topic));
        ok(as(other, "/api/topic/dianzan", "topic_id", topic));
        signIn(newUser("后赞戌", 5));
        NewHomeActivity home = start(NewHomeActivity.class);
        final RecyclerView list = tab(home, 1, HotFragment.class);
        assertEquals("1", textOf(row(list, 0), R.id.item_hot_like_num_tv));
        // A second tap by the signed-in user takes the like back, from 2 to 1.
        row(list, 0).findViewById(R.id.item_hot_like_iv).performClick();
        waitText(list, R.id.item_hot_like_num_tv, "2");
        row(list, 0).findViewById(R.id.item_hot_like_iv).performClick();
        waitText(list, R.id.item_hot_like_num_tv, "1");
        assertEquals(1, ok(as(other, "/api/topic/new")).getAsJsonArray("list").get(0).getAsJsonObject().get("attitudes_count").getAsInt());
    }

    @Test
    public void followingIsOnceAndNeverOneself() {
        JsonObject a = newUser("关注亥", 5);
        JsonObject b = newUser("被关注", 5);
        // The server refuses following oneself with status 101 and a request without user_id and
        // auth_token with 102.
        assertEquals(101, as(a, "/api/fans/focus_user", "id", id(a)).get("RESPONSE_STATUS").getAsInt());
        assertEquals(102, call("/api/fans/focus_user", "id", id(b)).get("RESPONSE_STATUS").getAsInt());
        ok(as(a, "/api/fans/focus_user", "id", id(b)));
        // Following twice still yields one fan.
        ok(as(a, "/api/fans/focus_user", "id", id(b)));
        JsonObject seen = ok(as(a, "/api/user/view", "id", id(b)));
        assertEquals(1, seen.get("fans_count").getAsInt());
        assertEquals(1, seen.get("if_focus").getAsInt());
        // share_count is the number of users someone follows, so the follower's count is 1.
        assertEquals(1, ok(as(b, "/api/user/view", "id", id(a))).get("share_count").getAsInt());
        ok(as(a, "/api/fans/delete_user", "id", id(b)));
        seen = ok(as(a, "/api/user/view", "id", id(b)));
        assertEquals(0, seen.get("fans_count").getAsInt());
        assertEquals(0, seen.get("if_focus").getAsInt());
    }

    /**
     * Opens a user's profile by USER_ID and waits only until its first posts arrive; tests that
     * need exact counts check them after.
     */
    static UserInfoActivity profile(JsonObject user) {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class).putExtra(IntentParam.USER_ID, id(user));
        final UserInfoActivity profile = Robolectric.buildActivity(UserInfoActivity.class, open).setup().get();
        until("profile", new Callable<Boolean>() {
            public Boolean call() {
                return ((RecyclerView) profile.findViewById(R.id.activity_user_detail_recycler_rv)).getAdapter().getItemCount() > 0;
            }
        });
        return profile;
    }

    /**
     * Waits until row 0 shows the text in the given view, re-reading the row on each poll because
     * the list may rebind it.
     */
    static void waitText(final RecyclerView list, final int id, final String text) {
        until(text, new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(textOf(row(list, 0), id));
            }
        });
    }
}
