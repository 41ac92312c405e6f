package com.tornevo.core.activity;

public class SliderCourseActivity extends ListHostActivity {
}
