package clem.app.mymvvm.model.bean;

import java.util.List;

/**
 * The app's notice as the HTTP API answers it: its version entries, each with the text shown at
 * start.
 */
public class Notice {

    public static class DataBean {

        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {

            private String version;
            private boolean isMajorUpdate;
            private int noticeId;
            private String noticeEn;
            private String descEn;

            public String getVersion() {
                return version;
            }

            public boolean isMajorUpdate() {
                return isMajorUpdate;
            }

            public int getNoticeId() {
                return noticeId;
            }

            public String getNoticeEn() {
                return noticeEn;
            }

            public String getDescEn() {
                return descEn;
            }
        }
    }
}
