package com.evveza.adreader.bean.user;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The user's VIP state for reading (from the server): until when reading VIP and full VIP last,
 * and whether the open book is paid or free for VIP members. End times come as
 * "yyyy-MM-dd HH:mm:ss" or as milliseconds.
 */
public class VipInfo {

    @JsonAdapter(EndTimeAdapter.class)
    private Date readVipEndTime;
    @JsonAdapter(EndTimeAdapter.class)
    private Date allVipEndTime;
    /** 1: the book is paid. */
    private int bookIsFee;
    /** 1: the book is free for VIP members. */
    private int bookVipFree;

    public Date getReadVipEndTime() {
        return readVipEndTime;
    }

    public Date getAllVipEndTime() {
        return allVipEndTime;
    }

    public int getBookIsFee() {
        return bookIsFee;
    }

    public int getBookVipFree() {
        return bookVipFree;
    }

    /** Reads an end time given as text or as milliseconds; empty text is no end time. */
    static class EndTimeAdapter extends TypeAdapter<Date> {
        private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

        @Override
        public void write(JsonWriter out, Date value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(new SimpleDateFormat(PATTERN, Locale.US).format(value));
            }
        }

        @Override
        public Date read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            if (token == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            if (token == JsonToken.NUMBER) {
                return new Date(in.nextLong());
            }
            String text = in.nextString();
            if (text.isEmpty()) {
                return null;
            }
            try {
                return new SimpleDateFormat(PATTERN, Locale.US).parse(text);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
