package com.tornevo.core.activity;

public class UpTeacherDetailsActivity extends ListHostActivity {
}
