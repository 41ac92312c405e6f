/*
 * One method that takes an exam string, so a lambda can implement it.
 */
package com.tornevo.core.listener;

public interface ExamFilterListener {
    void onExamFilterClicked(String exam);
}
