package com.zalrelin.crm.ddshare;

import com.telbevik.share.ddshare.McDDShareActivity;

/**
 * 钉钉分享中转activity
 */

public class DDShareActivity extends McDDShareActivity {
}
