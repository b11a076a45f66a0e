/*
 * Gson factory that supplies a String adapter which reads JSON null as an empty string and writes
 * a null String as "". It returns the adapter only for the String type and null for every other
 * type, which tells Gson to use its other factories for those types.
 */
package com.synero.module.framework.bean.adapter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class StringAdapterFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<T> rawType = (Class<T>) type.getRawType();
        if (rawType == String.class) {
            return (TypeAdapter<T>) new StringAdapter();
        }
        return null;
    }

    public class StringAdapter extends TypeAdapter<String> {

        @Override
        public String read(JsonReader reader) throws IOException {
            try {
                // If peek throws, the error is swallowed and nextString below is tried anyway.
                if (reader.peek() == JsonToken.NULL) {
                    reader.nextNull();
                    return "";
                }
            } catch (Exception e) {
                //ignore
            }
            // Number tokens come back as their text; any other non-string token makes nextString
            // throw IllegalStateException.
            return reader.nextString();
        }

        @Override
        public void write(JsonWriter writer, String value) throws IOException {
            try {
                // Null is written as "", so a round trip turns null fields into empty strings;
                // exceptions from the writer are swallowed.
                if (value == null) {
                    writer.value("");
                    return;
                }
                writer.value(value);
            } catch (Exception e) {
                //ignore
            }
        }
    }
}
