// Stand-in of the app's server for tests (in-memory state read from the seed file); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server's state: tables of rows (string maps) keyed by id. The seed file has one row per line,
 * "table|key=value|key=value", '#' starts a comment, "\n" in a value is a line break, and a value "@+N" or
 * "@+N HH:mm" is a date N days from the start (yyyy-MM-dd, or yyyy-MM-dd HH:mm).
 */
final class Store {

    static final class Row extends LinkedHashMap<String, String> {
        String s(String k) {
            String v = get(k);
            return v == null ? "" : v;
        }

        int i(String k) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean is(String k) {
            return "1".equals(s(k)) || "true".equals(s(k));
        }

        /** A comma-separated value as a list (empty value: empty list). */
        List<String> list(String k) {
            List<String> out = new ArrayList<>();
            for (String part : s(k).split(",")) {
                if (!part.trim().isEmpty()) {
                    out.add(part.trim());
                }
            }
            return out;
        }

        Row set(String k, Object v) {
            put(k, v == null ? "" : String.valueOf(v));
            return this;
        }
    }

    private static final Pattern REL_DATE = Pattern.compile("@([+-]\\d+)( \\d\\d:\\d\\d)?");

    private final Map<String, LinkedHashMap<String, Row>> tables = new HashMap<>();
    final Map<String, byte[]> fileBytes = new HashMap<>();
    private int seq = 100000;

    static Store load(String path) throws IOException {
        Store st = new Store();
        int n = 0;
        for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
            n++;
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] parts = line.split("\\|");
            Row row = new Row();
            for (int i = 1; i < parts.length; i++) {
                int eq = parts[i].indexOf('=');
                if (eq < 0) {
                    throw new IOException(path + ":" + n + ": no '=' in " + parts[i]);
                }
                row.put(parts[i].substring(0, eq).trim(), value(parts[i].substring(eq + 1).replace("\\n", "\n")));
            }
            st.put(parts[0].trim(), row);
        }
        return st;
    }

    private static String value(String v) {
        Matcher m = REL_DATE.matcher(v);
        if (!m.matches()) {
            return v;
        }
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_YEAR, Integer.parseInt(m.group(1)));
        String day = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        return m.group(2) == null ? day : day + m.group(2);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today(int plusDays) {
        return value("@" + (plusDays < 0 ? "" : "+") + plusDays);
    }

    private void put(String table, Row row) {
        if (row.s("id").isEmpty()) {
            row.set("id", ++seq);
        }
        tables.computeIfAbsent(table, t -> new LinkedHashMap<>()).put(row.s("id"), row);
    }

    /** Adds a row from key, value pairs; it gets a fresh id unless one is given. */
    Row add(String table, Object... pairs) {
        Row row = new Row();
        for (int i = 0; i < pairs.length; i += 2) {
            row.set((String) pairs[i], pairs[i + 1]);
        }
        put(table, row);
        return row;
    }

    Row get(String table, String id) {
        Map<String, Row> t = tables.get(table);
        return t == null || id == null ? null : t.get(id);
    }

    Collection<Row> all(String table) {
        Map<String, Row> t = tables.get(table);
        return t == null ? Collections.<Row>emptyList() : new ArrayList<>(t.values());
    }

    /** The rows whose values match the given key, value pairs. */
    List<Row> where(String table, String... pairs) {
        List<Row> out = new ArrayList<>();
        for (Row row : all(table)) {
            boolean ok = true;
            for (int i = 0; i < pairs.length; i += 2) {
                ok &= row.s(pairs[i]).equals(pairs[i + 1]);
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    Row first(String table, String... pairs) {
        List<Row> rows = where(table, pairs);
        return rows.isEmpty() ? null : rows.get(0);
    }

    Row remove(String table, String id) {
        Map<String, Row> t = tables.get(table);
        return t == null ? null : t.remove(id);
    }
}
