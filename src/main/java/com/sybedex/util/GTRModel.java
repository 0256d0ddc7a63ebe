package com.sybedex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public abstract class GTRModel {

    /** Separates the saved values; typed text can't contain it. */
    private static final String SEPARATOR = "\u0000";

    protected static String FONTTYPE;
    protected String iniFileName;

    public abstract void load(Context ctx) throws FileNotFoundException;

    public abstract void save(Context ctx) throws FileNotFoundException;

    protected String[] loadSplits(Context ctx) throws FileNotFoundException {
        Scanner in = new Scanner(ctx.openFileInput(iniFileName), "UTF-8").useDelimiter("\\A");
        String text = in.hasNext() ? in.next() : "";
        in.close();
        return text.length() == 0 ? new String[0] : text.split(SEPARATOR, -1);
    }

    protected void saveSplits(Context ctx, String[] splits) throws FileNotFoundException {
        PrintWriter out = new PrintWriter(new OutputStreamWriter(ctx.openFileOutput(iniFileName, Context.MODE_PRIVATE), StandardCharsets.UTF_8));
        out.print(String.join(SEPARATOR, splits));
        out.close();
    }

    public static void setFont(Activity act, View view) {
        setFont(Typeface.createFromAsset(act.getAssets(), FONTTYPE), view);
    }

    private static void setFont(Typeface font, View view) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(font);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) setFont(font, group.getChildAt(i));
        }
    }

    /** The answer of a GET request, each line ending with a line break, or an error text. */
    public static String getJSON(String url, int timeout) {
        try {
            URLConnection con = new URL(url).openConnection();
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
            StringBuilder result = new StringBuilder();
            for (String line = in.readLine(); line != null; line = in.readLine()) result.append(line).append('\n');
            in.close();
            return result.toString();
        } catch (IOException e) {
            return "Keine Verbindung zum Portal: " + e.getMessage();
        }
    }
}
