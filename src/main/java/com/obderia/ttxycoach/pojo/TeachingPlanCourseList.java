/*
 * Serializable wrapper holding one list of TeachingPlanCourse, stored and returned as the same
 * list object.
 */
package com.obderia.ttxycoach.pojo;

import java.io.Serializable;
import java.util.List;

public class TeachingPlanCourseList implements Serializable {

	List<TeachingPlanCourse> list;

	public List<TeachingPlanCourse> getList() {
		return list;
	}

	public void setList(List<TeachingPlanCourse> list) {
		this.list = list;
	}
}
