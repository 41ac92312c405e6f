package com.tornevo.core.activity;

public class BlogActivity extends ListHostActivity {
}
