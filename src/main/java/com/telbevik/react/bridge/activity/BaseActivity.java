package com.telbevik.react.bridge.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * 路由库页面的基类
 */
public class BaseActivity extends AppCompatActivity {
}
