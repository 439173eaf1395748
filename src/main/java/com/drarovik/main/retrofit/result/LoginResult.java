/*
 * Login response fields, each starting as "" so the getters never return null unless a field is
 * overwritten with null.
 */
package com.drarovik.main.retrofit.result;

/**
 * 登录结果
 */
public class LoginResult {
    public String AgencyId = "";
    public String RandUserId = "";
    public String userpic = "";
    public String NickName = "";

    public String getAgencyId() {
        return AgencyId;
    }

    public String getRandUserId() {
        return RandUserId;
    }

    public String getUserpic() {
        return userpic;
    }

    public String getNickName() {
        return NickName;
    }
}
