/*
 * Fills a sectioned list of Seisho entries. Header rows show the section name, and content rows
 * show the title and, when present, the chapter, marked as PDF for PDF urls.
 */
package clem.app.mymvvm.adapter;

import android.text.TextUtils;

import clem.app.mymvvm.R;
import clem.app.mymvvm.model.bean.MySection;
import clem.app.mymvvm.model.bean.Seisho;

import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SectionAdapter extends BaseSectionQuickAdapter<MySection, BaseViewHolder> {

    public SectionAdapter(int layoutResId, int sectionHeadResId, List data) {
        super(layoutResId, sectionHeadResId, data);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MySection item) {
        helper.setText(R.id.parent_title, item.header);
    }

    @Override
    protected void convert(BaseViewHolder holder, MySection item) {
        Seisho seisho = item.t;
        holder.setText(R.id.title, seisho.getTitle());
        // An empty chapter makes the view invisible, so its space stays reserved.
        holder.setVisible(R.id.chapter, !TextUtils.isEmpty(item.t.getChapter()));
        if (!TextUtils.isEmpty(item.t.getChapter())) {
            String chapter = seisho.getChapter();

            // The check ignores case: a url containing ".PDF" gives "3   PDF".
            holder.setText(R.id.chapter, item.t.getUrl().toLowerCase().contains(".pdf") ? chapter + "   PDF" : chapter);

        }

    }


}
