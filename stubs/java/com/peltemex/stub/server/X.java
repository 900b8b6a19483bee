// Stand-in of the app's server for tests (XML writer of its answers); start: java -cp <classes> com.peltemex.stub.server.StubServer [port, 0 = free] [seed file, default stubs/server/seed.txt]
package com.peltemex.stub.server;

/** Writes the XML of one answer; numbers are never empty, text is escaped. */
final class X {
    private final StringBuilder b = new StringBuilder();
    /** Set by an action whose answer is a whole document of its own (UpdateSettingFile: root <setting>). */
    boolean document;
    /** Set by an action whose success the app shows in words (ApplyRefund): the desc of <hd> in place of "ok". */
    String desc;

    X o(String tag) {
        b.append('<').append(tag).append('>');
        return this;
    }

    X c(String tag) {
        b.append("</").append(tag).append('>');
        return this;
    }

    /** A text element; null is written as empty. */
    X t(String tag, Object value) {
        o(tag);
        b.append(esc(value == null ? "" : String.valueOf(value)));
        return c(tag);
    }

    /** A number element: empty or non-numeric text is written as 0. */
    X n(String tag, Object value) {
        String v = value == null ? "" : String.valueOf(value).trim();
        return t(tag, v.matches("-?\\d+(\\.\\d+)?") ? v : "0");
    }

    /** A boolean element of an XStream model: true or false. */
    X bool(String tag, boolean value) {
        return t(tag, value ? "true" : "false");
    }

    /** Several text elements from name, value pairs. */
    X ts(Object... pairs) {
        for (int i = 0; i < pairs.length; i += 2) {
            t((String) pairs[i], pairs[i + 1]);
        }
        return this;
    }

    /** An element holding text elements from name, value pairs. */
    X el(String tag, Object... pairs) {
        return o(tag).ts(pairs).c(tag);
    }

    /** Already written XML. */
    X raw(Object xml) {
        b.append(xml);
        return this;
    }

    static String esc(String s) {
        StringBuilder out = new StringBuilder(s.length());
        for (char ch : s.toCharArray()) {
            switch (ch) {
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '&': out.append("&amp;"); break;
                case '"': out.append("&quot;"); break;
                default:
                    if (ch >= 0x20 || ch == '\n' || ch == '\t' || ch == '\r') {
                        out.append(ch);
                    }
            }
        }
        return out.toString();
    }

    @Override
    public String toString() {
        return b.toString();
    }
}
