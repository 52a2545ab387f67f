// Stand-in for the game: reads the CSV files the game loads (header row, quoted cells, # comment lines).
package com.fs.starfarer.api.stub;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Csv {
    private Csv() {}

    /** One map per data row, keyed by the header cells in column order. */
    public static List<Map<String, String>> parse(String text) {
        List<List<String>> rows = cells(text);
        // Comment lines above the header are skipped too.
        while (!rows.isEmpty() && skipped(rows.get(0))) rows.remove(0);
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        if (rows.isEmpty()) return out;
        List<String> head = rows.get(0);
        for (int r = 1; r < rows.size(); r++) {
            List<String> row = rows.get(r);
            if (skipped(row)) continue;
            Map<String, String> m = new LinkedHashMap<String, String>();
            for (int c = 0; c < head.size(); c++) m.put(head.get(c).trim(), c < row.size() ? row.get(c).trim() : "");
            out.add(m);
        }
        return out;
    }

    /** Comment lines and blank lines. */
    private static boolean skipped(List<String> row) {
        return row.isEmpty() || row.get(0).startsWith("#") || (row.size() == 1 && row.get(0).trim().isEmpty());
    }

    private static List<List<String>> cells(String text) {
        List<List<String>> rows = new ArrayList<List<String>>();
        List<String> row = new ArrayList<String>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (quoted) {
                if (ch == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') { cell.append('"'); i++; }
                else if (ch == '"') quoted = false;
                else cell.append(ch);
            } else if (ch == '"') {
                quoted = true;
            } else if (ch == ',') {
                row.add(cell.toString()); cell.setLength(0);
            } else if (ch == '\n' || ch == '\r') {
                if (ch == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') i++;
                row.add(cell.toString()); cell.setLength(0);
                rows.add(row); row = new ArrayList<String>();
            } else {
                cell.append(ch);
            }
        }
        if (cell.length() > 0 || !row.isEmpty()) { row.add(cell.toString()); rows.add(row); }
        return rows;
    }
}
