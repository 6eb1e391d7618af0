/*
 * Binds a CourseDetail's views after its layout is set. Seven views are looked up by id and cast
 * into the target's fields. Three click targets are routed to the target's methods: the favourite
 * icon to checkFavoriteSelect, and the two neighbour layouts to setBeforeCourse and setNextCourse.
 * Each listener is a DebouncingOnClickListener, which drops a tap that arrives before the previous
 * one has been handled. unbind nulls the seven fields but leaves the listeners on their views.
 */
package com.obderia.ttxycoach;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

public class CourseDetail$$ViewBinder<T extends CourseDetail> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.course_image, "field 'courImage'");
    target.courImage = finder.castView(view, R.id.course_image, "field 'courImage'");
    view = finder.findRequiredView(source, R.id.course_title, "field 'courseTitle'");
    target.courseTitle = finder.castView(view, R.id.course_title, "field 'courseTitle'");
    view = finder.findRequiredView(source, R.id.course_time, "field 'courseTime'");
    target.courseTime = finder.castView(view, R.id.course_time, "field 'courseTime'");
    // One lookup both stores the favourite view and makes it clickable.
    view = finder.findRequiredView(source, R.id.favorite_select, "field 'favoriteSelect' and method 'checkFavoriteSelect'");
    target.favoriteSelect = finder.castView(view, R.id.favorite_select, "field 'favoriteSelect'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.checkFavoriteSelect();
      }
    });
    view = finder.findRequiredView(source, R.id.course_content, "field 'courseContent'");
    target.courseContent = finder.castView(view, R.id.course_content, "field 'courseContent'");
    view = finder.findRequiredView(source, R.id.before_course, "field 'beforeTitle'");
    target.beforeTitle = finder.castView(view, R.id.before_course, "field 'beforeTitle'");
    view = finder.findRequiredView(source, R.id.next_course, "field 'nextTitle'");
    target.nextTitle = finder.castView(view, R.id.next_course, "field 'nextTitle'");
    // The previous and next layouts have no field; they are looked up only to attach the click
    // handler, and a missing one still fails the bind.
    view = finder.findRequiredView(source, R.id.before_layout, "method 'setBeforeCourse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setBeforeCourse();
      }
    });
    view = finder.findRequiredView(source, R.id.next_layout, "method 'setNextCourse'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.setNextCourse();
      }
    });
  }

  @Override public void unbind(T target) {
    target.courImage = null;
    target.courseTitle = null;
    target.courseTime = null;
    target.favoriteSelect = null;
    target.courseContent = null;
    target.beforeTitle = null;
    target.nextTitle = null;
  }
}
