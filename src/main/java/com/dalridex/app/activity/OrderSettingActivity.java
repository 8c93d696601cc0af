// Stand-in: bare screen so the build links; a later issue writes it.
package com.dalridex.app.activity;

public class OrderSettingActivity extends BaseActivity {
}
