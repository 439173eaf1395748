/*
 * Shows the activity_my_course_lesson layout and nothing else; it keeps no state and reads no
 * extras.
 */
package com.drarovik.main.course;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.drarovik.main.tjwx.R;

public class MyCourseLessonAct extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_my_course_lesson);
    }
}
