/*
 * One void, no-argument method, refreshData, so a lambda can implement it.
 */
package com.tornevo.core.listener;

public interface CommentListener {
    void refreshData();
}
