package com.tornevo.core.activity;

import android.os.Bundle;

/** EMI options for the course in the "itemId" extra. */
public class EmiActivity extends ListHostActivity {
    protected String itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemId = getIntent().getStringExtra("itemId");
    }
}
