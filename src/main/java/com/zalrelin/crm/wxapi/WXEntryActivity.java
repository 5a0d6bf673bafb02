package com.zalrelin.crm.wxapi;

import com.telbevik.share.wxapi.McWxActivity;

/**
 * 微信返回类
 */
public class WXEntryActivity extends McWxActivity{

}
