package com.tornevo.core.adapter;

/** Kept only as the type of MyCourseFragment's unused field (a first-commit file). */
public class ExampurStyleMyCourseAdapter {
}
