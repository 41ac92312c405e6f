package com.tornevo.core.activity;

public class DailyQuizActivity extends ListHostActivity {
}
