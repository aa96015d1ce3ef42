/*
 * Reads a named asset file fully into memory and parses it as a JSON array. It builds one
 * GamesInfo from each element's name, description, link and icon strings, in array order. Missing
 * fields become empty strings. An I/O failure yields an empty list, while malformed JSON throws
 * JSONException.
 */
package com.sydalix.sega_emulator.utils;

import android.content.Context;

import com.sydalix.sega_emulator.model.GamesInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParserGameInfo {
    public static List<GamesInfo> parseJSON(final Context appContext, final String nameJsonFile) throws IOException, JSONException {

        List<GamesInfo> gamesList = new ArrayList<>();

        InputStream is = null;
        try {

            is = appContext.getAssets().open(nameJsonFile);
            ByteArrayOutputStream content = new ByteArrayOutputStream();

            byte[] buffer = new byte[4096];

            int read;
            // Copies the stream in 4096-byte chunks until read returns -1 at end of stream.
            while ((read = is.read(buffer)) != -1) {
                content.write(buffer, 0, read);
            }

            is.close();

            // Decodes the bytes with the platform's default charset.
            String bufferString = new String(content.toByteArray());

            JSONArray responseArray = new JSONArray(bufferString);

            for (int i = 0; i < responseArray.length(); i++) {
                // A non-object element throws JSONException, which escapes the method.
                JSONObject responseObject = responseArray.getJSONObject(i);
                String name = getElementStringJson(responseObject, "name");
                String description = getElementStringJson(responseObject, "description");
                String link = getElementStringJson(responseObject, "link");
                String icon = getElementStringJson(responseObject, "icon");
                gamesList.add(new GamesInfo(name, description, link, icon));
            }
        } catch (IOException e) {
            // All reading finishes before any parsing starts, so an I/O failure here always
            // returns an empty list.
            return gamesList;
        } finally {
            if (is != null) {
                is.close();
            }
        }
        return gamesList;
    }

    /**
     * Gives the tag's value as a string, or "" when it cannot be read as one. A single missing
     * field therefore does not drop the whole entry.
     */
    private static String getElementStringJson(final JSONObject jsonObject, final String tag) {
        String result = "";
        try {
            result = jsonObject.getString(tag);
        } catch (JSONException e) {
            //skip
        }
        return result;
    }
}
