/*
 * Handles a tap on one of five remark color swatches. The tap can change the remark's color, make
 * that color the default, or do nothing. It updates the swatch labels and selection state in the
 * RadioGroup and the global default color, and it redraws the page when the remark's color
 * changes.
 */
package com.fenneLin.activityComm;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenneLin.config.Config;
import com.fenneLin.download.BookRemark;

final class RemarkColorSelectListener implements View.OnClickListener {
    final TextReader reader;
    final private BookRemark chapter;
    final private RadioGroup colorSelectGroup;
    final private long bookId;

    RemarkColorSelectListener(TextReader reader, BookRemark rm, RadioGroup colorGrp, long bid) {
        this.reader = reader;
        chapter = rm;
        colorSelectGroup = colorGrp;
        bookId = bid;
    }

    @Override
    public void onClick(View view) {
        int curRemarkColorIndex = 0;
        int viewId = view.getId();
        // A swatch layout id maps to color index 0 to 4. Child i of colorSelectGroup must be the
        // swatch for color i, with a TextView label at child 0 and a selectable marker at child 1.
        switch (viewId) {
            case R.id.remark_color_one_ll:
                curRemarkColorIndex = 0;
                break;
            case R.id.remark_color_two_ll:
                curRemarkColorIndex = 1;
                break;
            case R.id.remark_color_three_ll:
                curRemarkColorIndex = 2;
                break;
            case R.id.remark_color_four_ll:
                curRemarkColorIndex = 3;
                break;
            case R.id.remark_color_five_ll:
                curRemarkColorIndex = 4;
                break;
            default:
                curRemarkColorIndex = 0;
                break;
        }
        // Case: the tapped color is the remark's color and is already the default, so nothing
        // changes.
        if (curRemarkColorIndex == chapter.color && chapter.color==Config.ReaderSec.iDefaultRemarkColor) {
            
        } else if (curRemarkColorIndex == chapter.color && chapter.color !=Config.ReaderSec.iDefaultRemarkColor) {
            // Case: tapping the remark's current color makes it the default. Example: default 0,
            // remark color 2, tap 2. Swatch 0's label is cleared, swatch 2 shows "默认" (default),
            // and the default becomes 2. The remark and page are unchanged.
            View oldColorView = colorSelectGroup.getChildAt(Config.ReaderSec.iDefaultRemarkColor);
            ((TextView) ((ViewGroup) oldColorView).getChildAt(0)).setText("");
            View newColorView = colorSelectGroup.getChildAt(curRemarkColorIndex);
            ((TextView) ((ViewGroup) newColorView).getChildAt(0)).setText("默认");
            Config.ReaderSec.iDefaultRemarkColor = chapter.color;
        } else if (curRemarkColorIndex != chapter.color && chapter.color==Config.ReaderSec.iDefaultRemarkColor) {
            // Case: the remark leaves the default color. The old swatch keeps its "默认" label but
            // loses selection. The new swatch is selected and offered "设为默认" (set as default).
            View oldColorView = colorSelectGroup.getChildAt(chapter.color);
            ((ViewGroup) oldColorView).getChildAt(1).setSelected(false);
            chapter.color = curRemarkColorIndex;
            View newColorView = colorSelectGroup.getChildAt(chapter.color);
            ((ViewGroup) newColorView).getChildAt(1).setSelected(true);
            ((TextView) ((ViewGroup) newColorView).getChildAt(0)).setText("设为默认");
            // A color change is pushed to the page view for this book and then redrawn.
            reader.pageView.setLocationIndex(bookId, chapter.color);
            reader.pageView.redrawCurrent();
        } else if (curRemarkColorIndex != chapter.color && curRemarkColorIndex==Config.ReaderSec.iDefaultRemarkColor) {
            ((TextView) ((ViewGroup) colorSelectGroup.getChildAt(chapter.color)).getChildAt(0)).setText("");
            // Case: the remark moves onto the default color. The old swatch's label is cleared,
            // and the new swatch keeps its existing "默认" label.
            View oldColorView = colorSelectGroup.getChildAt(chapter.color);
            ((ViewGroup) oldColorView).getChildAt(1).setSelected(false);
            chapter.color = curRemarkColorIndex;
            View newColorView = colorSelectGroup.getChildAt(chapter.color);
            ((ViewGroup) newColorView).getChildAt(1).setSelected(true);
            reader.pageView.setLocationIndex(bookId, chapter.color);
            reader.pageView.redrawCurrent();
        } else {
            ((TextView) ((ViewGroup) colorSelectGroup.getChildAt(chapter.color)).getChildAt(0)).setText("");
            // Case: neither the old nor the new color is the default. The old label is cleared,
            // and the new swatch is offered "设为默认".
            View oldColorView = colorSelectGroup.getChildAt(chapter.color);
            ((ViewGroup) oldColorView).getChildAt(1).setSelected(false);
            chapter.color = curRemarkColorIndex;
            View newColorView = colorSelectGroup.getChildAt(chapter.color);
            ((TextView) ((ViewGroup) newColorView).getChildAt(0)).setText("设为默认");
            ((ViewGroup) newColorView).getChildAt(1).setSelected(true);
            reader.pageView.setLocationIndex(bookId, chapter.color);
            reader.pageView.redrawCurrent();
        }
    }
}
