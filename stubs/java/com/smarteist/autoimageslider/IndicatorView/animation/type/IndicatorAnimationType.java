// Stand-in for com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType (smarteist image slider), written for this project.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { WORM }
