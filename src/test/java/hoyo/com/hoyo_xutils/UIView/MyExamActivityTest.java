/*
 * Logs in and opens the exam results screen. Once both results have loaded, it checks that the
 * first row shows its score with the "分" suffix and its content with the "考试内容：" prefix.
 */
package hoyo.com.hoyo_xutils.UIView;

import static hoyo.com.hoyo_xutils.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import hoyo.com.hoyo_xutils.R;
import hoyo.com.hoyo_xutils.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyExamActivityTest {

    @Test
    public void listsTheUsersExamResults() {
        TestSupport.loginAs("13800000001");
        MyExamActivity exams = TestSupport.launch(MyExamActivity.class, null);
        ListView list = exams.findViewById(R.id.mexam_listview);
        waitUntil(() -> list.getAdapter().getCount() == 2);

        // The row is built directly through the adapter, so no layout pass is needed.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("92分", ((TextView) row.findViewById(R.id.exam_score)).getText().toString());
        assertEquals("考试内容：净水器安装规范", ((TextView) row.findViewById(R.id.exam_content)).getText().toString());
    }
}
