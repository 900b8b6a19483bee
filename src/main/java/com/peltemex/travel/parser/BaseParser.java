/*
 * Drives every response parser here. parse walks the pull events and keeps three parallel stacks
 * with one entry per open element: its start offset in the path, its name, and whether its text
 * was already delivered. At each start tag the element hooks run in the order onElement, onChild,
 * parseElement, parseNode, stopping once one hands the element off. Text goes first to header
 * handling, then to onText, then to parseText. Subclasses own their model and must return the same
 * instance from toModel on every call, since it is read while parsing and again as the result.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * XML 拉取解析基类: 记录从起点开始的标签路径 (如 "<res><bd><succ>"), 元素开始时和每个元素的文本回调子类.
 * 每个元素回调一次文本: 叶子元素在结束时给出其文本, 有子元素的元素在第一个子元素开始前回调 (列表可在此创建).
 * 在某个元素的开始标签处调用 parse 的子解析器, 路径相对于该元素 (如 "<id>"), 读到该元素的结束标签为止.
 * <res><hd> 里的 code/desc/pid 直接写入 toModel() 返回的模型.
 */
public abstract class BaseParser<T extends BaseModel> implements ModelParser<T> {

    @Override
    public T parse(XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        // Started on a start tag: only that element's subtree is read, and its own tag is not part
        // of the paths.
        boolean subtree = parser.getEventType() == XmlPullParser.START_TAG;
        // path is the concatenation of the open tags, and marks stores its length before each
        // push, so popping an element takes one setLength call.
        StringBuilder path = new StringBuilder();
        StringBuilder text = new StringBuilder();
        ArrayList<Integer> marks = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        // Whether the open element has had its text callback: a leaf gets it at its end tag, an
        // element with children just before its first child starts.
        ArrayList<Boolean> texted = new ArrayList<Boolean>();

        // In subtree mode next() steps past the starting element, so that element is never pushed.
        // In document mode the current event, normally START_DOCUMENT, passes through the loop
        // unhandled.
        int event = subtree ? parser.next() : parser.getEventType();
        while (event != XmlPullParser.END_DOCUMENT) {
            if (event == XmlPullParser.START_TAG) {
                int top = names.size() - 1;
                // The parent's pending text is delivered before the child is pushed; e.g. for
                // <bd>x<a/>y</bd> the <bd> callback gets "x", and the later "y" is never delivered
                // because texted is already true.
                if (top >= 0 && !texted.get(top)) {
                    texted.set(top, true);
                    dispatchText(path.toString(), names.get(top), text.toString());
                }
                String name = parser.getName();
                marks.add(path.length());
                names.add(name);
                texted.add(false);
                path.append('<').append(name).append('>');
                // Cleared here so the new element only accumulates text that follows its own start
                // tag.
                text.setLength(0);
                // A hook that hands the element to a child parser leaves the parser on its end tag.
                if (dispatchElement(path.toString(), name, parser, parser.getDepth())) {
                    // The child parser has already consumed the end tag. Marking texted suppresses
                    // a second text callback, and forcing END_TAG runs the pop below in this same
                    // iteration.
                    texted.set(names.size() - 1, true);
                    event = XmlPullParser.END_TAG;
                }
            } else if (event == XmlPullParser.TEXT) {
                text.append(parser.getText());
            }
            if (event == XmlPullParser.END_TAG) {
                // Reached only in subtree mode, when names is empty, on the end tag of the element
                // the parser was started on; the loop then returns that subtree's model.
                if (names.isEmpty()) {
                    // The end tag of the element a child parser was started on.
                    break;
                }
                int top = names.size() - 1;
                // Text is dispatched before the pop so the callback still sees the element's own
                // path, e.g. "<res><hd><code>" rather than "<res><hd>".
                if (!texted.get(top)) {
                    dispatchText(path.toString(), names.get(top), text.toString());
                }
                // Truncating to the stored mark restores the parent path, e.g. "<res><hd><code>"
                // back to "<res><hd>".
                path.setLength(marks.remove(top));
                names.remove(top);
                texted.remove(top);
                text.setLength(0);
            }
            event = parser.next();
        }
        return toModel();
    }

    /**
     * A hook that only records data leaves the parser on the start tag, so all four hooks run. A
     * hook that parses the subtree ends on the matching end tag, and the remaining hooks are
     * skipped so none of them reads past the element.
     */
    private boolean dispatchElement(String path, String name, XmlPullParser parser, int depth) throws Exception {
        onElement(path, name, parser);
        if (consumed(parser, depth)) {
            return true;
        }
        onChild(path, name, parser);
        if (consumed(parser, depth)) {
            return true;
        }
        parseElement(path, name, parser);
        if (consumed(parser, depth)) {
            return true;
        }
        parseNode(path, name, parser);
        return consumed(parser, depth);
    }

    /**
     * XmlPullParser reports the same depth on an element's start and end tag, so a deeper nested
     * end tag left by a partial read does not count as consumed.
     */
    private boolean consumed(XmlPullParser parser, int depth) throws XmlPullParserException {
        return parser.getEventType() == XmlPullParser.END_TAG && parser.getDepth() == depth;
    }

    private void dispatchText(String path, String name, String text) {
        // toModel may return null; in that case the header fields are not stored, but both text
        // hooks still run.
        BaseModel model = toModel();
        if (model != null) {
            if ("<res><hd><code>".equals(path)) {
                model.setCode(ConvertUtils.parseInt(text));
            } else if ("<res><hd><desc>".equals(path)) {
                model.setDesc(text);
            } else if ("<res><hd><pid>".equals(path)) {
                model.setPid(ConvertUtils.parseInt(text));
            }
        }
        onText(path, name, text);
        parseText(path, name, text);
    }

    /**
     * 文本回调, path 为完整标签路径, name 为当前元素名
     */
    protected void onText(String path, String name, String text) {
    }

    protected void parseText(String path, String name, String text) {
    }

    /**
     * 元素开始回调; 子类可在此把整个元素交给子解析器 (new XParser().parse(parser))
     */
    protected void onElement(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
    }

    protected void onChild(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
    }

    protected void parseElement(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
    }

    protected void parseNode(String path, String name, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
    }

    @Override
    public abstract T toModel();
}
