/*
 * Shows a Dialog2 inside a Robolectric BaseActivity and reads its title, message and cancel texts
 * back from the dialog Robolectric saw last. It then clicks cancel and ok to check that both
 * clicks reach the one listener given to setOkConfirmListener. Finally it reshows the same Dialog2
 * with an empty title and null button texts to check which texts survive.
 */
package com.talrovan.lambda.byeco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.talrovan.lambda.byeco.activity.BaseActivity;
import com.talrovan.lambda.byeco.view.Dialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 10: a dialog shows its texts, keeps them for empty arguments, and shares one listener. */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void dialog2ShowsItsTextsAndBothButtonsReachTheSharedListener() {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Dialog2 dialog2 = new Dialog2(activity);
        // The listener records view ids in click order, so a single list shows which button fired
        // and in what sequence.
        final List<Integer> clicked = new ArrayList<>();
        dialog2.setOkConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked.add(v.getId());
            }
        });
        dialog2.show("删除", "确定删除这件商品吗?", "再想想", "删除");
        // Later assertions read from this same Dialog object after the second show, so Dialog2
        // must reuse one dialog across shows.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertEquals("删除", text(shown, R.id.pop2_title_tv));
        assertEquals("确定删除这件商品吗?", text(shown, R.id.pop2_text_et));
        assertEquals("再想想", text(shown, R.id.pop2_cancel_tv));

        shown.findViewById(R.id.pop2_cancel_tv).performClick();
        shown.findViewById(R.id.pop2_ok_tv).performClick();
        // The cancel button reaches the ok listener too; callers tell the buttons apart only by
        // v.getId().
        assertEquals(2, clicked.size());
        assertEquals(R.id.pop2_cancel_tv, (int) clicked.get(0));
        assertEquals(R.id.pop2_ok_tv, (int) clicked.get(1));

        dialog2.dismiss();
        // An empty title leaves the previous title in place, while a non-empty message replaces
        // the old one.
        dialog2.show("", "新的内容", null, null);
        assertEquals("删除", text(shown, R.id.pop2_title_tv));
        assertEquals("新的内容", text(shown, R.id.pop2_text_et));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
