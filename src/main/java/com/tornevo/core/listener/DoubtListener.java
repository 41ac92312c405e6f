/*
 * One method that receives a TeacherModel list, so a lambda can implement it.
 */
package com.tornevo.core.listener;

import com.tornevo.core.model.TeacherModel;
import java.util.List;

public interface DoubtListener {
    void setTeacherList(List<TeacherModel> teacherModelList);
}
