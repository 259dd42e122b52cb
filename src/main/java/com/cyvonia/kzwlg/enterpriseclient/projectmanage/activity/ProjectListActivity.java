/*
 * Declares an activity that adds no behavior to Activity.
 */
package com.cyvonia.kzwlg.enterpriseclient.projectmanage.activity;

import android.app.Activity;

public class ProjectListActivity extends Activity {
}
