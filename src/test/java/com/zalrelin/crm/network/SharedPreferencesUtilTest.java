package com.zalrelin.crm.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telbevik.react.storage.MCRNStorage;
import com.zalrelin.crm.MainApp;
import com.zalrelin.crm.model.bean.AppUpdateInfo;
import com.zalrelin.crm.model.bean.LoginBean;
import com.zalrelin.crm.model.bean.UserInfoBean;
import com.zalrelin.crm.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * 用户数据存在 MCRNStorage（JS 的存储）里，读回写入的内容
 */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferencesUtilTest {

    @Test
    public void readsBackWhatItWrote() {
        UserInfoBean user = new UserInfoBean();
        user.salesId = "42";
        user.cityId = "3";
        SharedPreferencesUtil.saveUserInfo(user);
        assertEquals("42", SharedPreferencesUtil.getUserInfo().salesId);
        assertEquals("3", SharedPreferencesUtil.getUserInfo().cityId);

        SharedPreferencesUtil.saveLoginBean(new LoginBean("zhang", "enc", 9));
        assertEquals(9, SharedPreferencesUtil.getLoginBean().seed);

        AppUpdateInfo info = new AppUpdateInfo();
        info.setHotfix_build_id(5);
        SharedPreferencesUtil.saveAppUpdateInfo(info);
        assertEquals(5, SharedPreferencesUtil.getAppUpdateInfo().getHotfix_build_id());
        SharedPreferencesUtil.clearUpdateInfo();
        assertNull(SharedPreferencesUtil.getAppUpdateInfo());
    }

    @Test
    public void tokenAndLogsFollowTheStorageJsWrites() {
        // JS 的 MCRNStorage 写入 token，原生读同一份
        MCRNStorage.getInstance(MainApp.getInstance()).setItem("token", "t-1");
        assertEquals("t-1", SharedPreferencesUtil.getToken());
        SharedPreferencesUtil.cleanToken();
        assertEquals("", SharedPreferencesUtil.getToken());

        SharedPreferencesUtil.putAnalysisLog("open:home");
        SharedPreferencesUtil.putAnalysisLog("");
        assertEquals("open:home", SharedPreferencesUtil.getAnalysisLog());
        SharedPreferencesUtil.cleanAnalysisLog();
        assertEquals("", SharedPreferencesUtil.getAnalysisLog());
    }
}
