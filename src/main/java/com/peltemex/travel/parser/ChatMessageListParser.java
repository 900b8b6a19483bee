/*
 * Builds a ChatMessageList from a message-list response. The outer parser records the timeline
 * value. For each msg element under messages, it hands the pull parser to a fresh
 * ChatMessageParser, which in turn passes each clicks/click element to a fresh ClickModelParser.
 * Each nested parser fills its own model and returns it from parse, and the caller appends that
 * result to a list it owns. The nested parsers match short paths such as <groupid> rather than the
 * full <res><bd> paths the outer parser uses.
 */
package com.peltemex.travel.parser;

import com.peltemex.core.utils.Base64Utils;
import com.peltemex.core.utils.ConvertUtils;
import com.peltemex.travel.model.BaseModel;
import com.peltemex.travel.model.ChatMessage;
import com.peltemex.travel.model.ChatMessageList;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ChatMessageListParser extends BaseParser {

    /**
     * This is the single result instance, filled as parsing proceeds and returned by both
     * getMessageList and toModel.
     */
    private ChatMessageList messageList = new ChatMessageList();

    public ChatMessageList getMessageList() {
        return messageList;
    }

    /**
     * Maps one msg element onto a ChatMessage; tags not listed below, and readtime, leave their
     * fields untouched.
     */
    public static class ChatMessageParser extends BaseParser {

        private ChatMessage chatMessage = new ChatMessage();

        public ChatMessage getChatMessage() {
            return chatMessage;
        }

        @Override
        protected void onText(String context, String data, String value) {
            if ("<groupid>".equals(context)) {
                chatMessage.setGroupid(value);
            }
            else if ("<userid>".equals(context)) {
                chatMessage.setUserid(value);
            }
            else if ("<id>".equals(context)) {
                chatMessage.setMsgid(value);
            }
            else if ("<time>".equals(context)) {
                // Time is stored as a long, with 0L passed as the default to parseLongOrDefault.
                chatMessage.setMsgtime(ConvertUtils.parseLongOrDefault(value,0L));
            }
            else if ("<msgtype>".equals(context)) {
                chatMessage.setMsgtype(ConvertUtils.parseInt(value));
            }
            else if ("<text>".equals(context)) {
                // Message text arrives Base64-encoded and is stored decoded.
                chatMessage.setMsgtext(Base64Utils.decodeBase64(value));
            }
            else if ("<flag>".equals(context)) {
                chatMessage.setMsgflag(ConvertUtils.parseInt(value));
            }
            else if ("<readtime>".equals(context)) {
                // do nothing
            }
            else if ("<thumb>".equals(context)) {
                chatMessage.setMsgthumb(value);
            }
            else if ("<imgurl>".equals(context)) {
                chatMessage.setMsgimgurl(value);
            }
            else if ("<imgsize>".equals(context)) {
                chatMessage.setMsgimgsize(value);
            }
            else if ("<link>".equals(context)) {
                chatMessage.setMsglink(value);
            }
            else if("<issysmsg>".equals(context)){
                chatMessage.setSystemMsg(value);
            }else if ("<audio>".equals(context)){
                chatMessage.setAudio(value);
            }else if ("<duration>".equals(context)){
                chatMessage.setDuration(value);
            }else if ("<audiourl>".equals(context)){
                chatMessage.setAudiourl(value);
            }else if("<handletype>".equals(context)){
                // Passes 1 as the default operation type, unlike flag and msgtype, which use
                // parseInt with no default.
                chatMessage.setMsgOpType(ConvertUtils.parseIntOrDefault(value,1));
            }
            // Unlike the outer parser, the base handling here runs after the field is set.
            super.onText(context, data, value);
        }

        @Override
        protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
            // Each click gets its own ClickModelParser. The list is created only on the first
            // click, and later clicks append in document order.
            if ("<clicks><click>".equals(context)) {
                if (chatMessage.getClickModels() == null) {
                    chatMessage.setClickModels(new ArrayList<ChatMessage.ClickModel>());
                }
                chatMessage.getClickModels().add((ChatMessage.ClickModel) new ClickModelParser().parse(parser));
            }

            super.onChild(context, data, parser);
        }


        @Override
        public BaseModel toModel() {
            return getChatMessage();
        }
    }

    /**
     * Reads the text and link of one click element; unlike the message text, click text is stored
     * without Base64 decoding.
     */
    public static class ClickModelParser extends BaseParser {

        private ChatMessage.ClickModel clickModel = new ChatMessage.ClickModel();

        public ChatMessage.ClickModel getClickModel() {
            return clickModel;
        }

        @Override
        protected void onText(String context, String data, String value) {
            if ("<text>".equals(context)) {
                clickModel.setText(value);
            }
            else if ("<link>".equals(context)) {
                clickModel.setLink(value);
            }
            super.onText(context, data, value);
        }

        @Override
        public BaseModel toModel() {
            return getClickModel();
        }

    }


    @Override
    protected void onText(String context, String data, String value) {
        super.onText(context, data, value);
        if ("<res><bd><timeline>".equals(context)) {
            messageList.setTimeline(ConvertUtils.parseLongOrNegative(value));
        }
    }

    @Override
    protected void onChild(String context, String data, XmlPullParser parser) throws XmlPullParserException, IOException, Exception {
        // The base handling runs before the messages list is touched.
        super.onChild(context, data, parser);

        if ("<res><bd><messages>".equals(context)) {
            // Reaching the messages element creates a fresh list, so the msg children that follow
            // append to it. A second messages element would replace the list and drop the earlier
            // messages.
            messageList.setMessgeList(new ArrayList<ChatMessage>());
        }
        else if ("<res><bd><messages><msg>".equals(context)) {
            // Each msg is parsed by a new ChatMessageParser, so no field values carry over between
            // messages.
            messageList.getMessgeList().add((ChatMessage) new ChatMessageParser().parse(parser));
        }

    }

    @Override
    public BaseModel toModel() {
        return getMessageList();
    }
}
