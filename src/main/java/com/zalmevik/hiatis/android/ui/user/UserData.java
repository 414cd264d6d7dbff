/*
 * A plain, mutable holder for a user's profile fields and a json string, with no behaviour of its
 * own.
 */
package com.zalmevik.hiatis.android.ui.user;

public class UserData{

    public String userid;
    public String username;
    public String nickname;
    public String email;
    public boolean special;
    public String login_type;
    public String thirdparty;
    public String head;


    public String json;
}
