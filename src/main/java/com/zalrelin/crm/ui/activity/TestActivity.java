/*
 * Declares an activity that adds nothing to MCReactActivity's behaviour.
 */
package com.zalrelin.crm.ui.activity;

import com.telbevik.react.bridge.activity.MCReactActivity;

public class TestActivity extends MCReactActivity {
}
