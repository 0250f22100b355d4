package com.nornedex.comics.http.response;

import java.util.List;

/**
 * A comic's catalogue page: its description block and the chapter list.
 */
public class ApiBrowseCategolueResponse {
    public int code;
    public String message;
    public Data data;

    public class Data {
        public String title;
        public String desc;
        /**
         * Shown through a %s format, so it is text.
         */
        public String subNum;
        public String source;
        public String[] category;
        /**
         * 1 means the comic is finished.
         */
        public int end_status;
        public List<Chapter> chapters;
    }

    public class Chapter {
        public String title;
        public String chapterUrl;
    }
}
