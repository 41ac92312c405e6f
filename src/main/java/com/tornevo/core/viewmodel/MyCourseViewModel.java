/*
 * Declares a ViewModel with no fields or methods beyond its base class.
 */
package com.tornevo.core.viewmodel;

import androidx.lifecycle.ViewModel;

public class MyCourseViewModel extends ViewModel {
}
