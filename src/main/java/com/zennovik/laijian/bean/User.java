/*
 * Holds a user account and profile and can be passed between Android components as a Parcel. The
 * constants name the int codes for pay password, user type, account status and sex. The two
 * getters turn a null auth_token or user_id into an empty string. writeToParcel and the Parcel
 * constructor must list the same fields in the same order with the same types, and CREATOR wires
 * that constructor into the framework.
 */
package com.zennovik.laijian.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class User implements Parcelable {


    /**
     * PAY_PASSWORD_*, USER_TYPE_* and SEX_* each name the two values, 0 and 1, of an int code.
     */
    public static final int PAY_PASSWORD_NO = 0;
    public static final int PAY_PASSWORD_YES = 1;

    public static final int USER_TYPE_BUYER = 0;
    public static final int USER_TYPE_SALER = 1;

    /**
     * Account status codes run from 0 to 3: frozen, pass, unapproved and no pass.
     */
    public static final int STATUS_FROZEN = 0;
    public static final int STATUS_PASS = 1;
    public static final int STATUS_UNAPPROVED = 2;

    public static final int STATUS_NO_PASS = 3;

    public static final int SEX_FEMALE = 0;
    public static final int SEX_MALE = 1;

    /**
     * last_login_time : 1466437693
     * id : 19269
     * have_pay_password : 0
     * position: "北京",
     * sex: 1,
     * class_name : 陪聊主播
     * city: "苏州",
     * city_id : "B0FFMGY1EY"
     * user_id: 1,
     * industry: "IT行业",
     * freeze_time: "1466636890",
     * sell_status: 1,
     * first_login: 1466241309,
     * sell_apply_time: 1466237648,
     * last_login_time: 1466437693,
     * status: 1,
     * user_type: 1,
     * sell_approve_time: '1466251309',
     * industry_id: "005",
     * class_id : 2,
     * update_time: "1466591309",
     * if_focus:0,1
     * source: "IOS",
     * sell_freeze_time : 1466631290
     * create_time: 1446228059,
     * share_count: 10,
     * fans_count: 1000,
     * order_count: 10,
     * comment_count: 10,
     * sign: ""
     */

    //马甲钱显示
    public float my_price;
    public int client_system; //0表示android,1表示ios
    /**
     * Times come in two forms. last_login_time, first_login, sell_apply_time and create_time are
     * longs, while freeze_time, sell_approve_time, update_time and sell_freeze_time are strings,
     * like the quoted freeze_time and update_time in the sample above.
     */
    public long last_login_time;
    public String id;
    public String auth_token;
    public int have_pay_password;
    public String position;
    public int sex;
    public String class_name;
    public String city;
    public String city_id;
    public String nick_name;
    public String about_me;
    public String name;
    public String user_id;
    public String title;
    public String freeze_time;
    public String industry;
    //实名认证状态0无1审请中2已通过
    public int sell_status;
    public long first_login;
    public long sell_apply_time;
    public String id_auth;
    public int status;
    public int user_type;
    public String sell_approve_time;
    public String industry_id;
    public String upfile;
    public String intro;
    public String m_note;
    public String class_id;
    public String update_time;
    public String source;
    public String address;
    public String sell_freeze_time;
    public long create_time;
    public String telephone;
    /**
     * Counts such as share_count and fans_count are strings, unlike the int counts in Topic, so
     * they need parsing before any arithmetic.
     */
    public String share_count;
    public String fans_count;
    public String order_count;
    public String comment_count;
    public String cyvabex_id;
    public String cyvabex_pd;
    public String sign;
    public String share_url;


    //关注
    public int if_focus;
    //是否完善信息
    public int is_wanshan;

    /**
     * page is typed Pages, whose itemCount is a String, not the Page type used by the list
     * wrappers.
     */
    public Pages page;
    public List<UserInfo> list;
    //标签、教育经历、工作经历
    public List<Tags> tags;
    public List<Edus> edus;
    public List<Jobs> jobs;

    /**
     * 获取authToken
     *
     * @return token
     */
    public String getAuth_token() {
        // Null becomes "", so callers can add the token to a request without a null check; a User
        // built with new User() returns "" here.
        return auth_token == null ? "" : auth_token;
    }

    public String getUser_id() {
        // Follows the same null-to-empty rule as getAuth_token, so "" can mean either a null or an
        // empty user_id.
        return user_id == null ? "" : user_id;
    }

    /**
     * Reads in the order writeToParcel writes: my_price first and client_system last, with
     * if_focus between fans_count and order_count. is_wanshan, page, list, tags, edus and jobs are
     * not carried, so they read back as 0 or null.
     */
    protected User(Parcel in) {
        my_price = in.readFloat();
        id = in.readString();
        auth_token = in.readString();
        have_pay_password = in.readInt();
        position = in.readString();
        sex = in.readInt();
        class_name = in.readString();
        city = in.readString();
        city_id = in.readString();
        nick_name = in.readString();
        about_me = in.readString();
        name = in.readString();
        user_id = in.readString();
        title = in.readString();
        freeze_time = in.readString();
        industry = in.readString();
        sell_status = in.readInt();
        first_login = in.readLong();
        sell_apply_time = in.readLong();
        last_login_time = in.readLong();
        id_auth = in.readString();
        status = in.readInt();
        user_type = in.readInt();
        sell_approve_time = in.readString();
        industry_id = in.readString();
        upfile = in.readString();
        intro = in.readString();
        m_note = in.readString();
        class_id = in.readString();
        update_time = in.readString();
        source = in.readString();
        address = in.readString();
        sell_freeze_time = in.readString();
        create_time = in.readLong();
        telephone = in.readString();
        share_count = in.readString();
        fans_count = in.readString();
        if_focus = in.readInt();
        order_count = in.readString();
        comment_count = in.readString();
        cyvabex_id = in.readString();
        cyvabex_pd = in.readString();
        sign = in.readString();
        share_url = in.readString();
        client_system = in.readInt();
    }

    /**
     * Writes forty-five values, one for each read in the constructor. Adding a field means adding
     * a write here and a read at the matching position there, with the same Parcel type.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloat(my_price);
        dest.writeString(id);
        dest.writeString(auth_token);
        dest.writeInt(have_pay_password);
        dest.writeString(position);
        dest.writeInt(sex);
        dest.writeString(class_name);
        dest.writeString(city);
        dest.writeString(city_id);
        dest.writeString(nick_name);
        dest.writeString(about_me);
        dest.writeString(name);
        dest.writeString(user_id);
        dest.writeString(title);
        dest.writeString(freeze_time);
        dest.writeString(industry);
        dest.writeInt(sell_status);
        dest.writeLong(first_login);
        dest.writeLong(sell_apply_time);
        dest.writeLong(last_login_time);
        dest.writeString(id_auth);
        dest.writeInt(status);
        dest.writeInt(user_type);
        dest.writeString(sell_approve_time);
        dest.writeString(industry_id);
        dest.writeString(upfile);
        dest.writeString(intro);
        dest.writeString(m_note);
        dest.writeString(class_id);
        dest.writeString(update_time);
        dest.writeString(source);
        dest.writeString(address);
        dest.writeString(sell_freeze_time);
        dest.writeLong(create_time);
        dest.writeString(telephone);
        dest.writeString(share_count);
        dest.writeString(fans_count);
        dest.writeInt(if_focus);
        dest.writeString(order_count);
        dest.writeString(comment_count);
        dest.writeString(cyvabex_id);
        dest.writeString(cyvabex_pd);
        dest.writeString(sign);
        dest.writeString(share_url);
        dest.writeInt(client_system);
    }

    /**
     * Zero means no file descriptors are among the written values.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Needed because declaring the Parcel constructor removes Java's implicit no-argument
     * constructor; without it, new User() would not compile.
     */
    public User() {

    }

    /**
     * The framework finds this public static field by name to rebuild a User from a Parcel, and
     * newArray allocates typed arrays of the given size.
     */
    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };
}
