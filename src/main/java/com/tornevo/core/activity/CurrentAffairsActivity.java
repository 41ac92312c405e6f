package com.tornevo.core.activity;

public class CurrentAffairsActivity extends ListHostActivity {
}
