/*
 * Two void callbacks with no arguments, setSlider and hideDialog.
 */
package com.tornevo.core.listener;

public interface SliderListener {
    void setSlider();
    void hideDialog();
}
