package clem.app.mymvvm.model.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

/**
 * A row of SectionAdapter: a section header, or one sermon entry.
 */
public class MySection extends SectionEntity<Seisho> {

    public MySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MySection(Seisho t) {
        super(t);
    }
}
