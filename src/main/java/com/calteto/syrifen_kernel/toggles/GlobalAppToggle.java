/*
 * Reads a JSON raw resource once at construction and keeps its required boolean singleStation,
 * which never changes afterwards.
 */
package com.calteto.syrifen_kernel.toggles;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Scanner;

/**
 * App-wide switches, read from a JSON raw resource.
 */
public class GlobalAppToggle {

    private final boolean singleStation;

    public GlobalAppToggle(Context context, int rawRes) {
        try (Scanner scanner = new Scanner(context.getResources().openRawResource(rawRes), "UTF-8")) {
            // The \A delimiter makes next return the whole stream; a missing key or bad JSON
            // becomes IllegalArgumentException, while an empty resource throws
            // NoSuchElementException.
            singleStation = new JSONObject(scanner.useDelimiter("\\A").next()).getBoolean("singleStation");
        } catch (JSONException e) {
            throw new IllegalArgumentException("Invalid toggle resource", e);
        }
    }

    public boolean isSingleStation() {
        return singleStation;
    }
}
