// Stand-in for com.smarteist.autoimageslider.SliderAnimations (smarteist image slider), written for this project.
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    SIMPLETRANSFORMATION
}
