package com.hk1949.jkhydoc;

import com.hk1949.jkhydoc.module.docfriend.activity.TopicDetailsActivity;
import com.hk1949.jkhydoc.utils.AgeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.hk1949.jkhydoc.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    /** The topic page shows the title CommonTitle reads from its attributes; back closes it. */
    @Test
    public void topicDetailsShowsItsTitleAndBackCloses() {
        TopicDetailsActivity topic = launch(TopicDetailsActivity.class);
        assertTrue(texts(topic).contains("话题详情"));
        click(topic, R.id.ll_left);
        assertTrue(topic.isFinishing());
    }

    /** Ages on patient rows are whole years: one year less until this year's birthday. */
    @Test
    public void ageCountsOnlyPassedBirthdays() {
        Calendar birth = Calendar.getInstance();
        birth.add(Calendar.YEAR, -30);
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(29, AgeUtil.getAge(birth.getTimeInMillis()));
        birth.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals(30, AgeUtil.getAge(birth.getTimeInMillis()));
    }
}
