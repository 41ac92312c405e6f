// Stand-in for com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType (smarteist image slider), written for this project.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

public enum IndicatorAnimationType { NONE, COLOR, SCALE, WORM, SLIDE, FILL, THIN_WORM, DROP, SWAP, SCALE_DOWN }
