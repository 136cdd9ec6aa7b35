/*
 * Drives the profile editor, labels, industry choice, education and work history, the expert
 * application and phone binding under Robolectric, against the local test server. Each test signs
 * in a fresh account with a unique phone number, stores it where the screens read the current
 * user, and then clicks through the screens. Calls for server-only checks are made directly with
 * the account's user_id and auth_token. Screens opened for a result are built with forResult,
 * which remembers each screen's starting Intent in requests. Their results go back to the opener
 * through deliver or deliverWhenDone, because Robolectric does not route them itself. List helpers
 * lay RecyclerViews out tall enough that every row is bound before reading or clicking text.
 */
package com.zennovik.laijian;

import static com.zennovik.laijian.TestUi.click;
import static com.zennovik.laijian.TestUi.clickInDialog;
import static com.zennovik.laijian.TestUi.text;
import static com.zennovik.laijian.TestUi.toast;
import static com.zennovik.laijian.TestUi.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zennovik.laijian.activity.base.BaseApplication;
import com.zennovik.laijian.activity.base.EditItemActivity;
import com.zennovik.laijian.activity.user.BindPhoneActivity;
import com.zennovik.laijian.activity.user.ChoiceIndustryActivity;
import com.zennovik.laijian.activity.user.EditEducationActivity;
import com.zennovik.laijian.activity.user.EditJobExperienceActivity;
import com.zennovik.laijian.activity.user.EditLabelActivity;
import com.zennovik.laijian.activity.user.EditNameActivity;
import com.zennovik.laijian.activity.user.EducationExperienceActivity;
import com.zennovik.laijian.activity.user.JobExperienceActivity;
import com.zennovik.laijian.activity.user.PersonInformationActivity;
import com.zennovik.laijian.activity.user.UpgradeTopManActivity;
import com.zennovik.laijian.activity.home.NewHomeActivity;
import com.zennovik.laijian.bean.User;
import com.zennovik.laijian.util.UserUtil;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.concurrent.Callable;

/** The profile jobs: the full profile editor, labels, industry, education, work, expert application, phone. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * Counter behind newPhone. Being static, it keeps counting across all tests in the same JVM,
     * so no two accounts get the same number.
     */
    private static int phones;

    @Before
    public void startServer() {
        TestServer.start();
    }

    @Test
    public void profileEditedInFullShowsBack() {
        JsonObject me = signIn("Amy");
        PersonInformationActivity screen = personInformation();
        click(screen, R.id.update_icon);
        TestUi.pickPhoto(screen);
        TestServer.settle();
        // An empty nickname is refused with a toast before the real name is entered.
        editItem(screen, R.id.edit_name_layout, "");
        toast("请输入昵称");
        editItem(screen, R.id.edit_name_layout, "Bob");
        editItem(screen, R.id.layout_signature, "Tea and books");
        click(screen, R.id.edit_sex_layout);
        clickInDialog("女");
        click(screen, R.id.edit_address_layout);
        // Drags each wheel to its last entry, which makes the address "四川 绵阳". After a reload only
        // the city "绵阳" is shown.
        swipeToEnd(ShadowDialog.getLatestDialog().findViewById(R.id.province));
        swipeToEnd(ShadowDialog.getLatestDialog().findViewById(R.id.city));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        assertEquals("四川 绵阳", text(screen, R.id.address));
        TestServer.settle();

        // Rebuilding the screen reads everything back after the edits instead of trusting the
        // screen's own fields.
        screen = personInformation();
        assertEquals("Bob", text(screen, R.id.edit_name));
        assertEquals("Tea and books", text(screen, R.id.personalized_signature));
        assertEquals("女", text(screen, R.id.sex_id));
        assertEquals("绵阳", text(screen, R.id.address));
        assertTrue(info(me).get("upfile").getAsString().startsWith("http://127.0.0.1:"));
    }

    @Test
    public void labelsRecommendedAndMineAtMostFive() {
        // Another user creates two tags, so the recommended list has entries to choose from.
        JsonObject other = signIn("Cat");
        for (String name : new String[]{"摄影", "旅行"}) {
            TestServer.info(post(other, "/api/tag/create", "name", name));
        }
        signIn("Dan");
        PersonInformationActivity person = personInformation();
        click(person, R.id.edit_label_layout);
        ActivityController<EditLabelActivity> labels = forResult(person, EditLabelActivity.class);
        TestServer.settle();
        clickText(labels.get().findViewById(R.id.recommend_id), "旅行");
        TestServer.settle();
        // The title's right image opens a name editor for a new label; an empty name is refused
        // first.
        click(labels.get(), R.id.title_right_image);
        EditNameActivity add = TestUi.started(EditNameActivity.class);
        click(add, R.id.title_right_text);
        toast("不能为空");
        type(add, R.id.clear_edit, "咖啡");
        click(add, R.id.title_right_text);
        toast("创建成功");
        // Runs the labels screen through the lifecycle of a return from the editor, so it can
        // reload its selection including the new label.
        labels.pause().stop().restart().start().resume();
        TestServer.settle();
        assertEquals(strings("旅行", "咖啡"), texts(labels.get().findViewById(R.id.selected_id)));
        // Clicking a selected label removes it, so "旅行" becomes available again.
        clickText(labels.get().findViewById(R.id.selected_id), "旅行");
        toast("删除成功");
        clickText(labels.get().findViewById(R.id.recommend_id), "摄影");
        TestServer.settle();
        // Creates three tags as the device user straight on the server. Together with "咖啡" and
        // "摄影" this makes the maximum of five.
        for (String name : new String[]{"茶", "书", "琴"}) {
            TestServer.info(post(BaseApplication.user, "/api/tag/create", "name", name));
        }
        labels.pause().stop().restart().start().resume();
        TestServer.settle();
        assertEquals(TestUi.string(R.string.selected_label, 5, 5), text(labels.get(), R.id.selected_label));
        // A sixth label is refused with a toast.
        clickText(labels.get().findViewById(R.id.recommend_id), "旅行");
        toast("不能超过5个标签哦");
        deliver(person, labels.get());
        TestServer.settle();
        // After the result is delivered, the profile shows the five labels in their selection
        // order.
        assertEquals(strings("咖啡", "摄影", "茶", "书", "琴"), texts(person.findViewById(R.id.flow_layout)));
    }

    @Test
    public void serverKeepsLabelsUniqueAndRecommendsTheMostChosen() {
        // Kim? No, the second account, is signed in last, but every call below passes its own
        // account's credentials explicitly.
        JsonObject a = signIn("Eve"), b = signIn("Fay");
        TestServer.info(post(a, "/api/tag/create", "name", "园艺"));
        TestServer.info(post(a, "/api/tag/create", "name", "登山"));
        // Two different users choose "登山", while "园艺" is chosen only once.
        TestServer.info(post(b, "/api/tag/create", "name", "登山"));
        // The same user creating the same tag again gets status 106.
        assertEquals(106, post(b, "/api/tag/create", "name", "登山").get("RESPONSE_STATUS").getAsInt());
        // Deleting a tag id that does not exist gets status 105.
        assertEquals(105, post(b, "/api/tag/delete", "id", "999").get("RESPONSE_STATUS").getAsInt());
        String recommended = TestServer.info(TestServer.post("/api/tag/recommend")).toString();
        // Recommendations are ordered by how many users chose a tag; the whole payload is the
        // failure message.
        assertTrue(recommended, recommended.indexOf("登山") < recommended.indexOf("园艺"));
    }

    @Test
    public void expertChoosesIndustryAndEditsIdentityAndAbout() throws IOException {
        JsonObject me = signIn("Gus");
        // Applying and then passing the admin review makes the account an approved expert, which
        // shows the industry row.
        apply(me);
        TestServer.info(TestServer.post("/admin/seller/review", "user_id", me.get("user_id").getAsString(), "pass", "1"));
        PersonInformationActivity screen = personInformation();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_industry_layout).getVisibility());
        editItem(screen, R.id.edit_identity_layout, "茶艺师");
        editItem(screen, R.id.edit_about_layout, "二十年茶龄");
        click(screen, R.id.edit_industry_layout);
        ActivityController<ChoiceIndustryActivity> choice = forResult(screen, ChoiceIndustryActivity.class);
        TestServer.settle();
        // Picks "证券" from the child list of the industry chooser.
        clickText(choice.get().findViewById(R.id.list_child), "证券");
        TestServer.settle();
        deliver(screen, choice.get());
        assertEquals("证券", text(screen, R.id.industry_select));

        screen = personInformation();
        assertEquals("证券", text(screen, R.id.industry_select));
        assertEquals("茶艺师", text(screen, R.id.identity_type_id));
        assertEquals("二十年茶龄", text(screen, R.id.about_me));
    }

    @Test
    public void educationListAddEditDelete() {
        signIn("Hal");
        PersonInformationActivity person = personInformation();
        click(person, R.id.edit_education_layout);
        ActivityController<EducationExperienceActivity> list = forResult(person, EducationExperienceActivity.class);
        TestServer.settle();

        click(list.get(), R.id.add_education);
        ActivityController<EditEducationActivity> edit = forResult(list.get(), EditEducationActivity.class);
        // Saving an empty form is refused with a toast naming the school field.
        click(edit.get(), R.id.title_right_text);
        toast("学校");
        type(edit.get(), R.id.school_id, "北京大学");
        type(edit.get(), R.id.faculty_id, "哲学系");
        click(edit.get(), R.id.degree_id);
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.degree_list), "本科学历");
        pickDate(edit.get(), R.id.time_in_school, 2012, 9, 1);
        // An end date before the start date is refused with a toast; the next line then picks a
        // valid end date.
        pickDate(edit.get(), R.id.end_time, 2011, 7, 1);
        toast("结束日期不能小于起始日期");
        pickDate(edit.get(), R.id.end_time, 2016, 7, 1);
        click(edit.get(), R.id.title_right_text);
        deliverWhenDone(list.get(), edit.get());

        click(list.get(), R.id.add_education);
        edit = forResult(list.get(), EditEducationActivity.class);
        type(edit.get(), R.id.school_id, "清华大学");
        type(edit.get(), R.id.faculty_id, "化学系");
        click(edit.get(), R.id.degree_id);
        clickText(ShadowDialog.getLatestDialog().findViewById(R.id.degree_list), "研究生学历");
        pickDate(edit.get(), R.id.time_in_school, 2016, 9, 1);
        // "至今" leaves the record open-ended, and the row shows "—至今".
        pickNow(edit.get(), R.id.end_time);
        click(edit.get(), R.id.title_right_text);
        deliverWhenDone(list.get(), edit.get());
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.education_experience_list);
        // Each record shows as two texts: the school, then "start—end degree faculty".
        assertEquals(strings("北京大学", "2012年9月1日—2016年7月1日 本科学历 哲学系", "清华大学", "2016年9月1日—至今 研究生学历 化学系"), texts(rows));

        // Row 0 is the first school; its editor shows the stored end date.
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit = forResult(list.get(), EditEducationActivity.class);
        assertEquals("2016年7月1日", text(edit.get(), R.id.end_time));
        type(edit.get(), R.id.faculty_id, "数学系");
        pickDate(edit.get(), R.id.end_time, 2017, 7, 1);
        click(edit.get(), R.id.title_right_text);
        toast("保存成功");
        deliverWhenDone(list.get(), edit.get());
        // Row 1 is the second school, and it is deleted.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit = forResult(list.get(), EditEducationActivity.class);
        click(edit.get(), R.id.delete_education);
        toast("删除成功");
        deliverWhenDone(list.get(), edit.get());
        assertEquals(strings("北京大学", "2012年9月1日—2017年7月1日 本科学历 数学系"), texts(rows));
    }

    @Test
    public void workHistoryListAddEditDelete() {
        signIn("Ian");
        PersonInformationActivity person = personInformation();
        click(person, R.id.edit_job_layout);
        ActivityController<JobExperienceActivity> list = forResult(person, JobExperienceActivity.class);
        TestServer.settle();

        click(list.get(), R.id.add);
        ActivityController<EditJobExperienceActivity> edit = forResult(list.get(), EditJobExperienceActivity.class);
        // Only the position is typed, so saving is refused with a toast naming the company field.
        type(edit.get(), R.id.faculty_id, "编辑");
        click(edit.get(), R.id.title_right_text);
        toast("公司");
        type(edit.get(), R.id.school_id, "人民出版社");
        pickDate(edit.get(), R.id.time_in_school, 2010, 3, 1);
        pickDate(edit.get(), R.id.end_time, 2009, 12, 1);
        toast("结束日期不能小于起始日期");
        pickDate(edit.get(), R.id.end_time, 2014, 6, 30);
        click(edit.get(), R.id.title_right_text);
        deliverWhenDone(list.get(), edit.get());

        click(list.get(), R.id.add);
        edit = forResult(list.get(), EditJobExperienceActivity.class);
        type(edit.get(), R.id.school_id, "茶叶公司");
        type(edit.get(), R.id.faculty_id, "经理");
        pickDate(edit.get(), R.id.time_in_school, 2014, 7, 1);
        pickNow(edit.get(), R.id.end_time);
        click(edit.get(), R.id.title_right_text);
        deliverWhenDone(list.get(), edit.get());
        RecyclerView rows = (RecyclerView) list.get().findViewById(R.id.recyclerView);
        // Work rows join the time span and the position with no space between them.
        assertEquals(strings("人民出版社", "2010年3月1日—2014年6月30日编辑", "茶叶公司", "2014年7月1日—至今经理"), texts(rows));

        // Row 1 is the second job, edited to a new position and end date; row 0, the first job, is
        // then deleted.
        rows.findViewHolderForAdapterPosition(1).itemView.performClick();
        edit = forResult(list.get(), EditJobExperienceActivity.class);
        type(edit.get(), R.id.faculty_id, "总经理");
        pickDate(edit.get(), R.id.end_time, 2020, 1, 1);
        click(edit.get(), R.id.title_right_text);
        deliverWhenDone(list.get(), edit.get());
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        edit = forResult(list.get(), EditJobExperienceActivity.class);
        click(edit.get(), R.id.delete_education);
        toast("删除成功");
        deliverWhenDone(list.get(), edit.get());
        assertEquals(strings("茶叶公司", "2014年7月1日—2020年1月1日总经理"), texts(rows));
    }

    @Test
    public void serverKeepsEachUsersHistoryToThemselves() {
        JsonObject a = signIn("Jan"), b = signIn("Kim");
        // A job created by the first user; its id is used to try changing it as the second user.
        String id = TestServer.info(post(a, "/api/job/create", "company", "X", "position", "Y", "time", "1—2")).get("id").getAsString();
        // Another user's update and delete are both answered with status 105.
        assertEquals(105, post(b, "/api/job/update", "id", id, "company", "Z", "position", "Y", "time", "1—2").get("RESPONSE_STATUS").getAsInt());
        assertEquals(105, post(b, "/api/job/delete", "id", id).get("RESPONSE_STATUS").getAsInt());
        // An education record with an empty departments field is expected to get status 101.
        assertEquals(101, post(a, "/api/education/create", "school", "S", "departments", "", "record", "R", "time", "1—2").get("RESPONSE_STATUS").getAsInt());
        assertEquals("X", info(a).getAsJsonArray("jobs").get(0).getAsJsonObject().get("company").getAsString());
        // The second user's own job list stays empty.
        assertEquals(0, info(b).getAsJsonArray("jobs").size());
    }

    @Test
    public void applyAsExpertWithIdPhotos() {
        JsonObject me = signIn("Lee");
        NewHomeActivity home = TestUi.home();
        click(home, R.id.activity_new_my_tab_rb);
        click(home, R.id.go_seller);
        UpgradeTopManActivity form = TestUi.started(UpgradeTopManActivity.class);
        TestServer.settle();
        click(form, R.id.user_composite_submit);
        // Submitting before an avatar is chosen is refused with a toast.
        toast("请上传头像照片");
        click(form, R.id.author_my_pic);
        TestUi.pickPhoto(form);
        editItem(form, R.id.user_nick_layout, "李四");
        click(form, R.id.sex_layout);
        clickInDialog("男");
        click(form, R.id.city_layout);
        // The city picker appears only once its dialog has loaded, so the test waits for its
        // submit button.
        TestServer.waitFor("the city picker", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit) != null;
            }
        });
        // Submits the picker's default city, which reads "北京" when the form is reopened.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit).performClick();
        editItem(form, R.id.auth_id_layout, "茶艺师");
        editItem(form, R.id.sign_layout, "十年茶艺");
        click(form, R.id.industry_layout);
        ActivityController<ChoiceIndustryActivity> choice = forResult(form, ChoiceIndustryActivity.class);
        TestServer.settle();
        clickText(choice.get().findViewById(R.id.list_child), "医院");
        TestServer.settle();
        deliver(form, choice.get());
        click(form, R.id.user_composite_submit);
        // Submitting without an ID picture is refused with a toast.
        toast("请添加身份认证图片");
        click(form, R.id.author_id_card_front);
        TestUi.pickPhoto(form);
        TestServer.settle();
        click(form, R.id.user_composite_submit);
        toast("提交成功");
        assertTrue(form.isFinishing());

        JsonObject user = info(me);
        // After submitting, the account has user_type 1 and sell_status 2.
        assertEquals(1, user.get("user_type").getAsInt());
        assertEquals(2, user.get("sell_status").getAsInt());
        // Reopening the form shows the submitted values and hides the submit button.
        form = TestUi.build(UpgradeTopManActivity.class, null);
        TestServer.settle();
        assertEquals(strings("李四", "男", "北京", "茶艺师", "十年茶艺", "医院"), strings(text(form, R.id.user_nick),
                text(form, R.id.sex_text), text(form, R.id.city_text), text(form, R.id.auth_id_text),
                text(form, R.id.sign_text), text(form, R.id.hope_industry_text)));
        assertEquals(View.GONE, form.findViewById(R.id.user_composite_submit).getVisibility());
    }

    @Test
    public void bindPhoneToWechatAccount() {
        // A login by openid with type 0 creates an account that has no phone yet.
        JsonObject wechat = TestServer.info(TestServer.post("/api/connect/login", "openid", "wx-profile-test", "type", "0"));
        useUser(wechat);
        BindPhoneActivity screen = TestUi.build(BindPhoneActivity.class, null);
        String phone = newPhone();
        type(screen, R.id.new_bind_phone, phone);
        click(screen, R.id.get_code);
        toast(TestUi.string(R.string.send_success));
        click(screen, R.id.title_right_text);
        toast("请输入验证码");
        // Reads from the test server the code it sent to this phone for "reg".
        type(screen, R.id.code, TestServer.smsCode(phone, "reg"));
        click(screen, R.id.title_right_text);
        toast("绑定手机号码成功");
        // Both the server record and the locally saved user carry the new phone.
        assertEquals(phone, info(wechat).get("telephone").getAsString());
        assertEquals(phone, UserUtil.getUser().telephone);
    }

    // ---- helpers ----

    private static String newPhone() {
        // Appends the counter as four digits: the first call gives "13912390001". Past 9999 the
        // number gains a digit.
        phones++;
        return String.format("1391239%04d", phones);
    }

    /** A new account, signed in on the device; returns the server's login answer. */
    private static JsonObject signIn(String nick) {
        // Every account gets the same password, "secret1".
        JsonObject user = TestServer.newUser(newPhone(), "secret1", nick);
        useUser(user);
        return user;
    }

    /**
     * Maps the server's login JSON onto User with Gson. It is both saved through UserUtil and set
     * as BaseApplication.user, so screens reading either see this account.
     */
    private static void useUser(JsonObject login) {
        User user = new Gson().fromJson(login, User.class);
        UserUtil.saveUser(user);
        BaseApplication.user = user;
    }

    /**
     * The namesAndValues arrays hold name, value pairs in turn, for example "id", "999".
     */
    private static JsonObject post(JsonObject user, String path, String... namesAndValues) {
        return post(user.get("user_id").getAsString(), user.get("auth_token").getAsString(), path, namesAndValues);
    }

    private static JsonObject post(User user, String path, String... namesAndValues) {
        return post(user.user_id, user.auth_token, path, namesAndValues);
    }

    /**
     * Puts the credentials first as user_id and auth_token pairs, then the caller's pairs in
     * order, and posts them as one flat array.
     */
    private static JsonObject post(String id, String token, String path, String... namesAndValues) {
        List<String> all = new ArrayList<String>();
        all.add("user_id");
        all.add(id);
        all.add("auth_token");
        all.add(token);
        for (String s : namesAndValues) {
            all.add(s);
        }
        return TestServer.post(path, all.toArray(new String[0]));
    }

    /** The user as the server sends it to the user itself. */
    private static JsonObject info(JsonObject user) {
        return TestServer.info(post(user, "/api/user/user_info"));
    }

    /**
     * Settling after the build lets the screen's profile load finish before the test reads it.
     */
    private static PersonInformationActivity personInformation() {
        PersonInformationActivity screen = TestUi.build(PersonInformationActivity.class, null);
        TestServer.settle();
        return screen;
    }

    /** The Intent each screen opened for a result was started with. */
    private static final Map<Activity, Intent> requests = new HashMap<Activity, Intent>();

    /** The screen from has just opened for a result, built from the Intent it passed. */
    private static <T extends Activity> ActivityController<T> forResult(Activity from, Class<T> cls) {
        // The opening screen must have started exactly cls for a result; otherwise the test fails
        // here.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        // Also takes the next started activity off the application's queue, which keeps that queue
        // in step with the one just read from the opening screen.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // setup() brings the new screen up to resumed, and the screen is keyed by its instance so
        // deliver can find its Intent.
        ActivityController<T> controller = Robolectric.buildActivity(cls, next.intent).setup();
        requests.put(controller.get(), next.intent);
        return controller;
    }

    /** Hands the finished screen's result back to the screen that opened it. */
    private static void deliver(Activity from, Activity done) {
        // Removes the stored Intent, so a screen can be delivered only once. A screen not opened
        // through forResult gives a null request.
        shadowOf(from).receiveResult(requests.remove(done), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    private static void deliverWhenDone(Activity from, final Activity done) {
        // Waits until the editor has closed itself after saving or deleting, so its result code
        // and data are final.
        TestServer.waitFor(done.getClass().getSimpleName() + " to finish", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return done.isFinishing();
            }
        });
        deliver(from, done);
        // Settles after the delivery so the list's reload from the server completes.
        TestServer.settle();
    }

    /** Opens a row's text editor, types the text and saves; the result goes back to the screen. */
    private static void editItem(Activity from, int row, String text) {
        click(from, row);
        EditItemActivity editor = forResult(from, EditItemActivity.class).get();
        // Types into the editor's clear_edit field; an empty text tests the screen's own refusal.
        type(editor, R.id.clear_edit, text);
        click(editor, R.id.title_right_text);
        deliver(from, editor);
        TestServer.settle();
    }

    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        click(screen, field);
        View popup = latestPopup();
        List<NumberPicker> wheels = new ArrayList<NumberPicker>();
        collect(popup, NumberPicker.class, wheels);
        // The popup's NumberPickers in tree order are year, month and day. The month is the shown
        // number, so 9 means September's "9月".
        wheels.get(0).setValue(year);
        wheels.get(1).setValue(month);
        wheels.get(2).setValue(day);
        // The popup is confirmed by its "确定" text; a bad end date is refused with a toast on
        // confirm.
        clickText(popup, "确定");
    }

    private static void pickNow(Activity screen, int field) {
        click(screen, field);
        clickText(latestPopup(), "至今");
    }

    private static View latestPopup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView();
    }

    /** Drags a wheel far up: it stops at its last row. */
    private static void swipeToEnd(View wheel) {
        // All events share the down time t, and later events are spaced by their event times.
        long t = SystemClock.uptimeMillis();
        // Touches down at y 400, then moves to 300 to start a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 400, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
        // Five moves to y -5000 at 100 ms steps drag far upward, past the wheel's last row.
        for (int i = 1; i <= 5; i++) {
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50, -5000, 0));
        }
        // Releasing at the same far point lets the wheel settle on its last entry.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, -5000, 0));
    }

    /** Clicks the row (the nearest view with a click listener) that shows this text. */
    private static void clickText(View root, String text) {
        // Lays a RecyclerView out fully first, so rows that would be off screen are bound and
        // searchable.
        layoutAll(root);
        List<TextView> all = new ArrayList<TextView>();
        collect(root, TextView.class, all);
        for (TextView view : all) {
            if (view.getText().toString().equals(text)) {
                View row = view;
                // Walks up from the TextView until a view has a click listener; for a list row
                // this is the row's item view.
                while (!row.hasOnClickListeners()) {
                    row = (View) row.getParent();
                }
                row.performClick();
                return;
            }
        }
        // The failure message lists every text found, to show what was there instead.
        throw new AssertionError("no \"" + text + "\" in " + texts(root));
    }

    private static List<String> texts(View root) {
        layoutAll(root);
        List<TextView> all = new ArrayList<TextView>();
        collect(root, TextView.class, all);
        List<String> texts = new ArrayList<String>();
        for (TextView view : all) {
            // Skips empty texts and the text "×", so the lists hold only the visible content.
            if (view.getText().length() > 0 && !view.getText().toString().equals("×")) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** Lays a list out tall enough for all its rows to be bound. */
    private static void layoutAll(View root) {
        // Only a RecyclerView root is laid out; any other root keeps its current layout.
        if (root instanceof RecyclerView) {
            // An exact 720 by 10000 size is tall enough for these short lists to bind every row.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 10000);
        }
    }

    private static List<String> strings(String... names) {
        List<String> list = new ArrayList<String>();
        for (String name : names) {
            list.add(name);
        }
        return list;
    }

    /**
     * Depth-first, with a parent before its children, so the results follow the screen's tree
     * order.
     */
    private static <V extends View> void collect(View view, Class<V> cls, List<V> out) {
        if (cls.isInstance(view)) {
            out.add(cls.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), cls, out);
            }
        }
    }

    /** The user's own client applies as an expert (an avatar and an ID picture first). */
    private static void apply(JsonObject user) throws IOException {
        // Uploads two attachments, type "1" and type "2", as the doc comment puts it: an avatar
        // and an ID picture. Each carries three placeholder bytes as a PNG.
        for (String type : new String[]{"1", "2"}) {
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("user_id", user.get("user_id").getAsString())
                    .addFormDataPart("auth_token", user.get("auth_token").getAsString()).addFormDataPart("type", type)
                    .addFormDataPart("upfile", "id.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
            // Posts to the base URL in the laijian.host system property, closing each response
            // once it has been received.
            new OkHttpClient().newCall(new Request.Builder().url(System.getProperty("laijian.host") + "/api/attachment/upload")
                    .post(body).build()).execute().close();
        }
        // Sends the expert application with its fields, including industry "101".
        TestServer.info(post(user, "/api/user/updateseller", "name", "Gus", "sex", "1", "city_id", "1101",
                "id_auth", "x", "about_me", "y", "industry_id", "101"));
    }
}
