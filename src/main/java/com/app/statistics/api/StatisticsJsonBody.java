/*
 * Request body that turns any object into a string-keyed map through a Gson round trip and writes
 * that map as UTF-8 JSON. contentLength() and writeTo() share one helper, and toString() gives a
 * key-sorted key||value string.
 */
package com.app.statistics.api;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;

/**
 * 将参数处理成json串方式传输
 */
public class StatisticsJsonBody extends RequestBody {
    private HashMap<String, Object> data;

    public StatisticsJsonBody(Object data) {
        setData(data);
    }

    @Override
    public okhttp3.MediaType contentType() {
        return okhttp3.MediaType.get("application/json; charset=utf-8");
    }


    @Override
    public long contentLength() throws IOException {
        return writeOrCountBytes(null, true);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        writeOrCountBytes(sink, false);

    }

    /**
     * With countBytes set, the JSON goes into a scratch buffer only to be measured. Otherwise it
     * is written straight into the sink's buffer and 0 is returned. The map is serialized on each
     * call, so the length matches the written bytes only while data is unchanged between the two
     * calls.
     */
    private long writeOrCountBytes(BufferedSink sink, boolean countBytes) {
        long byteCount = 0L;
        Buffer buffer;
        if (countBytes) {
            buffer = new Buffer();
        } else {
            buffer = sink.buffer();
        }
        buffer.writeUtf8(GsonUtils.toJson(data));
        if (countBytes) {
            byteCount = buffer.size();
            buffer.clear();
        }
        return byteCount;
    }


    public HashMap<String, Object> getData() {
        return data;
    }

    public void setData(Object data) {
        Type type = new TypeToken<HashMap<String, Object>>() {
        }.getType();
        // In the Gson round trip a bean's field names become keys, and numbers come back as
        // Double, so an int field 5 later prints as 5.0.
        this.data = GsonUtils.fromJson(GsonUtils.toJson(data), type);
    }

    /**
     * 按键名排序，拼接成 key||value 形式的参数串
     */
    @Override
    public String toString() {
        List<String> keyList = new ArrayList<>(data.keySet());
        // Collator order differs from String.compareTo: keys "B" and "a" sort as a, B, so the map
        // {B=1.0, a=x} yields "a||x,B||1.0".
        Collections.sort(keyList, Collator.getInstance(Locale.ENGLISH));
        String sortStr = "";
        for (String key : keyList) {
            sortStr = StringUtils.format("%s%s||%s,", sortStr, key, data.get(key).toString());
        }
        // 移除最后一个逗号
        return sortStr.isEmpty() ? sortStr : sortStr.substring(0, sortStr.length() - 1);

    }
}
