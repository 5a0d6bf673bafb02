/*
 * Defines the contract for screens that carry a parameter object and can start other screens, plus
 * the page-name enum used as routing keys and a Serializable parameter holder wrapping a raw Map.
 */
package com.zalrelin.crm.ui.pagerouter;

import android.app.Activity;
import android.os.Bundle;

import java.io.Serializable;
import java.util.Map;

public interface IPage<PageParams extends IPage.IPageParams> extends Serializable {
    void setPageParams(PageParams pageParams);

    PageParams getPageParams();

    Activity getPageActivity();

    void appStartPage(PageName pagename);

    enum PageStatus {
        start,
        resume,
        pause,
        stop,
        destroy;
    }

    void appStartPageForResult(PageName pagename, int requestCode, Bundle options);

    enum PageName {
        login("登录"),
        dial("拨打电话"),
        main("主页"),
        myreact("rn页面"),
        searchall("搜索全部"),
        searchone("搜索单个"),
        webview("h5页面"),
        createcompany("协助开店"),
        create_select_company("协助开店选择"),
        speech("语音识别"),
        qr_scan("二维码扫描"),
        company_map_location("门店地图位置"),
        face_login("人脸登录"),
        face_entry("人脸采集"),
        visit_map("拜访线路"),
        visit_map_address("拜访定位修改"),
        ;
        public String des;
        /**
         * Mutable state on a shared enum constant: there is one value per page name for the whole
         * process, so a value set here is seen by every caller until it is replaced or cleared.
         */
        public IPageParams pageParam;

        PageName(String des) {
            this.des = des;

        }
    }

    class IPageParams implements Serializable{
        private Map map;
        public Map getMap() {
            return map;
        }

        public void setMap(Map map) {
            this.map = map;
        }
    }


}
