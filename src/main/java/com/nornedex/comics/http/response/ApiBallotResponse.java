/*
 * Gives the response shape for a list of ballot cards: a status code and message, plus a data
 * block holding the cards, paging metadata and a CountDown. All fields are public and are filled
 * by whatever deserializes the reply.
 */
package com.nornedex.comics.http.response;

import com.nornedex.comics.pojo.BallotCard;
import com.nornedex.comics.pojo.CountDown;

import java.util.List;

public class ApiBallotResponse {
    public int code;
    public String message;
    public Data data;

    public class Data{
        public List<BallotCard> list;
        public Meta meta;
        public CountDown down;
    }

    public class Meta{
        public int total;
        public int limit;
        public int page;
        public int pages;
        public int start;
        public String next;
    }
}
