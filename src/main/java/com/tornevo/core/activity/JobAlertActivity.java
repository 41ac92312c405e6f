package com.tornevo.core.activity;

public class JobAlertActivity extends ListHostActivity {
}
